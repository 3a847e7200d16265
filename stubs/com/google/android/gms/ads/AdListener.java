// Stand-in for the Google Mobile Ads listener: onAdLoaded(), onAdFailedToLoad(int), onAdClosed(); e() is
// told when the user leaves the app through the ad, b(), d(), f() are the other ad events.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void b() {
    }

    public void onAdClosed() {
    }

    public void d() {
    }

    public void e() {
    }

    public void f() {
    }
}
