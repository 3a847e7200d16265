/*
 * Robolectric tests of the paywall. One test follows the home screen's prime button into
 * PrimeActivity. It clicks both purchase buttons without any purchase completing, then opens the
 * terms page from a clickable span. The other test puts entries in BillingClient.OWNED_PURCHASES
 * so that the privacy screen and PrimeActivity record the subscription and the one-time purchase
 * in the default preferences. OWNED_PURCHASES is static, so it is cleared after each test.
 */
package com.ixlalor.camerax.main.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.h;
import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.privacy.CoolCameraPrivacyActivity;
import com.ixlalor.camerax.main.ui.CameraHomePageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PrimeActivityTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @After
    public void clearStore() {
        BillingClient.OWNED_PURCHASES.clear();
    }

    @Test
    public void paywallFromHomeBuysEndUnpaidAndTermsLinkOpensItsPage() {
        CameraHomePageActivity home = Robolectric.buildActivity(CameraHomePageActivity.class).setup().get();
        home.findViewById(R.id.btn_prime).performClick();
        // The click only records the started intent; the paywall is then built from that same
        // intent, so it gets the extras the home screen put in.
        Intent paywall = shadowOf(home).getNextStartedActivity();
        assertEquals(PrimeActivity.class.getName(), paywall.getComponent().getClassName());

        PrimeActivity prime = Robolectric.buildActivity(PrimeActivity.class, paywall).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets posted work run before the price line is read.
        assertEquals("Subscribe yearly: $12/year", ((TextView) prime.findViewById(R.id.text6)).getText().toString());
        prime.findViewById(R.id.purchase).performClick();
        prime.findViewById(R.id.try_for_free).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No purchase completes from these clicks, so both paid flags stay at their false default.
        assertFalse(prefs.getBoolean("is_remove_ad", false) || prefs.getBoolean("is_prime_month", false));

        TextView detail = prime.findViewById(R.id.prime_detail);
        Spanned text = (Spanned) detail.getText();
        // The first clickable span is invoked through its own onClick, because a plain view click
        // would not pick a span.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(detail);
        Intent terms = shadowOf(prime).getNextStartedActivity();
        PrimeDetailActivity page = Robolectric.buildActivity(PrimeDetailActivity.class, terms).setup().get();
        // The terms page loads a bundled asset into its WebView.
        assertEquals("file:///android_asset/subcription.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void purchaseReportedByBillingClientReachesBothScreens() {
        // An owned "subs" entry for the yearly product is in place before the privacy screen
        // starts and queries billing.
        BillingClient.OWNED_PURCHASES.put("subs", Collections.singletonList(new h("com.ixlalor.yearly.pro")));
        Robolectric.buildActivity(CoolCameraPrivacyActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The subscription sets is_prime_month only; is_remove_ad stays false while nothing is
        // owned under "inapp".
        assertTrue(prefs.getBoolean("is_prime_month", false));
        assertFalse(prefs.getBoolean("is_remove_ad", false));

        // Adding the one-time product under "inapp" makes PrimeActivity set is_remove_ad and write
        // pay.txt in its files dir.
        BillingClient.OWNED_PURCHASES.put("inapp", Collections.singletonList(new h("com.ixlalor.cam.onetimepay")));
        PrimeActivity prime = Robolectric.buildActivity(PrimeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("is_remove_ad", false));
        assertTrue(new File(prime.getFilesDir(), "pay.txt").exists());
        // A user who has already paid gets prime_user_toast from the purchase button.
        prime.findViewById(R.id.purchase).performClick();
        assertEquals(prime.getString(R.string.prime_user_toast), ShadowToast.getTextOfLatestToast());
    }
}
