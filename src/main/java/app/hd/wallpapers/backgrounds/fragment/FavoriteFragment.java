/*
 * Shows two buttons that open the simple and the live favourites lists, plus a native ad below
 * them for non-subscribers. A button click first records its target in adCloseFlag. Subscribers
 * then open the list at once; others see an interstitial, and the list opens when it closes.
 * onInterAdClose picks the activity from adCloseFlag, so each click handler sets the flag before
 * any ad can appear.
 */
package app.hd.wallpapers.backgrounds.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.hd.wallpapers.backgrounds.Ads.AdManager;
import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.activity.FavLiveListActivity;
import app.hd.wallpapers.backgrounds.activity.FavSimpleListActivity;
import app.hd.wallpapers.backgrounds.adutils.SetAdDataTimer;
import app.hd.wallpapers.backgrounds.utils.SharePrefUtils;

public class FavoriteFragment extends Fragment {


    LinearLayout btnSimpleWallpaper, btnLiveWallpaper;
    LinearLayout nativeAdContainer;
    ViewGroup shimmer_ad_layout;


    /**
     * Sets target 1 (simple favourites) before branching, because the ad-close callback reads the
     * flag later.
     */
    private void onSimpleButtonClick(View view) {
        adCloseFlag = 1;
        if (SharePrefUtils.getData(getContext(), "is_subscribed", false)) {
            onInterAdClose();
        } else {
            AdManager.showInterstitial(getActivity(),
                    SetAdDataTimer.SHOW_INTER_FAV_FRAGMENT_3_BUTTON_CLICK,
                    new AdManager.AdCloseListener() {
                        @Override
                        public void onAdClose() {
                            // When the ad closes, a new interstitial load is queued with the three
                            // ids and the timer, and then the chosen list opens.
                            AdManager.loadInterstitial(getActivity(),
                                    SetAdDataTimer.INTERSTITIAL_ID_1,
                                    SetAdDataTimer.INTERSTITIAL_ID_2,
                                    SetAdDataTimer.INTERSTITIAL_ID_3, SetAdDataTimer.INTERSTITIAL_TIMER);
                            onInterAdClose();
                        }
                    });
        }
    }


    /**
     * Navigation target: 1 is the simple list and 2 is the live list; while it is still 0,
     * onInterAdClose opens nothing.
     */
    int adCloseFlag = 0;

    void onInterAdClose() {
        if (adCloseFlag == 1) {
            startActivity(new Intent(getContext(), FavSimpleListActivity.class));
        } else if (adCloseFlag == 2) {
            startActivity(new Intent(getContext(), FavLiveListActivity.class));
        }
    }

    /**
     * Counterpart of onSimpleButtonClick that sets target 2, the live favourites list.
     */
    private void onLiveButtonClick(View view) {
        adCloseFlag = 2;
        if (SharePrefUtils.getData(getActivity(), "is_subscribed", false)) {
            onInterAdClose();
        } else {
            AdManager.showInterstitial(getActivity(),
                    SetAdDataTimer.SHOW_INTER_FAV_FRAGMENT_3_BUTTON_CLICK,
                    new AdManager.AdCloseListener() {
                        @Override
                        public void onAdClose() {
                            AdManager.loadInterstitial(getActivity(),
                                    SetAdDataTimer.INTERSTITIAL_ID_1,
                                    SetAdDataTimer.INTERSTITIAL_ID_2,
                                    SetAdDataTimer.INTERSTITIAL_ID_3, SetAdDataTimer.INTERSTITIAL_TIMER);
                            onInterAdClose();
                        }
                    });
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourite, container, false);
        btnSimpleWallpaper = view.findViewById(R.id.btn_simple_wallpaper);
        btnLiveWallpaper = view.findViewById(R.id.btn_live_wallpaper);
        shimmer_ad_layout = view.findViewById(R.id.shimmer_ad_layout);
        nativeAdContainer = view.findViewById(R.id.native_ad_container);
        // For non-subscribers, the ad configuration fetch starts before loadNative reads the
        // SetAdDataTimer native ids. The ad is placed in nativeAdContainer with the big native
        // layout, and the shimmer layout is passed along.
        if (!SharePrefUtils.getData(getContext(), "is_subscribed", false)) {
            SetAdDataTimer.getAdDataFromConfig(getContext(), false);
            AdManager.loadNative(getActivity(), nativeAdContainer, shimmer_ad_layout,
                    SetAdDataTimer.NATIVE_ID_1, SetAdDataTimer.NATIVE_ID_2, SetAdDataTimer.NATIVE_ID_3,
                    SetAdDataTimer.SHOW_NATIVE_FAVOURITE_FRAGMENT_BELOW_3_BUTTON, R.layout.layout_native_ad_big, null);
        } else {
            // Subscribers never load an ad, so the shimmer placeholder is hidden.
            shimmer_ad_layout.setVisibility(View.GONE);
        }


        // Both buttons go through their click methods, which choose between showing an ad and
        // opening the list directly.
        btnSimpleWallpaper.setOnClickListener((View button) -> {
            onSimpleButtonClick(button);
        });
        btnLiveWallpaper.setOnClickListener((View button) -> {
            onLiveButtonClick(button);
        });
        return view;

    }


    @Override
    public void onResume() {
        super.onResume();

    }
}
