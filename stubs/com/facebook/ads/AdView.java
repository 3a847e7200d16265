// Stand-in for the Audience Network banner view. The stand-in serves no ads: loadAd reports
// "no fill" to the listener on the main thread, and the view draws nothing.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, String placementId) {
        super(context);
    }

    public void loadAd(final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(this, AdListener.ERROR_NO_FILL));
    }
}
