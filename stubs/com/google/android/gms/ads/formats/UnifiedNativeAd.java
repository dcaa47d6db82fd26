// Stand-in for Google Mobile Ads' native ad type. No ad network here, so no native ad is ever
// loaded and nothing creates one.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
}
