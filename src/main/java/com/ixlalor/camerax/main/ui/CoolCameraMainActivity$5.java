package com.ixlalor.camerax.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Hides the root view when the animation ends, including after a cancel.
 */
public final class CoolCameraMainActivity$5 extends AnimatorListenerAdapter {
    final CoolCameraMainActivity mainActivity;

    public CoolCameraMainActivity$5(CoolCameraMainActivity coolCameraMainActivity) {
        this.mainActivity = coolCameraMainActivity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // Skipped when captureCover is null.
        if (this.mainActivity.captureCover != null) {
            this.mainActivity.captureCover.setVisibility(4);
        }
    }
}
