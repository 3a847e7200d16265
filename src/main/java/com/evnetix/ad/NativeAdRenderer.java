/*
 * Loads and shows the ad of one configured "fb" item. loadAd picks an interstitial, banner or
 * native object by type and keeps it in fbAd. The SDK reports back to this object through
 * onAdLoaded and onError, which set loadState, and getAd and isAdLoaded hand the object out only
 * in the "suc" state. An item given a delegate by mergeWith forwards getAd, isAdLoaded and
 * destroyAd to it and never loads. The static show methods render a loaded native ad inside the
 * mix_fb_native_ad layout and wire its close button.
 */
package com.evnetix.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.evnetix.ad.log.AdEventLogger;
import com.evnetix.ad.view.MixNativeAdView;
import com.ixlalor.camerax.R;

/**
 * Ad item of the Audience Network source ("fb"): loads the interstitial, banner or native ad of its
 * type and renders the native forms into a container.
 */
public final class NativeAdRenderer extends AdItem implements AdListener {
    /**
     * The object of the latest load, kept while it loads so that callbacks can be matched against
     * it, but handed out only once loadState is "suc".
     */
    private Object fbAd;

    @Override
    public final Object getAd() {
        // A unit id listed twice is loaded once: the first item holds the ad and this one answers
        // with it.
        if (delegate != null) return delegate.getAd();
        return TextUtils.equals(loadState, "suc") ? fbAd : null;
    }

    @Override
    public final void loadAd(Context context) {
        if (delegate != null) return;
        // Skips while a load runs and keeps a loaded ad until needsReload says it is older than an
        // hour, since && binds tighter than ||. The "none" and "fail" states always load again.
        if (TextUtils.equals(loadState, "loading") || TextUtils.equals(loadState, "suc") && !needsReload()) {
            return;
        }
        AdEventLogger.log();
        loadState = "loading";
        // Any type other than "interstitial" or "banner", null included, is loaded as a native ad.
        if (TextUtils.equals(type, "interstitial")) {
            com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(context, pid);
            // fbAd is replaced before the load starts, so a late callback from a replaced object
            // fails the identity check in onAdLoaded and onError.
            fbAd = interstitialAd;
            interstitialAd.loadAd(this);
        } else if (TextUtils.equals(type, "banner")) {
            AdView bannerView = new AdView(context, pid);
            fbAd = bannerView;
            bannerView.loadAd(this);
        } else {
            NativeAd nativeAd = new NativeAd(context, pid);
            fbAd = nativeAd;
            nativeAd.loadAd(this);
        }
    }

    @Override
    public final boolean isAdLoaded() {
        if (delegate != null) return delegate.isAdLoaded();
        return fbAd != null && TextUtils.equals(loadState, "suc");
    }

    @Override
    public final void destroyAd() {
        if (delegate != null) {
            delegate.destroyAd();
            return;
        }
        fbAd = null;
        loadState = "none";
    }

    @Override
    public void onAdLoaded(Object ad) {
        // Only the object of the current load may mark the item loaded and start its reload clock.
        if (ad == fbAd) {
            markLoaded();
        }
    }

    @Override
    public void onError(Object ad, int errorCode) {
        if (ad == fbAd) {
            // The "fail" state lets the next loadAd call try again at once.
            loadState = "fail";
        }
        AdEventLogger.log();
    }

    /**
     * showNative, showNativeTemplate and showNativeBanner draw identically; each hands its
     * arguments to show.
     */
    public static void showNative(NativeAdRenderer ad, Context context, ViewGroup adcontainer, View.OnClickListener closeClickListener) {
        show(ad, context, adcontainer, closeClickListener);
    }

    public static void showNativeTemplate(NativeAdRenderer ad, Context context, ViewGroup adcontainer, View.OnClickListener closeClickListener) {
        show(ad, context, adcontainer, closeClickListener);
    }

    public static void showNativeBanner(NativeAdRenderer ad, Context context, ViewGroup adcontainer, View.OnClickListener closeClickListener) {
        show(ad, context, adcontainer, closeClickListener);
    }

    /**
     * Puts the native ad's view into the recommend container of R.layout.mix_fb_native_ad, with the
     * close button, and adds that to the given container.
     */
    private static void show(NativeAdRenderer ad, Context context, ViewGroup adcontainer, final View.OnClickListener closeClickListener) {
        Object nativeAd = ad.getAd();
        // Banners, interstitials, unloaded items (getAd returns null) and a missing container are
        // left undrawn without error.
        if (!(nativeAd instanceof NativeAd) || adcontainer == null) {
            return;
        }
        // Inflated with attachToRoot false, so the view joins adcontainer only after its content
        // and close handler are set.
        MixNativeAdView view = (MixNativeAdView) LayoutInflater.from(context).inflate(R.layout.mix_fb_native_ad, adcontainer, false);
        ViewGroup continerView = view.findViewById(R.id.fb_recommend_container);
        continerView.addView(((NativeAd) nativeAd).render(context));
        View closeView = view.findViewById(R.id.close);
        // The close button stays clickable even with a null listener; this code removes no view,
        // so closing is left entirely to the caller's listener.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeClickListener != null) {
                    closeClickListener.onClick(v);
                }
            }
        });
        adcontainer.addView(view);
    }
}
