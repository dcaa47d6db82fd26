/*
 * Loads and shows interstitial, rewarded video, banner and native ads through the ad SDK. Each
 * format tries up to three placement ids in turn. Each format keeps its own AdLevel in a static
 * field: a failed load moves that level forward and calls the same load method again, and a
 * failure at THIRD sets it back to FIRST and ends the chain. Interstitials are fetched ahead of
 * time by loadInterstitial and shown later by showInterstitial, which waits for a countdown that
 * starts after each load unless the interval string is empty. Every entry point except
 * loadInterstitial first checks that caller equals networkName. All state is static, so requests
 * of the same format share one fallback level, and both native methods share one loader and ad
 * field.
 */
package app.hd.wallpapers.backgrounds.Ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.anythink.banner.api.ATBannerExListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialExListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoExListener;

import app.hd.wallpapers.backgrounds.utils.Logger;

import java.util.List;

/**
 * Holds no instance state: every field is static, so the public methods and the SDK callbacks they
 * register all read and write the same process-wide flags and levels.
 */
public class AdManager {


    /**
     * Gate for loadInterstitial. It is false from the start of a request until that request fails
     * or its ad is shown, so a loaded but unshown ad is never replaced by a second load.
     */
    static boolean canLoadInterstitial = true;
    /**
     * Set when loadInterstitial gets a null or empty interval. While true, a load starts no
     * countdown and showInterstitial shows a ready ad at once. Every showInterstitial call clears
     * it again.
     */
    static boolean skipInterval = false;
    /**
     * False from the start of each countdown until that countdown finishes. It starts as false, so
     * when an interval is used, no interstitial can be shown until the timer started by the first
     * load has run out.
     */
    static boolean intervalElapsed = false;
    /**
     * Countdown length in milliseconds. It stays at the 10000 default until loadInterstitial
     * receives a non-empty interval in seconds.
     */
    static long intervalMillis = 10000L;
    /**
     * Compared with the caller argument using a case-sensitive equals. Any mismatch makes the
     * entry point skip its request.
     */
    static String networkName = "Google";

    /**
     * The interstitial from the latest request that had an id. It is replaced on every such
     * request, and showInterstitial only ever shows this one.
     */
    static ATInterstitial interstitialAd = null;
    /**
     * Replaced on every reward request. The load callback reads this field rather than a local, so
     * it acts on whichever request was created last.
     */
    static ATRewardVideoAd rewardVideoAd;
    /**
     * Fallback position for each format. The interstitial, banner and reward levels are not reset
     * when a load succeeds, so after the SECOND id succeeds, later requests start at SECOND. The
     * two native levels go back to FIRST when an ad loads.
     */
    static AdLevel interstitialLevel = AdLevel.FIRST;
    static AdLevel bannerLevel = AdLevel.FIRST;
    static AdLevel nativeLevel = AdLevel.FIRST;
    static AdLevel recyclerNativeLevel = AdLevel.FIRST;
    static AdLevel rewardLevel = AdLevel.FIRST;
    /**
     * The loader from the latest native request made by either native method. Each request
     * overwrites it.
     */
    static ATNative nativeLoader = null;
    /**
     * The last native ad rendered by either native method. Each successful load overwrites it.
     */
    static NativeAd nativeAd;
    /**
     * Set on every showInterstitial call, so only the listener from the latest call gets notified
     * when an ad closes.
     */
    static AdCloseListener closeListener;
    /**
     * Set by onReward while the ad plays, and read and cleared when the ad closes.
     */
    static boolean rewardGranted = false;


