// Stand-in for the AnyThink (TopOn) SDK's banner view: an empty view; no ad network here, every
// load reports no fill (on the main thread).
package com.anythink.banner.api;

import android.content.Context;
import android.widget.FrameLayout;

import com.anythink.core.api.AdError;
import com.anythink.core.api.NoFill;

public class ATBannerView extends FrameLayout {
    private ATBannerExListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
    }

    public void setBannerAdListener(ATBannerExListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ATBannerExListener target = listener;
        NoFill.post(() -> {
            if (target != null) {
                target.onBannerFailed(AdError.noFill());
            }
        });
    }
}
