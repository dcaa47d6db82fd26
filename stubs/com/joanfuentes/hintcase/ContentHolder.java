// Part of the HintCase replacement: the content a hint shows in its block beside the target.
package com.joanfuentes.hintcase;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class ContentHolder {
    /** Makes the content's view; parent is the block it will be placed in. */
    public abstract View getView(Context context, HintCase hintCase, ViewGroup parent);

    /** Called once the content has been laid out. */
    public void onLayout() {
    }
}
