// Stand-in for the Google Mobile Ads rewarded video. The stand-in serves no ads: a load
// (a(String, AdRequest)) reports "no fill" to the listener on the main thread, and a() (is loaded)
// stays false.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public final class RewardedVideoAd {
    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context) {
    }

    public void a(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void a(String adUnitId, AdRequest request) {
        final RewardedVideoAdListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.a(AdRequest.ERROR_CODE_NO_FILL));
        }
    }

    public boolean a() {
        return false;
    }
}
