/*
 * When run, tells the filter adapter held by the listener's activity that its data changed, so the
 * filter list rebinds its items.
 */
package com.ixlalor.camerax.main.ui;

final class FilterRefreshTask implements Runnable {

    final FilterRefreshListener listener;

    FilterRefreshTask(FilterRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.activity.filterAdapter.notifyDataSetChanged();
    }
}
