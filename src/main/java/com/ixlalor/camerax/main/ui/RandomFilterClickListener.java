/*
 * Picks a random filter index and applies that filter to the renderer, then brings the list,
 * panels, buttons and stored filter type in line with it. This is skipped when a restricted filter
 * is drawn for a user who has neither the ad-free nor the monthly prime preference. The click is
 * logged before the blocked check, so blocked clicks are counted too. A restricted pick sends the
 * local "show_prime_view" broadcast and changes nothing else except the scroll-on-close flag,
 * which is already set by then.
 */
package com.ixlalor.camerax.main.ui;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.filter.helper.FilterHelper;
import com.ixlalor.camerax.main.filter.helper.FilterType;
import com.ixlalor.camerax.main.util.PhotoFolderHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;

/**
 * 应用随机滤镜
 *
 */
final class RandomFilterClickListener implements View.OnClickListener {

    final CoolCameraMainActivity activity;

    /**
     * 构造方法
     */
    RandomFilterClickListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // 事件
        MobclickAgent.onEvent(this.activity, "main_click_random_filter");

        // 是否禁用应用
        if (PhotoFolderHelper.isBlocked(CoolCameraApplication.appContext)) {
            return;
        }

        // 是否在关闭时滚到顶部
        this.activity.scrollToTopOnClose = true;

        // nextInt(95) yields 0 to 94. The same index selects the FilterType, the list scroll
        // position and the adapter selection, so these three stay aligned only while list
        // positions follow the enum's declaration order.
        int randomFilterIndex = new Random().nextInt(95);

        // A user with either preference set skips the name check. Both preferences read as false
        // when absent.
        if (!PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("is_remove_ad", false)
                && !PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("is_prime_month", false)) {
            String newFilterName = FilterHelper.getFilterName(FilterType.values()[randomFilterIndex]);
            // Ten filters are restricted by display name, so renaming one of them in FilterHelper
            // changes whether it is restricted.
            if (newFilterName.equals("Nostalgia") || newFilterName.equals("Pink")
                    || newFilterName.equals("Oslo") || newFilterName.equals("Rococo")
                    || newFilterName.equals("Rise") || newFilterName.equals("Rosy")
                    || newFilterName.equals("Romance") || newFilterName.equals("Skin Whiten")
                    || newFilterName.equals("Sweets") || newFilterName.equals("Sakura")) {
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("show_prime_view"));
                return;
            }
        }
        this.activity.glRender.setFilterType(FilterType.values()[randomFilterIndex]);
        this.activity.showMessage(FilterHelper.getFilterName(FilterType.values()[randomFilterIndex]));
        this.activity.filterRecyclerView.smoothScrollToPosition(randomFilterIndex);
        this.activity.filterAdapter.setSelectedPosition(randomFilterIndex);
        this.activity.hasAppliedFilter = true;
        // Opens the filter panel and hides the effect panel, so only the filter panel shows after
        // a random pick.
        this.activity.filterPanel.setVisibility(View.VISIBLE);
        this.activity.effectPanel.setVisibility(View.INVISIBLE);
        this.activity.filterButton.setImageResource(R.drawable.selector_filter_slt);
        this.activity.compareButton.setVisibility(View.VISIBLE);
        this.activity.updateHdrState();
        this.activity.currentFilterType = FilterType.values()[randomFilterIndex];
    }
}
