// Replacement for DragListView's DragItemAdapter: a RecyclerView adapter base that holds the item
// list and gives each item a stable id from getUniqueItemId, which its view holder keeps.
package com.woxthebox.draglistview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class DragItemAdapter<T, VH extends DragItemAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> mItemList;

    public DragItemAdapter() {
        setHasStableIds(true);
    }

    /** A unique, stable id for the item at position. */
    public abstract long getUniqueItemId(int position);

    public void setItemList(List<T> itemList) {
        mItemList = itemList;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return getUniqueItemId(position);
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.mItemId = getUniqueItemId(position);
    }

    /** Holds its item's id. Dragging itself belongs to DragListView, which the app does not use. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public long mItemId;

        public ViewHolder(View itemView, int handleResId, boolean dragOnLongPress) {
            super(itemView);
        }
    }
}
