/*
 * Cycles the front-camera flash through three states on each click: front_flash_off, then
 * front_flash_on, then front_led_on, then back to off. Each step updates the activity's
 * frontFlashMode, the button icon, the static CoolCameraApplication.frontFlashOn flag and the
 * preference_front_flash preference. The LED step also adjusts exposure for the front flash, and
 * the off step resets exposure.
 */
package com.ixlalor.camerax.main.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.util.ClickDebouncer;
import com.umeng.analytics.MobclickAgent;

final class FrontFlashClickListener implements View.OnClickListener {
    final CoolCameraMainActivity activity;

    FrontFlashClickListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.handleUserAction();
        this.activity.hideHintText();
        // Fast repeated clicks and clicks while canCapture is false are ignored.
        if (!ClickDebouncer.isFastClick(CoolCameraApplication.appContext) && CoolCameraMainActivity.canCapture) {
            SharedPreferences.Editor editor;
            // In pro mode the click returns before any state changes.
            if (this.activity.isProMode) {
                return;
            }
            // An open lower panel is closed back to the bottom controls before the flash state
            // changes.
            if (this.activity.isLowerPanelOpen) {
                this.activity.showBottomControls();
            }
            // frontFlashOn is true only in the front_flash_on state. A frontFlashMode that matches
            // none of the three strings changes nothing and saves nothing.
            if (this.activity.frontFlashMode.equals("front_flash_off")) {
                CoolCameraApplication.frontFlashOn = true;
                this.activity.frontFlashMode = "front_flash_on";
                this.activity.frontFlashButton.setImageResource(R.drawable.ic_flash_on);
                PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("preference_front_flash", "front_flash_on").apply();
                MobclickAgent.onEvent(this.activity, "main_click_frontflash");
            } else if (this.activity.frontFlashMode.equals("front_flash_on")) {
                CoolCameraApplication.frontFlashOn = false;
                // Moving from flash to LED adjusts exposure, and moving from LED back to off
                // resets it.
                this.activity.adjustExposureForFrontFlash();
                this.activity.frontFlashMode = "front_led_on";
                this.activity.frontFlashButton.setImageResource(R.drawable.ic_led_on);
                editor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
                editor.putString("preference_front_flash", "front_led_on");
                editor.apply();
            } else if (this.activity.frontFlashMode.equals("front_led_on")) {
                CoolCameraApplication.frontFlashOn = false;
                this.activity.resetExposure();
                this.activity.frontFlashMode = "front_flash_off";
                this.activity.frontFlashButton.setImageResource(R.drawable.ic_flash_off);
                editor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
                editor.putString("preference_front_flash", "front_flash_off");
                editor.apply();
            }
        }
    }
}
