/*
 * Chooses the VGA video size from the size menu. It hides videoSizeLayout and sets the menu button
 * to the VGA icon. VGA alone shows its selected icon and yellow text, and the other four items are
 * reset to plain icons and white text. The value is stored for the camera in use,
 * IndicatorState.clicked is set and onVideoSizeChanged is called.
 */
package com.ixlalor.camerax.main.ui;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.indicator.IndicatorState;

final class VideoSizeVgaListener implements View.OnClickListener {

    final CoolCameraMainActivity activity;

    VideoSizeVgaListener(CoolCameraMainActivity activity) {
        this.activity =activity;
    }

    /**
     * glRender.isFrontCamera selects front or rear keys. The change flag is applied immediately on
     * an editor from the app context's default preferences. That editor is then swapped for one
     * from the activity's default preferences, and its pending size string is saved by the apply
     * at the end. For example, with the front camera it stores change_front_video_size and
     * front_camera_video_size.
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
            activity.videoSizeButton.setImageResource(R.drawable.ic_video_vga);
            activity.uhdItemView.setImageResource(R.drawable.ic_video_item_uhd);
            activity.fhdItemView.setImageResource(R.drawable.ic_video_item_fhd);
            activity.square11ItemView.setImageResource(R.drawable.ic_video_item_1_1);
            activity.hdItemView.setImageResource(R.drawable.ic_video_item_hd);
            activity.vgaItemView.setImageResource(R.drawable.ic_video_item_vga_sel);
            activity.uhdItemText.setTextColor(Color.WHITE);
            activity.fhdItemText.setTextColor(Color.WHITE);
            activity.hdItemText.setTextColor(Color.WHITE);
            activity.square11ItemText.setTextColor(Color.WHITE);
            activity.vgaItemText.setTextColor(Color.YELLOW);
            setVideoSize("video_size_vga");
            IndicatorState.clicked = true;
            // Called only after the VGA value and IndicatorState.clicked are written.
            activity.onVideoSizeChanged();
    }
}
