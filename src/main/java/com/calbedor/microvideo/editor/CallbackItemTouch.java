/*
 * Lets a drag helper pass RecyclerView move and drag-state events to another object; the
 * parameters mirror ItemTouchHelper.Callback's onMove and onSelectedChanged.
 */
package com.calbedor.microvideo.editor;

import androidx.recyclerview.widget.RecyclerView;

public interface CallbackItemTouch {
    public boolean itemTouchOnMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder);

    public void itemSelectedChanged(RecyclerView.ViewHolder srcViewHolder, int actionState);
}
