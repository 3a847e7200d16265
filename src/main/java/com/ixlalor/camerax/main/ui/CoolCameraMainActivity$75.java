package com.ixlalor.camerax.main.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Any touch on the white-balance list restarts its timer.
 */
final class CoolCameraMainActivity$75 implements View.OnTouchListener {
    final CoolCameraMainActivity mainActivity;

    CoolCameraMainActivity$75(CoolCameraMainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.mainActivity.schedulePanelClose(this.mainActivity.new WhiteBalancePanelTask());
        // Returns false, so the touch still reaches the list's own handling.
        return false;
    }
}
