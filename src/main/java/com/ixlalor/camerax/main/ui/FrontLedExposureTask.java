/*
 * Sets exposure compensation from a seek-bar progress value, then puts the activity's controls
 * into the front-LED state. The compensation is the camera's minimum plus the progress. It is set
 * under the controller's lock, and only while the controller is open. A failure shows a short
 * toast instead of propagating.
 */
package com.ixlalor.camerax.main.ui;

import android.view.View;
import android.widget.Toast;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.camera.CameraController;
import com.peltetro.lululu.util.ToastUtil;

final class FrontLedExposureTask implements Runnable {
    final CoolCameraMainActivity activity;
    final int progress;

    FrontLedExposureTask(CoolCameraMainActivity coolCameraMainActivity, int progress) {
        this.activity = coolCameraMainActivity;
        this.progress = progress;
    }

    @Override
    public final void run() {
        if (this.activity.essentialController != null) {
            CameraController cameraController = this.activity.essentialController.cameraController;
            if (cameraController != null) {
                CameraController.ExposureInfo exposureInfo = cameraController.getExposureInfo();
                if (exposureInfo != null) {
                    // A progress of 0 is replaced by 6, both for the compensation and for the seek
                    // bar. For example, with a minimum of -12, progress 0 sends -6 and moves the
                    // bar to 6, while progress 4 sends -8.
                    if (this.progress == 0) {
                        // The opened check and the set call run inside one lock on the controller,
                        // so code synchronizing on the same controller cannot run between them.
                        synchronized (cameraController) {
                            if (cameraController.opened) {
                                try {
                                    cameraController.setExposureCompensation(exposureInfo.minCompensation + 6);
                                } catch (RuntimeException e) {
                                    try {
                                        // An exception from building or showing the toast is
                                        // swallowed too, so the seek bar update below still runs.
                                        ToastUtil.makeText(this.activity, this.activity.getResources().getString(R.string.failed_to_adjust_exposure_compensation), Toast.LENGTH_SHORT).show();
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }
                        this.activity.exposureSeekBar.setProgress(6);
                    } else {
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
                        this.activity.exposureSeekBar.setProgress(this.progress);
                    }
                }
                // These view changes run whenever a camera controller exists, even when no
                // exposure info came back and no compensation was set.
                this.activity.frontFlashButton.setSelected(true);
                this.activity.frontFlashButton.setImageResource(R.drawable.ic_led_on);
                this.activity.exposureSeekBar.setVisibility(View.VISIBLE);
                this.activity.exposureLockButton.setVisibility(View.INVISIBLE);
                this.activity.brightnessLowIcon.setVisibility(View.VISIBLE);
                this.activity.brightnessHighIcon.setVisibility(View.VISIBLE);
            }
        }
    }
}
