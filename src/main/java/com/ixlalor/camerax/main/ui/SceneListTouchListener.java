/*
 * Schedules the scene panel to close on every touch event on the scene list.
 */
package com.ixlalor.camerax.main.ui;

import android.view.MotionEvent;
import android.view.View;

final class SceneListTouchListener implements View.OnTouchListener {
    final CoolCameraMainActivity mainActivity;

    SceneListTouchListener(CoolCameraMainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.mainActivity.schedulePanelClose(this.mainActivity.new ScenePanelTask());
        // Returning false lets the list still receive and handle the touch itself.
        return false;
    }
}
