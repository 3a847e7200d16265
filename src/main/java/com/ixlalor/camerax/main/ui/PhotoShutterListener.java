/*
 * Shutter callback that logs an analytics event for the press and then asks the activity to take a
 * photo. The debounce check comes after the logging, so a fast repeated press is still logged but
 * does not start another capture.
 */
package com.ixlalor.camerax.main.ui;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.ui.module.TakePhotoButton;
import com.ixlalor.camerax.main.util.ClickDebouncer;
import com.umeng.analytics.MobclickAgent;

final class PhotoShutterListener implements TakePhotoButton.ShutterListener {
    final CoolCameraMainActivity activity;

    PhotoShutterListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShutterClick() {
        this.activity.handleUserAction();
        this.activity.hideHintText();
        // The shutter is logged only outside video mode. It counts as a rear-camera shutter when
        // glRender is null.
        if (!this.activity.videoModeOn) {
            if (this.activity.glRender != null) {
                if (this.activity.glRender.isFrontCamera) {
                    MobclickAgent.onEvent(this.activity, "main_click_selfieshutter");
                } else {
                    MobclickAgent.onEvent(this.activity, "main_click_shutter");
                }
            } else {
                MobclickAgent.onEvent(this.activity, "main_click_shutter");
            }
        }
        // The debounce is keyed on the shutter view id R.id.tpb.
        if (!ClickDebouncer.isFastClick(R.id.tpb)) {
            this.activity.takePhoto();
        }
    }
}
