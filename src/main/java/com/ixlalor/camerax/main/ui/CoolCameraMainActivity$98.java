package com.ixlalor.camerax.main.ui;

import android.view.MotionEvent;
import android.view.View;

// No-op touch listener
final class CoolCameraMainActivity$98 implements View.OnTouchListener {
    final CoolCameraMainActivity mainActivity;

    CoolCameraMainActivity$98(CoolCameraMainActivity activity) {
        mainActivity = activity;
    }

    /**
     * Consumes every touch so the views below never receive it.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
