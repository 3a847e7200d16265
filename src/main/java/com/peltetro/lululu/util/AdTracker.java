package com.peltetro.lululu.util;

import android.app.Activity;

import com.evnetix.ad.MixAdManager;

public class AdTracker {
    /**
     * Shows the loaded ad of the placement (an interstitial needs no container). entry names the
     * place in the app the ad is shown from.
     */
    public static void showAd(Activity activity, String placement, String entry) {
        try {
            MixAdManager.getInstance(activity.getApplicationContext()).pickAndShowAd(activity, placement, null, null);
        } catch (Exception e) {
        }
    }
}
