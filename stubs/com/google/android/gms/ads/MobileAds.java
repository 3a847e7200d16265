// Stand-in for the Google Mobile Ads initialiser: initialize(Context, appId) starts the SDK. The stand-in has
// nothing to start.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
