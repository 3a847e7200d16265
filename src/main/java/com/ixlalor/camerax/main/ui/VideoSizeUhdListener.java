package com.ixlalor.camerax.main.ui;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.indicator.IndicatorState;

// Click handler for the UHD entry of the video size menu
final class VideoSizeUhdListener implements View.OnClickListener {
    final CoolCameraMainActivity mainActivity;

    VideoSizeUhdListener(CoolCameraMainActivity activity) {
        mainActivity = activity;
    }

    /**
     * Choosing it in the video size menu selects UHD. The UHD item gets the selected icon and yellow text; every
     * other item gets its default icon and white text.
     */
    @Override
    public final void onClick(View v) {
        mainActivity.videoSizeLayout.setVisibility(View.GONE);

        // Select UHD video size
        mainActivity.videoSizeButton.setImageResource(R.drawable.ic_video_uhd);
        mainActivity.uhdItemView.setImageResource(R.drawable.ic_video_item_uhd_sel);
        mainActivity.fhdItemView.setImageResource(R.drawable.ic_video_item_fhd);
        mainActivity.square11ItemView.setImageResource(R.drawable.ic_video_item_1_1);
        mainActivity.hdItemView.setImageResource(R.drawable.ic_video_item_hd);
        mainActivity.vgaItemView.setImageResource(R.drawable.ic_video_item_vga);
        mainActivity.uhdItemText.setTextColor(Color.YELLOW);
        mainActivity.fhdItemText.setTextColor(Color.WHITE);
        mainActivity.hdItemText.setTextColor(Color.WHITE);
        mainActivity.square11ItemText.setTextColor(Color.WHITE);
        mainActivity.vgaItemText.setTextColor(Color.WHITE);

        // Both writes go to the default preferences file even though different contexts are
        // passed. apply() writes to disk asynchronously.
        PreferenceManager.getDefaultSharedPreferences(CoolCameraApplication.getAppContext())
                .edit().putBoolean("change_rear_video_size", true).apply();
        PreferenceManager.getDefaultSharedPreferences(mainActivity)
                .edit().putString("rear_camera_video_size", "video_size_uhd").apply();

        // clicked is set before applyCameraMode so scroll updates are ignored while the mode is
        // reapplied.
        IndicatorState.clicked = true;
        mainActivity.applyCameraMode();
    }
}
