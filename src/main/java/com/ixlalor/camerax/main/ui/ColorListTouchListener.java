/*
 * Each touch on the colour list passes a new ColorPanelTask to schedulePanelClose. Returning false
 * lets the list still handle the touch itself.
 */
package com.ixlalor.camerax.main.ui;

import android.view.MotionEvent;
import android.view.View;

final class ColorListTouchListener implements View.OnTouchListener {
    final CoolCameraMainActivity activity;

    ColorListTouchListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        activity.schedulePanelClose(activity.new ColorPanelTask());
        return false;
    }
}
