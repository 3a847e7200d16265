/*
 * Handles a tap on the tone tab of the beauty panel. It makes the tone flag the only one of the
 * four selection flags that is set, refreshes the panel, turns the pager to page 1 and logs a
 * Umeng analytics event.
 */
package com.ixlalor.camerax.main.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class BeautyToneTabListener implements View.OnClickListener {
    final CoolCameraMainActivity mainActivity;

    BeautyToneTabListener(CoolCameraMainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        // A tap on the tab that is already selected does nothing, so the event is not logged
        // twice.
        if (!this.mainActivity.beautyToneSelected) {
            this.mainActivity.beautySmoothSelected = false;
            this.mainActivity.beautyToneSelected = true;
            this.mainActivity.beautyEyesSelected = false;
            this.mainActivity.beautyFaceSelected = false;
            this.mainActivity.updateBeautyPanel();
            this.mainActivity.beautyPager.setCurrentItem(1);
            MobclickAgent.onEvent(this.mainActivity, "beauty_click_tone");
        }
    }
}
