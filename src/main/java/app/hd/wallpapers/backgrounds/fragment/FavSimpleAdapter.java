/*
 * RecyclerView adapter that shows favourite wallpapers as grid cells loaded with Glide. Each item
 * is loaded from its URL when one is set, and otherwise from its local path. Each cell's progress
 * bar is hidden once the load succeeds or fails. Taps on the image go to an optional
 * OnItemClickListener along with the bound position.
 */
package app.hd.wallpapers.backgrounds.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.model.FavModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

public class FavSimpleAdapter extends RecyclerView.Adapter<FavSimpleAdapter.ViewHolder> {
    OnItemClickListener onItemClickListener;
    /**
     * Kept by reference, and getItemCount reads its size on every call, so any caller that changes
     * this list must notify the adapter.
     */
    ArrayList<FavModel> favModels;
    Context context;

    public FavSimpleAdapter(ArrayList<FavModel> favModels, Context context) {
        this.favModels = favModels;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return favModels.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Passes holder.itemView and the bound position on; it does nothing until
     * setOnItemClickListener has supplied a listener.
     */
    private void notifyItemClick(final ViewHolder viewHolder, final int position, View view) {

        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(viewHolder.itemView, position);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        FavModel favModel = favModels.get(position);

        // Source choice: a null URL means a locally stored favourite, loaded from its path;
        // otherwise the URL is loaded. Both branches use the mainbg placeholder and centerCrop.
        if (favModel.getUrl() == null) {
            Glide.with(context).load(favModel.getPath()).apply(new RequestOptions().placeholder(R.drawable.mainbg).centerCrop()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                    // Returning false lets Glide go on with its default handling of the target, so
                    // only the progress bar is changed here.
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                    // The spinner is hidden as soon as the image is ready.
                    holder.progressBar.setVisibility(View.INVISIBLE);

                    return false;
                }
            }).into(holder.imageView);
        } else {
            Glide.with(context).load(favModel.getUrl()).apply(new RequestOptions().placeholder(R.drawable.mainbg).centerCrop()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                    holder.progressBar.setVisibility(View.INVISIBLE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                    holder.progressBar.setVisibility(View.INVISIBLE);

                    return false;
                }
            }).into(holder.imageView);
        }
        // The listener is set again on every bind, so the lambda carries the position from this
        // bind.
        holder.imageView.setOnClickListener((View view) -> {
            notifyItemClick(holder, position, view);
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for correct layout params but not attached, because
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.fav_item, parent, false);
        return new ViewHolder(view);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Caches the image view and progress bar of one fav_item cell, so binding skips repeated
     * lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imgwall);
            progressBar = itemView.findViewById(R.id.prog);
        }
    }
}
