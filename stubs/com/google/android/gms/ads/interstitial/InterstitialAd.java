// Stand-in for Google Mobile Ads' interstitial ad. No ad network here, so no interstitial is ever
// loaded and nothing creates one.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;

public abstract class InterstitialAd {
    public abstract void show(Activity activity);
}