    /**
     * Applies the interval first, then, if no request is pending or waiting to be shown, starts
     * loading the id for the current level. Every call updates intervalMillis or skipInterval,
     * even when the gate makes it return early.
     */
    public static void loadInterstitial(Activity context, String defaultId, String secondId, String thirdId, String interval) {
        if (context == null) {
            return;
        }
        // A null or empty interval turns the countdown off. A non-empty interval does not clear
        // skipInterval here; only showInterstitial clears it.
        if (interval != null && !interval.equals("")) {
            // Seconds become milliseconds, for example "15" gives 15 * 1000L = 15000. The long
            // literal keeps the product from overflowing an int.
            intervalMillis = Integer.parseInt(interval) * 1000L;
        } else {
            skipInterval = true;
        }
        if (!canLoadInterstitial) {
            return;
        }
        // Cleared before the asynchronous load starts, so a second call made while this one is
        // pending returns at the check above. A load failure, a shown ad or an empty id set it
        // back to true.
        canLoadInterstitial = false;
        String id = defaultId;
        // Chooses among the three ids by interstitialLevel. Every enum constant is handled, so the
        // default assignment above only matters for the compiler.
        switch (interstitialLevel) {
            case SECOND:
                id = secondId;
                break;
            case THIRD:
                id = thirdId;
                break;
            case FIRST:
                id = defaultId;
                break;

        }
        if (id != null && !id.equals("")){
            // Copied into a local so the callbacks log the id this request used, even after a
            // retry changes the level.
            String interstitialId = id;
        interstitialAd = new ATInterstitial(context, id);
        interstitialAd.setAdListener(new ATInterstitialExListener() {
            @Override
            public void onInterstitialAdLoaded() {
                Logger.debug("CustomInterstitial", "GOOGLE_INTERSTITIAL_AD - Loaded " + " ad id : " + interstitialId + " id number : " + interstitialLevel.name());
                // Stays false after the load so a loaded ad waits to be shown instead of being
                // replaced. Only onInterstitialAdShow or a failure opens the gate again.
                canLoadInterstitial = false;
                // With an interval, each successful load restarts the countdown. For example, with
                // "10", an ad loaded at t = 0 can be shown from t ≈ 10 s onward.
                if (!skipInterval) {
                    startIntervalTimer();
                }
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                Logger.debug("CustomInterstitial", "GOOGLE_INTERSTITIAL_AD - Failed to load " + adError + " ad id : " + interstitialId + " id number : " + interstitialLevel.name());
                // Opened before the retry so the recursive loadInterstitial call gets past its own
                // gate.
                canLoadInterstitial = true;
                // A failure at FIRST retries with SECOND, and a failure at SECOND retries with
                // THIRD. A failure at THIRD goes back to FIRST without a new request, so a chain
                // makes at most three requests until the caller loads again.
                switch (interstitialLevel) {
                    case FIRST:
                        interstitialLevel = AdLevel.SECOND;
                        loadInterstitial(context, defaultId, secondId, thirdId, interval);
                        break;
                    case SECOND:
                        interstitialLevel = AdLevel.THIRD;
                        loadInterstitial(context, defaultId, secondId, thirdId, interval);
                        break;
                    case THIRD:
                        interstitialLevel = AdLevel.FIRST;
                        break;
                }
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                Logger.debug("CustomInterstitial", "GOOGLE_INTERSTITIAL_AD - show " + " ad id : " + interstitialId + " id number : " + interstitialLevel.name());
                // Opening the gate when the ad appears lets the caller preload the next
                // interstitial while this one is still on screen.
                canLoadInterstitial = true;
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                Logger.debug("CustomInterstitial", "onAdDismissedFullScreenContent: Now GOOGLE_INTERSTITIAL_AD is ready to refresh +++ "+intervalElapsed);
                // Sends the close to whichever listener the latest showInterstitial stored, so the
                // caller's flow continues after the ad.
                onInterstitialClosed();
            }


            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {

            }

            @Override
            public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isSuccess) {

            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {

            }
        });

        interstitialAd.load();
        } else {
            // No id at this level makes no request: the chain ends as after the third failure.
            canLoadInterstitial = true;
            interstitialLevel = AdLevel.FIRST;
        }
    }

    static void onInterstitialClosed() {
        // Called from the interstitial close callback, and does nothing when no showInterstitial
        // call has stored a listener.
        notifyCloseListener();
    }

    private static void notifyCloseListener() {
        if (closeListener != null) {
            closeListener.onAdClose();
        }
    }

