/*
 * Leaves the camera screen for CameraHomePageActivity, and does nothing unless canCapture is set.
 * Before leaving it stops video recording, calls resetAll and removes the stored rear exposure. It
 * saves the ratio flags and the current indicator index, resets the two night scene preferences
 * and winds down any background task. It then starts the home page with its enter animation.
 */
package com.ixlalor.camerax.main.ui;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.indicator.IndicatorState;

final class ExitClickListener implements View.OnClickListener {

    final CoolCameraMainActivity activity;

    ExitClickListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (!CoolCameraMainActivity.canCapture) {
            return;
        }
        activity.stopVideoRecording();
        activity.resetAll();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove("rear_camera_exposure").apply();
        // The ratio flags are written only at indicator index 0. Full ratio takes priority over
        // 1x1 when both are set, and nothing here clears either flag when both are false.
        if (IndicatorState.getCurrentIndex() == 0) {
            if (CoolCameraMainActivity.isFullRatio) {
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_ratio_fs_when_exit_app", true).apply();
            } else if (CoolCameraMainActivity.is1x1Mode) {
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_ratio_square_when_exit_app", true).apply();
            }
        }
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("indicator_select_index_when_finish", IndicatorState.getCurrentIndex()).apply();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("preference_photo_night_scene_iso_value", "auto").apply();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("preference_photo_night_scene", false).apply();
        // Either flag is enough to start this cleanup, and both are cleared before the progress UI
        // is reset.
        if (CoolCameraApplication.backgroundTaskRunning || CoolCameraApplication.backgroundTaskPending) {
            CoolCameraApplication.backgroundTaskRunning = false;
            CoolCameraApplication.backgroundTaskPending = false;
            activity.cancelRecordProgress();
            activity.resetProgressBar();
            activity.enableMoreButton();
            if (activity.essentialController != null) {
                activity.essentialController.stopRecording();
                activity.enableMoreButton();
            }
        }
        try {
            Intent intent = new Intent(activity, CameraHomePageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The home page is started only when resolveActivity finds a match. Any exception from
            // starting it or from the transition is swallowed, so the click then just ends.
            if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_homepage_in, 0);
            }
        } catch (Exception e) {
        }
    }
}
