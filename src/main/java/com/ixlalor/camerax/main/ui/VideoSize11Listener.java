/*
 * Chooses the 1:1 video size from the size menu. It closes videoSizeLayout and gives the menu
 * button the 1:1 icon. Only the 1:1 item gets its selected icon and yellow text, and the other
 * four go white. The choice is saved for the current camera, IndicatorState.clicked is set and
 * onVideoSizeChanged is called.
 */
package com.ixlalor.camerax.main.ui;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.indicator.IndicatorState;

final class VideoSize11Listener implements View.OnClickListener {

    final CoolCameraMainActivity activity;

    VideoSize11Listener(CoolCameraMainActivity activity) {
        this.activity =activity;
    }

    /**
     * Picks front or rear keys from glRender.isFrontCamera. The change flag is put on an editor
     * from the app context's default preferences and applied at once. The editor is then replaced
     * with one from the activity's default preferences, so the size string is saved only by the
     * final apply. For example, with the rear camera it sets change_rear_video_size and then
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
            activity.videoSizeButton.setImageResource(R.drawable.ic_video_1_1);
            activity.uhdItemView.setImageResource(R.drawable.ic_video_item_uhd);
            activity.fhdItemView.setImageResource(R.drawable.ic_video_item_fhd);
            activity.square11ItemView.setImageResource(R.drawable.ic_video_item_1_1_sel);
            activity.hdItemView.setImageResource(R.drawable.ic_video_item_hd);
            activity.vgaItemView.setImageResource(R.drawable.ic_video_item_vga);
            activity.uhdItemText.setTextColor(Color.WHITE);
            activity.fhdItemText.setTextColor(Color.WHITE);
            activity.hdItemText.setTextColor(Color.WHITE);
            activity.square11ItemText.setTextColor(Color.YELLOW);
            activity.vgaItemText.setTextColor(Color.WHITE);
            setVideoSize("video_size_1_1");
            IndicatorState.clicked = true;
            // Called last, after the size preference and the clicked flag have been written.
            activity.onVideoSizeChanged();
    }
}
