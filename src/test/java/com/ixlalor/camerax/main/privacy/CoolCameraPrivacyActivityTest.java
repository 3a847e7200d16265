package com.ixlalor.camerax.main.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.ui.CoolCameraMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CoolCameraPrivacyActivityTest {
    @Test
    public void startOpensCameraAndEndsFirstRun() {
        CoolCameraPrivacyActivity activity = Robolectric.buildActivity(CoolCameraPrivacyActivity.class).setup().get();
        activity.findViewById(R.id.privacy_start).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CoolCameraMainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(activity.getSharedPreferences("AppStartFirstActions", 0).getBoolean("IsFirstRunWelcome", true));
    }
}
