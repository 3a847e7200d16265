/*
 * Handles a tap on the eyes tab of the beauty panel. It makes the eyes flag the only one of the
 * four selection flags that is set, refreshes the panel, turns the pager to page 2 and logs a
 * Umeng analytics event.
 */
package com.ixlalor.camerax.main.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class BeautyEyesTabListener implements View.OnClickListener {
    final CoolCameraMainActivity mainActivity;

    BeautyEyesTabListener(CoolCameraMainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        // A tap on the tab that is already selected does nothing, so the event is not logged
        // twice.
        if (!this.mainActivity.beautyEyesSelected) {
            this.mainActivity.beautySmoothSelected = false;
            this.mainActivity.beautyToneSelected = false;
            this.mainActivity.beautyEyesSelected = true;
            this.mainActivity.beautyFaceSelected = false;
            this.mainActivity.updateBeautyPanel();
            this.mainActivity.beautyPager.setCurrentItem(2);
            MobclickAgent.onEvent(this.mainActivity, "beauty_click_facelift");
        }
    }
}
