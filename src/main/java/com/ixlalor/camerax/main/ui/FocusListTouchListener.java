/*
 * Each touch on the focus list passes a new FocusPanelTask to schedulePanelClose. Returning false
 * lets the list still handle the touch itself.
 */
package com.ixlalor.camerax.main.ui;

import android.view.MotionEvent;
import android.view.View;

final class FocusListTouchListener implements View.OnTouchListener {
    final CoolCameraMainActivity activity;

    FocusListTouchListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        activity.schedulePanelClose(activity.new FocusPanelTask());
        return false;
    }
}
