/*
 * Robolectric tests that drive the settings screen through its preference fragment, found by the
 * tag "PREFERENCE_FRAGMENT", and through its back handling. Each test builds the activity and
 * usually advances the main looper so the fragment can attach its list. It then clicks list rows
 * by key or by title. Finally it checks the stored preference, the back-stack count, the finishing
 * flag or the next started activity.
 */
package com.ixlalor.camerax.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.privacy.CoolCameraPrivacyDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CoolCameraSettingsActivityTest {
    @Test
    public void changedPreferenceIsWhatTheCameraReads() {
        CoolCameraSettingsActivity activity = Robolectric.buildActivity(CoolCameraSettingsActivity.class, new Intent()).setup().get();
        // The fragment's list is looked up only after 300 ms of simulated time, so work posted
        // during setup has run; before that, findFragmentByTag could still return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ListView list = activity.getFragmentManager().findFragmentByTag("PREFERENCE_FRAGMENT").getView().findViewById(android.R.id.list);
        // Rows are matched by preference key, not by position, so reordering the screen does not
        // break the test; if no row has the key, nothing is clicked and the assertion below fails.
        for (int i = 0; i < list.getCount(); i++) {
            if ("preference_floating_camera_button".equals(((Preference) list.getItemAtPosition(i)).getKey())) {
                // A null view is enough for ListView to run its item click listener, which toggles
                // the preference and writes it to the default shared preferences.
                list.performItemClick(null, i, 0);
            }
        }
        // CameraLayoutManager.refreshFloatingButton reads this key to show the floating shutter button.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_floating_camera_button", false));
        // The screen's own back view is clicked, not the system back button, and it must finish
        // the activity.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatedScreenKeepsOnePageAndBackCloses() {
        ActivityController<CoolCameraSettingsActivity> controller = Robolectric.buildActivity(CoolCameraSettingsActivity.class, new Intent()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Recreating runs a full destroy and create; the count of 1 below shows the restored
        // screen does not stack a second page on the first.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, controller.get().getFragmentManager().getBackStackEntryCount());
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void backBeforeThePageIsAddedCloses() {
        CoolCameraSettingsActivity activity = Robolectric.buildActivity(CoolCameraSettingsActivity.class, new Intent()).setup().get();
        // The looper is not advanced, so back is pressed before any posted page transaction runs;
        // the screen must still close.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyPolicyEntryOpensThePolicyPage() {
        CoolCameraSettingsActivity activity = Robolectric.buildActivity(CoolCameraSettingsActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ListView list = activity.getFragmentManager().findFragmentByTag("PREFERENCE_FRAGMENT").getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // The policy row is found by its visible title from resources rather than by a key.
            if (activity.getString(R.string.privacy_policy_text).equals(((Preference) list.getItemAtPosition(i)).getTitle())) {
                list.performItemClick(null, i, 0);
            }
        }
        // getNextStartedActivity removes and returns the intent the shadow recorded; if nothing
        // was started it is null and this line throws.
        assertEquals(CoolCameraPrivacyDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
