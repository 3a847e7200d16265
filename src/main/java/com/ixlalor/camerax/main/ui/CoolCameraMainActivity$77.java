package com.ixlalor.camerax.main.ui;

import android.view.MotionEvent;
import android.view.View;

final class CoolCameraMainActivity$77 implements View.OnTouchListener {
    final /* synthetic */ CoolCameraMainActivity activity;

    CoolCameraMainActivity$77(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs the color panel task on any touch; returning false leaves the event unconsumed, so the
     * view still handles it.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        activity.schedulePanelClose(activity.new ColorPanelTask());
        return false;
    }
}
