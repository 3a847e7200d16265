package com.ixlalor.camerax.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives "set_favorite_filter_status" from the filter list and redraws it on the UI thread.
 */
final class FilterRefreshListener extends BroadcastReceiver {
    final CoolCameraMainActivity activity;

    FilterRefreshListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.runOnUiThread(new FilterRefreshTask(this));
    }
}
