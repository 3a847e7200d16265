/*
 * End callback for the bottom-bar slide that PreviewTapListener.onClick starts. Once the bar has
 * moved down, it makes the activity's blurImage visible.
 */
package com.ixlalor.camerax.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class PreviewClickSlideListener extends AnimatorListenerAdapter {
    final PreviewTapListener tapListener;

    PreviewClickSlideListener(PreviewTapListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.tapListener.activity.blurImage.setVisibility(View.VISIBLE);
    }
}
