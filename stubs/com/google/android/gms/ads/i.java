// Stand-in for the Google Mobile Ads video controller of a native ad: a(i.a) sets the video
// callbacks, b() tells whether the ad has video content (a stand-in ad has none).
package com.google.android.gms.ads;

public final class i {

    public void a(a callbacks) {
    }

    public boolean b() {
        return false;
    }

    /** Video life-cycle callbacks; every one is optional. */
    public abstract static class a {
    }
}
