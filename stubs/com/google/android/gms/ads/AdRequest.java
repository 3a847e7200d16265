// Stand-in for the Google Mobile Ads request and its builder (build() builds, addNetworkExtrasBundle adds
// network extras, which the stand-in has no network to hand on to).
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {
    /** Error code reported by the stand-in for every load: the request got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
