/*
 * Turns the flash off through the camera controller, but only when the essential controller exists
 * and reports flash_off as supported.
 */
package com.ixlalor.camerax.main.ui;

import com.ixlalor.camerax.main.camera.CameraController;

final class FlashOffTask implements Runnable {
    final CoolCameraMainActivity mainActivity;

    FlashOffTask(CoolCameraMainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public final void run() {
        if (this.mainActivity.essentialController != null && this.mainActivity.essentialController.supportsFlashMode("flash_off")) {
            CameraController controller = this.mainActivity.essentialController.cameraController;
            // The controller can still be null even when essentialController is set; in that case
            // nothing changes.
            if (controller != null) {
                controller.setFlashMode("flash_off");
            }
        }
    }
}
