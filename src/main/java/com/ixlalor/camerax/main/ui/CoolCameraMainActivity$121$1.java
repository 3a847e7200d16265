package com.ixlalor.camerax.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class CoolCameraMainActivity$121$1 extends AnimatorListenerAdapter {
    final CoolCameraMainActivity$121 this$0;

    CoolCameraMainActivity$121$1(CoolCameraMainActivity$121 this$1) {
        this.this$0 = this$1;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The blur image is shown only after the bottom panel's 300 ms slide-out has ended.
        this.this$0.activity.blurImage.setVisibility(0);
    }
}
