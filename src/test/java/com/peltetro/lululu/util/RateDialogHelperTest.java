/*
 * Checks that accepting the rate dialog opens the app's store page and records in default
 * preferences that the dialog need not be shown again.
 */
package com.peltetro.lululu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RateDialogHelperTest {
    @Test
    public void rateNowOpensStorePageAndStopsAsking() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RateDialogHelper.showRateDialog(activity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the click handler posted to the main looper, so the started intent and the
        // preference are in place before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        // The read defaults to true, so false here can only come from a value the helper wrote.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean("prime_is_need_to_show_rate_dialog", true));
    }
}
