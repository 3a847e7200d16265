/*
 * Selects the 2x zoom button for the rear camera. When capture is allowed, it highlights 2x,
 * clears the highlight and the selected image of 1x and 3x, and sets the controller zoom to 15.
 * The three rear buttons use zoom values 0, 15 and 30.
 */
package com.ixlalor.camerax.main.ui;

import android.view.View;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.camera.CameraController;

final class RearZoom2xListener implements View.OnClickListener {
    final CoolCameraMainActivity mainActivity;

    RearZoom2xListener(CoolCameraMainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        // While canCapture is false the tap changes neither the buttons nor the zoom.
        if (CoolCameraMainActivity.canCapture) {
            this.mainActivity.rearFocus1x.setImageResource(R.drawable.ic_rear_camera_faous_1x);
            this.mainActivity.rearFocus1x.setBackgroundResource(0);
            this.mainActivity.rearFocus2x.setImageResource(R.drawable.ic_rear_camera_faous_2x_select);
            this.mainActivity.rearFocus2x.setBackgroundResource(R.drawable.ic_camera_focus_btn_bg);
            this.mainActivity.rearFocus3x.setImageResource(R.drawable.ic_rear_camera_faous_3x);
            this.mainActivity.rearFocus3x.setBackgroundResource(0);
            // essentialController is read without a check, so it must be set. If only
            // cameraController is null, the buttons change but the zoom does not.
            CameraController controller = this.mainActivity.essentialController.cameraController;
            if (controller != null) {
                controller.setZoom(15);
            }
        }
    }
}
