package com.ixlalor.camerax.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the capture cover when the animation ends, including after a cancel.
 */
public final class CaptureCoverListener extends AnimatorListenerAdapter {
    final CoolCameraMainActivity mainActivity;

    public CaptureCoverListener(CoolCameraMainActivity coolCameraMainActivity) {
        this.mainActivity = coolCameraMainActivity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // Skipped when captureCover is null.
        if (this.mainActivity.captureCover != null) {
            this.mainActivity.captureCover.setVisibility(View.INVISIBLE);
        }
    }
}
