package com.ixlalor.camerax.main.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixlalor.camerax.R;

/**
 * Gives a text button its pressed and normal look by hand.
 */
final class ButtonTouchListener implements View.OnTouchListener {

    final CoolCameraMainActivity activity;
    final TextView textView;

    ButtonTouchListener(CoolCameraMainActivity paramCoolCameraMainActivity, TextView paramTextView) {
        this.activity = paramCoolCameraMainActivity;
        this.textView = paramTextView;
    }

    @Override
    public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        // 0, 1, 2 and 3 are ACTION_DOWN, ACTION_UP, ACTION_MOVE and ACTION_CANCEL. Any other
        // action changes nothing.
        switch (paramMotionEvent.getAction()) {
            default:
                return false;
            case 1:
            case 3:
                // Packed ARGB color. The -1 below is opaque white.
                this.textView.setTextColor(-4374626);
                this.textView.setBackgroundResource(R.drawable.permission_btn_normal_bg);
                return false;
            case 0:
            case 2:
        }
        this.textView.setTextColor(-1);
        this.textView.setBackgroundResource(R.drawable.permission_btn_pressed_bg);
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
