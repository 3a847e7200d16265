// Stand-in for the Google Mobile Ads native ad options and their builder (setReturnUrlsForImageAssets is
// the one option the app sets, build() builds).
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {

    private NativeAdOptions(boolean option) {
    }

    public static final class Builder {
        private boolean returnUrlsForImageAssets;

        public Builder setReturnUrlsForImageAssets(boolean returnUrlsForImageAssets) {
            this.returnUrlsForImageAssets = returnUrlsForImageAssets;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(returnUrlsForImageAssets);
        }
    }
}
