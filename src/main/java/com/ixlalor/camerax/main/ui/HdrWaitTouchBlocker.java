/*
 * Consumes every touch event delivered to the view it is attached to by returning true, so that
 * view's own touch handling never runs.
 */
package com.ixlalor.camerax.main.ui;

import android.view.MotionEvent;
import android.view.View;

final class HdrWaitTouchBlocker implements View.OnTouchListener {
    final CoolCameraMainActivity activity;

    HdrWaitTouchBlocker(CoolCameraMainActivity coolCameraMainActivity) {
        this.activity = coolCameraMainActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
