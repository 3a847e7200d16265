// Stand-in for the Google Mobile Ads initialiser: a(Context, appId) starts the SDK. The stand-in has
// nothing to start.
package com.google.android.gms.ads;

import android.content.Context;

public final class g {

    public static void a(Context context, String applicationId) {
    }
}
