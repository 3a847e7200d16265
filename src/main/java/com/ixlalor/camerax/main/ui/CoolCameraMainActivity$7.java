package com.ixlalor.camerax.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * When the animation ends, hides the root view, shows the HDR wait and loading views and starts
 * the loading animation.
 */
public final class CoolCameraMainActivity$7 extends AnimatorListenerAdapter {
    final CoolCameraMainActivity mainActivity;

    public CoolCameraMainActivity$7(CoolCameraMainActivity coolCameraMainActivity) {
        this.mainActivity = coolCameraMainActivity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // Each view is null-checked on its own, so a missing view does not stop the others.
        if (this.mainActivity.captureCover != null) {
            this.mainActivity.captureCover.setVisibility(4);
        }
        if (this.mainActivity.hdrWaitView != null) {
            this.mainActivity.hdrWaitView.setVisibility(0);
        }
        if (this.mainActivity.hdrLoadingView != null) {
            this.mainActivity.hdrLoadingView.setVisibility(0);
            this.mainActivity.hdrLoadingView.start();
        }
    }
}
