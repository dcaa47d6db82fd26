/*
 * Shows a draggable strip where the first row holds the background and every later row holds a
 * layer. Each item pairs a stable id with an image path or a label string. The constructor hands
 * the list to the drag base class, and the bind and click code then read it back through
 * mItemList. getItemViewType picks the holder type from the position alone, onBindViewHolder fills
 * that holder and wires its clicks, and each click becomes a call on the CategoryActionListener.
 * An entry whose string equals the background or layer label stands for an "add" slot rather than
 * a real image.
 */
package app.hd.wallpapers.backgrounds.adapters;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.listener.CategoryActionListener;
import app.hd.wallpapers.backgrounds.utils.AppSettings;
import app.hd.wallpapers.backgrounds.utils.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

public class CustomAddImageAdapter extends DragItemAdapter<Pair<Long, String>, DragItemAdapter.ViewHolder> {
    private static final int BACKGROUND_TYPE = 0;
    private static final int LAYER_TYPE = 1;
    Context context;
    ArrayList<Pair<Long, String>> customImageList;
    /**
     * Row index that gets the selection border in onBindViewHolder. It is compared with the bound
     * position, so it marks a slot rather than an item.
     */
    int selectedPosition;
    CategoryActionListener customAddImageListener;
    /**
     * Passed with dragOnLongPress to each holder's base constructor, so every row starts a drag
     * the same way.
     */
    int grabHandleId;
    boolean dragOnLongPress;

    public CustomAddImageAdapter(Context context, ArrayList<Pair<Long, String>> customImageList, int selectedTab, CategoryActionListener customAddImageListener, int grabHandleId, boolean dragOnLongPress) {
        this.context = context;
        this.customImageList = customImageList;
        selectedPosition = selectedTab;
        this.customAddImageListener = customAddImageListener;
        this.grabHandleId = grabHandleId;
        this.dragOnLongPress = dragOnLongPress;
        // From here on, binding and clicks read items through mItemList, held by the drag base
        // class, rather than through customImageList.
        setItemList(customImageList);
    }


    /**
     * The background "add" entry triggers onAddBackground. A real background goes to onImageSelected
     * with false, since it is not a layer.
     */
    private void onBackgroundItemClick(int position, View view) {
        if (mItemList.get(position).second.equals(AppSettings.backgroundLabel)) {
            customAddImageListener.onAddBackground();
        } else {
            customAddImageListener.onImageSelected(mItemList.get(position).second, position, false);
        }
    }


    /**
     * Takes no position, since only row 0 ever holds a background.
     */
    private void onRemoveBackgroundClick(View view) {
        customAddImageListener.onRemoveBackground();
    }

    /**
     * This mirrors onBackgroundItemClick, except the "add" entry goes to onAddLayer and real layers
     * pass true.
     */
    private void onLayerItemClick(int position, View view) {
        if (mItemList.get(position).second.equals(AppSettings.layerLabel)) {
            customAddImageListener.onAddLayer(position, false);
        } else {
            customAddImageListener.onImageSelected(mItemList.get(position).second, position, true);
        }
    }

    /**
     * The position comes from the click handler at click time, so after a drag it names the row's
     * current index.
     */
    private void onRemoveLayerClick(int position, View view) {
        customAddImageListener.onRemoveLayer(position);

    }

