/*
 * Handles a tap on the smooth tab of the beauty panel. It makes the smooth flag the only one of
 * the four selection flags that is set, refreshes the panel, turns the pager to page 0 and logs a
 * Umeng analytics event.
 */
package com.ixlalor.camerax.main.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class BeautySmoothTabListener implements View.OnClickListener {
    final CoolCameraMainActivity mainActivity;

    BeautySmoothTabListener(CoolCameraMainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        // A tap on the tab that is already selected does nothing, so the event is not logged
        // twice.
        if (!this.mainActivity.beautySmoothSelected) {
            this.mainActivity.beautySmoothSelected = true;
            this.mainActivity.beautyToneSelected = false;
            this.mainActivity.beautyEyesSelected = false;
            this.mainActivity.beautyFaceSelected = false;
            this.mainActivity.updateBeautyPanel();
            this.mainActivity.beautyPager.setCurrentItem(0);
            MobclickAgent.onEvent(this.mainActivity, "beauty_click_skin");
        }
    }
}
