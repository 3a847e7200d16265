package com.ixlalor.camerax.main.ui;

/**
 * Redraws the filter list after the background start-up job reloaded the saved filters.
 */
final class CoolCameraMainActivity$146$1 implements Runnable {
    final CoolCameraMainActivity$146 parent;

    CoolCameraMainActivity$146$1(CoolCameraMainActivity$146 outer) {
        this.parent = outer;
    }

    @Override
    public final void run() {
        parent.mainActivity.filterAdapter.notifyDataSetChanged();
    }
}
