/*
 * Handles a tap on the face tab of the beauty panel. It makes the face flag the only one of the
 * four selection flags that is set, refreshes the panel, turns the pager to page 3 and logs a
 * Umeng analytics event.
 */
package com.ixlalor.camerax.main.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class BeautyFaceTabListener implements View.OnClickListener {
    final CoolCameraMainActivity mainActivity;

    BeautyFaceTabListener(CoolCameraMainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        // A tap on the tab that is already selected does nothing, so the event is not logged
        // twice.
        if (!this.mainActivity.beautyFaceSelected) {
            this.mainActivity.beautySmoothSelected = false;
            this.mainActivity.beautyToneSelected = false;
            this.mainActivity.beautyEyesSelected = false;
            this.mainActivity.beautyFaceSelected = true;
            this.mainActivity.updateBeautyPanel();
            this.mainActivity.beautyPager.setCurrentItem(3);
            MobclickAgent.onEvent(this.mainActivity, "beauty_click_enlarge");
        }
    }
}
