/*
 * Sets the capture button's icon while it is held and again after release. Each callback picks one
 * of six drawables from three inputs read from the activity: whether video mode is on, whether
 * video is being recorded (checked only in video mode), and whether the screen aspect ratio is
 * above 1.8, which selects the _s8 variants. onPressed picks the pressed variants and onReleased
 * the matching normal ones, so a new icon case has to be added to both.
 */
package com.ixlalor.camerax.main.ui;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.ui.module.TakePhotoButton;

final class CaptureIconListener implements TakePhotoButton.PressListener {

    final CoolCameraMainActivity activity;

    CaptureIconListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPressed() {
        // Video mode uses the record icons, and isRecordingVideo then selects the "end" variants.
        if (activity.videoModeOn) {
            if (activity.isRecordingVideo) {
                // The ratio test is strict: a ratio of 2.0 takes the _s8 drawable, but exactly 1.8
                // takes the plain one.
                if (CoolCameraMainActivity.screenAspectRatio > 1.8) {
                    activity.takePhotoButton.setImageResource(R.drawable.ic_record_end_pressed_s8);
                    return;
                }
                activity.takePhotoButton.setImageResource(R.drawable.ic_record_end_pressed);
                return;
            }
            if (CoolCameraMainActivity.screenAspectRatio > 1.8) {
                activity.takePhotoButton.setImageResource(R.drawable.ic_record_pressed_s8);
                return;
            }
            activity.takePhotoButton.setImageResource(R.drawable.ic_record_pressed);
            return;
        }
        if (CoolCameraMainActivity.screenAspectRatio > 1.8) {
            activity.takePhotoButton.setImageResource(R.drawable.ic_take_photo_pressed_s8);
            return;
        }
        activity.takePhotoButton.setImageResource(R.drawable.ic_take_photo_pressed);
    }

    @Override
    public final void onReleased() {
        // Mirrors onPressed branch for branch with the unpressed drawables. The flags are read
        // again here, so if the mode or recording state changed during the press, the icon shown
        // matches the new state.
        if (activity.videoModeOn) {
            if (activity.isRecordingVideo) {
                if (CoolCameraMainActivity.screenAspectRatio > 1.8) {
                    activity.takePhotoButton.setImageResource(R.drawable.ic_record_end_s8);
                    return;
                }
                activity.takePhotoButton.setImageResource(R.drawable.ic_record_end);
                return;
            }
            if (CoolCameraMainActivity.screenAspectRatio > 1.8) {
                activity.takePhotoButton.setImageResource(R.drawable.ic_record_s8);
                return;
            }
            activity.takePhotoButton.setImageResource(R.drawable.ic_record);
            return;
        }
        if (CoolCameraMainActivity.screenAspectRatio > 1.8) {
            activity.takePhotoButton.setImageResource(R.drawable.ic_take_photo_s8);
            return;
        }
        activity.takePhotoButton.setImageResource(R.drawable.ic_take_photo);
    }
}
