/*
 * Toggles the more panel. A selected more button closes the panel. Otherwise the video size menu
 * is hidden, the panel is shown and a MoreButtonOrientationTask is posted 100 ms later. Clicks are
 * ignored while the camera is busy.
 */
package com.ixlalor.camerax.main.ui;

import android.view.View;

import com.ixlalor.camerax.main.util.CameraUtils;

final class MoreButtonListener implements View.OnClickListener {
    final CoolCameraMainActivity activity;

    MoreButtonListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.handleUserAction();
        this.activity.hideHintText();
        if (!CameraUtils.isCameraBusy(com.blankj.utilcode.util.b.a())) {
            if (this.activity.moreButton.isSelected()) {
                this.activity.hideMorePanel();
                return;
            }
            this.activity.hideVideoSizeLayout();
            this.activity.showMorePanel();
            this.activity.moreButton.postDelayed(new MoreButtonOrientationTask(this), 100);
        }
    }
}
