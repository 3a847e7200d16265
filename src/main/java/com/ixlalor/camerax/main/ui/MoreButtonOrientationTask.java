/*
 * Makes the more-button listener's activity update its orientation helper, and does nothing while
 * that helper is null.
 */
package com.ixlalor.camerax.main.ui;

final class MoreButtonOrientationTask implements Runnable {
    final MoreButtonListener listener;

    MoreButtonOrientationTask(MoreButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (this.listener.activity.orientationHelper != null) {
            this.listener.activity.orientationHelper.update();
        }
    }
}
