// Stand-in for the Audience Network native ad (also used for the template and banner forms). The
// stand-in serves no ads: loadAd reports "no fill" to the listener on the main thread; render gives
// the ad's view, which draws nothing.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class NativeAd {

    public NativeAd(Context context, String placementId) {
    }

    public void loadAd(final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(this, AdListener.ERROR_NO_FILL));
    }

    public View render(Context context) {
        return new View(context);
    }
}
