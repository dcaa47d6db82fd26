/*
 * Binds a shared list of live wallpaper items into grid cells. Each LiveWallpaperModel gets a
 * thumbnail cell, loaded through Glide from the stored base URL plus the item's image path, and
 * any other object gets a native-ad container cell. The list is held by reference, so the owner
 * changes it in place and then notifies the adapter. Taps go to the VideoClickListener given at
 * construction, together with the tapped item.
 */
package app.hd.wallpapers.backgrounds.fragment;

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
import app.hd.wallpapers.backgrounds.model.LiveWallpaperModel;
import app.hd.wallpapers.backgrounds.utils.AppSettings;
import app.hd.wallpapers.backgrounds.utils.SharePrefUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

public class LiveWallpaperListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View type codes. getItemViewType returns only these two, and onCreateViewHolder treats every
     * code other than TYPE_CONTENT_LIST as an ad cell.
     */
    private static final int TYPE_CONTENT_LIST = 0;
    private static final int AD_TYPE = 2;
    private static final int AD_DISPLAY_FREQUENCY = 5;
    /**
     * This is the same list instance the caller passed in, not a copy. Entries are read at bind
     * time, so edits by the owner show up after a notify call.
     */
    ArrayList<Object> listItems;
    Context context;
    String link;
    VideoClickListener onVideoItemClickListener;
    App app = App.getInstance();

    public LiveWallpaperListAdapter(      Activity context,
                                           ArrayList<Object> listItems,
                                           VideoClickListener onVideoItemClickListener)
    {
        this.context=context;
        this.listItems=listItems;
        this.onVideoItemClickListener=onVideoItemClickListener;
        // Preferences are initialised before the base URL is read. The URL is read once at
        // construction, so a later change to the stored value is not seen by this instance.
        SharePrefUtils.init(context);
        link = SharePrefUtils.getString(AppSettings.baseUrlKey,"");
        // Drops one trailing slash, so base/ becomes base and joining it with the image path adds
        // no separator from this side.
        if (link.endsWith("/")){
            link=link.substring(0, link.length() -1);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // The type follows the runtime class of the entry. A LiveWallpaperModel is content, and
        // anything else, including null, is an ad cell.
        if (listItems.get(position) instanceof LiveWallpaperModel) {
            return TYPE_CONTENT_LIST;
        }
        else {
            return AD_TYPE;
        }
    }

    private void dispatchVideoClick(ViewHolder holder, final LiveWallpaperModel item, View v){
        // Reports the row's root view rather than the clicked view, together with the item
        // captured when the row was bound.
        onVideoItemClickListener.onVideoClick(holder.mView,item);
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    public interface VideoClickListener {
        void onVideoClick(View view, LiveWallpaperModel videoModel);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only content rows are bound here; ad rows keep what their layout inflated.
        if (getItemViewType(position) == TYPE_CONTENT_LIST) {

            ViewHolder viewHolder = (ViewHolder) holder;
            LiveWallpaperModel liveWallpaperModel = (LiveWallpaperModel) listItems.get(position);

            // The premium badge shows only when the user is not subscribed and the item's premium
            // flag is non-zero. Visibility is set on every branch because a recycled row keeps its
            // last value.
            if (SharePrefUtils.getData(context, "is_subscribed", false)) {
                //user is subscribed
                viewHolder.iv_premium.setVisibility(View.GONE);
            } else {
                //user is not subscribed
                if (liveWallpaperModel.getPremium() == 0) {
                    //video is free
                    viewHolder.iv_premium.setVisibility(View.GONE);
                } else {
                    //video is premium
                    viewHolder.iv_premium.setVisibility(View.VISIBLE);
                }
            }

            // The memory cache is skipped, so every bind reloads from Glide's disk cache or the
            // network. DiskCacheStrategy.ALL keeps both source and transformed data on disk, and
            // the placeholder fills the cell until the load finishes.
            RequestBuilder<Drawable> requestBuilder = Glide.with(context.getApplicationContext()).load(link + liveWallpaperModel.getImage())
                    .placeholder(R.drawable.thumbnail)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true);

            // Both callbacks only hide the spinner and return false, which leaves Glide to put the
            // image or placeholder into the target as usual.
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    viewHolder.progressBar.setVisibility(View.INVISIBLE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    viewHolder.progressBar.setVisibility(View.INVISIBLE);
                    return false;
                }
            }).into(viewHolder.imageView);

            // A new listener is set on each bind, so a recycled row always reports the item it
            // currently shows.
            viewHolder.itemView.setOnClickListener(v -> dispatchVideoClick(viewHolder, liveWallpaperModel, v));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than content inflates the ad container layout.
        if (viewType == TYPE_CONTENT_LIST) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_live_wallpaper, parent, false);
            return new ViewHolder(view);
        } else {
            return new AdViewHolder(LayoutInflater.from(context).inflate(R.layout.item_native_ad_container, parent, false));
        }
    }

    /**
     * Holds the thumbnail, premium badge and spinner views, which are looked up once per inflated
     * row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        ImageView imageView, iv_premium;
        ProgressBar progressBar;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            imageView = itemView.findViewById(R.id.imgWallpaper);
            progressBar = itemView.findViewById(R.id.progress);
            iv_premium = itemView.findViewById(R.id.iv_premium);
        }

    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout layoutAdContainer;

        public AdViewHolder(View itemView) {
            super(itemView);

            layoutAdContainer = itemView.findViewById(R.id.layout_ad_container);

        }
    }

}
