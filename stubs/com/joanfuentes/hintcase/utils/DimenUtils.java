// Part of the HintCase replacement: size helpers.
package com.joanfuentes.hintcase.utils;

import android.content.Context;

public final class DimenUtils {
    private DimenUtils() {
    }

    /** The system status bar's height in pixels, 0 when the system names none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
