package com.ixlalor.camerax.main.ui;

import android.view.View;

final class VideoSizeButtonListener implements View.OnClickListener {
    final CoolCameraMainActivity activity;

    VideoSizeButtonListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The button toggles the tip layout. The open path closes the sticker panel and restores
        // the bottom controls first.
        if (this.activity.tipLayout == null || this.activity.tipLayout.getVisibility() != View.VISIBLE) {
            if (this.activity.isStickerSelected()) {
                this.activity.hideMorePanel();
            }
            if (this.activity.isPaused2) {
                this.activity.showBottomControls();
            }
            if (this.activity.tipLayout != null) {
                this.activity.tipLayout.setVisibility(View.VISIBLE);
            }
            this.activity.showHideView();
            return;
        }
        // Reached only when tipLayout is non-null and visible.
        this.activity.tipLayout.setVisibility(View.GONE);
        if (this.activity.moreClosePending) {
            this.activity.moreClosePending = false;
        }
    }
}
