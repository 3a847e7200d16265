// Stand-in for the Google Mobile Ads initialiser: a(Context, appId) starts the SDK. The stand-in has
// nothing to start and only keeps the app id.
package com.google.android.gms.ads;

import android.content.Context;

public final class g {
    private static String appId;

    public static void a(Context context, String applicationId) {
        appId = applicationId;
    }
}
