/*
 * Loads and holds one Google Mobile Ads placement whose kind comes from the inherited adType
 * string: "interstitial", "native", "banner" or "reward". loadAd builds or rebuilds the matching
 * SDK object only in certain loadState values, then sets loadState to "loading". SDK callbacks
 * report back through markLoaded or by writing "fail" or "none" to loadState, and some of them
 * send local broadcasts. getAd and isAdLoaded read that same shared loadState. When delegate is
 * set, getAd, isAdLoaded and destroyAd forward to it, while loadAd only records the context.
 */
package com.evnetix.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.ads.MobileAds;
import com.evnetix.ad.log.AdEventLogger;

/**
 * The class is its own native-ad and rewarded-video listener, so those SDK results arrive in the
 * callback methods at the end of the class.
 */
public final class AdManager extends AdItem implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener, RewardedVideoAdListener {
	/**
	 * Set on every loadAd call; adListener later uses it for shared preferences and local
	 * broadcasts.
	 */
	Context context;
	InterstitialAd interstitialAd;
	private AdView bannerView;
	private UnifiedNativeAd nativeAd;
	private AdLoader nativeAdLoader;
	/**
	 * While true, the next interstitial load shows the ad at once and then clears the flag, and
	 * destroyAd returns without doing anything.
	 */
	boolean showWhenLoaded = false;

	/**
	 * One listener instance is shared by the interstitial, the native loader and the banner, so
	 * its loadState updates apply to whichever kind adType selects.
	 */
	private AdListener adListener = new AdListener() {
		@Override
		public final void b() {
			super.b();
		}

		@Override
		public final void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
			// Stores only the outcome of the latest load under "ad_load_succee" in the default
			// preferences, overwriting the previous value.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("ad_load_succee", false).apply();
			loadState = "fail";
			new StringBuilder().append("onAdFailedToLoad ").append(AdManager.this.toString());
			AdEventLogger.log();
			// The error code travels as a String extra; only receivers registered with
			// LocalBroadcastManager in this process get it.
			Intent intent = new Intent("ad_load_failed");
			intent.putExtra("ad_load_failed_error_code", String.valueOf(errorCode));
			if (context != null) {
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			}
		}

		@Override
		public final void onAdLoaded() {
			super.onAdLoaded();
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("ad_load_succee", true).apply();
			markLoaded();
			// Only an interstitial is shown here; banner and native loads just record success.
			if (showWhenLoaded) {
				if (interstitialAd != null) {
					interstitialAd.show();
				}
			}
			showWhenLoaded = false;
		}

		@Override
		public final void onAdClosed() {
			super.onAdClosed();
			// Requests a fresh interstitial right after one closes, so another can be shown later
			// without an explicit loadAd call.
			if (interstitialAd != null) {
				interstitialAd.loadAd(new AdRequest.Builder().build());
				loadState = "loading";
			}
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ad_close"));
		}

		@Override
		public final void d() {
			super.d();
		}

		@Override
		public final void e() {
			super.e();
			// With no listener set, this callback only runs the superclass method.
			if (listener != null) {
				listener.onAdClicked(AdManager.this);
			}
		}

