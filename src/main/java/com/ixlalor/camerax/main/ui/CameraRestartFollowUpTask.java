/*
 * Queues two delayed steps on the restart handler's activity's indicator scroller, each given this
 * task so it can reach the handler.
 */
package com.ixlalor.camerax.main.ui;

final class CameraRestartFollowUpTask implements Runnable {
    final CameraRestartHandler parent;

    CameraRestartFollowUpTask(CameraRestartHandler outer) {
        this.parent = outer;
    }

    @Override
    public final void run() {
        // Though posted first, the mode task runs after the indicator task, because 100 ms is
        // later than 50 ms.
        parent.activity.indicatorScroller.postDelayed(new CameraRestartModeTask(this), 100);
        parent.activity.indicatorScroller.postDelayed(new CameraRestartIndicatorTask(this), 50);
    }
}
