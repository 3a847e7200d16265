/*
 * Robolectric tests of MixAdManager, driven through the home screen and through a bare activity.
 * Whether a placement loads depends on the static fill flags of InterstitialAd and AdView. Results
 * are read from the default shared preferences, the manager's hasAd, and a local "ad_close"
 * broadcast. Paid flags in the preferences must keep the manager from being built at all. The
 * singleton and both fill flags are reset around every test, so each test starts with no manager
 * and no fill.
 */
package com.evnetix.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evnetix.ad.view.MixNativeAdView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ixlalor.camerax.R;
import com.ixlalor.camerax.main.ui.CameraHomePageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MixAdManagerTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    @After
    public void clear() {
        // Runs both before and after each test; clearing the singleton makes the next screen start
        // or getInstance build a new manager.
        MixAdManager.clearInstance();
        InterstitialAd.fill = false;
        AdView.fill = false;
    }

    @Test
    public void homePageLoadsShippedPlacementsAndShowsTheOneThatLoaded() {
        final List<String> closed = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                closed.add(intent.getAction());
            }
        }, new IntentFilter("ad_close"));
        Robolectric.buildActivity(CameraHomePageActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The home screen built the singleton, which is read here. The pref defaults to true in
        // the check below, so it passes only if "ad_load_succee" was actually written false.
        MixAdManager manager = MixAdManager.instance;
        // No fill: nothing to show, and the pref the prime nag reads says so.
        assertFalse(prefs.getBoolean("ad_load_succee", true) || manager.hasAd("chaye"));

        InterstitialAd.fill = true;
        Robolectric.buildActivity(CameraHomePageActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Here the default is false, so only a written true passes, together with a loaded
        // "chaye3" placement.
        assertTrue(prefs.getBoolean("ad_load_succee", false) && manager.hasAd("chaye3"));
        // The next entry shows the loaded interstitial (closed at once by the stand-in).
        Robolectric.buildActivity(CameraHomePageActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Three starts give one "ad_close", so exactly one entry showed an interstitial; the
        // no-fill start showed nothing.
        assertEquals(1, closed.size());
    }

    @Test
    public void paidUsersSeeNoAds() {
        for (String paid : new String[]{"is_remove_ad", "is_prime_month"}) {
            // Clearing first tries each paid flag alone; commit writes synchronously, before the
            // screen reads the preferences.
            prefs.edit().clear().putBoolean(paid, true).commit();
            Robolectric.buildActivity(CameraHomePageActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // The message names the flag under test; a null instance means the home screen never
            // built a manager.
            assertNull(paid, MixAdManager.instance);
        }
    }

    @Test
    public void admobBannerShowsInsideTheWrapperWithItsCloseButton() {
        // A config with a single admob banner placement named "banner", committed before the
        // manager is made.
        prefs.edit().putString("mix_ad_config", "{\"ad_cache_f\":1,\"ads\":[{\"ad_place\":\"banner\","
                + "\"ad_source\":\"admob\",\"ad_type\":\"banner\",\"ad_pid\":\"ca-app-pub-0_1\"}]}").commit();
        AdView.fill = true;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MixAdManager manager = MixAdManager.getInstance(activity);
        // Idling the main looper lets the posted load callbacks run before the banner is picked.
        manager.loadAds(activity, "banner");
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout container = new FrameLayout(activity);
        final List<View> closed = new ArrayList<>();
        // The last argument receives the closed view; closed::add records each call.
        manager.pickAndShowAd(activity, "banner", container, closed::add);

        View wrapper = container.getChildAt(0);
        assertTrue(wrapper instanceof MixNativeAdView);
        // The banner does not sit in the container directly: it is inside a MixNativeAdView whose
        // fb_recommend_container holds the AdView.
        ViewGroup bannerHolder = wrapper.findViewById(R.id.fb_recommend_container);
        assertTrue(bannerHolder.getChildAt(0) instanceof AdView);
        // Clicking the wrapper's close button must reach the callback exactly once.
        wrapper.findViewById(R.id.close).performClick();
        assertEquals(1, closed.size());
    }
}
