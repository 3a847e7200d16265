// Stand-in for the Audience Network load listener: onAdLoaded when an ad is ready, onError when the
// load failed (the stand-in network always answers "no fill").
package com.facebook.ads;

public interface AdListener {
    int ERROR_NO_FILL = 1001;

    void onAdLoaded(Object ad);

    void onError(Object ad, int errorCode);
}
