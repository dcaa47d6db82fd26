// Stand-in for Facebook Audience Network's native ad. No ad network here, so no native ad is ever
// loaded and nothing creates one.
package com.facebook.ads;

public abstract class NativeAd {
}
