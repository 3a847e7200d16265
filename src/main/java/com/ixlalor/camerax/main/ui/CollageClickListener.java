/*
 * Moves burstStep one step round the cycle 0, 1, 2, 3, 0 on each click. Each step logs its own
 * analytics event and sets autoCollageButton's icon for the new step. bottomAdapter then
 * recomputes its collage flag and hands it to collageView.
 */
package com.ixlalor.camerax.main.ui;

import android.view.View;

import com.ixlalor.camerax.R;
import com.umeng.analytics.MobclickAgent;

final class CollageClickListener implements View.OnClickListener {

    final CoolCameraMainActivity activity;

    CollageClickListener(CoolCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Each branch tests the old value and writes the next one, so a click advances exactly one
        // step; for example 3 becomes 0 with the manual icon. A value outside 0 to 3 matches no
        // branch and is left as it is, but the flag is still refreshed.
        if (activity.burstStep == 2) {
            MobclickAgent.onEvent(activity, "collage_click_2s");
            activity.burstStep = 3;
            activity.autoCollageButton.setImageResource(R.drawable.ic_auto_collage_2s);
        } else if (activity.burstStep == 3) {
            MobclickAgent.onEvent(activity, "collage_click_manual");
            activity.burstStep = 0;
            activity.autoCollageButton.setImageResource(R.drawable.ic_auto_collage_manual);
        } else if (activity.burstStep == 0) {
            MobclickAgent.onEvent(activity, "collage_click_125ms");
            activity.burstStep = 1;
            activity.autoCollageButton.setImageResource(R.drawable.ic_auto_collage_125ms);
        } else if (activity.burstStep == 1) {
            MobclickAgent.onEvent(activity, "collage_click_500ms");
            activity.burstStep = 2;
            activity.autoCollageButton.setImageResource(R.drawable.ic_auto_collage_500ms);
        }
        // refreshCollageFlag runs before collageFlag is read on the next line, so collageView gets
        // the value computed after the step change.
        activity.bottomAdapter.refreshCollageFlag();
        activity.bottomAdapter.collageView.setCollageFlag(activity.bottomAdapter.collageFlag);
    }
}
