/*
 * Drives a RecyclerView over a mixed list in which each element's runtime type picks its row:
 * SimpleWallpaperCategory elements become category rows with a name and a Glide-loaded thumbnail,
 * Category elements get the same layout, and any other element is an ad slot. getItemViewType
 * classifies each position, onCreateViewHolder inflates one of two layouts, and onBindViewHolder
 * either fills a category row or hands the ad container to AdManager when the store is Google and
 * the user is not subscribed. A tap on a category row passes the item to the CategoryClickListener
 * and logs an analytics event.
 */
package app.hd.wallpapers.backgrounds.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.hd.wallpapers.backgrounds.App;
import app.hd.wallpapers.backgrounds.Ads.AdManager;
import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.activity.MainActivity;
import app.hd.wallpapers.backgrounds.adutils.SetAdDataTimer;
import app.hd.wallpapers.backgrounds.model.Category;
import app.hd.wallpapers.backgrounds.model.SimpleWallpaperCategory;
import app.hd.wallpapers.backgrounds.utils.SharePrefUtils;
import app.hd.wallpapers.backgrounds.utils.AppSettings;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.NativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class WallPaperCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read once in the constructor from shared preferences; it is the empty string when the key is
     * absent.
     */
    String category_url;
    private static final String TAG = "WallPaperCategoryAdapter";
    /**
     * Holds the caller's list itself, not a copy, so positions here are the caller's positions, ad
     * slots included.
     */
    private final List<Object> categoryList;
    private final MainActivity context;
    private final CategoryFragment.CategoryClickListener mListener;
    private static final int TYPE_CATEGORY = 0;

    private static final int TYPE_NEW_CATEGORY_LIST = 1;
    private static final int AD_TYPE_FACEBOOK = 1;
    /**
     * Returned for any element that is neither a Category nor a SimpleWallpaperCategory, null
     * elements included, and such rows are inflated and bound as ad slots.
     */
    private static final int AD_TYPE = 2;
    private static final int AD_DISPLAY_FREQUENCY = 5;
    private List<NativeAd> mAdItems = new ArrayList<>();
    App appInstance = App.getInstance();

    WallPaperCategoryAdapter(MainActivity context, List<Object> categories, CategoryFragment.CategoryClickListener listener) {
        this.context = context;
        this.categoryList = categories;
        this.mListener = listener;
        // SharePrefUtils is initialised with the activity before the first read here, and later
        // binds read the base URL through it too.
        SharePrefUtils.init(context);
        category_url = SharePrefUtils.getString(AppSettings.categoryUrlKey, "");
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 0 and 1 share the category layout; every other type, in practice AD_TYPE, gets the
        // ad banner layout.
        switch (viewType) {
            case TYPE_CATEGORY:
            case TYPE_NEW_CATEGORY_LIST:
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_parallax_category, parent, false));
            default:
                return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_recyler_view_banner, parent, false));
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only SimpleWallpaperCategory rows take this branch; every other type goes to the ad
        // branch.
        if (getItemViewType(position) == TYPE_NEW_CATEGORY_LIST) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.simpleWallpaperCategory = (SimpleWallpaperCategory) categoryList.get(position);
            viewHolder.tvCatName.setText(viewHolder.simpleWallpaperCategory.getName());
            String baseUrl = SharePrefUtils.getString(AppSettings.baseUrlKey, "");
            // Strips one trailing slash from the base URL before the thumbnail path is appended,
            // so a base of "root/" and a path of "/a.jpg" give "root/a.jpg".
            String url = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
            // Shows the square placeholder, requests a 5% size thumbnail first, cross-fades into
            // the center-cropped image and caches both the source and the transformed result on
            // disk.
            Glide
                .with(context)
                .load(url + viewHolder.simpleWallpaperCategory.getThumbnailImage())
                .apply(new RequestOptions()
                .placeholder(R.drawable.just_square)
                .centerCrop())
                .thumbnail(0.05f)
                .transition(DrawableTransitionOptions.withCrossFade()).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The progress bar is hidden whether the load fails or succeeds; returning
                        // false leaves Glide to apply its usual error or resource handling to the
                        // target.
                        viewHolder.thumb_progress.setVisibility(View.INVISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        viewHolder.thumb_progress.setVisibility(View.INVISIBLE);
                        return false;
                    }
                })
                .into(viewHolder.imCatImg);
            // The listener is set again on every bind and reads the holder's current item when
            // tapped, so a recycled row reports the item it now shows.
            viewHolder.itemView.setOnClickListener(v -> {
                onCategoryClick(viewHolder, v);
            });
        } else {
            // Only the "Google" store name is handled; for any other name the ad row keeps its
            // inflated layout untouched.
            switch (appInstance.getStoreName()) {
                case "Google":
                    // The subscription flag defaults to false, so users with no stored flag get
                    // the native ad request.
                    if (!SharePrefUtils.getData(context, "is_subscribed", false)) {
                        AdViewHolder adViewHolder = (AdViewHolder) holder;
                        // Both callbacks are empty, so the outcome of the ad load is left entirely
                        // to AdManager.
                        AdManager.loadRecyclerNative(context, adViewHolder.layoutAdContainer, adViewHolder.shimmer_ad_layout, SetAdDataTimer.NATIVE_ID_1, SetAdDataTimer.NATIVE_ID_2, SetAdDataTimer.NATIVE_ID_3, SetAdDataTimer.SHOW_NATIVE_4K_CATEGORY_LIST_AFTER_5, R.layout.admob_list_category_item, categoryList, position, new AdManager.NativeAdCallback() {
                            @Override
                            public void onAdLoaded() {
                            }

                            @Override
                            public void onAdFailed() {

                            }
                        });
                    } else {
                        AdViewHolder adViewHolder = (AdViewHolder) holder;
                        // For subscribers only the shimmer placeholder is hidden; nothing is
                        // loaded into the ad container.
                        adViewHolder.shimmer_ad_layout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * The listener is called before the analytics event is logged; the tapped view is not used.
     */
    private void onCategoryClick(ViewHolder viewHolder, View view) {
        mListener.onCategoryClick(viewHolder.simpleWallpaperCategory);
        Bundle params = new Bundle();
        params.putString("Category", "category_click");
        FirebaseAnalytics.getInstance(context).logEvent("Category", params);
    }


    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (categoryList.get(position) instanceof Category) {
            return TYPE_CATEGORY;
        } else if (categoryList.get(position) instanceof SimpleWallpaperCategory) {
            return TYPE_NEW_CATEGORY_LIST;
        }

        return AD_TYPE;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView imCatImg;
        public final AppCompatTextView tvCatName;
        public Category mItem;
        SimpleWallpaperCategory simpleWallpaperCategory;
        public ProgressBar thumb_progress;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            imCatImg = view.findViewById(R.id.im_category_img);
            tvCatName = view.findViewById(R.id.tv_category_name);
            thumb_progress = view.findViewById(R.id.thumb_progress);
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout layoutAdContainer;
        ViewGroup shimmer_ad_layout;

        public AdViewHolder(View view) {
            super(view);
            layoutAdContainer = view.findViewById(R.id.layout_ad_container);
            shimmer_ad_layout = view.findViewById(R.id.shimmer_ad_layout);
        }
    }


}
