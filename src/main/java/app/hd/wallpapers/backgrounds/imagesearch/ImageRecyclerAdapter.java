/*
 * The adapter reads from the list it was given without copying it, so the owner changes that list
 * and then notifies the adapter. Binding picks a thumbnail address for every entry and a full-size
 * address for gallery entries only. Glide loads the thumbnail, and its listener hides the tile's
 * spinner whether the load succeeds or fails. Clicks go to the single registered listener: tiles
 * with a full-size address report it through onImageClick, and all others report just their
 * position through onItemClick.
 */
package app.hd.wallpapers.backgrounds.imagesearch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.model.SimpleWallpaperGalleryList;
import app.hd.wallpapers.backgrounds.utils.AppSettings;
import app.hd.wallpapers.backgrounds.utils.SharePrefUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.List;

/**
 * Grid of search results: web results (ImageModel) and the app's own category gallery
 * (SimpleWallpaperGalleryList). Each tile shows place_holder_wallpaper and a spinner until its
 * thumbnail has loaded.
 */
public class ImageRecyclerAdapter extends RecyclerView.Adapter<ImageRecyclerAdapter.ImageHolder> {

    private final Context context;
    /**
     * Entries of any other type get neither address, bind with a null thumbnail and click through
     * onItemClick.
     */
    private final List<Object> items;
    /**
     * May stay null; clicks are then ignored.
     */
    private OnItemClickListener onItemClickListener;

    public ImageRecyclerAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(context).inflate(R.layout.item_search_image, parent, false));
    }

    /**
     * Gallery entries are paths on the app's server: BaseUrl without its trailing "/" is put in
     * front, thumbnail_image for the tile and image for the full size.
     */
    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        Object item = items.get(position);
        String thumbUrl = null;
        String fullUrl = null;
        if (item instanceof ImageModel) {
            ImageModel imageModel = (ImageModel) item;
            // Falls back to the full-size address when the result has no thumbnail.
            thumbUrl = imageModel.getTu() != null ? imageModel.getTu() : imageModel.getOu();
        } else if (item instanceof SimpleWallpaperGalleryList) {
            SimpleWallpaperGalleryList gallery = (SimpleWallpaperGalleryList) item;
            // Read on every bind, so a changed base address applies to tiles bound afterwards.
            // With nothing stored, the paths are used as they are.
            String baseUrl = SharePrefUtils.getString(AppSettings.baseUrlKey, "");
            // Example: base "X/" and path "/t/a.jpg" become "X" + "/t/a.jpg" = "X/t/a.jpg". A path
            // without a leading "/" would be joined with no separator.
            String url = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
            thumbUrl = url + (gallery.getThumbnailImage() != null ? gallery.getThumbnailImage() : gallery.getImage());
            fullUrl = url + gallery.getImage();
        }

        // Reset before loading because holders are recycled; without it a reused tile could show
        // the previous item's picture with no spinner.
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.imageView.setImageResource(R.drawable.place_holder_wallpaper);
        Glide.with(context).load(thumbUrl)
                .apply(new RequestOptions().placeholder(R.drawable.place_holder_wallpaper).centerCrop())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.INVISIBLE);
                        // Returning false lets Glide go on to put the error or placeholder
                        // drawable, or the loaded image, on the view itself.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.INVISIBLE);
                        return false;
                    }
                })
                .into(holder.imageView);

        // Copied into a final local so the click lambda can capture the value of this bind.
        final String imageUrl = fullUrl;
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener == null) {
                return;
            }
            // Read at click time instead of using position, because the item may have moved since
            // binding. It is RecyclerView.NO_POSITION (-1) if the item was removed while its view
            // is still shown.
            int pos = holder.getAdapterPosition();
            if (imageUrl != null) {
                onItemClickListener.onImageClick(holder.itemView, imageUrl, pos);
            } else {
                onItemClickListener.onItemClick(holder.itemView, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final ProgressBar progressBar;

        ImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.recent_image);
            progressBar = itemView.findViewById(R.id.progressBar_item_popular);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onImageClick(View view, String url, int position);
    }
}
