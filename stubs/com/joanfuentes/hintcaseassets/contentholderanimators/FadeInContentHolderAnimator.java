// Part of the HintCaseAssets replacement: fades a hint's content in.
package com.joanfuentes.hintcaseassets.contentholderanimators;

import android.view.View;

import com.joanfuentes.hintcase.ContentHolderAnimator;

public class FadeInContentHolderAnimator extends ContentHolderAnimator {
    @Override
    public void animate(View view, Runnable onEnd) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(300).withEndAction(onEnd).start();
    }
}
