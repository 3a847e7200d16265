package com.ixlalor.camerax.main.ui;

import android.graphics.Color;
import android.view.View;

import com.ixlalor.camerax.R;

/**
 * Selects the "slower" speed item. Its text turns black and the other two items go
 * white with no background.
 */
final class SpeedSlowerListener implements View.OnClickListener {

   final CoolCameraMainActivity activity;
    SpeedSlowerListener(CoolCameraMainActivity activity) {
        this.activity =activity;
    }

    @Override
    public final void onClick(View view) {
            activity.speedFasterText.setBackgroundResource(0);
            activity.speedLabel.setBackgroundResource(0);
            activity.speedSlowerText.setBackgroundResource(R.drawable.video_speed_item_bg);
            activity.speedFasterText.setTextColor(Color.WHITE);
            activity.speedLabel.setTextColor(Color.WHITE);
            activity.speedSlowerText.setTextColor(Color.BLACK);
            // Only isSpeedSlower ends up true. The other two flags are reset on every click.
            CoolCameraMainActivity.isSpeedFaster = false;
            CoolCameraMainActivity.isSpeedNormal = false;
            CoolCameraMainActivity.isSpeedSlower = true;
    }
}
