// Stand-in for the Google Mobile Ads native ad holder type; b is one image of the ad, a() its drawable.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class a {
    public abstract static class b {
        public abstract Drawable a();
    }
}
