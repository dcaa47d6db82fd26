/*
 * Acts as the TopOn renderer: createView inflates the card layout, renderAdView fills the views it
 * finds by id, and build hands back the views that were filled. The click list is one shared field
 * that is cleared on each render, so build reflects only the last renderAdView call and is meant
 * to be read after it.
 */
package app.hd.wallpapers.backgrounds.Ads;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.hd.wallpapers.backgrounds.R;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a TopOn native ad into the given card layout: title, text, icon, main image and call to
 * action, each where the layout has its view (native_ad_title, native_ad_body, native_ad_icon,
 * native_ad_image, native_ad_cta). build() returns the views that take the ad's clicks.
 */
public class NativeAdViewBinder implements ATNativeAdRenderer<CustomNativeAd> {
    private final Activity activity;
    private final int layoutResId;
    /**
     * The same list object is returned by build, so a later render changes a list already handed
     * out.
     */
    private final List<View> clickViews = new ArrayList<>();

    public NativeAdViewBinder(Activity activity, int layoutResId) {
        this.activity = activity;
        this.layoutResId = layoutResId;
    }

    @Override
    public View createView(Context context, int networkFirmId) {
        // Inflated without a parent; the caller attaches the view.
        return LayoutInflater.from(context).inflate(layoutResId, null, false);
    }

    @Override
    public void renderAdView(View view, CustomNativeAd ad) {
        // Cleared so that views from an earlier render are not kept as click targets.
        clickViews.clear();
        bindText(view.findViewById(R.id.native_ad_title), ad.getTitle());
        bindText(view.findViewById(R.id.native_ad_body), ad.getDescriptionText());
        bindText(view.findViewById(R.id.native_ad_cta), ad.getCallToActionText());
        bindImage(view.findViewById(R.id.native_ad_icon), ad.getIconImageUrl());
        bindImage(view.findViewById(R.id.native_ad_image), ad.getMainImageUrl());
    }

    private void bindText(View view, String text) {
        // A view the layout lacks, or one that is not a TextView, is skipped and not made
        // clickable; null text is still set.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
            clickViews.add(view);
        }
    }

    private void bindImage(View view, String url) {
        // Images are skipped when the url is null or the activity is finishing, so no Glide
        // request starts for a closing screen.
        if (view instanceof ImageView && url != null && !activity.isFinishing()) {
            Glide.with(activity).load(url).into((ImageView) view);
            clickViews.add(view);
        }
    }

    public List<View> build() {
        return clickViews;
    }
}
