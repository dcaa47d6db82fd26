// Stand-in for the AnyThink (TopOn) SDK's native ad content (title, texts, images). No native ad
// ever loads here, so nothing creates one.
package com.anythink.nativead.unitgroup.api;

public abstract class CustomNativeAd {
    public abstract String getTitle();

    public abstract String getDescriptionText();

    public abstract String getIconImageUrl();

    public abstract String getMainImageUrl();

    public abstract String getCallToActionText();
}
