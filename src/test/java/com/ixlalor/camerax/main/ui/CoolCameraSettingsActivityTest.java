package com.ixlalor.camerax.main.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.ixlalor.camerax.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CoolCameraSettingsActivityTest {
    private static PreferenceFragment open(CoolCameraSettingsActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return (PreferenceFragment) activity.getFragmentManager().findFragmentByTag("PREFERENCE_FRAGMENT");
    }

    @Test
    public void changedPreferenceIsWhatTheCameraReads() {
        CoolCameraSettingsActivity activity = Robolectric.buildActivity(CoolCameraSettingsActivity.class, new Intent()).setup().get();
        ListView list = open(activity).getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if ("preference_floating_camera_button".equals(((Preference) list.getItemAtPosition(i)).getKey())) {
                list.performItemClick(null, i, 0);
            }
        }
        // CameraLayoutManager.refreshFloatingButton reads this key to show the floating shutter button.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_floating_camera_button", false));
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void collageModeLeavesOutVideoSpeed() {
        PreferenceFragment plain = open(Robolectric.buildActivity(CoolCameraSettingsActivity.class, new Intent()).setup().get());
        assertNotNull(plain.findPreference("preference_video_speed_value"));
        Intent collage = new Intent().putExtra("isCollageMode", true);
        PreferenceFragment fragment = open(Robolectric.buildActivity(CoolCameraSettingsActivity.class, collage).setup().get());
        assertNull(fragment.findPreference("preference_video_speed_value"));
    }
}
