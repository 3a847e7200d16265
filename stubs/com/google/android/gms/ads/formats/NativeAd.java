// Stand-in for the Google Mobile Ads native ad holder type; Image is one image of the ad, getDrawable() its drawable.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
