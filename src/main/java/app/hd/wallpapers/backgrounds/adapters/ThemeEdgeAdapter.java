/*
 * Lists edge-light themes, possibly mixed with native ad objects, and marks as in use the theme
 * whose id matches the adapter's current id. Each theme row draws a border preview from the
 * theme's settings. Its edit icon opens the editor with that theme, and its use button reports the
 * row's position to the PositionListener. changeId, setAllOff and setOff move or clear the in-use
 * id and then redraw only the affected rows, so the id must change before those rows rebind.
 */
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

public class ThemeEdgeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int ITEM_THEME = 0;
    public static final int ITEM_ADS = 1;
    public PositionListener positionListener;
    public Context context;
    private List<Object> themeArrayList;
    /**
     * Id of the theme shown as used; -1 means none, as long as no theme carries that id.
     */
    private int id = -1;

    public ThemeEdgeAdapter(List<Object> themeList, Context context, PositionListener positionListener) {
        this.themeArrayList = themeList;
        this.positionListener = positionListener;
        this.context = context;
    }

    private void bindData(RecyclerView.ViewHolder holder, int position) {
        // Ad entries leave the holder untouched; only Theme entries are bound.
        if (getItemViewType(position) != ITEM_ADS) {
            final Theme detail = (Theme) themeArrayList.get(position);
            ThemeViewHolder viewHolder = (ThemeViewHolder) holder;

            // The size and every hole, infility and notch measure are passed at half their stored
            // value; for example, a stored size of 20 gives 10. Speed, corner top, colour and
            // shapes pass unchanged.
            viewHolder.edgeBorderLightView.setBorder(detail.getSpeed(), detail.getSize() / 2, detail.getCornerTop(), detail.getColor(), detail.getShape());
            viewHolder.edgeBorderLightView.setHole(detail.getHoleShape(), detail.getHoleX() / 2, detail.getHoleY() / 2, detail.getHoleRadiusX() / 2, detail.getHoleRadiusY() / 2, detail.getHoleCorner() / 2);
            viewHolder.edgeBorderLightView.setInfility(detail.getInfilityShape(), detail.getInfilityWidth() / 2, detail.getInfilityHeight() / 2, detail.getInfilityRadiusTop() / 2, detail.getInfilityRadiusBottom() / 2);
            viewHolder.edgeBorderLightView.setNotch(detail.isNotchCheck(), detail.getNotchTop() / 2, detail.getNotchBottom() / 2, detail.getNotchHeight() / 2, detail.getNotchRadiusTop() / 2, detail.getNotchRadiusBottom() / 2);
            viewHolder.radioImageEdgeView.changeBitmap(detail.getCheckBackground(), detail.getColorBg(), detail.getLinkBg());
            // A match shows the used label and button style. Otherwise the use style is set, which
            // also resets a holder that last showed used.
            if (((Theme) this.themeArrayList.get(position)).getId() == this.id) {
                viewHolder.txtUse.setText(R.string.used);
                viewHolder.txtUse.setBackgroundResource(R.drawable.bg_text_button);
            } else {
                viewHolder.txtUse.setText(R.string.use);
                viewHolder.txtUse.setBackgroundResource(R.drawable.bg_text_use);
            }
            viewHolder.imgEditTheme.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(ThemeEdgeAdapter.this.context, MainEdgeLightActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole theme travels serialized in a Bundle under "theme", with "active"
                    // set to "update" alongside it. The update flag is stored after the activity
                    // is started.
                    bundle.putSerializable("theme", detail);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("active", "update");
                    ThemeEdgeAdapter.this.context.startActivity(intent);
                    EdgeLightPrefs.updateFlag(EdgeLightPrefs.UPDATE_KEY, true, ThemeEdgeAdapter.this.context);
                }
            });
            viewHolder.txtUse.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Reports the position captured at this bind, not one read at click time.
                    ThemeEdgeAdapter.this.positionListener.onPositionChanged(position);
                }
            });
        }
    }

    /**
     * Moves the "used" mark to newId. newPos ends as the row carrying newId and oldPos as the row
     * carrying the previous id, so both are redrawn. Either one stays -1 when no theme has that id.
     */
    public void changeId(int newId) {
        int oldPos = -1;
        int newPos = -1;
        // The loop scans every entry and keeps the last match for each id. oldPos must be found
        // before id is replaced, since the search looks for rows still carrying the previous id.
        for (int i = 0; i < this.themeArrayList.size(); i++) {
            if (!(this.themeArrayList.get(i) instanceof UnifiedNativeAd)) {
                if (((Theme) this.themeArrayList.get(i)).getId() == newId) {
                    newPos = i;
                }
                if (((Theme) this.themeArrayList.get(i)).getId() == this.id) {
                    oldPos = i;
                }
            }
        }
        this.id = newId;
        // When newId equals the previous id, both calls redraw the same row.
        notifyItemChanged(newPos);
        notifyItemChanged(oldPos);
    }

    public void changeList(List<Object> themeList) {
        this.themeArrayList = themeList;
        // Keeps a reference to the given list rather than a copy, then redraws every row; the
        // in-use id is left as it was.
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return this.themeArrayList.size();
    }

    public int getItemViewType(int position) {
        // Any native ad object makes an ad row; every other entry is treated as a Theme when
        // bound.
        return themeArrayList.get(position) instanceof UnifiedNativeAd ? ITEM_ADS : ITEM_THEME;
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Marks each bound holder as not recyclable, so RecyclerView keeps it out of the
                // reuse pool for other positions.
                holder.setIsRecyclable(false);
                bindData(holder, position);
            }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type, ads included, gets the theme layout; ad rows are left as inflated.
        return new ThemeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_edge, parent, false));
    }

    /**
     * Clears the in-use id and redraws every row whose theme carries themeId.
     */
    public void setAllOff(int themeId) {
        // id is cleared before the rows are redrawn, so they rebind showing the use label.
        this.id = -1;
        for (int i = 0; i < this.themeArrayList.size(); i++) {
            if (!(this.themeArrayList.get(i) instanceof UnifiedNativeAd) && ((Theme) this.themeArrayList.get(i)).getId() == themeId) {
                notifyItemChanged(i);
            }
        }
    }

    public void setOff() {
        // The current id is passed as the argument before setAllOff clears it, so the rows redrawn
        // are those of the previously used theme.
        setAllOff(this.id);
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public EdgeBorderLightView edgeBorderLightView;
        public ImageView imgEditTheme;
        public RadioImageEdgeView radioImageEdgeView;
        public TextView txtUse;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            this.edgeBorderLightView = itemView.findViewById(R.id.myView);
            this.txtUse = itemView.findViewById(R.id.txtUse);
            this.radioImageEdgeView = itemView.findViewById(R.id.imgBg);

            this.imgEditTheme = itemView.findViewById(R.id.imgEditTheme);
        }
    }

}
