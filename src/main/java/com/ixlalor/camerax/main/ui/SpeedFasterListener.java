package com.ixlalor.camerax.main.ui;

import android.graphics.Color;
import android.view.View;

import com.ixlalor.camerax.R;

/**
 * Selects the "faster" speed item. It gets black text on the item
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
            activity.speedFasterText.setTextColor(Color.BLACK);
            activity.speedLabel.setTextColor(Color.WHITE);
            activity.speedSlowerText.setTextColor(Color.WHITE);
            // Only isSpeedFaster ends up true. Each speed listener writes all three flags, so no
            // earlier choice carries over.
            CoolCameraMainActivity.isSpeedFaster = true;
            CoolCameraMainActivity.isSpeedNormal = false;
            CoolCameraMainActivity.isSpeedSlower = false;

    }
}
