/*
 * Schedules the white-balance panel to close on every touch event on the white-balance list.
 */
package com.ixlalor.camerax.main.ui;

import android.view.MotionEvent;
import android.view.View;

final class WhiteBalanceListTouchListener implements View.OnTouchListener {
    final CoolCameraMainActivity mainActivity;

    WhiteBalanceListTouchListener(CoolCameraMainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.mainActivity.schedulePanelClose(this.mainActivity.new WhiteBalancePanelTask());
        // Returning false lets the list still receive and handle the touch itself.
        return false;
    }
}
