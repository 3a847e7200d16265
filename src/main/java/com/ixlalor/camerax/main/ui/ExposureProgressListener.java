/*
 * Turns a bubble seek bar value back into an exposure compensation index and applies it. Each
 * index from minIndex to minIndex + sectionCount is multiplied by the controller's compensation
 * step. When the result is within 0.01 of the value, that index is set on the camera, and the
 * rounded EV is written into both value labels. A value-hide task is then scheduled.
 */
package com.ixlalor.camerax.main.ui;

import com.ixlalor.camerax.main.ui.seekbar.BubbleSeekBar;

final class ExposureProgressListener implements BubbleSeekBar.OnProgressChangedListener {
    final CoolCameraMainActivity activity;
    final int sectionCount;
    final int minIndex;

    ExposureProgressListener(CoolCameraMainActivity coolCameraMainActivity, int sectionCount, int minIndex) {
        this.activity = coolCameraMainActivity;
        this.sectionCount = sectionCount;
        this.minIndex = minIndex;
    }

    @Override
    public final void onProgressChanged(float value) {
        // The bound includes sectionCount, so sectionCount + 1 indices are tried.
        for (int i = 0; i <= this.sectionCount; i++) {
            // An exception for one step is swallowed, so the remaining steps are still checked.
            try {
                if (this.activity.essentialController != null) {
                    // Example: with minIndex -6, a step of 0.5 and a value of -2.0, i = 2 gives -4
                    // × 0.5 = -2.0, which matches.
                    if (Math.abs(value - (this.minIndex + i) * this.activity.essentialController.exposureCompensationStep) < 0.01f) {
                        // The camera receives the integer index, such as -4, not the EV value.
                        this.activity.essentialController.cameraController.setExposureCompensation(this.minIndex + i);
                        String label = String.valueOf(CoolCameraMainActivity.roundEv((this.minIndex + i) * this.activity.essentialController.exposureCompensationStep));
                        // Only the exact text "0.0" is shortened to "0".
                        if (label.equals("0.0")) {
                            label = "0";
                        }
                        if (this.activity.exposureText != null) {
                            this.activity.exposureText.setText(label);
                        }
                        if (this.activity.proValueText != null) {
                            this.activity.proValueText.setText(label);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        // Scheduled whether or not any step matched.
        this.activity.scheduleValueHide(this.activity.new HideValueTask());
    }
}
