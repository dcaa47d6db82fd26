/*
 * Hub screen with two buttons, one opening the plain favorites list and the other the live
 * favorites list. It extends AppCompatActivity directly, so BaseActivity's full-screen and
 * screen-size setup does not run here. Each button stores its target in adCloseFlag, then both use
 * the same interstitial setting and the same onInterAdClose, which branches on that flag.
 * Subscribers skip both the interstitial and the native ad.
 */
package app.hd.wallpapers.backgrounds.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.hd.wallpapers.backgrounds.Ads.AdManager;
import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.adutils.SetAdDataTimer;
import app.hd.wallpapers.backgrounds.utils.SharePrefUtils;

public class FavouriteActivity extends AppCompatActivity {
    LinearLayout btnSimpleWallpaper, btnLiveWallpaper;
    LinearLayout nativeAdContainer;
    ImageView iv_back;
    ViewGroup shimmer_ad_layout;
    /**
     * 1 opens FavSimpleListActivity and 2 opens FavLiveListActivity; 0, the initial value, opens
     * nothing. It is set before the ad is shown because the close callback takes no arguments.
     */
    int adCloseFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);
        btnSimpleWallpaper = findViewById(R.id.btnSimpleWallpaper);
        btnLiveWallpaper = findViewById(R.id.btnLiveWallpaper);
        shimmer_ad_layout = findViewById(R.id.shimmer_ad_layout);
        nativeAdContainer = findViewById(R.id.nativeAdContainer);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Subscribers skip the config read and the native ad; the shimmer placeholder is hidden
        // for them instead.
        if (!SharePrefUtils.getData(this, "is_subscribed", false)) {
            SetAdDataTimer.getAdDataFromConfig(this, false);
            AdManager.loadNative(this, nativeAdContainer, shimmer_ad_layout, SetAdDataTimer.NATIVE_ID_1, SetAdDataTimer.NATIVE_ID_2, SetAdDataTimer.NATIVE_ID_3, SetAdDataTimer.SHOW_NATIVE_FAVOURITE_FRAGMENT_BELOW_3_BUTTON, R.layout.layout_native_ad_big, null);
        } else {
            shimmer_ad_layout.setVisibility(View.GONE);
        }


        // Method references adapt the private one-argument handlers to View.OnClickListener.
        btnSimpleWallpaper.setOnClickListener(this::openSimpleListAfterAd);
        btnLiveWallpaper.setOnClickListener(this::openLiveListAfterAd);

    }

    /**
     * Sets flag 1 before any ad appears, so that onInterAdClose, whether called directly or from
     * the close callback, opens the plain list.
     */
    private void openSimpleListAfterAd(View view) {
        adCloseFlag = 1;
        if (SharePrefUtils.getData(this, "is_subscribed", false)) {
            onInterAdClose();
        } else {
            AdManager.showInterstitial(this, SetAdDataTimer.SHOW_INTER_FAV_FRAGMENT_3_BUTTON_CLICK, new AdManager.AdCloseListener() {
                @Override
                public void onAdClose() {
                    AdManager.loadInterstitial(FavouriteActivity.this, SetAdDataTimer.INTERSTITIAL_ID_1, SetAdDataTimer.INTERSTITIAL_ID_2, SetAdDataTimer.INTERSTITIAL_ID_3, SetAdDataTimer.INTERSTITIAL_TIMER);
                    onInterAdClose();
                }
            });
        }
    }

    /**
     * Identical to openSimpleListAfterAd except for flag 2, which sends onInterAdClose to the live
     * list.
     */
    private void openLiveListAfterAd(View view) {
        adCloseFlag = 2;
        if (SharePrefUtils.getData(this, "is_subscribed", false)) {
            onInterAdClose();
        } else {
            AdManager.showInterstitial(this, SetAdDataTimer.SHOW_INTER_FAV_FRAGMENT_3_BUTTON_CLICK, new AdManager.AdCloseListener() {
                @Override
                public void onAdClose() {
                    AdManager.loadInterstitial(FavouriteActivity.this, SetAdDataTimer.INTERSTITIAL_ID_1, SetAdDataTimer.INTERSTITIAL_ID_2, SetAdDataTimer.INTERSTITIAL_ID_3, SetAdDataTimer.INTERSTITIAL_TIMER);
                    onInterAdClose();
                }
            });
        }
    }

    /**
     * Branches only on the flag left by the last button tap.
     */
    void onInterAdClose() {
        if (adCloseFlag == 1) {
            startActivity(new Intent(this, FavSimpleListActivity.class));
        } else if (adCloseFlag == 2) {
            startActivity(new Intent(this, FavLiveListActivity.class));
        }
    }


    /**
     * Only defers to the superclass; nothing is reloaded when the screen resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
