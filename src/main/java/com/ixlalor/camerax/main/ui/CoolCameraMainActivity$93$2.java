package com.ixlalor.camerax.main.ui;

final class CoolCameraMainActivity$93$2 implements Runnable {
    final /* synthetic */ CoolCameraMainActivity$93 parent;

    CoolCameraMainActivity$93$2(CoolCameraMainActivity$93 outer) {
        this.parent = outer;
    }

    /**
     * Both steps are posted to the same view, so the reset at 50 ms runs before the index-specific
     * setup at 100 ms.
     */
    @Override
    public final void run() {
        parent.activity.indicatorScroller.postDelayed(new CoolCameraMainActivity$93$2$1(this), 100);
        parent.activity.indicatorScroller.postDelayed(new CoolCameraMainActivity$93$2$2(this), 50);
    }
}
