/*
 * Chooses the HD video size from the size menu. It closes videoSizeLayout and shows the HD icon on
 * the menu button. The HD item is the only one with a selected icon and yellow text, while UHD,
 * FHD, 1:1 and VGA turn white. The size is then saved per camera, IndicatorState.clicked is set
 * and onVideoSizeChanged is called.
 */
package com.ixlalor.camerax.main.ui;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.indicator.IndicatorState;

final class VideoSizeHdListener implements View.OnClickListener {

    final  CoolCameraMainActivity activity;

    VideoSizeHdListener(CoolCameraMainActivity activity) {
        this.activity =activity;
    }

    /**
     * glRender.isFrontCamera decides between the front and rear keys. The change flag goes through
     * the app context's default preferences and is applied on the spot. The size value is written
     * through a second editor from the activity's default preferences and saved by the closing
     * apply. For example, with the rear camera it sets change_rear_video_size and stores
     * rear_camera_video_size.
     */
    private  void setVideoSize(String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CoolCameraApplication.getAppContext()).edit();
        if (activity.glRender.isFrontCamera) {
            editor.putBoolean("change_front_video_size", true).apply();
            editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            editor.putString("front_camera_video_size", value);
        } else {
            editor.putBoolean("change_rear_video_size", true).apply();
            editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            editor.putString("rear_camera_video_size", value);
        }
        editor.apply();
    }

    @Override
    public final void onClick(View view) {
            activity.videoSizeLayout.setVisibility(View.GONE);
            activity.videoSizeButton.setImageResource(R.drawable.ic_video_hd);
            activity.uhdItemView.setImageResource(R.drawable.ic_video_item_uhd);
            activity.fhdItemView.setImageResource(R.drawable.ic_video_item_fhd);
            activity.square11ItemView.setImageResource(R.drawable.ic_video_item_1_1);
            activity.hdItemView.setImageResource(R.drawable.ic_video_item_hd_sel);
            activity.vgaItemView.setImageResource(R.drawable.ic_video_item_vga);
            activity.uhdItemText.setTextColor(Color.WHITE);
            activity.fhdItemText.setTextColor(Color.WHITE);
            activity.hdItemText.setTextColor(Color.YELLOW);
            activity.square11ItemText.setTextColor(Color.WHITE);
            activity.vgaItemText.setTextColor(Color.WHITE);
            setVideoSize("video_size_hd");
            IndicatorState.clicked = true;
            // The final step, called once the chosen size and the clicked flag have been stored.
            activity.onVideoSizeChanged();
    }
}
