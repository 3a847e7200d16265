/*
 * Applies a seek-bar position to the camera's exposure compensation and mirrors it on the
 * activity's seek bar. run() follows the activity's essentialController to its CameraController,
 * reads the exposure range, then adds an offset to minCompensation. It makes the set call only
 * while holding the controller's lock and only if the controller is opened. A rejected value shows
 * a toast, and the seek bar is updated afterwards in every case that reaches the camera step.
 */
package com.ixlalor.camerax.main.ui;

import android.widget.Toast;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.camera.CameraController;
import com.peltetro.lululu.util.ToastUtil;

/**
 * Like FrontLedExposureTask, but it acts only while activity.isPaused is false and uses position 4 as
 * its default.
 */
final class ExposureCompensationTask implements Runnable {
    final CoolCameraMainActivity activity;
    /**
     * Offset above minCompensation chosen on the seek bar; 0 is replaced by 4 in run().
     */
    final int progress;

    ExposureCompensationTask(CoolCameraMainActivity coolCameraMainActivity, int progress) {
        this.activity = coolCameraMainActivity;
        this.progress = progress;
    }

    @Override
    public final void run() {
        if (this.activity.essentialController != null) {
            CameraController cameraController = this.activity.essentialController.cameraController;
            if (cameraController != null) {
                CameraController.ExposureInfo exposureInfo = cameraController.getExposureInfo();
                // With no exposure info or a paused activity, neither the camera nor the seek bar
                // changes.
                if (exposureInfo != null && !this.activity.isPaused) {
                    // Progress 0 is treated as position 4. Example: a minimum of -12 gives
                    // compensation -8.
                    if (this.progress == 0) {
                        // Holding the controller's monitor keeps the opened check and the set call
                        // together against other code that locks the same controller.
                        synchronized (cameraController) {
                            if (cameraController.opened) {
                                try {
                                    cameraController.setExposureCompensation(exposureInfo.minCompensation + 4);
                                } catch (RuntimeException e) {
                                    // Any error while building or showing the toast is dropped, so
                                    // run still reaches the seek-bar update.
                                    try {
                                        ToastUtil.makeText(this.activity, this.activity.getResources().getString(R.string.failed_to_adjust_exposure_compensation), Toast.LENGTH_SHORT).show();
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }
                        // Set even when the controller was not opened, so the bar can show 4
                        // without the camera having changed.
                        this.activity.exposureSeekBar.setProgress(4);
                        return;
                    }
                    // Other positions map to minCompensation + progress. A camera error shows a
                    // toast, and the seek bar still moves.
                    synchronized (cameraController) {
                        if (cameraController.opened) {
                            try {
                                cameraController.setExposureCompensation(exposureInfo.minCompensation + this.progress);
                            } catch (RuntimeException e) {
                                try {
                                    ToastUtil.makeText(this.activity, this.activity.getResources().getString(R.string.failed_to_adjust_exposure_compensation), Toast.LENGTH_SHORT).show();
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                    // Reached whether or not the camera accepted the value.
                    this.activity.exposureSeekBar.setProgress(this.progress);
                }
            }
        }
    }
}
