// Stand-in for the Google Mobile Ads unified native ad (obfuscated names as the app calls them):
// a() headline, c() body, e() call to action, d() icon, b() images, i() price, h() store,
// g() star rating, f() advertiser, j() video controller, k() destroy. The stand-in never loads one.
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class g {
    public abstract String a();

    public abstract List<com.google.android.gms.ads.formats.a.b> b();

    public abstract String c();

    public abstract com.google.android.gms.ads.formats.a.b d();

    public abstract String e();

    public abstract String f();

    public abstract Double g();

    public abstract String h();

    public abstract String i();

    public abstract com.google.android.gms.ads.VideoController j();

    public abstract void k();

    /** Told when a native ad has loaded. */
    public interface a {
        void a(g unifiedNativeAd);
    }
}
