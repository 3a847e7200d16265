/*
 * Applies the mode chosen on the indicator bar, keyed on IndicatorState's current index: 0 sets
 * the ratio-based layout, 1 switches to video and 2 applies photo mode with a 4x3 mask. Each
 * branch resets mode state and cancels a running self-timer first. It then adjusts buttons and
 * bottom controls and finally sets the global isVideoMode and isCapturing flags on
 * CoolCameraApplication, which the overlay view reads when drawing.
 */
package com.ixlalor.camerax.main.ui;

import android.view.View;

import com.ixlalor.camerax.main.indicator.IndicatorState;
import com.ixlalor.camerax.main.indicator.IndicatorView;

// Status change listener for the mode indicator bar
final class IndicatorStatusListener implements IndicatorView.StatusChangeListener {
    final CoolCameraMainActivity mainActivity;

    IndicatorStatusListener(CoolCameraMainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final void onStatusChange() {
        // Indexes other than 0, 1 and 2 change nothing.
        switch (IndicatorState.getCurrentIndex()) {
            case 0:
                // Unlike indexes 1 and 2, this branch does not call resetPreviewState.
                mainActivity.resetModeState();
                if (mainActivity.isSelfTimerRunning()) {
                    mainActivity.cancelSelfTimer();
                }
                if (mainActivity.ratioButton != null) mainActivity.ratioButton.setVisibility(View.VISIBLE);
                if (mainActivity.collageButton != null) mainActivity.collageButton.setVisibility(View.VISIBLE);
                // The bottom panel is made visible only while the lower panel is closed.
                if (mainActivity.bottomPanel != null && !mainActivity.isLowerPanelOpen) {
                    mainActivity.bottomPanel.setVisibility(View.VISIBLE);
                }
                if (mainActivity.videoModeOn) mainActivity.resetBottomControls();

                mainActivity.updateIndicatorLayout();

                // The ratio checks run in order: full ratio, then is4x3Mode, then 1x1. The
                // first match clears the video and capturing flags and returns. If none match,
                // those global flags are left as they were.
                if (CoolCameraMainActivity.isFullRatio) {
                    mainActivity.updateMaskForRatio("fs");
                    CoolCameraApplication.isVideoMode = false;
                    CoolCameraApplication.isCapturing = false;
                    return;
                }
                if (CoolCameraMainActivity.is4x3Mode) {
                    mainActivity.updateMaskForRatio("4x3");
                    CoolCameraApplication.isVideoMode = false;
                    CoolCameraApplication.isCapturing = false;
                    return;
                }
                if (CoolCameraMainActivity.is1x1Mode) {
                    // isSquareReady records whether the controller has a 1x1 preview size; the
                    // mask is set to 1x1 either way.
                    if (!mainActivity.essentialController.hasSizeForAspect("1x1")) {
                        CoolCameraApplication.isSquareReady = false;
                        mainActivity.updateMaskForRatio("1x1");
                    } else {
                        CoolCameraApplication.isSquareReady = true;
                        mainActivity.updateMaskForRatio("1x1");
                    }
                    CoolCameraApplication.isVideoMode = false;
                    CoolCameraApplication.isCapturing = false;
                    return;
                }
                // Reached with no ratio flag set, so no mask update happens.
                break;

            case 1:
                // Video mode
                mainActivity.resetModeState();
                mainActivity.resetPreviewState();
                if (mainActivity.isSelfTimerRunning()) {
                    mainActivity.cancelSelfTimer();
                }
                // Video hides the ratio and collage buttons. The bottom panel is shown only while
                // isLowerPanelOpen is false.
                if (mainActivity.ratioButton != null) mainActivity.ratioButton.setVisibility(View.GONE);
                if (mainActivity.collageButton != null) mainActivity.collageButton.setVisibility(View.GONE);
                if (mainActivity.bottomPanel != null && !mainActivity.isLowerPanelOpen) {
                    mainActivity.bottomPanel.setVisibility(View.VISIBLE);
                }
                // Here the bottom controls reset only when videoModeOn is false; indexes 0 and 2
                // reset them only when it is true.
                if (!mainActivity.videoModeOn) mainActivity.resetBottomControls();
                // A visible collage indicator is hidden and the controller's collage flag is set
                // to 0.
                if (mainActivity.collageIndicatorVisible) {
                    mainActivity.collageIndicator.setVisibility(View.GONE);
                    mainActivity.hideCollageIndicator();
                    mainActivity.essentialController.setCollageFlag(0);
                }

                mainActivity.updateIndicatorLayout();
                // isVideoMode becomes true only after applyVideoMode returns, so code run inside
                // that call still sees the previous value.
                mainActivity.applyVideoMode();
                CoolCameraApplication.isVideoMode = true;
                CoolCameraApplication.isCapturing = false;
                break;

            case 2:
                mainActivity.resetModeState();
                mainActivity.resetPreviewState();
                if (mainActivity.isSelfTimerRunning()) {
                    mainActivity.cancelSelfTimer();
                }

                if (mainActivity.videoModeOn) mainActivity.resetBottomControls();
                mainActivity.applyPhotoMode();
                // Index 2 uses the 4x3 mask whatever ratio flags are set, unlike index 0.
                mainActivity.updateMaskForRatio("4x3");
                CoolCameraApplication.isVideoMode = false;
                CoolCameraApplication.isCapturing = false;
                break;
        }
    }
}
