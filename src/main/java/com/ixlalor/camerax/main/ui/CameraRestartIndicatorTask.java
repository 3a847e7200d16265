/*
 * Resets the mode indicator after a camera restart: it re-enables the indicator, stops running
 * animators, restores the flash button, fades the overlay out over 100 ms and records the current
 * index as pending.
 */
package com.ixlalor.camerax.main.ui;

import com.ixlalor.camerax.main.indicator.IndicatorState;

final class CameraRestartIndicatorTask implements Runnable {
    final CameraRestartFollowUpTask parent;

    CameraRestartIndicatorTask(CameraRestartFollowUpTask outer) {
        this.parent = outer;
    }

    @Override
    public final void run() {
        IndicatorState.clicked = false;
        IndicatorState.enabled = true;
        parent.parent.activity.cancelAnimators();
        parent.parent.activity.restoreFlashButton();
        parent.parent.activity.overlayLayout.animate().alpha(0.0f).setDuration(100).start();
        // A null token removes every callback and message queued on mainHandler, including delayed
        // ones.
        parent.parent.activity.mainHandler.removeCallbacksAndMessages(null);
        IndicatorState.pendingIndex = IndicatorState.getCurrentIndex();
    }
}
