// Stand-in for the Google Mobile Ads interstitial. The stand-in serves no ads: a load (loadAd(AdRequest))
// reports "no fill" to the listener on the main thread, so isLoaded() stays false and show() has
// nothing to show. Only a test's own call (fill = true) makes loads succeed; a shown ad
// is then closed at once, as by the user.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    /** Set only by a test: loads succeed. */
    public static boolean fill;

    private boolean loaded;

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = false;
        final AdListener listener = adListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (fill) {
                    loaded = true;
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            });
        }
    }

    /** Tells whether a loaded ad is ready. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad. */
    public void show() {
        final AdListener listener = adListener;
        if (loaded && listener != null) {
            loaded = false;
            new Handler(Looper.getMainLooper()).post(listener::onAdClosed);
        }
    }
}
