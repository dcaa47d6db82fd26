/*
 * Binds a list of ImageModel images to square grid cells and loads each path into a thumbnail with
 * Glide. The constructor computes the cell size once from the screen width, and it is applied to a
 * row's views only when the row is inflated. After that, the ImageViewHolder in the row's tag is
 * reused. A tap hands the ImageModel to the optional OnItemListAlbumClickListener. If the cell
 * still shows the default placeholder, a short toast reports an invalid format instead.
 */
package app.hd.wallpapers.backgrounds.photopicker.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.imagesearch.ImageSearchHelper;
import app.hd.wallpapers.backgrounds.photopicker.ImageModel;
import app.hd.wallpapers.backgrounds.photopicker.listener.OnItemListAlbumClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class ImageListAdapter extends ArrayAdapter<ImageModel> {

    private ArrayList<ImageModel> images = new ArrayList<>();
    private Context context;
    private int layoutResId;
    private int itemSize = 0;
    private OnItemListAlbumClickListener listener;

    public ImageListAdapter(Context context, int layoutResId, ArrayList<ImageModel> images) {

        super(context, layoutResId, images);

        this.layoutResId = layoutResId;
        this.context = context;
        this.images = images;

        // The size is a third of the screen width minus 26 pixels. On a 1080-pixel screen that is
        // 360 - 26 = 334 pixels for the card and both images. The context must be an Activity for
        // this cast to succeed.
        this.itemSize = (getDisplayMetrics((Activity) context).widthPixels / 3) - 26;
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    static class ImageViewHolder {
        CardView cardView;
        ImageView thumbnail;
        ImageView secondaryImage;

    }

    public void setItemClickListener(OnItemListAlbumClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View row = view;
        ImageViewHolder holder = null;
        // Sizes are applied only on inflation. A recycled row keeps them and supplies its holder
        // from the tag.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();

            row = inflater.inflate(layoutResId, parent, false);

            holder = new ImageViewHolder();

            holder.thumbnail = row.findViewById(R.id.image_view_preview);
            holder.secondaryImage = row.findViewById(R.id.image_view_album);
            holder.cardView = row.findViewById(R.id.icon_bottom);

            holder.cardView.getLayoutParams().height = itemSize;
            holder.cardView.getLayoutParams().width = itemSize;
            holder.thumbnail.getLayoutParams().width = itemSize;
            holder.thumbnail.getLayoutParams().height = itemSize;
            holder.secondaryImage.getLayoutParams().width = itemSize;
            holder.secondaryImage.getLayoutParams().height = itemSize;

            row.setTag(holder);
        } else {
            holder = (ImageViewHolder) row.getTag();
        }

        final ImageModel image = images.get(position);

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.thumbnail_default);

        // The path string is passed to Glide as it is. The placeholder stays visible while loading
        // and after a failed load, and the click handler depends on that.
        Glide.with(context).load(image.getPath()).apply(options).into(holder.thumbnail);

        // holder is reassigned above, so the anonymous listener needs this final copy to capture
        // it.
        final ImageViewHolder finalHolder = holder;
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the placeholder still being shown means the image could not be loaded
                boolean isDefaultWallpaper = ImageSearchHelper.isPlaceholderShown(context, finalHolder.thumbnail, R.drawable.thumbnail_default);
                if (!isDefaultWallpaper) {
                    if (listener != null) {
                        // The listener is read at click time, so it may be set after rows are
                        // bound. With no listener, a tap on a loaded image does nothing.
                        listener.OnItemListAlbumClick(image);
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.invalid_format), Toast.LENGTH_SHORT).show();
                }
            }
        });

        return row;
    }
}