    @NonNull
    @Override
    public DragItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, which only returns these two values, so the
        // trailing null is not reached.
        if (viewType == BACKGROUND_TYPE) {
            View itemLayout = LayoutInflater.from(context).inflate(R.layout.item_bottom_background, parent, false);
            return new BackgroundHolder(itemLayout);
        } else if (viewType == LAYER_TYPE) {
            View itemLayoutLayer = LayoutInflater.from(context).inflate(R.layout.item_bottom_layer, parent, false);
            return new LayerHolder(itemLayoutLayer);
        }
        return null;
    }

    @Override
    public long getUniqueItemId(int position) {
        // The pair's first value is the stable item id the drag list uses to track rows while they
        // move.
        return mItemList.get(position).first;
    }

    @Override
    public void onBindViewHolder(@NonNull DragItemAdapter.ViewHolder holder, int position) {
        // The base class binding runs first, before this method sets the row's content.
        super.onBindViewHolder(holder, position);

        if (getItemViewType(position) == BACKGROUND_TYPE) {

            /********************************* BG TYPE ********************************/
            Logger.info("TAG", "onBindViewHolder: BG TYPE");
            BackgroundHolder backgroundHolder = (BackgroundHolder) holder;
            // For example, selectedPosition 0 borders the background row and clears the border
            // from every layer row as it binds. Clearing on a mismatch matters because holders are
            // reused.
            if (selectedPosition == position) {
                backgroundHolder.imgRealBackground.setBackground(context.getResources().getDrawable(R.drawable.ic_selected_item_border));
            } else {
                backgroundHolder.imgRealBackground.setBackground(null);
            }
            // The label entry shows the add icon and hides the remove button, since there is
            // nothing to remove. Any other string is loaded by Glide as an image source and
            // center-cropped.
            if (mItemList.get(position).second.equals(AppSettings.backgroundLabel)) {
                backgroundHolder.imgRemoveBackground.setVisibility(View.GONE);
                Glide.with(context)
                        .load(R.drawable.ic_add)
                        .transform(new CenterCrop())
                        .into(backgroundHolder.imgRealBackground);
            } else {
                backgroundHolder.imgRemoveBackground.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(mItemList.get(position).second)
                        .transform(new CenterCrop())
                        .into(backgroundHolder.imgRealBackground);
            }

            // The position is read when the click happens, not captured at bind time, so a row
            // moved by dragging still reports its current index.
            backgroundHolder.transparentImage.setOnClickListener(v -> {
                onBackgroundItemClick(holder.getBindingAdapterPosition(), v);
            });


            backgroundHolder.imgRemoveBackground.setOnClickListener(v -> {
                onRemoveBackgroundClick(v);
            });
        } else if (getItemViewType(position) == LAYER_TYPE) {
            /********************************* LAYER TYPE ********************************/
            Logger.info("TAG", "onBindViewHolder: LAYER TYPE");
            LayerHolder layerHolder = (LayerHolder) holder;
            if (selectedPosition == position) {
                layerHolder.imgRealLayer.setBackground(context.getResources().getDrawable(R.drawable.ic_selected_item_border));
            } else {
                layerHolder.imgRealLayer.setBackground(null);
            }

            // Same scheme as the background row, using the layer label and the layer add icon.
            if (mItemList.get(position).second.equals(AppSettings.layerLabel)) {
                layerHolder.imgRemoveLayer.setVisibility(View.GONE);
                Glide.with(context)
                        .load(R.drawable.ic_layer_add)
                        .transform(new CenterCrop())
                        .into(layerHolder.imgRealLayer);
            } else {
                layerHolder.imgRemoveLayer.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(mItemList.get(position).second)
                        .transform(new CenterCrop())
                        .into(layerHolder.imgRealLayer);
            }

            layerHolder.transparentImage.setOnClickListener(v -> {
                onLayerItemClick(holder.getBindingAdapterPosition(), v);
            });


            layerHolder.imgRemoveLayer.setOnClickListener(v -> {
                onRemoveLayerClick(holder.getBindingAdapterPosition(), v);
            });
        }


    }


    /*ADAPTER CLASSES*/
    public class BackgroundHolder extends ViewHolder {
        ImageView imgRemoveBackground;
        ImageView transparentImage;
        ImageView imgRealBackground;

        public BackgroundHolder(View view) {
            super(view, grabHandleId, dragOnLongPress);

            imgRealBackground = view.findViewById(R.id.imgRealBackground);
            imgRemoveBackground = view.findViewById(R.id.imgRemoveBackground);
            transparentImage = view.findViewById(R.id.transparentImage);
        }


    }

    public class LayerHolder extends ViewHolder {
        ImageView imgRemoveLayer;
        ImageView transparentImage;
        ImageView imgRealLayer;

        public LayerHolder(View view) {
            super(view, grabHandleId, dragOnLongPress);

            imgRealLayer = view.findViewById(R.id.imgRealLayer);
            imgRemoveLayer = view.findViewById(R.id.imgRemoveLayer);
            transparentImage = view.findViewById(R.id.transparentImage);
        }


    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the background row and every other position is a layer, whatever string
        // the entry holds.
        if (position == 0) {
            return BACKGROUND_TYPE;
        } else {
            return LAYER_TYPE;
        }
    }
}
