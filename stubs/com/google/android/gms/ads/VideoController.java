// Stand-in for the Google Mobile Ads video controller of a native ad: setVideoLifecycleCallbacks sets the
// video callbacks, hasVideoContent() tells whether the ad has video content (a stand-in ad has none).
package com.google.android.gms.ads;

public final class VideoController {

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public boolean hasVideoContent() {
        return false;
    }

    /** Video life-cycle callbacks; every one is optional. */
    public abstract static class VideoLifecycleCallbacks {
    }
}
