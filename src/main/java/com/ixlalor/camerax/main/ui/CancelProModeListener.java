/*
 * Stops any video recording, then leaves at most one special mode, checked in order: pro mode,
 * then night scene (item 10 set to "night_on"), then food mode.
 */
package com.ixlalor.camerax.main.ui;

import android.view.View;

final class CancelProModeListener implements View.OnClickListener {
    final CoolCameraMainActivity activity;

    CancelProModeListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.stopVideoRecording();
        if (this.activity.isProMode) {
            this.activity.exitProMode();
            this.activity.isProModePending = false;
        } else if (this.activity.itemNames.get(10).equals("night_on")) {
            this.activity.toggleNightScene();
            this.activity.cancelProModeLayout.setVisibility(View.GONE);
        } else if (this.activity.isFoodMode()) {
            this.activity.disableFoodMode();
            this.activity.foodPendingB = false;
        }
    }
}
