/*
 * Swaps a text button between a pressed and a normal look as touch events arrive: down and move
 * give white text on the pressed background, and up and cancel restore the normal text color and
 * background.
 */
package com.ixlalor.camerax.main.ui;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixlalor.camerax.R;

final class ButtonTouchListener implements View.OnTouchListener {

    final CoolCameraMainActivity activity;
    final TextView textView;

    ButtonTouchListener(CoolCameraMainActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Any other action changes nothing.
        switch (event.getAction()) {
            default:
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Packed ARGB color.
                this.textView.setTextColor(-4374626);
                this.textView.setBackgroundResource(R.drawable.permission_btn_normal_bg);
                return false;
            // Down and move fall through these empty cases to the pressed styling below. Every
            // branch returns false, so the touch is never consumed and the view's own touch
            // handling still runs.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
        }
        this.textView.setTextColor(Color.WHITE);
        this.textView.setBackgroundResource(R.drawable.permission_btn_pressed_bg);
        return false;
    }
}
