// Part of the HintCase replacement: animates a hint's content in or out.
package com.joanfuentes.hintcase;

import android.view.View;

public abstract class ContentHolderAnimator {
    /** Animates view and runs onEnd when done. */
    public abstract void animate(View view, Runnable onEnd);
}
