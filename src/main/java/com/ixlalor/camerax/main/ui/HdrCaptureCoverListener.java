/*
 * Finishes an HDR capture by swapping the capture cover for the waiting views once the cover
 * animation stops.
 */
package com.ixlalor.camerax.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * When the animation ends, hides the capture cover, shows the HDR wait and loading views and starts
 * the loading animation.
 */
public final class HdrCaptureCoverListener extends AnimatorListenerAdapter {
    final CoolCameraMainActivity mainActivity;

    public HdrCaptureCoverListener(CoolCameraMainActivity coolCameraMainActivity) {
        this.mainActivity = coolCameraMainActivity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Android calls onAnimationEnd after a cancel as well, so a cancelled cover animation
        // still brings up the wait and loading views.
        super.onAnimationEnd(animator);
        // Each view is null-checked on its own, so a missing view is skipped without blocking the
        // others.
        if (this.mainActivity.captureCover != null) {
            this.mainActivity.captureCover.setVisibility(View.INVISIBLE);
        }
        if (this.mainActivity.hdrWaitView != null) {
            this.mainActivity.hdrWaitView.setVisibility(View.VISIBLE);
        }
        if (this.mainActivity.hdrLoadingView != null) {
            this.mainActivity.hdrLoadingView.setVisibility(View.VISIBLE);
            this.mainActivity.hdrLoadingView.start();
        }
    }
}
