// Stand-in for the Google Mobile Ads rewarded video listener (obfuscated names as the app implements
// them): a() loaded, a(int) failed to load, a(RewardItem) rewarded, b()..f() the other video events.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void a();

    void b();

    void c();

    void d();

    void a(RewardItem reward);

    void e();

    void a(int errorCode);

    void f();
}
