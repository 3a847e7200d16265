// Stand-in for the Google Mobile Ads interstitial. The stand-in serves no ads: a load (a(AdRequest))
// reports "no fill" to the listener on the main thread, so a.a() (is loaded) stays false and a.c()
// (show) has nothing to show. Only a test's own call (fill = true) makes loads succeed; a shown ad
// is then closed at once, as by the user.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    /** Set only by a test: loads succeed. */
    public static boolean fill;

    public final State a = new State();

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void a(AdListener adListener) {
        this.adListener = adListener;
    }

    public void a(String adUnitId) {
    }

    public void a(AdRequest request) {
        a.loaded = false;
        final AdListener listener = adListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (fill) {
                    a.loaded = true;
                    listener.a();
                } else {
                    listener.a(AdRequest.ERROR_CODE_NO_FILL);
                }
            });
        }
    }

    /** The loaded ad: a() tells whether one is ready, c() shows it. */
    public final class State {
        boolean loaded;

        public boolean a() {
            return loaded;
        }

        public void c() {
            final AdListener listener = adListener;
            if (loaded && listener != null) {
                loaded = false;
                new Handler(Looper.getMainLooper()).post(listener::c);
            }
        }
    }
}
