package com.ixlalor.camerax.main.ui;

import android.view.View;

final class VideoSizeButtonListener implements View.OnClickListener {
    final CoolCameraMainActivity activity;

    VideoSizeButtonListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The button toggles the video size menu. The open path closes the more panel and restores
        // the bottom controls first.
        if (this.activity.videoSizeLayout == null || this.activity.videoSizeLayout.getVisibility() != View.VISIBLE) {
            if (this.activity.isMorePanelShown()) {
                this.activity.hideMorePanel();
            }
            if (this.activity.isLowerPanelOpen) {
                this.activity.showBottomControls();
            }
            if (this.activity.videoSizeLayout != null) {
                this.activity.videoSizeLayout.setVisibility(View.VISIBLE);
            }
            this.activity.showHideView();
            return;
        }
        // Reached only when videoSizeLayout is non-null and visible.
        this.activity.videoSizeLayout.setVisibility(View.GONE);
        if (this.activity.moreClosePending) {
            this.activity.moreClosePending = false;
        }
    }
}
