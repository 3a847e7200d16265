package com.ixlalor.camerax.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlalor.camerax.main.database.DatabaseHelper;

/**
 * Receives "set_favorite_filter_status" from the filter list, keeps the favourites in filter_table
 * (the start-up job reloads them from there) and redraws the list on the UI thread.
 */
final class FilterRefreshListener extends BroadcastReceiver {
    final CoolCameraMainActivity activity;

    FilterRefreshListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DatabaseHelper.getInstance(context).saveFavoriteFilters(CoolFilterAdapter.favoriteFilterKeys, CoolFilterAdapter.favoriteFilterNames);
        activity.runOnUiThread(new FilterRefreshTask(this));
    }
}
