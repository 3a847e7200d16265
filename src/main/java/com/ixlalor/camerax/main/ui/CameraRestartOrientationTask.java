/*
 * Restarts the orientation helper, then refreshes the indicator selection. orientationHelper is
 * used without a null check.
 */
package com.ixlalor.camerax.main.ui;

final class CameraRestartOrientationTask implements Runnable {
    final CameraRestartHandler parent;

    CameraRestartOrientationTask(CameraRestartHandler outer) {
        this.parent = outer;
    }

    @Override
    public final void run() {
        parent.activity.orientationHelper.start();
        parent.activity.updateIndicatorSelection();
    }
}
