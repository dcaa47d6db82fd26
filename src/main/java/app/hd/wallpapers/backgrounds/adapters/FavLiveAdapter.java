/*
 * Shows favourite images in a list, each cell loading its FavModel's URL through Glide with
 * rounded corners and a placeholder. Each cell has a progress bar that is hidden once the load
 * ends, whether it succeeds or fails. A tap on the image is reported, with the cell's view and
 * position, through an optional OnItemClickListener that is set after construction.
 */
package app.hd.wallpapers.backgrounds.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.model.FavModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.ArrayList;

public class FavLiveAdapter extends RecyclerView.Adapter<FavLiveAdapter.ViewHolder> {

    ArrayList<FavModel> favModels;
    OnItemClickListener onItemClickListener;
    Context context;

    public FavLiveAdapter(ArrayList<FavModel> favModels, Context context) {
        this.favModels = favModels;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Counts straight from the supplied list, so the adapter reports that list's current size
        // each time RecyclerView asks.
        return favModels.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {


        FavModel favModel = favModels.get(position);
        Glide.with(context).load(favModel.getUrl()).
                placeholder(R.drawable.ic_in_color_placeholder).
                transform(new RoundedCorners(10)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Hidden on failure as well as success so the spinner does not stay up. Returning
                // false lets Glide handle the failed request as it normally would.
                holder.progressBar.setVisibility(View.INVISIBLE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide still place the loaded drawable into the image view;
                // this callback only hides the spinner.
                holder.progressBar.setVisibility(View.INVISIBLE);
                return false;
            }
        }).into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, so taps made before setOnItemClickListener is called
                // do nothing.
                if (onItemClickListener != null) {
                    // position is the value captured at bind time, not re-read when the tap
                    // happens.
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fav_live_layout, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        ProgressBar progressBar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imgLive);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Receiver for image taps; v is the cell's root view and pos is the position from that cell's
     * last bind.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }
}
