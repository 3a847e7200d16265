/*
 * Handles the switch-camera button after a debounce keyed on its view id. It either switches
 * cameras through switchCamera(0) or, while recording at indicator index 1, captures a still
 * photo.
 */
package com.ixlalor.camerax.main.ui;

import android.view.View;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.indicator.IndicatorState;
import com.ixlalor.camerax.main.util.ClickDebouncer;

final class SwitchCameraListener implements View.OnClickListener {
    final CoolCameraMainActivity activity;

    SwitchCameraListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.handleUserAction();
        this.activity.hideHintText();
        if (!ClickDebouncer.isFastClick(R.id.switch_camera)) {
            // While a video is recording at indicator index 1, this button takes a photo instead of
            // switching cameras.
            if (!this.activity.isRecordingVideo || IndicatorState.getCurrentIndex() != 1) {
                this.activity.switchCameraButton.setImageResource(R.drawable.switch_camera_icon);
                try {
                    // The icon is reset even when canCapture blocks the switch. Any exception from
                    // switchCamera is caught and ignored.
                    if (CoolCameraMainActivity.canCapture) {
                        this.activity.switchCamera(0);
                    }
                    return;
                } catch (Exception e) {
                }
            } else {
                this.activity.capturePhotoNow();
            }
        }
    }
}
