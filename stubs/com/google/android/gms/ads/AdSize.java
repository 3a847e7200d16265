// Stand-in for the Google Mobile Ads banner size; e is the size the app asks for.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize e = new AdSize();

    private AdSize() {
    }
}
