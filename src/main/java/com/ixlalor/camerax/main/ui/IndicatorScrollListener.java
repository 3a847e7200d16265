/*
 * Reacts to scroll updates of the mode indicator. Nothing happens while IndicatorState.clicked is
 * set. When pendingIndex equals cachedIndex, the animators, flash button and overlay are restored
 * and all pending work on mainHandler is dropped. Otherwise index 0 (only in full, 4x3 or 1x1
 * ratio) and index 2 hide the collage panel, and index 1 sends message 1 to mainHandler.
 */
package com.ixlalor.camerax.main.ui;

import com.ixlalor.camerax.main.indicator.IndicatorScroller;
import com.ixlalor.camerax.main.indicator.IndicatorState;

// Scroller UI change listener
final class IndicatorScrollListener implements IndicatorScroller.ScrollerUiChangeListener {
    final CoolCameraMainActivity mainActivity;

    IndicatorScrollListener(CoolCameraMainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final void onScrollUpdate() {
        if (IndicatorState.clicked) return;

        if (IndicatorState.pendingIndex == IndicatorState.cachedIndex) {
            IndicatorState.clicked = false;
            IndicatorState.enabled = true;
            mainActivity.cancelAnimators();
            mainActivity.restoreFlashButton();
            mainActivity.overlayLayout.animate().alpha(0.0f).setDuration(100L).start();
            // Passing null removes every pending message and runnable on mainHandler, not only
            // message 1.
            mainActivity.mainHandler.removeCallbacksAndMessages(null);
            return;
        }

        switch (IndicatorState.getCurrentIndex()) {
            case 0:
                // Index 0 hides the collage panel only in full-ratio, is4x3Mode or 1x1
                // state.
                if (!CoolCameraMainActivity.isFullRatio &&
                    !CoolCameraMainActivity.is4x3Mode &&
                    !CoolCameraMainActivity.is1x1Mode) {
                    break;
                }
                // fall through
            case 2:
                mainActivity.hideCollagePanel();
                break;

            case 1:
                mainActivity.mainHandler.sendEmptyMessage(1);
                break;
        }
    }
}
