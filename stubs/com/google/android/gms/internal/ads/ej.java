// Stand-in for the Google Mobile Ads internal entry point: a() is the shared instance, a(Context)
// gives the rewarded video ad of that context.
package com.google.android.gms.internal.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class ej {
    private static final ej INSTANCE = new ej();

    public static ej a() {
        return INSTANCE;
    }

    public RewardedVideoAd a(Context context) {
        return new RewardedVideoAd(context);
    }
}
