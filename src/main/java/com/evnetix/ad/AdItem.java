package com.evnetix.ad;

import android.content.Context;
import android.text.TextUtils;

/**
 * One ad of a placement, as the configuration lists it: the source network ("admob" or "fb"), the
 * ad unit id (pid) and the ad type. Subclasses load and hold the network's ad.
 */
public abstract class AdItem {
    /**
     * A loaded ad older than this is loaded again.
     */
    private static final long RELOAD_AFTER_MS = 60 * 60 * 1000L;

    public String source;
    public String pid;
    public String type;
    /**
     * Load state: "none", "loading", "suc" or "fail".
     */
    String loadState = "none";
    /**
     * The ad type under the name AdManager reads it.
     */
    String adType;
    /**
     * The ad unit id under the name AdManager reads it.
     */
    String adUnitId;
    /**
     * An item with the same unit id that was listed first; this item then forwards to it.
     */
    AdItem delegate;
    AdClickListener listener;

    private long loadedTime;

    /**
     * Told when the user leaves the app through the ad.
     */
    public interface AdClickListener {
        void onAdClicked(AdItem ad);
    }

    public Object getAd() {
        return null;
    }

    public abstract void loadAd(Context context);

    public boolean isAdLoaded() {
        return false;
    }

    public void destroyAd() {
    }

    void markLoaded() {
        loadState = "suc";
        loadedTime = System.currentTimeMillis();
    }

    boolean needsReload() {
        return System.currentTimeMillis() - loadedTime > RELOAD_AFTER_MS;
    }

    void mergeWith(AdItem old) {
        delegate = old;
    }

    public static class AdItemBuilder {
        public String source;
        public String pid;
        public String place;
        public String type;

        /**
         * Returns the item for the source, or null for a source this library does not know.
         */
        public AdItem build() {
            AdItem ad;
            if (TextUtils.equals(source, "admob")) {
                ad = new AdManager();
            } else if (TextUtils.equals(source, "fb")) {
                ad = new NativeAdRenderer();
            } else {
                return null;
            }
            ad.source = source;
            ad.pid = pid;
            ad.type = type;
            ad.adType = type;
            ad.adUnitId = pid;
            return ad;
        }
    }
}
