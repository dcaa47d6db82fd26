/*
 * Binds a list of ImageModel albums to grid cells, showing each album's title and a centre-cropped
 * thumbnail that Glide loads from the album's path. The constructor derives the cell sizes once
 * from the screen width, and they are applied only when a row is first inflated. Recycled rows
 * reuse the AlbumViewHolder kept in the row's tag. A tap passes the row's position to an optional
 * OnItemAlbumClickListener.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.photopicker.ImageModel;
import app.hd.wallpapers.backgrounds.photopicker.listener.OnItemAlbumClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

public class AlbumGridAdapter extends ArrayAdapter<ImageModel> {

    private ArrayList<ImageModel> albums = new ArrayList<>();
    private Context context;
    private int layoutResId;
    private int thumbnailSize = 0;
    private int smallSize = 0;
    private OnItemAlbumClickListener listener;

    public AlbumGridAdapter(Context context, int layoutResId, ArrayList<ImageModel> albums) {

        super(context, layoutResId, albums);

        this.layoutResId = layoutResId;
        this.context = context;
        this.albums = albums;

        // The context must be an Activity, or this cast throws. A 1080-pixel-wide screen gives a
        // 180-pixel thumbnail and a 45-pixel small image.
        this.thumbnailSize = getDisplayMetrics((Activity) context).widthPixels / 6;
        this.smallSize = this.thumbnailSize / 4;
    }

    /**
     * Reads the current display size through the activity's window, so the values are in physical
     * pixels.
     */
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    static class AlbumViewHolder {
        TextView title;
        ImageView thumbnail;
        ImageView secondaryImage;
        RelativeLayout container;

    }

    public void setListener(OnItemAlbumClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View row = view;
        AlbumViewHolder holder = null;
        // Sizes are set only when a row is inflated. A recycled row already has them, and its
        // holder comes back from the tag.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            holder = new AlbumViewHolder();
            holder.title = row.findViewById(R.id.text_view_description);
            holder.thumbnail = row.findViewById(R.id.image_view_preview);
            holder.secondaryImage = row.findViewById(R.id.image_view_album);
            holder.container = row.findViewById(R.id.icon_bottom);
            holder.container.getLayoutParams().height = thumbnailSize;
            holder.thumbnail.getLayoutParams().width = thumbnailSize;
            holder.thumbnail.getLayoutParams().height = thumbnailSize;
            holder.secondaryImage.getLayoutParams().width = smallSize;
            holder.secondaryImage.getLayoutParams().height = smallSize;
            row.setTag(holder);
        } else {
            holder = (AlbumViewHolder) row.getTag();
        }

        ImageModel album = albums.get(position);
        holder.title.setText(album.getTitle());

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.thumbnail_default);

        // With no error drawable set, Glide keeps showing the placeholder while the file loads and
        // also if it cannot be decoded.
        Glide.with(context).load(new File(album.getPath())).apply(options.centerCrop()).into(holder.thumbnail);
        // The click listener is set again on every bind, so a recycled row reports its current
        // position. The listener field is read at click time, so setListener may be called after
        // rows exist. With no listener, the tap is ignored.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnItemAlbumClick(position);
                }
            }
        });


        return row;
    }
}
