/*
 * Cycles the capture aspect ratio on each click. It rewrites three static flags on
 * CoolCameraMainActivity, updates the ratio button icon and the zoom layout backgrounds, and calls
 * applyCameraMode. Before the ratio changes it closes the lower panel, the more panel and any
 * active effect panel.
 */
package com.ixlalor.camerax.main.ui;

import android.view.View;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.indicator.IndicatorState;

final class RatioClickListener implements View.OnClickListener {
    final CoolCameraMainActivity activity;

    RatioClickListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The click acts only when the indicator is at index 0 and canCapture is true. Otherwise
        // it does nothing.
        if (IndicatorState.getCurrentIndex() == 0 && CoolCameraMainActivity.canCapture) {
            if (this.activity.isLowerPanelOpen) {
                this.activity.showBottomControls();
                if (this.activity.moreClosePending) {
                    this.activity.moreClosePending = false;
                }
            }
            if (this.activity.isMorePanelShown()) {
                this.activity.hideMorePanel();
            }
            // An active effect panel is closed by simulating a click on it, so that panel's own
            // click handler does the closing.
            if (this.activity.effectActive && this.activity.effectPanel != null) {
                this.activity.effectPanel.performClick();
            }
            // The three static flags encode the ratio, and exactly one of them is true after each
            // click. is4x3Mode goes with the 4:3 icon. The cycle is 4:3, full screen, 1:1,
            // then back to 4:3.
            if (CoolCameraMainActivity.is4x3Mode) {
                CoolCameraMainActivity.is4x3Mode = false;
                CoolCameraMainActivity.isFullRatio = true;
                CoolCameraMainActivity.is1x1Mode = false;
                this.activity.ratioButton.setImageResource(R.drawable.ic_ratio_fs);
                // In all three branches, IndicatorState.clicked is set before applyCameraMode
                // runs.
                IndicatorState.clicked = true;
                this.activity.applyCameraMode();
                // Each zoom layout is skipped when it is null. The 1:1 step uses the square
                // background and the other two steps use the regular one.
                if (this.activity.rearZoomLayout != null) {
                    this.activity.rearZoomLayout.setBackgroundResource(R.drawable.zoom_leans_layout_bg);
                }
                if (this.activity.frontZoomLayout != null) {
                    this.activity.frontZoomLayout.setBackgroundResource(R.drawable.zoom_leans_layout_bg);
                }
            } else if (CoolCameraMainActivity.isFullRatio) {
                CoolCameraMainActivity.is4x3Mode = false;
                CoolCameraMainActivity.isFullRatio = false;
                CoolCameraMainActivity.is1x1Mode = true;
                this.activity.ratioButton.setImageResource(R.drawable.ic_ratio_1x1);
                IndicatorState.clicked = true;
                this.activity.applyCameraMode();
                if (this.activity.rearZoomLayout != null) {
                    this.activity.rearZoomLayout.setBackgroundResource(R.drawable.zoom_leans_layout_square_bg);
                }
                if (this.activity.frontZoomLayout != null) {
                    this.activity.frontZoomLayout.setBackgroundResource(R.drawable.zoom_leans_layout_square_bg);
                }
            } else {
                // This branch is reached when is4x3Mode and isFullRatio are both false, which
                // covers the 1:1 state and also a state where all three flags are false. Either
                // case moves to 4:3.
                CoolCameraMainActivity.is4x3Mode = true;
                CoolCameraMainActivity.isFullRatio = false;
                CoolCameraMainActivity.is1x1Mode = false;
                this.activity.ratioButton.setImageResource(R.drawable.ic_ratio_4x3);
                IndicatorState.clicked = true;
                this.activity.applyCameraMode();
                if (this.activity.rearZoomLayout != null) {
                    this.activity.rearZoomLayout.setBackgroundResource(R.drawable.zoom_leans_layout_bg);
                }
                if (this.activity.frontZoomLayout != null) {
                    this.activity.frontZoomLayout.setBackgroundResource(R.drawable.zoom_leans_layout_bg);
                }
            }
        }
    }
}