		@Override
		public final void f() {
			super.f();
		}

	};

	private RewardedVideoAdListener rewardedListener;
	private RewardedVideoAd rewardedAd;




	private NativeAdOptions nativeAdOptions;
	/**
	 * setReturnUrlsForImageAssets(false) has the SDK download native image assets rather than hand
	 * back only their URLs.
	 */
	public AdManager() {
		NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder();
		adOptions.setReturnUrlsForImageAssets(false);
		nativeAdOptions = adOptions.build();
	}

	@Override
	public final Object getAd() {
		// Returns null when nothing is usable. For example, a banner whose loadState is "loading"
		// yields null even though bannerView exists, whereas "reward" returns rewardedAd as is,
		// loaded or not.
		if (delegate != null) return delegate.getAd();
		super.getAd();
		if (TextUtils.equals(adType, "interstitial")) {
			if (interstitialAd!= null && interstitialAd.isLoaded() ) {
				return interstitialAd;
			}
		} else if (TextUtils.equals(adType, "native")) {
			if (nativeAd != null) {
				return nativeAd;
			}
		} else if (TextUtils.equals(adType, "banner")) {
			if (bannerView != null && TextUtils.equals(loadState, "suc")) {
				return bannerView;
			}
		} else if (TextUtils.equals(adType, "reward")) {
			return rewardedAd;
		}
		return null;
	}

	@Override
	public final void loadAd(final Context context) {
		this.context = context;
		if (delegate != null) return;
		new StringBuilder().append("updateAd ").append(AdManager.this.toString());
		AdEventLogger.log();
		if (TextUtils.equals(adType, "interstitial")) {
			// && binds tighter than ||, so "suc" triggers a reload only when needsReload() is
			// true, and "loading" never restarts a request unless interstitialAd is null. For
			// example, "suc" with needsReload() false keeps the current ad.
			if (interstitialAd == null || TextUtils.equals(loadState, "fail") || TextUtils.equals(loadState, "none") || TextUtils.equals(loadState, "suc") && needsReload()) {
				interstitialAd = new InterstitialAd(context);
				interstitialAd.setAdListener(adListener);
				AdRequest adRequest = new AdRequest.Builder().build();
				// Test mode swaps in a fixed unit id in place of adUnitId.
				if (MixAdManager.isTestMode) {
					interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
				} else {
					interstitialAd.setAdUnitId(adUnitId);
				}
				interstitialAd.loadAd(adRequest);
				loadState = "loading";
			}
		} else if (TextUtils.equals(adType, "native")) {
			// There is no null check because the loader is rebuilt on every pass and the ad itself
			// arrives later in onUnifiedNativeAdLoaded.
			if (TextUtils.equals(loadState, "fail") || TextUtils.equals(loadState, "none") || TextUtils.equals(loadState, "suc") && needsReload()) {
				AdLoader.Builder nativeAdLoaderBuilder;
				if (MixAdManager.isTestMode) {
					nativeAdLoaderBuilder = new AdLoader.Builder(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
				} else {
					nativeAdLoaderBuilder = new AdLoader.Builder(context, adUnitId);
				}
				// forUnifiedNativeAd(this) sends the loaded ad to onUnifiedNativeAdLoaded, while
				// load failures go to adListener.
				nativeAdLoader = nativeAdLoaderBuilder.forUnifiedNativeAd(this).withNativeAdOptions(nativeAdOptions).withAdListener(adListener).build();
				nativeAdLoader.loadAd(new AdRequest.Builder().build());
				loadState = "loading";
			}
		} else if (TextUtils.equals(adType, "banner")) {
			// Any exception thrown while building or loading the banner is caught and dropped, and
			// loadState keeps its earlier value.
			try {
				if (bannerView == null || TextUtils.equals(loadState, "fail") || TextUtils.equals(loadState, "none") || TextUtils.equals(loadState, "suc") && needsReload()) {
					if (bannerView != null) {
						// The old view is destroyed before it is replaced, so it does not keep
						// running alongside the new one.
						bannerView.destroy();
					}
					bannerView = new AdView(context);
					bannerView.setAdSize(AdSize.e);
					if (MixAdManager.isTestMode) {
						bannerView.setAdUnitId("ca-app-pub");
					} else {
						bannerView.setAdUnitId(adUnitId);
					}
					bannerView.setAdListener(adListener);
					bannerView.loadAd(new AdRequest.Builder().build());
					loadState = "loading";
				}
			} catch (Exception e) {
			}

		} else if (TextUtils.equals(adType, "reward")) {
			// Create the reward video ad.
			if (rewardedAd == null) {
				// The SDK's rewarded instance is fetched once and reused on later calls, with this
				// class as its listener.
				rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
				rewardedAd.setRewardedVideoAdListener(this);
			}
			String adUnitId = this.adUnitId;
			if (MixAdManager.isTestMode) {
				adUnitId = "ca-app-pub";
			}
			// Unlike the other kinds, a request goes out in every state except "suc" and
			// "loading", including "fail" and "none".
			if (!TextUtils.equals(loadState, "suc") && !TextUtils.equals(loadState, "loading")) {
				AdRequest.Builder requestBuilder = new AdRequest.Builder();
				final Bundle extras = new Bundle();
				// The "_noRefresh" flag reaches the AdMob adapter as a network extras bundle
				// attached to this request only.
				extras.putBoolean("_noRefresh", true);
				final AdRequest adRequest = requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
				rewardedAd.loadAd(adUnitId, adRequest);
				loadState = "loading";
			}
		}
	}

	@Override
	public final boolean isAdLoaded() {
		if (delegate != null) return delegate.isAdLoaded();
		// This checks every ad kind, not just the configured placement; all kinds share the single
		// loadState state.
		if (interstitialAd != null && interstitialAd.isLoaded() && TextUtils.equals(loadState, "suc")) {
			return true;
		}
		if (bannerView != null && TextUtils.equals(loadState, "suc")) {
			return true;
		}
		if (nativeAd != null && TextUtils.equals(loadState, "suc")) {
			return true;
		}
		// Also requires the SDK's own isLoaded(), because loadState is set back to "none" only by
		// the close, reward and leave callbacks.
		if (rewardedAd != null && TextUtils.equals(loadState, "suc") && rewardedAd.isLoaded()) {
			return true;
		}

		return super.isAdLoaded();
	}

	@Override
	public final void destroyAd() {
		// Skips cleanup while a show-on-load is pending, so the awaited interstitial is not torn
		// down.
		if (showWhenLoaded) return;
		if (delegate != null) {
			delegate.destroyAd();
			return;
		}
		super.destroyAd();
		if (TextUtils.equals(adType, "banner")) {
			if (bannerView != null) {
				bannerView.destroy();
				bannerView = null;
			}
		} else if (TextUtils.equals(adType, "native")) {
			if (nativeAd != null) {
				nativeAd.destroy();
				nativeAd = null;
			}
			// Only the native branch resets loadState. The banner and interstitial branches null
			// their object, and that null alone makes the next loadAd rebuild them.
			loadState = "none";
		} else if (TextUtils.equals(adType, "interstitial")) {
			if (interstitialAd != null) {
				interstitialAd = null;
			}
		} else if (TextUtils.equals(adType, "reward")) {
			// Clears only the relay target; rewardedAd itself is kept for reuse.
			rewardedListener = null;
		}
	}

	@Override
	public final void onUnifiedNativeAdLoaded(final UnifiedNativeAd unifiedNativeAd) {
		markLoaded();
		// The previous native ad is destroyed before it is replaced, since only one is held at a
		// time.
		if (nativeAd != null) {
			nativeAd.destroy();
		}
		nativeAd = unifiedNativeAd;
	}

	@Override
	public final void onRewardedVideoAdLoaded() {
		markLoaded();
		if (rewardedListener !=null) {
			rewardedListener.onRewardedVideoAdLoaded();
		}
	}
	@Override
	public final void onRewardedVideoAdOpened() {
		if (rewardedListener !=null) {
			rewardedListener.onRewardedVideoAdOpened();
		}
	}

	@Override
	public final void onRewardedVideoStarted() {
		if (rewardedListener !=null) {
			rewardedListener.onRewardedVideoStarted();
		}
	}
	@Override
	public final void onRewardedVideoAdClosed() {
		if (rewardedListener !=null) {
			rewardedListener.onRewardedVideoAdClosed();
		}
		// Resetting to "none" lets the next loadAd pass the check above and request a fresh
		// rewarded ad; the same holds after a reward and in onRewardedVideoAdLeftApplication().
		loadState = "none";
	}
	@Override
	public final void onRewarded(final RewardItem reward) {
		if (rewardedListener !=null) {
			rewardedListener.onRewarded(reward);
		}
		loadState = "none";
	}
	@Override
	public final void onRewardedVideoAdLeftApplication() {
		if (rewardedListener !=null) {
			rewardedListener.onRewardedVideoAdLeftApplication();
		}
		loadState = "none";
	}
	@Override
	public final void onRewardedVideoAdFailedToLoad(int errorId) {
		// Setting "fail" makes the next loadAd send a new rewarded request.
		loadState = "fail";
		if (rewardedListener !=null) {
			rewardedListener.onRewardedVideoAdFailedToLoad(errorId);
		}
	}
	@Override
	public final void onRewardedVideoCompleted() {
		if (rewardedListener !=null) {
			rewardedListener.onRewardedVideoCompleted();
		}
	}
}
