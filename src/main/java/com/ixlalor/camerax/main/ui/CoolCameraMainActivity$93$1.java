package com.ixlalor.camerax.main.ui;

final class CoolCameraMainActivity$93$1 implements Runnable {
    final /* synthetic */ CoolCameraMainActivity$93 parent;

    CoolCameraMainActivity$93$1(CoolCameraMainActivity$93 outer) {
        this.parent = outer;
    }

    /**
     * Starts the orientation helper, then refreshes the indicator selection.
     */
    @Override
    public final void run() {
        parent.activity.orientationHelper.start();
        parent.activity.updateIndicatorSelection();
    }
}
