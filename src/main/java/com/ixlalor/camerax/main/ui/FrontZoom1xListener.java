/*
 * Selects the 1x zoom button for the front camera. When capture is allowed, it marks 1x as
 * selected, clears the image and background of 2x, and sets the controller zoom to 0.
 */
package com.ixlalor.camerax.main.ui;

import android.view.View;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.camera.CameraController;

final class FrontZoom1xListener implements View.OnClickListener {
    final CoolCameraMainActivity mainActivity;

    FrontZoom1xListener(CoolCameraMainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        // While canCapture is false the tap changes neither the buttons nor the zoom.
        if (CoolCameraMainActivity.canCapture) {
            this.mainActivity.frontFocus1x.setImageResource(R.drawable.ic_front_camera_faous_1x_select);
            this.mainActivity.frontFocus1x.setBackgroundResource(R.drawable.ic_camera_focus_btn_bg);
            this.mainActivity.frontFocus2x.setImageResource(R.drawable.ic_front_camera_faous_2x);
            this.mainActivity.frontFocus2x.setBackgroundResource(0);
            // essentialController is read without a check, so it must be set. If only
            // cameraController is null, the buttons change but the zoom does not.
            CameraController controller = this.mainActivity.essentialController.cameraController;
            if (controller != null) {
                controller.setZoom(0);
            }
        }
    }
}
