/*
 * Lists parallax wallpapers mixed with ad slots in one list of Objects. Entries that are
 * ParallaxWallpaperListModel become wallpaper cells, and anything else becomes an ad cell. The
 * constructor reads the stored base URL once, and each thumbnail is loaded from that base joined
 * to the item's thumbnail path. Wallpaper cells show a premium badge depending on the subscription
 * flag and the item's premium value. A tap forwards the wallpaper id and premium value to the
 * OnImageItemClickListener given at construction, while ad cells are inflated but get no binding
 * here.
 */
package app.hd.wallpapers.backgrounds.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.hd.wallpapers.backgrounds.App;
import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.model.ParallaxWallpaperListModel;
import app.hd.wallpapers.backgrounds.utils.AppSettings;
import app.hd.wallpapers.backgrounds.utils.SharePrefUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

public class ParallaxWallpaperListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_CONTENT_LIST = 0;
    private static final int AD_TYPE = 2;
    private static final int AD_DISPLAY_FREQUENCY = 5;

    Context context;
    /**
     * Holds wallpaper models and other objects in display order; the class of each entry decides
     * its view type.
     */
    ArrayList<Object> listItems;
    OnImageItemClickListener onImageItemClickListener;
    App app = App.getInstance();
    /**
     * Base URL read once in the constructor, so this adapter does not see a later change to the
     * stored value.
     */
    String link;

    public ParallaxWallpaperListAdapter(Activity context, ArrayList<Object> listItems, OnImageItemClickListener onImageItemClickListener) {
        this.context = context;
        this.listItems = listItems;
        this.onImageItemClickListener = onImageItemClickListener;
        SharePrefUtils.init(context);
        link = SharePrefUtils.getString(AppSettings.baseUrlKey, "");
        // Only one trailing slash is removed; for example "base/" becomes "base" and "base//"
        // becomes "base/".
        if (link.endsWith("/")) {
            link = link.substring(0, link.length() - 1);
        }
    }


    public interface OnImageItemClickListener {
        void onImageClick(View view, int wallpaperId,int premium);
    }


    private void onItemClick(final ViewHolder holder, ParallaxWallpaperListModel data, View view) {
        // Reports the holder's root view rather than the clicked view, along with the model's id
        // and premium value.
        onImageItemClickListener.onImageClick(holder.mView, data.getId(),data.getPremium());
    }


    @Override
    public int getItemCount() {
        return listItems.size();
    }

    public int getItemViewType(int position) {
        // Any entry that is not a wallpaper model, whatever its class, counts as an ad slot.
        return listItems.get(position) instanceof ParallaxWallpaperListModel ? TYPE_CONTENT_LIST : AD_TYPE;
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_CONTENT_LIST) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final ParallaxWallpaperListModel data = (ParallaxWallpaperListModel) listItems.get(position);

            // A subscribed user never sees the badge. Without a subscription, premium 0 hides it
            // and any other value shows it; for example, premium 1 shows the badge.
            if (SharePrefUtils.getData(context, "is_subscribed", false)) {
                viewHolder.iv_premium.setVisibility(View.GONE);
            } else {
                if (data.getPremium() == 0) {
                    viewHolder.iv_premium.setVisibility(View.GONE);
                } else {
                    viewHolder.iv_premium.setVisibility(View.VISIBLE);
                }
            }

            // The thumbnail path is appended to the trimmed base exactly as stored. Thumbnails
            // skip the memory cache but are kept in the disk cache, so scrolling back reloads them
            // from disk.
            Glide.with(context.getApplicationContext()).load(link + data.getThumbnailImage())
                    .placeholder(R.drawable.ic_in_color_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Both outcomes hide the spinner. Returning false lets Glide still
                            // place the result, or its failure drawable, on the view.
                            viewHolder.progressBar.setVisibility(View.INVISIBLE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            viewHolder.progressBar.setVisibility(View.INVISIBLE);
                            return false;
                        }
                    })
                    .into(viewHolder.iv_parallax_image_thumb);
            // data is captured at bind time, so a tap reports the item this holder was last bound
            // to.
            viewHolder.itemView.setOnClickListener(view -> onItemClick(viewHolder, data, view));
        }
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any view type other than TYPE_CONTENT_LIST, including AD_TYPE, yields an ad holder.
        switch (viewType) {
            case TYPE_CONTENT_LIST:
                View v = LayoutInflater.from(context).inflate(R.layout.fav_live_layout, parent, false);
                viewHolder = new ViewHolder(v);
                break;
            case AD_TYPE:
            default:
                View adView = LayoutInflater.from(context).inflate(R.layout.ad_unified_adapter, parent, false);
                viewHolder = new AdViewHolder(adView);
        }
        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_parallax_image_thumb, iv_premium;
        View mView;
        ProgressBar progressBar;

        public ViewHolder(View view) {
            super(view);
            this.mView = view;
            this.iv_parallax_image_thumb = itemView.findViewById(R.id.imgLive);
            this.progressBar = itemView.findViewById(R.id.progressBar);
            this.iv_premium = itemView.findViewById(R.id.iv_premium);
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {

        /**
         * Container looked up from the ad layout; nothing in this adapter fills it.
         */
        private final LinearLayout layoutAdContainer;

        public AdViewHolder(View view) {
            super(view);

            layoutAdContainer = view.findViewById(R.id.layout_ad_container);
        }
    }

}
