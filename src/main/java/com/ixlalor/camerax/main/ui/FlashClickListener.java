/*
 * Cycles the rear flash setting on each click. Each change goes to the camera controller, the
 * activity's flashMode field and the flash button icon. Video mode and food mode toggle only
 * between off and torch. Other modes step through off, auto, on and torch, and skip any mode the
 * camera does not support. Food mode stores its torch choice as its own boolean preference, while
 * the general cycle saves the mode string under preference_flash.
 */
package com.ixlalor.camerax.main.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.camera.CameraController;
import com.ixlalor.camerax.main.util.PhotoFolderHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

final class FlashClickListener implements View.OnClickListener {
    final CoolCameraMainActivity activity;

    FlashClickListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.handleUserAction();
        this.activity.hideHintText();
        // Nothing happens when the app path is blocked or when canCapture is false.
        if (!PhotoFolderHelper.isBlocked(this.activity.appPath) && CoolCameraMainActivity.canCapture) {
            CameraController controller = this.activity.essentialController.cameraController;
            List<String> flashValues;
            int indexNext;
            // In video mode the button toggles only between off and torch, and the choice is not
            // saved to preferences.
            if (this.activity.videoModeOn) {
                if (this.activity.flashMode.equals("flash_off")) {
                    this.activity.flashMode = "flash_torch";
                    controller.setFlashMode("flash_torch");
                    this.activity.flashButton.setImageResource(R.drawable.ic_flash_on);
                    return;
                }
                // Any mode other than flash_off switches to off here, including auto or on carried
                // over from photo mode.
                this.activity.flashMode = "flash_off";
                controller.setFlashMode("flash_off");
                this.activity.flashButton.setImageResource(R.drawable.ic_flash_off);
            } else if (this.activity.foodModeFlag) {
                // The food branch uses its own icons and records the choice under
                // preference_open_torch_in_food, apart from preference_flash.
                SharedPreferences.Editor foodFlashEditor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
                if (this.activity.flashMode.equals("flash_off")) {
                    this.activity.flashMode = "flash_torch";
                    controller.setFlashMode("flash_torch");
                    this.activity.flashButton.setImageResource(R.drawable.ic_food_flash_torch);
                    foodFlashEditor.putBoolean("preference_open_torch_in_food", true);
                } else {
                    this.activity.flashMode = "flash_off";
                    controller.setFlashMode("flash_off");
                    this.activity.flashButton.setImageResource(R.drawable.ic_food_flash_off);
                    foodFlashEditor.putBoolean("preference_open_torch_in_food", false);
                }
                foodFlashEditor.apply();
            } else {
                flashValues = new ArrayList<>();
                flashValues.add("flash_off");
                flashValues.add("flash_auto");
                flashValues.add("flash_on");
                flashValues.add("flash_torch");
                // indexOf returns -1 for a mode outside the list, so the next index becomes 0 and
                // the cycle restarts at flash_off.
                indexNext = flashValues.indexOf(this.activity.flashMode);
                // Wraps from the last entry to the first: torch at index 3 goes to off at index 0,
                // and off at index 0 goes to auto.
                String nextMode = flashValues.get(indexNext != flashValues.size() - 1 ? indexNext + 1 : 0);
                // A mode the camera lacks is passed over for the one after it. If the camera has
                // none of them, the current mode stays as it is.
                for (int i = 1; i < flashValues.size() && !this.activity.essentialController.supportsFlashMode(nextMode); i++) {
                    indexNext = flashValues.indexOf(nextMode);
                    nextMode = flashValues.get(indexNext != flashValues.size() - 1 ? indexNext + 1 : 0);
                }
                // Support is checked again because the loop ends on its bound after its last step
                // without testing that final candidate.
                if (this.activity.essentialController.supportsFlashMode(nextMode)) {
                    MobclickAgent.onEvent(this.activity, "main_click_" + nextMode);
                    controller.setFlashMode(nextMode);
                    this.activity.flashButton.setImageResource(CoolCameraMainActivity.createFlashIconMap().get(nextMode));
                    this.activity.flashMode = nextMode;
                }
                // The mode is saved even when no supported mode was found, and in that case the
                // saved value is the unchanged previous one.
                PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("preference_flash", this.activity.flashMode).apply();
            }
        }
    }
}
