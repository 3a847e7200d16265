// Stand-in for the Audience Network interstitial ad. The stand-in serves no ads: loadAd reports
// "no fill" to the listener on the main thread, and show() draws nothing.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd(final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(this, AdListener.ERROR_NO_FILL));
    }

    public void show() {
        // Nothing to show: the stand-in never holds a loaded ad.
    }
}
