/*
 * Keeps one shared ad manager that reads a JSON ad configuration, files each ad entry under its
 * placement and its pid, starts loading for a placement, and later shows one loaded entry into a
 * caller's container. The constructor starts MixAdIntentService and loads the config. loadAds
 * retries the config while no placement is known. The expected order is getInstance, then loadAds
 * for a placement, then hasAd, then pickAndShowAd. All four public methods read the placement map,
 * and the config step also sets prioritySource and cacheEnabled, which the others use to decide
 * whether to load, report or prefer a source.
 */
package com.evnetix.ad;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.facebook.ads.internal.w.b.l;
import com.facebook.ads.internal.w.f.a;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.VideoController;
import com.evnetix.ad.service.MixAdIntentService;
import com.evnetix.ad.view.MixNativeAdView;
import com.ixlalor.camerax.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MixAdManager {
    /**
     * instance of MixAdManager.
     */
    public static volatile MixAdManager instance = null;

    public static boolean useDefaultFlag = true;
    /**
     * when set, a fixed built-in configuration replaces the downloaded one
     */
    public static boolean isTestMode = false;

    /**
     * ads by placement
     */
    private HashMap<String, ArrayList<AdItem>> adsByPlacement = new HashMap<>();
    /**
     * ads by pid
     */
    private HashMap<String, AdItem> adsByPid = new HashMap<>();
    /**
     * priority source<br/>
     * "0" means no ad source is preferred
     */
    String prioritySource = "0";

    /**
     * Set from ad_cache_f being above zero. When false, loadAds loads nothing and hasAd answers
     * true for every placement.
     */
    private boolean cacheEnabled = true;

    private Handler handler;

    /**
     * private constructor, use getInstance
     *
     * @param context the context
     */
    private MixAdManager(Context context) {
        l.a(context, "Context can not be null.");

        a.a = true;
        String processName = a.a(context);
        // Only when the returned process name ends with ":adnw" is the call below skipped; a null
        // or empty name counts as the ordinary case.
        boolean audienceNetworkProcess = !TextUtils.isEmpty(processName) && processName.endsWith(":adnw");
        if (!audienceNetworkProcess) {
            l.a(context, "Context can not be null.");
            com.facebook.ads.internal.n.a.a(context);
        }

        // Any failure to start the service is ignored, so building the manager never fails at this
        // step.
        try {
            MixAdIntentService.start(context);
        } catch (Exception e) {
        }

        // Handler() binds to the Looper of the constructing thread, so getInstance must first be
        // called from a thread that has one.
        handler = new Handler();

        // The maps of a new object are still empty here, so the config is always read once. Every
        // exception is swallowed, which leaves the maps empty when the config is bad, and loadAds
        // then tries again.
        if (this.adsByPlacement.size() == 0) {
            try {
                loadAdConfig(context);
            } catch (JSONException e) {
            } catch (Exception e) {
            }
        }
    }

    /**
     * clear the instance of MixAdManager
     */
    public static void clearInstance() {
        // After this, the next getInstance builds a new manager, which starts the service and
        // reads the config again.
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * get instance of MixAdManager
     *
     * @return instance of MixAdManager
     */
    @SuppressWarnings("unused")
    public static MixAdManager getInstance(Context context) {
        // Double-checked locking: the outer test avoids taking the lock once the instance exists,
        // and the inner test stops two threads that both saw null from building two managers.
        if (instance == null) {
            synchronized (MixAdManager.class) {
                if (instance == null) {
                    instance = new MixAdManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reads the stored config string, or a fixed one in test mode. Nothing happens when it is
     * empty. Entries are added to the existing maps, never cleared first.
     */
    private void loadAdConfig(Context context) throws JSONException {
        String configStr = MixAdIntentService.getConfig(context);
        if (isTestMode) {
            configStr = "{\n" +
            "    \"ad_g_appid\":0,\n" +
            "    \"ad_priority_source\":fb,\n" +
            "    \"ad_cache_f\":1,\n" +
            "    \"ads\":[\n" +
            "      ]\n" +
            "    }";
        }

        if (!TextUtils.isEmpty(configStr)) {
            JSONObject configJo = new JSONObject(configStr);
            //ad global
            String appId = configJo.optString("ad_g_appid", "0").replace("_", "~");
            // A missing or "0" app ID skips SDK initialization, except in test mode, which uses a
            // fixed built-in ID.
            if (TextUtils.isEmpty(appId) || TextUtils.equals(appId, "0")) {
                if (MixAdManager.isTestMode) {
                    com.google.android.gms.ads.MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");
                }
            } else {
                // Errors as well as Exceptions are caught, so a failing SDK does not stop the
                // config from being read.
                try {
                    com.google.android.gms.ads.MobileAds.initialize(context, appId);
                } catch (Exception e) {
                } catch (Error e) {
                }
            }
            //Which source is preferred in each placement.
            prioritySource = configJo.optString("ad_priority_source");
            cacheEnabled = configJo.optInt("ad_cache_f") > 0;

            String adsJsonStr = configJo.optString("ads");
            // If "ads" is missing or is not an array, this throws JSONException and no entry is
            // added. The callers catch it.
            JSONArray adsJa = new JSONArray(adsJsonStr);
            for (int i = 0; i < adsJa.length(); i++) {
                JSONObject adJo = adsJa.optJSONObject(i);
                if (adJo == null) {
                    continue;
                }
                String place = adJo.optString("ad_place");
                String source = adJo.optString("ad_source");
                String type = adJo.optString("ad_type");
                String pid = adJo.optString("ad_pid");
                if (TextUtils.equals(source, "admob")) {
                    // AdMob pids use "/" in place of "_", so "ca-app-pub-1_2" becomes
                    // "ca-app-pub-1/2".
                    pid = pid.replace("_", "/");
                }
                AdItem.AdItemBuilder builder = new AdItem.AdItemBuilder();
                builder.source = source;
                builder.pid = pid;
                builder.place = place;
                builder.type = type;
                // The builder can reject an entry by returning null; such an entry is skipped in
                // both maps.
                AdItem ad = builder.build();
                if (ad == null) {
                    continue;
                }
                // On a repeated pid, the new item is merged with the first one, but the pid map
                // keeps the first. The new item still goes into its placement list, so the two
                // lists can hold different objects for one pid.
                AdItem oldAd = adsByPid.get(ad.pid);
                if (oldAd != null) {
                    ad.mergeWith(oldAd);
                } else {
                    adsByPid.put(ad.pid, ad);
                }
                // Placement lists are created on first use. An entry without ad_place is filed
                // under the empty key.
                ArrayList<AdItem> adsList = adsByPlacement.get(place);
                if (adsList == null) {
                    adsList = new ArrayList<>();
                    adsByPlacement.put(place, adsList);
                }
                adsList.add(ad);
            }
        }
    }

    /**
     * Here only JSONException is caught, unlike in the constructor, so other failures while
     * reading the config reach the caller.
     */
    public final void loadAds(Context context, String placement) {
        if (this.adsByPlacement.size() == 0) {
            try {
                loadAdConfig(context);
            } catch (JSONException e) {
            }
        }
        if (!cacheEnabled) {return;}
        ArrayList<AdItem> ads = adsByPlacement.get(placement);
        if (ads != null) {
            for (AdItem ad : ads) {
                // Asks every entry of the placement to load. An unknown placement loads nothing.
                ad.loadAd(context);
            }
        }
    }

    /**
     * Returns true if any entry of the placement reports a loaded ad, and false for an unknown or
     * empty placement.
     */
    public final boolean hasAd(String placement) {
        if (!cacheEnabled) {
            return true;
        }
        ArrayList<AdItem> ads = adsByPlacement.get(placement);
        if (ads != null && ads.size() > 0) {
            for (int i = 0; i < ads.size(); i++) {
                if (ads.get(i).isAdLoaded()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the entry it tried to show, or null when nothing was loaded or an AdMob display step
     * threw. Shuffling and sorting reorder the shared list in place, so the order persists between
     * calls.
     */
    public final AdItem pickAndShowAd(Context activity, String placement, ViewGroup adcontainer, View.OnClickListener closeClickListener) {
        AdItem ad = null;
        if (TextUtils.isEmpty(null)) {
            ArrayList<AdItem> ads = adsByPlacement.get(placement);
            if (ads != null && ads.size() > 0) {
                if (ads.size() > 1) {
                    // The shuffle spreads choices among equal entries. The comparator then ranks
                    // an entry whose source equals prioritySource ahead of the other one.
                    Collections.shuffle(ads);
                    if (!TextUtils.equals(prioritySource, "0")) {
                        Collections.sort(ads, new Comparator<AdItem>() {
                            @Override
                            public int compare(AdItem fstAd, AdItem secAd) {
                                if (TextUtils.equals(prioritySource, fstAd.source)) {
                                    return -1;
                                } else if (TextUtils.equals(prioritySource, secAd.source)) {
                                    return 1;
                                } else {
                                    return 0;
                                }
                            }
                        });
                    }
                }
                // Takes the first loaded entry in the new order. With prioritySource "fb" and
                // entries [admob loaded, fb loaded], the fb entry is shown.
                for (int i = 0; i < ads.size(); i++) {
                    AdItem tmp = ads.get(i);
                    if (tmp.isAdLoaded()) {
                        ad = tmp;
                        break;
                    }
                }
            }
        } else {
            ArrayList<AdItem> ads = adsByPlacement.get(placement);
            if (ads != null && ads.size() > 0) {
                if (ads.size() > 1) {
                    Collections.shuffle(ads);
                    if (!TextUtils.equals(prioritySource, "0")) {
                        Collections.sort(ads, new Comparator<AdItem>() {
                            @Override
                            public int compare(AdItem fstAd, AdItem secAd) {
                                if (TextUtils.equals(prioritySource, fstAd.source)) {
                                    return -1;
                                } else if (TextUtils.equals(prioritySource, secAd.source)) {
                                    return 1;
                                } else {
                                    return 0;
                                }
                            }
                        });
                    }
                }
                for (int i = 0; i < ads.size(); i++) {
                    AdItem tmp = ads.get(i);
                    if (TextUtils.equals(tmp.source, null)) {
                        if (tmp.isAdLoaded()) {
                            ad = tmp;
                            break;
                        }
                    }
                }
            }
        }
        if (ad != null) {
            switch (ad.source) {
                // The native types cast the entry to NativeAdRenderer, and this source has no try
                // block, so such entries must be renderer instances.
                case "fb":
                    if (TextUtils.equals("interstitial", ad.type)) {
                        Object adObj = ad.getAd();
                        if (adObj instanceof com.facebook.ads.InterstitialAd) {
                            com.facebook.ads.InterstitialAd fbAd = (com.facebook.ads.InterstitialAd) adObj;
                            fbAd.show();
                        }
                    } else if (TextUtils.equals("native", ad.type)) {
                        NativeAdRenderer.showNative((NativeAdRenderer) ad, activity, adcontainer, closeClickListener);
                    } else if (TextUtils.equals("native_template", ad.type)) {
                        NativeAdRenderer.showNativeTemplate((NativeAdRenderer) ad, activity, adcontainer, closeClickListener);
                    } else if (TextUtils.equals("native_banner", ad.type)) {
                        NativeAdRenderer.showNativeBanner((NativeAdRenderer) ad, activity, adcontainer, closeClickListener);
                    } else if (TextUtils.equals("banner", ad.type)) {
                        // A View can have only one parent, so the banner is detached from any
                        // earlier container before it is added here.
                        if (ad.getAd() instanceof AdView) {
                            AdView fbAd = (AdView) ad.getAd();
                            if (fbAd.getParent() != null) {
                                ((ViewGroup) fbAd.getParent()).removeView(fbAd);
                            }
                            adcontainer.addView(fbAd);
                        }
                    }
                    break;
                case "admob":
                    // Any exception while showing an AdMob entry makes the method return null,
                    // even if some views were already added.
                    try {
                        switch (ad.type) {
                            case "interstitial": {
                                com.google.android.gms.ads.InterstitialAd admobAd = (com.google.android.gms.ads.InterstitialAd) ad.getAd();
                                admobAd.show();
                                break;
                            }
                            case "banner": {
                                com.google.android.gms.ads.AdView adView = (com.google.android.gms.ads.AdView) ad.getAd();
                                // Skips the banner if it is missing, already attached, or there is
                                // no container.
                                if (adView != null && adView.getParent() == null && adcontainer != null) {
                                    if (activity.getPackageName().equals("com.camera.x")) {
                                        // Inflates the wrapper without attaching it, empties its
                                        // recommend container, and moves the close view into it so
                                        // that it sits next to the banner.
                                        MixNativeAdView view = (MixNativeAdView) LayoutInflater.from(activity).inflate(R.layout.mix_fb_native_ad, adcontainer, false);

                                        View closeView = view.findViewById(R.id.close);
                                        ViewGroup continerView = view.findViewById(R.id.fb_recommend_container);
                                        if (continerView != null) {
                                            continerView.removeAllViews();
                                            if (closeView != null) {
                                                if (closeView.getParent() != null) {
                                                    ((ViewGroup) closeView.getParent()).removeView(closeView);
                                                }
                                                continerView.addView(closeView);
                                                // The forwarding listener lets callers pass a null
                                                // closeClickListener.
                                                closeView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (closeClickListener != null) {
                                                            closeClickListener.onClick(v);
                                                        }
                                                    }
                                                });
                                            }
                                            continerView.setVisibility(View.VISIBLE);
                                            // Index 0 puts the banner before the close view in
                                            // child order, so the close view is drawn over it.
                                            continerView.addView(adView, 0);
                                            adcontainer.addView(view);
                                        }
                                    } else {
                                        MixNativeAdView view = (MixNativeAdView) LayoutInflater.from(activity).inflate(R.layout.mix_fb_native_ad, adcontainer, false);

                                        View closeView = view.findViewById(R.id.close);
                                        ViewGroup continerView = view.findViewById(R.id.fb_recommend_container);
                                        if (continerView != null) {
                                            continerView.removeAllViews();
                                            if (closeView != null) {
                                                if (closeView.getParent() != null) {
                                                    ((ViewGroup) closeView.getParent()).removeView(closeView);
                                                }
                                                continerView.addView(closeView);
                                                closeView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (closeClickListener != null) {
                                                            closeClickListener.onClick(v);
                                                        }
                                                    }
                                                });
                                            }
                                            continerView.setVisibility(View.VISIBLE);
                                            continerView.addView(adView, 0);
                                            adcontainer.addView(view);
                                        }
                                    }
                                }
                                break;
                            }
                            case "native": {
                                com.google.android.gms.ads.formats.UnifiedNativeAd admobAd = (com.google.android.gms.ads.formats.UnifiedNativeAd) ad.getAd();
                                LayoutInflater inflater = LayoutInflater.from(activity);
                                // Inflated without attaching, so the view has no parent until the
                                // check further below adds it.
                                UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.admob_native_unified, adcontainer, false);
                                // Locate the view that will hold the media asset (image or video).
                                MediaView mediaView = adView.findViewById(R.id.ad_media);
                                // Locate the view that will hold the image when the ad has no video.
                                ImageView imageView = adView.findViewById(R.id.ad_image);
                                VideoController videoController = admobAd.getVideoController();
                                videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                                });

                                // Video ads use the media view and hide the image view. Other ads
                                // do the reverse and show the first image, if there is one.
                                if (videoController.hasVideoContent()) {
                                    adView.setMediaView(mediaView);
                                    // Hide the image view if the native ad has video content.
                                    imageView.setVisibility(View.GONE);
                                } else {
                                    adView.setImageView(imageView);
                                    // Hide the media view if the native ad has no video content.
                                    mediaView.setVisibility(View.GONE);

                                    List<com.google.android.gms.ads.formats.NativeAd.Image> images = admobAd.getImages();
                                    if (images.size() > 0) {
                                        imageView.setImageDrawable(images.get(0).getDrawable());
                                    }
                                }
                                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                                adView.setBodyView(adView.findViewById(R.id.ad_body));
                                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                                adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                                adView.setPriceView(adView.findViewById(R.id.ad_price));
                                adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                                adView.setStoreView(adView.findViewById(R.id.ad_store));
                                adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

                                ((TextView) adView.getHeadlineView()).setText(admobAd.getHeadline());
                                ((TextView) adView.getBodyView()).setText(admobAd.getBody());
                                ((Button) adView.getCallToActionView()).setText(admobAd.getCallToAction());

                                // The remaining assets are checked before they are shown.
                                if (admobAd.getIcon() == null) {
                                    adView.getIconView().setVisibility(View.GONE);
                                } else {
                                    ((ImageView) adView.getIconView()).setImageDrawable(
                                            admobAd.getIcon().getDrawable());
                                    adView.getIconView().setVisibility(View.VISIBLE);
                                }

                                if (admobAd.getPrice() == null) {
                                    adView.getPriceView().setVisibility(View.INVISIBLE);
                                } else {
                                    adView.getPriceView().setVisibility(View.VISIBLE);
                                    ((TextView) adView.getPriceView()).setText(admobAd.getPrice());
                                }

                                if (admobAd.getStore() == null) {
                                    adView.getStoreView().setVisibility(View.INVISIBLE);
                                } else {
                                    adView.getStoreView().setVisibility(View.VISIBLE);
                                    ((TextView) adView.getStoreView()).setText(admobAd.getStore());
                                }

                                if (admobAd.getStarRating() == null) {
                                    adView.getStarRatingView().setVisibility(View.INVISIBLE);
                                } else {
                                    ((RatingBar) adView.getStarRatingView())
                                            .setRating(admobAd.getStarRating().floatValue());
                                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                                }

                                if (admobAd.getAdvertiser() == null) {
                                    adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                                } else {
                                    ((TextView) adView.getAdvertiserView()).setText(admobAd.getAdvertiser());
                                    adView.getAdvertiserView().setVisibility(View.VISIBLE);
                                }

                                // This method tells the Google Mobile Ads SDK that you have finished populating
                                // your native ad view with this native ad.
                                adView.setNativeAd(admobAd);

                                // The close view is hidden but still wired to the caller's
                                // listener.
                                if (adView != null && adView.getParent() == null) {
                                    adcontainer.addView(adView);
                                    View closeView = adView.findViewById(R.id.close);
                                    closeView.setVisibility(View.INVISIBLE);
                                    if (closeView != null) {
                                        closeView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (closeClickListener != null) {
                                                    closeClickListener.onClick(v);
                                                }
                                            }
                                        });
                                    }
                                }
                                break;
                            }
                        }
                    } catch (Exception e) {
                        ad = null;
                    }
                    break;
                // An unknown source shows nothing, yet the picked entry is still returned.
                default:
            }
        }
        return ad;
    }
}
