// Part of the HintCaseAssets replacement: fades a hint's content out.
package com.joanfuentes.hintcaseassets.contentholderanimators;

import android.view.View;

import com.joanfuentes.hintcase.ContentHolderAnimator;

public class FadeOutContentHolderAnimator extends ContentHolderAnimator {
    @Override
    public void animate(View view, Runnable onEnd) {
        view.animate().alpha(0f).setDuration(300).withEndAction(onEnd).start();
    }
}
