package app.hd.wallpapers.backgrounds.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.hd.wallpapers.backgrounds.R;
import app.hd.wallpapers.backgrounds.activity.MainEdgeLightActivity;
import app.hd.wallpapers.backgrounds.listener.PositionListener;
import app.hd.wallpapers.backgrounds.model.Theme;
import app.hd.wallpapers.backgrounds.utils.EdgeLightPrefs;
import app.hd.wallpapers.backgrounds.views.EdgeBorderLightView;
import app.hd.wallpapers.backgrounds.views.RadioImageEdgeView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.List;

/**
 * Lists edge-light themes with UnifiedNativeAd entries mixed in. id holds the theme currently in
 * use, with -1 meaning none.
 */
public class ThemeEdgeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int ITEM_THEM = 0;
    public static final int ITEM_ADS = 1;
    public PositionListener getPostionInterface;
    public Context context;
    private List<Object> themeArrayList;
    private int id = -1;

    public ThemeEdgeAdapter(List<Object> themArrayList, Context context, PositionListener positionListener) {
        this.themeArrayList = themArrayList;
        this.getPostionInterface = positionListener;
        this.context = context;
    }

    private void bindData(RecyclerView.ViewHolder holder, int i) {
        // Ad entries are left unbound.
        if (getItemViewType(i) != ITEM_ADS) {
            final Theme detail = (Theme) themeArrayList.get(i);
            final int position = i;
            GetViewHolder viewHolder = (GetViewHolder) holder;

            // Sizes, offsets and radii are halved for the preview; for example, a size of 20 is
            // passed as 10. Speed, top corner, colours and shapes pass through unchanged.
            viewHolder.edgeBorderLightView.setBorder(detail.getSpeed(), detail.getSize() / 2, detail.getCornerTop(), detail.getColor(), detail.getShape());
            viewHolder.edgeBorderLightView.setHole(detail.getHoleShape(), detail.getHoleX() / 2, detail.getHoleY() / 2, detail.getHoleRadiusX() / 2, detail.getHoleRadiusY() / 2, detail.getHoleCorner() / 2);
            viewHolder.edgeBorderLightView.setInfility(detail.getInfilityShape(), detail.getInfilityWidth() / 2, detail.getInfilityHeight() / 2, detail.getInfilityRadiusTop() / 2, detail.getInfilityRadiusBottom() / 2);
            viewHolder.edgeBorderLightView.setNotch(detail.isNotchCheck(), detail.getNotchTop() / 2, detail.getNotchBottom() / 2, detail.getNotchHeight() / 2, detail.getNotchRadiusTop() / 2, detail.getNotchRadiusBottom() / 2);
            viewHolder.radioImageEdgeView.changeBitmap(detail.getCheckBackground(), detail.getColorBg(), detail.getLinkBg());
            // Only the theme whose id equals the in-use id shows the "used" text and style.
            if (((Theme) this.themeArrayList.get(i)).getId() == this.id) {
                viewHolder.txtUse.setText(R.string.used);
                viewHolder.txtUse.setBackgroundResource(R.drawable.bg_text_button);
            } else {
                viewHolder.txtUse.setText(R.string.use);
                viewHolder.txtUse.setBackgroundResource(R.drawable.bg_text_use);
            }
            viewHolder.imgEditTheme.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Opens the editor with this theme in update mode and raises the update flag.
                    Intent intent = new Intent(ThemeEdgeAdapter.this.context, MainEdgeLightActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("theme", detail);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("active", "update");
                    ThemeEdgeAdapter.this.context.startActivity(intent);
                    EdgeLightPrefs.updateFlag(EdgeLightPrefs.UPDATE_KEY, true, ThemeEdgeAdapter.this.context);
                }
            });
            viewHolder.txtUse.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Reports the position captured when this row was bound.
                    ThemeEdgeAdapter.this.getPostionInterface.onPositionChanged(position);
                }
            });
        }
    }

    /**
     * Moves the "used" mark to id2. newPos ends as the row carrying id2 and ad as the row carrying
     * the previous id, so both are redrawn. Either one stays -1 when no theme has that id.
     */
    public void changeId(int id2) {
        int ad = -1;
        int newPos = -1;
        for (int i = 0; i < this.themeArrayList.size(); i++) {
            if (!(this.themeArrayList.get(i) instanceof UnifiedNativeAd)) {
                if (((Theme) this.themeArrayList.get(i)).getId() == id2) {
                    newPos = i;
                }
                if (((Theme) this.themeArrayList.get(i)).getId() == this.id) {
                    ad = i;
                }
            }
        }
        // This has to come after the loop, because the loop needs the old id to find the row to
        // clear.
        this.id = id2;
        notifyItemChanged(newPos);
        notifyItemChanged(ad);
    }

    public void changeList(List<Object> themeArrayList2) {
        this.themeArrayList = themeArrayList2;
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return this.themeArrayList.size();
    }

    public int getItemViewType(int position) {
        // The values 1 and 0 are ITEM_ADS and ITEM_THEM.
        return themeArrayList.get(position) instanceof UnifiedNativeAd ? 1 : 0;
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Rows are marked non-recyclable, so their holders are not reused for other
                // positions.
                holder.setIsRecyclable(false);
                bindData(holder, position);
            }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type, ads included, gets the theme layout.
        return new GetViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_edge, parent, false));
    }

    /**
     * Clears the in-use id and redraws every row whose theme carries id2.
     */
    public void setAllOff(int id2) {
        this.id = -1;
        for (int i = 0; i < this.themeArrayList.size(); i++) {
            if (!(this.themeArrayList.get(i) instanceof UnifiedNativeAd) && ((Theme) this.themeArrayList.get(i)).getId() == id2) {
                notifyItemChanged(i);
            }
        }
    }

    public void setOff() {
        setAllOff(this.id);
    }

    public class GetViewHolder extends RecyclerView.ViewHolder {
        public EdgeBorderLightView edgeBorderLightView;
        public ImageView imgEditTheme;
        public RadioImageEdgeView radioImageEdgeView;
        public TextView txtUse;

        public GetViewHolder(View itemView) {
            super(itemView);
            this.edgeBorderLightView = (EdgeBorderLightView) itemView.findViewById(R.id.myView);
            this.txtUse = (TextView) itemView.findViewById(R.id.txtUse);
            this.radioImageEdgeView = (RadioImageEdgeView) itemView.findViewById(R.id.imgBg);

            this.imgEditTheme = (ImageView) itemView.findViewById(R.id.imgEditTheme);
        }
    }

}
