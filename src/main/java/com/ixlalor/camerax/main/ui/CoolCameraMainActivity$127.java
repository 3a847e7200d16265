package com.ixlalor.camerax.main.ui;

import android.view.View;

final class CoolCameraMainActivity$127 implements View.OnClickListener {
    final CoolCameraMainActivity activity;

    CoolCameraMainActivity$127(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The button toggles the video size menu. The open path closes the more panel and restores
        // the bottom controls first.
        if (this.activity.videoSizeLayout == null || this.activity.videoSizeLayout.getVisibility() != 0) {
            if (this.activity.isMorePanelShown()) {
                this.activity.hideMorePanel();
            }
            if (this.activity.isLowerPanelOpen) {
                this.activity.showBottomControls();
            }
            if (this.activity.videoSizeLayout != null) {
                this.activity.videoSizeLayout.setVisibility(0);
            }
            this.activity.showHideView();
            return;
        }
        // Reached only when videoSizeLayout is non-null and visible.
        this.activity.videoSizeLayout.setVisibility(8);
        if (this.activity.moreClosePending) {
            this.activity.moreClosePending = false;
        }
    }
}
