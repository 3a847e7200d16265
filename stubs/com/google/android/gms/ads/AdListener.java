// Stand-in for the Google Mobile Ads listener (obfuscated names as the app calls them): a() loaded,
// a(int) failed to load, c() closed, e() left the app; b(), d(), f() are the other ad events.
package com.google.android.gms.ads;

public class AdListener {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void f() {
    }
}
