/*
 * Wakes the screen from its sleep cover. It first passes onWakeup to any EssentialModule. Then,
 * unless ClickDebouncer reports a fast click, it hides sleepCoverView, removes message 273 from
 * mainHandler, records lastActivityTime and logs an event.
 */
package com.ixlalor.camerax.main.ui;

import android.view.View;

import com.ixlalor.camerax.main.util.ClickDebouncer;
import com.ixlalor.camerax.main.essential.EssentialModule;
import com.umeng.analytics.MobclickAgent;

final class WakeupClickListener implements View.OnClickListener {

    final CoolCameraMainActivity activity;

    WakeupClickListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The module is woken before the debounce check, so it is reached even when a fast click
        // ends the rest.
        if (activity.essentialController != null) {
            EssentialModule module = activity.essentialController.module;
            if (module != null) {
                module.onWakeup();
            }
        }

        if (ClickDebouncer.isFastClick(activity.appPath)) {
            return;
        }

        activity.sleepCoverView.setVisibility(View.GONE);
        activity.mainHandler.removeMessages(273);
        activity.lastActivityTime = System.currentTimeMillis();
        MobclickAgent.onEvent(activity, "main_click_wakeup");
    }
}
