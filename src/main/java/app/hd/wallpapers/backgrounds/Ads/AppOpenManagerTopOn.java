/*
 * Registers itself for activity lifecycle callbacks when constructed and counts started activities
 * to notice when the app returns to the foreground. On such a return, if the activity is not the
 * splash screen and ads are allowed, a ready ad is taken out of the field and shown. Otherwise,
 * when no ad is held and none is loading, a load starts from the first id. A failed load moves to
 * the next id through the listener, and closing a shown ad starts a new load from the first id.
 * `appOpenAd` and `loading` are the state that the listener and onActivityStarted share.
 */
package app.hd.wallpapers.backgrounds.Ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.hd.wallpapers.backgrounds.activity.SplashScreenActivity;
import app.hd.wallpapers.backgrounds.adutils.SetAdDataTimer;
import app.hd.wallpapers.backgrounds.utils.Logger;
import app.hd.wallpapers.backgrounds.utils.SharePrefUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialExListener;

/**
 * App-open ad: a full-screen TopOn ad from APP_OPEN_ID_1..3 (tried in turn), shown when the app
 * comes back to the foreground, never over the splash screen. Only when SHOW_APP_OPEN is "Google"
 * and the user is not subscribed.
 */
public class AppOpenManagerTopOn implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "AppOpenManagerTopOn";

    private final Application application;
    /**
     * The loaded ad waiting to be shown. It is set only by a successful load and is cleared just
     * before show, so the same ad is never shown twice.
     */
    private ATInterstitial appOpenAd;
    /**
     * True while a chain of load attempts runs. It is cleared when an ad loads or when the chain
     * runs out of ids, which lets onActivityStarted start another chain.
     */
    private boolean loading = false;
    /**
     * Started minus stopped activities; 0 means no activity of the app is started.
     */
    private int startedActivities = 0;

    public AppOpenManagerTopOn(Application application) {
        this.application = application;
        // Callbacks arrive only after this registration, so the manager must be built with the
        // application before any activity it should count starts.
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Both checks are read on every start, so a changed switch or subscription takes effect on the
     * next foreground return.
     */
    private boolean adsAllowed() {
        return SetAdDataTimer.GOOGLE.equals(SetAdDataTimer.SHOW_APP_OPEN)
                && !SharePrefUtils.getData(application, "is_subscribed", false);
    }

    /**
     * Loads from the first id; on a failure the next non-empty id is tried, up to the third.
     */
    private void load(Context context, int level) {
        String[] ids = {SetAdDataTimer.APP_OPEN_ID_1, SetAdDataTimer.APP_OPEN_ID_2, SetAdDataTimer.APP_OPEN_ID_3};
        // A null or empty id ends the chain at that level, as does going past the third. For
        // example, with ids "a", "" and "c", a failure on "a" reaches level 1, finds it empty and
        // stops there with loading false.
        if (level >= ids.length || ids[level] == null || ids[level].equals("")) {
            loading = false;
            return;
        }
        loading = true;
        // Each attempt makes a new ATInterstitial; the listener captures this context and level
        // for its retry and its reload.
        ATInterstitial ad = new ATInterstitial(context, ids[level]);
        ad.setAdListener(new ATInterstitialExListener() {
            @Override
            public void onInterstitialAdLoaded() {
                loading = false;
                appOpenAd = ad;
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                Logger.debug(TAG, "load failed " + adError + " id number : " + level);
                // The next level is tried with the same context; failures at every level end in
                // the guard above.
                load(context, level + 1);
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                // After a shown ad is closed, a fresh chain starts at the first id so that an ad
                // can be ready for the next return.
                load(context, 0);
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
            public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo networkConfirmInfo) {
            }
        });
        ad.load();
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // The post-increment compares the count from before this start. From the background the
        // count is 0, so this gives true and the count becomes 1; a start while another activity
        // is still started sees 1 and gives false.
        boolean toForeground = startedActivities++ == 0;
        // The counter is already updated, so starts of the splash screen or with ads off are still
        // counted for later returns.
        if (activity instanceof SplashScreenActivity || !adsAllowed()) {
            return;
        }
        if (toForeground && appOpenAd != null && appOpenAd.isAdReady()) {
            ATInterstitial ad = appOpenAd;
            // Cleared before show, so a start during or after the ad finds no ad held.
            appOpenAd = null;
            ad.show(activity);
        } else if (appOpenAd == null && !loading) {
            // The application context is used for loading, so the ad is not tied to this activity.
            load(application, 0);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
