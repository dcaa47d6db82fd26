// Part of the AnyThink (TopOn) SDK stand-in: posts a load's no-fill answer to the main thread, as
// a real SDK reports the end of a network request.
package com.anythink.core.api;

import android.os.Handler;
import android.os.Looper;

public final class NoFill {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private NoFill() {
    }

    public static void post(Runnable report) {
        MAIN.post(report);
    }
}