    /**
     * Either shows the loaded interstitial, in which case the listener runs later from
     * onInterstitialAdClose, or calls the listener at once. The listener is stored before any
     * check, so the early-return path can notify it too.
     */
    public static void showInterstitial(Activity context, String caller, AdCloseListener listener) {
        closeListener = listener;
        // A missing context or a caller that does not match is treated like an ad that was
        // skipped: the listener runs immediately.
        if (context == null || caller == null || caller.equals("") || !caller.equals(networkName)) {
            notifyCloseListener();
            return;
        }
        // Shows only a ready ad, and only when the countdown is off or has finished. For example,
        // with interval "10", a call 4 s after the load finds intervalElapsed false and just
        // notifies the listener.
        if ((skipInterval && interstitialAd != null && interstitialAd.isAdReady()) || (intervalElapsed && interstitialAd != null && interstitialAd.isAdReady())) {
            // Marking the interval as elapsed means that once skipInterval is cleared below, a
            // later call can still show a ready ad until the next load restarts the countdown.
            if (skipInterval)
                intervalElapsed = true;
            interstitialAd.show(context);
        } else if (intervalElapsed) {
            notifyCloseListener();
        } else {
            notifyCloseListener();
        }
        // Cleared after every call, including skipped ones, so an empty interval applies only
        // until the next show. A later loadInterstitial with an empty interval sets it again.
        skipInterval = false;
    }

