/*
 * Consumes every touch event on the view it is set on by returning true, so the gesture never
 * reaches views underneath.
 */
package com.ixlalor.camerax.main.ui;

import android.view.MotionEvent;
import android.view.View;

// No-op touch listener
final class OverlayTouchBlocker implements View.OnTouchListener {
    final CoolCameraMainActivity mainActivity;

    OverlayTouchBlocker(CoolCameraMainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
