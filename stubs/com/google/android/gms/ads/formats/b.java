// Stand-in for the Google Mobile Ads native ad options and their builder (b.a; field a is the one
// option the app sets, a() builds).
package com.google.android.gms.ads.formats;

public final class b {

    private b(boolean option) {
    }

    public static final class a {
        public boolean a;

        public b a() {
            return new b(a);
        }
    }
}
