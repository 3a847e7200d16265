package com.ixlalor.camerax.main.ui;

/**
 * Redraws the filter list after the background start-up job reloaded the saved filters.
 */
final class StartupFilterRefreshTask implements Runnable {
    final StartupLoadTask parent;

    StartupFilterRefreshTask(StartupLoadTask outer) {
        this.parent = outer;
    }

    @Override
    public final void run() {
        parent.mainActivity.filterAdapter.notifyDataSetChanged();
    }
}
