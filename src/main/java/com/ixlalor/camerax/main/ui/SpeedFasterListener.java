package com.ixlalor.camerax.main.ui;

import android.view.View;

import com.ixlalor.camerax.R;

/**
 * Selects the "faster" speed item. It gets black text (-16777216, 0xFF000000) on the item
 * background; the others get white text and no background.
 */
final class SpeedFasterListener implements View.OnClickListener {

    final CoolCameraMainActivity activity;

    SpeedFasterListener(CoolCameraMainActivity activity) {
        this.activity =activity;
    }

    @Override
    public   final void onClick(View view) {
            activity.speedFasterText.setBackgroundResource(R.drawable.video_speed_item_bg);
            activity.speedLabel.setBackgroundResource(0);
            activity.speedSlowerText.setBackgroundResource(0);
            activity.speedFasterText.setTextColor(-16777216);
            activity.speedLabel.setTextColor(-1);
            activity.speedSlowerText.setTextColor(-1);
            // Only isSpeedFaster ends up true. Each speed listener writes all three flags, so no
            // earlier choice carries over.
            CoolCameraMainActivity.isSpeedFaster = true;
            CoolCameraMainActivity.isSpeedNormal = false;
            CoolCameraMainActivity.isSpeedSlower = false;

    }
}
