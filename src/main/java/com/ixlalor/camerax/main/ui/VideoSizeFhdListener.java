/*
 * Chooses the FHD video size from the size menu. It hides videoSizeLayout and sets the menu button
 * to the FHD icon. The FHD item gets its selected icon and yellow text, and the other four items
 * go back to white with plain icons. The value is saved for the active camera,
 * IndicatorState.clicked is set and onVideoSizeChanged is called.
 */
package com.ixlalor.camerax.main.ui;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.indicator.IndicatorState;

final class VideoSizeFhdListener implements View.OnClickListener {

    final CoolCameraMainActivity activity;
    VideoSizeFhdListener(CoolCameraMainActivity activity){
        this.activity =activity;
    }

    /**
     * The camera in use, read from glRender.isFrontCamera, picks the key pair. The change flag is
     * applied straight away through the app context's default preferences. The size string is put
     * on a new editor from the activity's default preferences and saved by the last apply. For
     * example, with the front camera it writes change_front_video_size and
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
            activity.videoSizeButton.setImageResource(R.drawable.ic_video_fhd);
            activity.uhdItemView.setImageResource(R.drawable.ic_video_item_uhd);
            activity.fhdItemView.setImageResource(R.drawable.ic_video_item_fhd_sel);
            activity.square11ItemView.setImageResource(R.drawable.ic_video_item_1_1);
            activity.hdItemView.setImageResource(R.drawable.ic_video_item_hd);
            activity.vgaItemView.setImageResource(R.drawable.ic_video_item_vga);
            activity.uhdItemText.setTextColor(Color.WHITE);
            activity.fhdItemText.setTextColor(Color.YELLOW);
            activity.hdItemText.setTextColor(Color.WHITE);
            activity.square11ItemText.setTextColor(Color.WHITE);
            activity.vgaItemText.setTextColor(Color.WHITE);
            setVideoSize("video_size_fhd");
            IndicatorState.clicked = true;
            // Runs after the preference and IndicatorState.clicked are updated, so both are set
            // when it is called.
            activity.onVideoSizeChanged();

    }


}
