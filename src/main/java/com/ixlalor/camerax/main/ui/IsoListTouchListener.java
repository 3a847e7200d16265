/*
 * Each touch on the ISO list passes a new IsoPanelTask to schedulePanelClose. Returning false lets
 * the list still handle the touch itself.
 */
package com.ixlalor.camerax.main.ui;

import android.view.MotionEvent;
import android.view.View;

final class IsoListTouchListener implements View.OnTouchListener {
    final CoolCameraMainActivity activity;

    IsoListTouchListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        activity.schedulePanelClose(activity.new IsoPanelTask());
        return false;
    }
}
