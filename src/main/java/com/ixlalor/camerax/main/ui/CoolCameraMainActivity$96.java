package com.ixlalor.camerax.main.ui;

import android.view.MotionEvent;
import android.view.View;

// No-op touch listener
final class CoolCameraMainActivity$96 implements View.OnTouchListener {
    final CoolCameraMainActivity mainActivity;

    CoolCameraMainActivity$96(CoolCameraMainActivity activity) {
        mainActivity = activity;
    }

    /**
     * Returning true consumes every touch, so none reaches the views underneath.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
