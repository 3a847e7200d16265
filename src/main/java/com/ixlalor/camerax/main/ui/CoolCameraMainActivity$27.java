package com.ixlalor.camerax.main.ui;

import com.ixlalor.camerax.main.glessential.PreviewController;
import com.ixlalor.camerax.main.ui.seekbar.BubbleSeekBar;

final class CoolCameraMainActivity$27 implements BubbleSeekBar.c {
    final CoolCameraMainActivity activity;
    final int sectionCount;
    final int minIndex;

    CoolCameraMainActivity$27(CoolCameraMainActivity coolCameraMainActivity, int i, int i2) {
        this.activity = coolCameraMainActivity;
        this.sectionCount = i;
        this.minIndex = i2;
    }

    @Override
    public final void a(float value) {
        for (int i = 0; i <= this.sectionCount; i++) {
            // An exception for one step is swallowed, so the remaining steps are still checked.
            try {
                if (this.activity.essentialController != null) {
                    PreviewController controller = this.activity.essentialController;
                    if (Math.abs(value - ((float) (this.minIndex + i)) * controller.exposureCompensationStep) < 0.01f) {
                        this.activity.essentialController.cameraController.setExposureCompensation(this.minIndex + i);
                        PreviewController controller1 = this.activity.essentialController;
                        String valueOf = String.valueOf(CoolCameraMainActivity.roundEv(((float) (this.minIndex + i)) * controller1.exposureCompensationStep));
                        // Only the exact text "0.0" is shortened to "0".
                        if (valueOf.equals("0.0")) {
                            valueOf = "0";
                        }
                        if (this.activity.exposureText != null) {
                            this.activity.exposureText.setText(valueOf);
                        }
                        if (this.activity.proValueText != null) {
                            this.activity.proValueText.setText(valueOf);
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
