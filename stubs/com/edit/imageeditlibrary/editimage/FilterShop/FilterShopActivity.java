// Stands in for com.edit.imageeditlibrary.editimage.FilterShop.FilterShopActivity, the filter store
// of the maker's image editor module (not available). Nothing is downloaded: it lists the store's
// groups, and a group whose thumbnails are in <filesDir>/<group>/ (see FilterShop) can be added to
// or taken off the camera's filter list (the int pref named after the group, 1 = added). A group added
// while mix_open_filter_store is set (the home page opened the store) sends the home page
// "mix_finish_homepage_activity" and closes.
package com.edit.imageeditlibrary.editimage.FilterShop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class FilterShopActivity extends Activity {
    private static final String[] GROUPS = {"outside_r", "blackwhite", "life", "portrait_b", "portrait_m", "seaside_a",
            "foodie_a", "stilllife_c", "architecture_m", "outside_v", "season"};
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String group = GROUPS[position];
                if (FilterShop.getFilterNames(getFilesDir().getAbsolutePath(), group).length == 0) {
                    Toast.makeText(FilterShopActivity.this, "Not downloaded", Toast.LENGTH_SHORT).show();
                    return;
                }
                int added = PreferenceManager.getDefaultSharedPreferences(FilterShopActivity.this).getInt(group, 0);
                PreferenceManager.getDefaultSharedPreferences(FilterShopActivity.this).edit().putInt(group, added == 1 ? 0 : 1).apply();
                if (added != 1 && PreferenceManager.getDefaultSharedPreferences(FilterShopActivity.this).getBoolean("mix_open_filter_store", false)) {
                    LocalBroadcastManager.getInstance(FilterShopActivity.this).sendBroadcast(new Intent("mix_finish_homepage_activity"));
                    finish();
                    return;
                }
                showGroups();
            }
        });
        setContentView(listView);
        showGroups();
    }

    private void showGroups() {
        adapter.clear();
        for (String group : GROUPS) {
            boolean added = PreferenceManager.getDefaultSharedPreferences(this).getInt(group, 0) == 1;
            adapter.add(group + (added ? "  (added)" : ""));
        }
    }
}
