/*
 * Briefly shows a label naming the active camera and then fades it out. When the renderer exists,
 * the text is chosen from its front-camera flag. The label is then made visible, its alpha is
 * animated from 1 to 0 over one second, and at the end it is removed from layout.
 */
package com.ixlalor.camerax.main.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import com.ixlalor.camerax.R;

final class CameraLabelFadeTask implements Runnable {
    final CoolCameraMainActivity mainActivity;
    final TextView view;

    CameraLabelFadeTask(CoolCameraMainActivity activity, TextView view) {
        this.mainActivity = activity;
        this.view = view;
    }

    @Override
    public final void run() {
        // With no renderer the label keeps whatever text it already had, but it is still shown and
        // faded.
        if (this.mainActivity.glRender != null) {
            if (this.mainActivity.glRender.isFrontCamera) {
                this.view.setText(this.mainActivity.getResources().getString(R.string.camera_selfie));
            } else {
                this.view.setText(this.mainActivity.getResources().getString(R.string.camera_auto));
            }
        }
        this.view.setVisibility(View.VISIBLE);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this.view, "alpha", 1f, 0f);
        fadeOut.setDuration(1000);
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationCancel(Animator animator) {
            }

            @Override
            public final void onAnimationEnd(Animator animator) {
                // Only the end callback acts. Android calls onAnimationEnd after a cancel as well,
                // so a cancelled fade still hides the label.
                view.setVisibility(View.GONE);
            }

            @Override
            public final void onAnimationRepeat(Animator animator) {
            }

            @Override
            public final void onAnimationStart(Animator animator) {
            }
        });
        fadeOut.start();
    }
}
