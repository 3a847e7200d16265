// Stand-in for the Audience Network initialiser: a(Context) starts the SDK. The stand-in has nothing
// to start.
package com.facebook.ads.internal.n;

import android.content.Context;

public final class a {
    public static void a(Context context) {
    }
}
