// Part of the HintCaseAssets replacement: base of a hint's content with a helper for its layout
// params inside the hint block.
package com.joanfuentes.hintcaseassets.hintcontentholders;

import android.widget.FrameLayout;

import com.joanfuentes.hintcase.ContentHolder;

public abstract class HintContentHolder extends ContentHolder {
    public FrameLayout.LayoutParams getParentLayoutParams(int width, int height, int gravity,
                                                          int marginLeft, int marginTop, int marginRight, int marginBottom) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, gravity);
        params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        return params;
    }
}
