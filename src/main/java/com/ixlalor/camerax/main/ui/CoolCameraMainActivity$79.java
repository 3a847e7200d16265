package com.ixlalor.camerax.main.ui;

import android.view.MotionEvent;
import android.view.View;

final class CoolCameraMainActivity$79 implements View.OnTouchListener {
    final /* synthetic */ CoolCameraMainActivity activity;

    CoolCameraMainActivity$79(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs the ISO panel task on any touch; returning false leaves the event for the view itself.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        activity.schedulePanelClose(activity.new IsoPanelTask());
        return false;
    }
}
