// Stand-in for the Google Mobile Ads initialiser: initialize(Context, appId) starts the SDK. The stand-in has
// nothing to start. getRewardedVideoAdInstance(Context) gives the rewarded video ad of that context.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }
}
