package com.ixlalor.camerax.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class CoolCameraMainActivity$121$2 extends AnimatorListenerAdapter {
    final CoolCameraMainActivity$121 this$0;

    CoolCameraMainActivity$121$2(CoolCameraMainActivity$121 this$1) {
        this.this$0 = this$1;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Same as the tap path: the blur image is shown once the bottom panel has slid fully out
        // of view.
        this.this$0.activity.blurImage.setVisibility(0);
    }
}
