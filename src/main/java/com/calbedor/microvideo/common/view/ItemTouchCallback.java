/*
 * Callbacks for a RecyclerView item dragged onto another item and for a change in the selected
 * item's action state.
 */
package com.calbedor.microvideo.common.view;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemTouchCallback {
    void onItemMove(RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder);
    void onSelectedChanged(RecyclerView.ViewHolder itemViewHolder, int actionState);
}