    /**
     * Clears intervalElapsed and starts a countdown of intervalMillis with one-second ticks that
     * do nothing. Timers started earlier keep running, and each one sets the flag when it
     * finishes.
     */
    static void startIntervalTimer() {
        intervalElapsed = false;
        new CountDownTimer(intervalMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Logger.debug("CustomInterstitial", "startCounter :  timer done ");
                intervalElapsed = true;
            }
        }.start();
    }

    /**
     * Loads the reward video for rewardLevel and shows it as soon as it loads. The listener hears
     * about the load, a final failure, and whether a reward was earned when the ad closes. Outside
     * callers reach it through resetRewardAndLoad.
     */
    static void loadRewardVideo(Activity activity, String defaultId, String secondId, String thirdId, String caller, RewardAdCallback listener) {
        // On this path the listener gets no callback at all; the call only logs and returns.
        if (activity == null || caller == null || caller.equals("") || !caller.equals(networkName)) {

            Logger.debug("CustomAdsReward", "Require parameter is null");
            return;
        }

        String id = defaultId;
        // A null id at the chosen level becomes an empty string before the ad object is built.
        switch (rewardLevel) {
            case SECOND:
                id = secondId != null ? secondId : "";
                break;
            case THIRD:
                id = thirdId != null ? thirdId : "";
                break;
            case FIRST:
                id = defaultId != null ? defaultId : "";
                break;

        }
        String adId = id;
        rewardVideoAd = new ATRewardVideoAd(activity, id);
        rewardVideoAd.setAdListener(new ATRewardVideoExListener() {

            @Override
            public void onRewardedVideoAdLoaded() {
                Logger.debug("CustomAdsReward", "GOOGLE_REWARD_AD - Loaded " + "ad id : " + adId + "id number : " + rewardLevel.name());
                // The listener hears about the load before the ad is shown, so it can take down
                // any loading UI first.
                if (listener != null) {
                    listener.onAdLoaded();
                }
                // Reads the shared rewardVideoAd field, which holds the most recently created
                // instance.
                if (rewardVideoAd.isAdReady()) {
                    rewardVideoAd.show(activity);

                }

            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {

                Logger.debug("CustomAdsReward", "GOOGLE_REWARD_AD - Failed to load " + adError + " ad id : " + adId + " id number : " + rewardLevel.name());
                // Same three-step fallback as the interstitial. Only a failure at THIRD reaches
                // the listener, and it also sends the next chain back to FIRST.
                switch (rewardLevel) {
                    case FIRST:
                        rewardLevel = AdLevel.SECOND;
                        loadRewardVideo(activity, defaultId, secondId, thirdId, caller, listener);
                        break;
                    case SECOND:
                        rewardLevel = AdLevel.THIRD;
                        loadRewardVideo(activity, defaultId, secondId, thirdId, caller, listener);
                        break;
                    case THIRD:
                        rewardLevel = AdLevel.FIRST;
                        listener.onAdFailed();
                        break;
                }

            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {

            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {

            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {

            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                // Reports true only when onReward fired for this ad. The flag is cleared
                // afterward, so the next ad starts with no reward.
                if (rewardGranted) {
                    listener.onRewardClosed(true);
                    rewardGranted = false;
                } else {
                    listener.onRewardClosed(false);
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {

            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                // Only records the reward; the close callback decides what the listener is told.
                rewardGranted = true;
            }

            @Override
            public void onAgainReward(ATAdInfo atAdInfo) {

            }

            @Override
            public void onRewardedVideoAdAgainPlayStart(ATAdInfo atAdInfo) {

            }

            @Override
            public void onRewardedVideoAdAgainPlayEnd(ATAdInfo atAdInfo) {

            }

            @Override
            public void onRewardedVideoAdAgainPlayFailed(AdError adError, ATAdInfo atAdInfo) {

            }

            @Override
            public void onRewardedVideoAdAgainPlayClicked(ATAdInfo atAdInfo) {

            }

            @Override
            public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isSuccess) {

            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {

            }
        });

        rewardVideoAd.load();
    }

    /**
     * Restarts at the first id so each call tries all three ids, even if an earlier chain ended at
     * SECOND or THIRD after a success.
     */
    public static void resetRewardAndLoad(Activity activity, String defaultId, String secondId, String thirdId, String caller, RewardAdCallback listener) {
        rewardLevel = AdLevel.FIRST;
        loadRewardVideo(activity, defaultId, secondId, thirdId, caller, listener);
    }

    /**
     * Builds a new banner view for the current bannerLevel id. On load it replaces whatever the
     * layout held; on a failure it falls back to the next id; after the third failure it animates
     * the placeholder away.
     */
    public static void loadBanner(Activity activity, LinearLayout bannerLayout, View adPlaceholder, String defaultId, String secondId, String thirdId, String caller, BannerAdCallback listener) {
        // On this path the listener is not called; the only visible effect is the placeholder
        // leaving.
        if (activity == null || bannerLayout == null || caller == null || caller.equals("") || !caller.equals(networkName)) {

            Logger.debug("CustomAdsBanner", "Require parameter is null");

            if (adPlaceholder != null) {
                // Slides the placeholder up by its own height and fades it out over 1000 ms. For a
                // 50 px view that ends at translationY -50 and alpha 0. GONE is set only when the
                // animation ends, so the layout space is freed afterward.
                adPlaceholder.animate().translationY(-adPlaceholder.getHeight()).alpha(0.0f).setDuration(1000).setListener(
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                adPlaceholder.setVisibility(View.GONE);

                            }
                        });
            }

            return;
        }

        // All three cases assign an id, so a null id becomes an empty string instead of the
        // starting value.
        String id = "";
        switch (bannerLevel) {
            case SECOND:
                id = secondId != null ? secondId : "";
                break;
            case THIRD:
                id = thirdId != null ? thirdId : "";
                break;
            case FIRST:
                id = defaultId != null ? defaultId : "";
                break;

        }
        // Each attempt, retries included, gets its own view. Only the view whose load succeeds is
        // added to the layout.
        ATBannerView adView = new ATBannerView(activity);
        adView.setPlacementId(id);
        String adId = id;
        adView.setBannerAdListener(new ATBannerExListener() {
            @Override
            public void onBannerLoaded() {
                Logger.debug("CustomAdsBanner", "GOOGLE_BANNER_AD - Loaded and show ad id : " + adId + " id number : " + bannerLevel.name());
                if (listener != null) {
                    listener.onAdLoaded();
                }

                // Clears any earlier banner so the layout holds only this one.
                bannerLayout.removeAllViews();
                bannerLayout.setVisibility(View.VISIBLE);
                if (adPlaceholder != null) {
                    adPlaceholder.setVisibility(View.GONE);
                }
                bannerLayout.addView(adView);
            }

            @Override
            public void onBannerFailed(AdError adError) {
                Logger.debug("CustomAdsBanner", "GOOGLE_BANNER_AD - Failed to Load " + adError + " ad id : " + adId + " id number : " + bannerLevel.name());
                // Called on every failed attempt, not only the last. If all three ids fail the
                // listener gets three onAdFailed calls; if the second id loads it gets one
                // onAdFailed and then onAdLoaded.
                if (listener != null) {
                    listener.onAdFailed();
                }
                switch (bannerLevel) {
                    case FIRST:
                        bannerLevel = AdLevel.SECOND;
                        loadBanner(activity, bannerLayout, adPlaceholder, defaultId, secondId, thirdId, caller, listener);
                        break;
                    case SECOND:
                        bannerLevel = AdLevel.THIRD;
                        loadBanner(activity, bannerLayout, adPlaceholder, defaultId, secondId, thirdId, caller, listener);
                        break;
                    case THIRD:
                        // Ends the chain: the next loadBanner starts at FIRST, and the placeholder
                        // is animated away.
                        bannerLevel = AdLevel.FIRST;
                        if (adPlaceholder != null) {
                            adPlaceholder.animate().translationY(-adPlaceholder.getHeight()).alpha(0.0f).setDuration(1000).setListener(
                                    new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            adPlaceholder.setVisibility(View.GONE);

                                        }
                                    });
                        }
                        break;
                }
            }

            @Override
            public void onBannerClicked(ATAdInfo atAdInfo) {

            }

            @Override
            public void onBannerShow(ATAdInfo atAdInfo) {

            }

            @Override
            public void onBannerClose(ATAdInfo atAdInfo) {

            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {

            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {

            }

            @Override
            public void onDeeplinkCallback(boolean isRefresh, ATAdInfo atAdInfo, boolean isSuccess) {

            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {

            }
        });
        adView.loadAd();
    }

    /**
     * Requests one native ad for nativeLevel and renders it into adLayout using a binder built
     * from nativeCardType. It uses the same fallback chain and placeholder handling as the banner,
     * and any exception during setup counts as a final failure.
     */
    public static void loadNative(Activity activity, LinearLayout adLayout, View adPlaceholder, String defaultId, String secondId, String thirdId, String caller, int nativeCardType, NativeAdCallback listener) {
        if (activity == null || adLayout == null || caller == null || caller.equals("") || !caller.equals(networkName)) {

            Logger.debug("CustomAdsNative", "Require parameter is null");

            if (adPlaceholder != null) {
                adPlaceholder.animate().translationY(-adPlaceholder.getHeight()).alpha(0.0f).setDuration(1000).setListener(
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                adPlaceholder.setVisibility(View.GONE);

                            }
                        });
            }

            return;
        }

        // Every case assigns the id and turns null into an empty string, so the starting value is
        // always overwritten.
        String id = defaultId;
        switch (nativeLevel) {
            case SECOND:
                id = secondId != null ? secondId : "";
                break;
            case THIRD:
                id = thirdId != null ? thirdId : "";
                break;
            case FIRST:
                id = defaultId != null ? defaultId : "";
                break;
        }
        String adId = id;
        // If building the loader or sending the request throws, the catch below reports a failure
        // and leaves nativeLevel unchanged.
        try {
            // nativeLoader and nativeAd are shared statics, so each native request replaces the
            // ones kept from the previous request; the callback takes the ad from its own loader.
            ATNative[] loader = new ATNative[1];
            nativeLoader = loader[0] = new ATNative(activity, adId, new ATNativeNetworkListener() {
                @Override
                public void onNativeAdLoaded() {
                    Logger.debug("CustomAdsNative", "NATIVE_AD_WITH_CALLBACK - Ad Loaded " + " ad id : " + adId + " id number : " + nativeLevel.name());
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                    if (adPlaceholder != null) {
                        adPlaceholder.setVisibility(View.GONE);
                    }
                    // The one-element array exists because the listener is passed to the
                    // constructor before any plain local could hold the new loader. loader[0] is
                    // set before makeAdRequest runs, so this callback can read it.
                    NativeAd nativeAdLocal = loader[0].getNativeAd();
                    // A null ad is only logged. The layout keeps its old content, and the level
                    // below is still reset.
                    if (nativeAdLocal != null) {
                        // Clears the layout before adding a new ad view, so only one native ad is
                        // shown there at a time.
                        ATNativeAdView nativeAdView = new ATNativeAdView(activity);
                        adLayout.removeAllViews();
                        adLayout.setVisibility(View.VISIBLE);
                        adLayout.addView(nativeAdView);
                        nativeAd = nativeAdLocal;

                        // These listeners only log impressions, clicks and video progress.
                        nativeAd.setNativeEventListener(new ATNativeEventListener() {
                            @Override
                            public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                                Logger.info("CustomInterstitial", "native ad onAdImpressed:\n" + atAdInfo.toString());
                            }

                            @Override
                            public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                                Logger.info("CustomInterstitial", "native ad onAdClicked:\n" + atAdInfo.toString());
                            }

                            @Override
                            public void onAdVideoStart(ATNativeAdView atNativeAdView) {
                                Logger.info("CustomInterstitial", "native ad onAdVideoStart");
                            }

                            @Override
                            public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
                                Logger.info("CustomInterstitial", "native ad onAdVideoEnd");
                            }

                            @Override
                            public void onAdVideoProgress(ATNativeAdView atNativeAdView, int progress) {
                                Logger.info("CustomInterstitial", "native ad onAdVideoProgress:" + progress);
                            }


                        });
                        //Callback for handling events as user taps "X" in Dislike icon in native ad.
                        nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                            @Override
                            public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo atAdInfo) {
                                // Removes the ad view from its parent when the dislike button is
                                // tapped. adLayout itself stays visible, now empty.
                                if (view.getParent() != null) {
                                    ((ViewGroup) view.getParent()).removeView(view);
                                }
                            }


                        });
                        NativeAdViewBinder nativeAdViewBinder = new NativeAdViewBinder(activity, nativeCardType);
                        // Renders and then prepares the ad in that order. An exception is printed,
                        // and the added view stays in the layout.
                        try {
                            nativeAd.renderAdView(nativeAdView, nativeAdViewBinder);
                            nativeAdView.setVisibility(View.VISIBLE);
                            nativeAd.prepare(nativeAdView, nativeAdViewBinder.build(), null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Logger.debug("CustomAdsNative", "NATIVE_AD_WITH_CALLBACK - Ad Loaded " + " nativeAd null");
                    }
                    // Any load callback, even one with a null ad, sends the next request back to
                    // the first id.
                    nativeLevel = AdLevel.FIRST;
                }

                @Override
                public void onNativeAdLoadFail(AdError adError) {
                    Logger.debug("CustomAdsNative", "GOOGLE_NATIVE_AD_WITH_CALLBACK - Failed to load " + adError.getFullErrorInfo() + " ad id : " + adId + " id number : " + nativeLevel.name());
                    // As with the banner, the listener is told about every failed attempt, so a
                    // chain can produce up to three onAdFailed calls.
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                    switch (nativeLevel) {
                        case FIRST:
                            nativeLevel = AdLevel.SECOND;
                            loadNative(activity, adLayout, adPlaceholder, defaultId, secondId, thirdId, caller, nativeCardType, listener);
                            break;
                        case SECOND:
                            nativeLevel = AdLevel.THIRD;
                            loadNative(activity, adLayout, adPlaceholder, defaultId, secondId, thirdId, caller, nativeCardType, listener);
                            break;
                        case THIRD:
                            nativeLevel = AdLevel.FIRST;
                            if (adPlaceholder != null) {
                                adPlaceholder.animate().translationY(-adPlaceholder.getHeight()).alpha(0.0f).setDuration(1000).setListener(
                                        new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                super.onAnimationEnd(animation);
                                                adPlaceholder.setVisibility(View.GONE);

                                            }
                                        });
                            }
                            break;
                    }
                }
            });
            nativeLoader.makeAdRequest();
        } catch (Exception e) {
            // Unlike a load failure, no retry follows: the listener is told once and the
            // placeholder is hidden.
            Logger.debug("CustomAdsNative", e.getMessage());
            if (listener != null) {
                listener.onAdFailed();
            }
            if (adPlaceholder != null) {
                adPlaceholder.animate().translationY(-adPlaceholder.getHeight()).alpha(0.0f).setDuration(1000).setListener(
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                adPlaceholder.setVisibility(View.GONE);

                            }
                        });
            }
        }
    }

    /**
     * Fills position nativePosition of nativeAdData, and the slot's value records what happened
     * there. A null slot means an earlier request ended without an ad, an ATNativeAdView means the
     * slot is already filled, and any other object means a request is still needed.
     */
    public static void loadRecyclerNative(Activity activity, LinearLayout adLayout, View adPlaceholder, String defaultId, String secondId, String thirdId, String caller, int nativeCardType, List<Object> nativeAdData, int nativePosition, NativeAdCallback listener) {
        if (activity == null || adLayout == null || caller == null || caller.equals("") || !caller.equals(networkName)) {

            Logger.debug("CustomAdsNative", "Require parameter is null");
            if (adPlaceholder != null) {
                adPlaceholder.animate().translationY(-adPlaceholder.getHeight()).alpha(0.0f).setDuration(1000).setListener(
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                adPlaceholder.setVisibility(View.GONE);

                            }
                        });
            }
            return;
        }
        // An index outside the list does nothing at all: the placeholder is not hidden and the
        // listener is not called. For example, a list of size 5 with position 5.
        if (nativeAdData != null && nativeAdData.size() > 0 && nativeAdData.size() > nativePosition) {
            // A slot that ended without an ad earlier is not requested again; the placeholder is
            // hidden at once.
            if (nativeAdData.get(nativePosition) == null) {
                if (adPlaceholder != null) {
                    adPlaceholder.setVisibility(View.GONE);
                }
            } else if (nativeAdData.get(nativePosition) instanceof ATNativeAdView) {

            } else {
                // Shows the placeholder and empties the layout while the request is pending.
                if (adPlaceholder != null) {
                    adPlaceholder.setVisibility(View.VISIBLE);
                }
                adLayout.removeAllViews();


                // Every case assigns the id and turns null into an empty string;
                // recyclerNativeLevel is separate from nativeLevel.
                String id = defaultId;
                switch (recyclerNativeLevel) {
                    case SECOND:
                        id = secondId != null ? secondId : "";
                        break;
                    case THIRD:
                        id = thirdId != null ? thirdId : "";
                        break;
                    case FIRST:
                        id = defaultId != null ? defaultId : "";
                        break;
                }
                String adId = id;

                try {
                    ATNative[] loader = new ATNative[1];
                    nativeLoader = loader[0] = new ATNative(activity, adId, new ATNativeNetworkListener() {
                        @Override
                        public void onNativeAdLoaded() {
                            Logger.debug("CustomAdsNative", "GOOGLE_NATIVE_AD_WITH_CALLBACK - Ad Loaded in recyclerview" + " ad id : " + adId + " id number : " + recyclerNativeLevel.name());
                            if (listener != null) {
                                listener.onAdLoaded();
                            }
                            // Checks the index again because the list may have shrunk while the
                            // request was pending. If the position is now out of range, the
                            // placeholder is animated away and the level is not reset.
                            if (nativeAdData.size() > 0 && nativeAdData.size() > nativePosition) {
                                NativeAd nativeAdLocal = loader[0].getNativeAd();
                                if (nativeAdLocal != null) {
                                    if (adPlaceholder != null) {
                                        adPlaceholder.setVisibility(View.GONE);
                                    }
                                    ATNativeAdView nativeAdView = new ATNativeAdView(activity);
                                    // Putting the new view into the slot makes later calls for
                                    // this position see an ATNativeAdView and skip the request.
                                    nativeAdData.remove(nativePosition);
                                    nativeAdData.add(nativePosition, nativeAdView);
                                    adLayout.setVisibility(View.VISIBLE);
                                    adLayout.removeAllViews();

                                    adLayout.addView(nativeAdView);
                                    nativeAd = nativeAdLocal;

                                    nativeAd.setNativeEventListener(new ATNativeEventListener() {
                                        @Override
                                        public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                                            Logger.info("CustomInterstitial", "native ad onAdImpressed:\n" + atAdInfo.toString());
                                        }

                                        @Override
                                        public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                                            Logger.info("CustomInterstitial", "native ad onAdClicked:\n" + atAdInfo.toString());
                                        }

                                        @Override
                                        public void onAdVideoStart(ATNativeAdView atNativeAdView) {
                                            Logger.info("CustomInterstitial", "native ad onAdVideoStart");
                                        }

                                        @Override
                                        public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
                                            Logger.info("CustomInterstitial", "native ad onAdVideoEnd");
                                        }

                                        @Override
                                        public void onAdVideoProgress(ATNativeAdView atNativeAdView, int progress) {
                                            Logger.info("CustomInterstitial", "native ad onAdVideoProgress:" + progress);
                                        }


                                    });
                                    //Callback for handling events as user taps "X" in Dislike icon in native ad.
                                    nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                                        @Override
                                        public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo atAdInfo) {
                                            if (view.getParent() != null) {
                                                ((ViewGroup) view.getParent()).removeView(view);
                                            }
                                        }


                                    });
                                    NativeAdViewBinder nativeAdViewBinder = new NativeAdViewBinder(activity, nativeCardType);
                                    try {
                                        nativeAd.renderAdView(nativeAdView, nativeAdViewBinder);
                                        nativeAdView.setVisibility(View.VISIBLE);
                                        nativeAd.prepare(nativeAdView, nativeAdViewBinder.build(), null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A load callback with no ad marks the slot null, so later
                                    // calls for this position just hide the placeholder.
                                    if (nativeAdData.size() > 0 && nativeAdData.size() > nativePosition) {
                                        nativeAdData.remove(nativePosition);
                                        nativeAdData.add(nativePosition, null);
                                    }
                                    Logger.debug("CustomAdsNative", "NATIVE_AD_WITH_CALLBACK in recyclerview - Ad Loaded " + " nativeAd null");
                                }
                                // Runs only when the index was still in range, and sends the next
                                // recycler request back to the first id.
                                recyclerNativeLevel = AdLevel.FIRST;
                            } else {
                                if (adPlaceholder != null) {
                                    adPlaceholder.animate().translationY(-adPlaceholder.getHeight()).alpha(0.0f).setDuration(1000).setListener(
                                            new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    super.onAnimationEnd(animation);
                                                    adPlaceholder.setVisibility(View.GONE);

                                                }
                                            });
                                }
                            }
                        }

                        @Override
                        public void onNativeAdLoadFail(AdError adError) {
                            if (listener != null) {
                                listener.onAdFailed();
                            }
                            Logger.debug("CustomAdsNative", "GOOGLE_NATIVE_AD_WITH_CALLBACK - Failed to load in recyclerview " + adError + " ad id : " + adId + "id number : " + recyclerNativeLevel.name());
                            // Retries at SECOND and THIRD keep the slot's original object, so each
                            // recursive call passes the checks above again.
                            switch (recyclerNativeLevel) {
                                case FIRST:
                                    recyclerNativeLevel = AdLevel.SECOND;
                                    loadRecyclerNative(activity, adLayout, adPlaceholder, defaultId, secondId, thirdId, caller, nativeCardType, nativeAdData, nativePosition, listener);
                                    break;
                                case SECOND:
                                    recyclerNativeLevel = AdLevel.THIRD;
                                    loadRecyclerNative(activity, adLayout, adPlaceholder, defaultId, secondId, thirdId, caller, nativeCardType, nativeAdData, nativePosition, listener);
                                    break;
                                case THIRD:
                                    recyclerNativeLevel = AdLevel.FIRST;
                                    // After the third failure the slot becomes null, so this
                                    // position is never requested again.
                                    if (nativeAdData.size() > 0 && nativeAdData.size() > nativePosition) {
                                        nativeAdData.remove(nativePosition);
                                        nativeAdData.add(nativePosition, null);
                                    }
                                    if (adPlaceholder != null) {
                                        adPlaceholder.animate().translationY(-adPlaceholder.getHeight()).alpha(0.0f).setDuration(1000).setListener(
                                                new AnimatorListenerAdapter() {
                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        super.onAnimationEnd(animation);
                                                        adPlaceholder.setVisibility(View.GONE);

                                                    }
                                                });
                                    }
                                    break;
                            }
                        }
                    });
                    nativeLoader.makeAdRequest();
                } catch (Exception e) {
                    Logger.debug("CustomAdsNative", e.getMessage());
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                    if (adPlaceholder != null) {
                        adPlaceholder.animate().translationY(-adPlaceholder.getHeight()).alpha(0.0f).setDuration(1000).setListener(
                                new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        adPlaceholder.setVisibility(View.GONE);

                                    }
                                });
                    }
                }
            }
        }
    }


    /**
     * Called by showInterstitial at once when no ad is shown, or from the close callback of the ad
     * it showed.
     */
    public interface AdCloseListener {
        void onAdClose();
    }

    /**
     * onAdFailed fires for each failed attempt in the fallback chain; onAdLoaded fires once, when
     * a banner loads.
     */
    public interface BannerAdCallback {
        void onAdLoaded();

        void onAdFailed();
    }

    /**
     * Shared by both native methods. onAdFailed fires for each failed attempt and also when setup
     * throws.
     */
    public interface NativeAdCallback {
        void onAdLoaded();

        void onAdFailed();
    }

    /**
     * onAdLoaded comes before the ad is shown, onRewardClosed carries whether onReward fired, and
     * onAdFailed comes only after the third id fails.
     */
    public interface RewardAdCallback {
        void onAdLoaded();

        void onRewardClosed(boolean isCompleted);

        void onAdFailed();
    }

    /**
     * Order of the fallback chain: FIRST, then SECOND, then THIRD, after which the level goes back
     * to FIRST without another request.
     */
    public enum AdLevel {
        FIRST,
        SECOND,
        THIRD
    }
}
