/*
 * End callback for the bottom-bar slide that PreviewTapListener.onTap starts. When the bar
 * finishes moving down, it makes the activity's blurImage visible.
 */
package com.ixlalor.camerax.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class PreviewTapSlideListener extends AnimatorListenerAdapter {
    final PreviewTapListener tapListener;

    PreviewTapSlideListener(PreviewTapListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.tapListener.activity.blurImage.setVisibility(View.VISIBLE);
    }
}
