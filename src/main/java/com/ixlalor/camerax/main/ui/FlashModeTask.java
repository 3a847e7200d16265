/*
 * Pushes the activity's current flash mode to the camera controller, but only when the essential
 * controller exists, reports that mode as supported, and holds a non-null camera controller.
 */
package com.ixlalor.camerax.main.ui;

import com.ixlalor.camerax.main.camera.CameraController;

final class FlashModeTask implements Runnable {
    final CoolCameraMainActivity activity;

    FlashModeTask(CoolCameraMainActivity coolCameraMainActivity) {
        this.activity = coolCameraMainActivity;
    }

    @Override
    public final void run() {
        if (this.activity.essentialController != null && this.activity.essentialController.supportsFlashMode(this.activity.flashMode)) {
            CameraController cameraController = this.activity.essentialController.cameraController;
            if (cameraController != null) {
                cameraController.setFlashMode(this.activity.flashMode);
            }
        }
    }
}
