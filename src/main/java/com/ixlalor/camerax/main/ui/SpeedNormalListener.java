/*
 * Selects the normal video speed item. speedLabel gets the item background and black text, while
 * the faster and slower items lose their background and turn white. The three static speed flags
 * are then set so that only isSpeedNormal is true.
 */
package com.ixlalor.camerax.main.ui;

import android.graphics.Color;
import android.view.View;

import com.ixlalor.camerax.R;

final class SpeedNormalListener  implements View.OnClickListener {

    final CoolCameraMainActivity activity;

    SpeedNormalListener(CoolCameraMainActivity activity) {
        this.activity =activity;
    }

    @Override
    public final void onClick(View view) {
            // Background resource 0 removes the background from each item that is not selected.
            activity.speedFasterText.setBackgroundResource(0);
            activity.speedLabel.setBackgroundResource(R.drawable.video_speed_item_bg);
            activity.speedSlowerText.setBackgroundResource(0);
            activity.speedFasterText.setTextColor(Color.WHITE);
            activity.speedLabel.setTextColor(Color.BLACK);
            activity.speedSlowerText.setTextColor(Color.WHITE);
            // Only isSpeedNormal ends up true. All three flags are rewritten so the faster
            // and slower settings are cleared.
            CoolCameraMainActivity.isSpeedFaster = false;
            CoolCameraMainActivity.isSpeedNormal = true;
            CoolCameraMainActivity.isSpeedSlower = false;

    }
}
