package com.ixlalor.camerax.main.ui;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.ixlalor.camerax.R;

/**
 * The settings page added by CoolCameraSettingsActivity. Each preference writes the default
 * SharedPreferences key that the camera reads. In collage mode no video is recorded, so the video
 * preference is left out.
 */
public class CameraSettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.camera_settings);
        Bundle args = getArguments();
        boolean isCollageMode = args != null && args.getBoolean("isCollageMode", false);
        if (isCollageMode) {
            getPreferenceScreen().removePreference(findPreference("preference_video_speed_value"));
        }
    }
}
