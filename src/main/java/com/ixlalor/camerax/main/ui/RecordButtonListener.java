/*
 * Reacts to the capture button's long-press start and stop. When the camera-enabled flag is set
 * and the collage indicator is hidden, start begins a video recording after checking the
 * microphone permission, and stop ends it. Otherwise, outside video mode with HDR off, start and
 * stop run a hold-to-capture countdown. onRecordStop tests the same conditions as onRecordStart to
 * pick its branch, so the two must change together.
 */
package com.ixlalor.camerax.main.ui;

import android.view.View;
import android.widget.Toast;

import com.blankj.utilcode.util.PermissionUtils;
import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.ui.module.TakePhotoButton;
import com.peltetro.lululu.util.ToastUtil;

final class RecordButtonListener implements TakePhotoButton.RecordListener {

    final CoolCameraMainActivity activity;

    RecordButtonListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRecordStart() {
        if (CoolCameraApplication.isCameraEnabled && (!this.activity.collageIndicatorVisible)) {
            try {
                // Without RECORD_AUDIO, the activity asks for the microphone permission and
                // recording does not start. If the check itself throws, a denied-forever toast is
                // shown instead.
                if (!PermissionUtils.isGranted("android.permission.RECORD_AUDIO")) {
                    this.activity.requestMicrophonePermission();
                    return;
                }
            } catch (Exception e) {
                try {
                    ToastUtil.makeText(this.activity, R.string.microphone_permission_denied_forever_message, Toast.LENGTH_SHORT).show();
                    return;
                } catch (Exception ignored) {
                    return;
                }
            }
            try {
                if (this.activity.hasStickers()) {
                    this.activity.stickerView.clear();
                }
                if (this.activity.isSelfTimerRunning()) {
                    this.activity.cancelSelfTimer();
                }
                this.activity.cancelControlsHide();
                this.activity.hideHintText();
                // Clears any pause state left over from an earlier recording before the new one
                // starts.
                CoolCameraMainActivity.resetRecordPause();
                this.activity.progressBar.setVisibility(View.VISIBLE);
                // Screen ratios strictly between 1.8 and 1.9 get a larger bar, scaled 1.3 rather
                // than 1.2.
                if ((CoolCameraMainActivity.screenAspectRatio > 1.8) && (CoolCameraMainActivity.screenAspectRatio < 1.9)) {
                    this.activity.progressBar.animate().scaleX(1.3F).scaleY(1.3F).setDuration(200L).start();
                } else {
                    this.activity.progressBar.animate().scaleX(1.2F).scaleY(1.2F).setDuration(200L).start();
                }
                // Message 275 is sent once the 200 ms scale animation of the progress bar has run.
                // onRecordStop removes it if the press ends while isRecordPressed is still false.
                this.activity.recordHandler.sendEmptyMessageDelayed(275, 200L);
            } catch (Exception ignored) {
            }
            return;
        }
        // Photo path: runs only outside video mode, with item 1 of itemNames not equal to "hdr_on"
        // and no collage indicator. It marks the hold, sets the long-press flag and starts the
        // countdown handler.
        if ((!this.activity.videoModeOn) && (!activity.itemNames.get(1).equals("hdr_on")) && (!this.activity.collageIndicatorVisible)) {
            this.activity.holdingCapture = true;
            this.activity.cancelControlsHide();
            CoolCameraApplication.isLongPressing = true;
            this.activity.countdownHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public final void onRecordStop() {
        if ((!CoolCameraApplication.isCameraEnabled) || (this.activity.collageIndicatorVisible)) {
            // Undoes the hold-to-capture start under the same three conditions, clearing both
            // flags and hiding the countdown text.
            if ((!this.activity.videoModeOn) && (!activity.itemNames.get(1).equals("hdr_on")) && (!this.activity.collageIndicatorVisible)) {
                this.activity.holdingCapture = false;
                this.activity.cancelHoldCountdown();
                CoolCameraApplication.isLongPressing = false;
                this.activity.countdownTextView.setText("");
                this.activity.countdownTextView.setVisibility(View.GONE);
            }
        } else if (!CoolCameraApplication.isRecordPressed) {
            this.activity.recordHandler.removeMessages(275);
            this.activity.cancelRecordProgress();
            this.activity.resetProgressBar();
            CoolCameraMainActivity.resetRecordPause();
        } else {
            // The flag is cleared first and the icon goes back to the idle record drawable, using
            // the _s8 variant above a 1.8 ratio.
            CoolCameraApplication.isRecordPressed = false;
            if (this.activity.takePhotoButton != null) {
                if (CoolCameraMainActivity.screenAspectRatio > 1.8) {
                    this.activity.takePhotoButton.setImageResource(R.drawable.ic_record_s8);
                } else {
                    this.activity.takePhotoButton.setImageResource(R.drawable.ic_record);
                }
            }
            // A recording released 1200 to 10000 ms after pressStartTime stops now. Otherwise the
            // stop is posted with a delay of 1900 minus the elapsed time. For example, a release
            // at 500 ms waits 1400 ms, so a short recording still ends about 1900 ms after the
            // press.
            if ((System.currentTimeMillis() - this.activity.pressStartTime >= 1200L) && (System.currentTimeMillis() - this.activity.pressStartTime <= 10000L)) {
                CoolCameraMainActivity.resetRecordPause();
                this.activity.cancelRecordProgress();
                this.activity.resetProgressBar();
                if (this.activity.essentialController != null) {
                    this.activity.essentialController.stopRecording();
                    this.activity.enableMoreButton();
                }
            } else {
                this.activity.getWindow().getDecorView().postDelayed(new RecordStopTask(this), 1900L - (System.currentTimeMillis() - this.activity.pressStartTime));
            }
        }
    }
}
