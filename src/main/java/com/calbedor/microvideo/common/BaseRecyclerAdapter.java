/*
 * Routes RecyclerView's holder creation and binding to onCreateVH and onBindVH. After each bind,
 * it attaches a click or long-click handler to the whole item view for each listener that is set,
 * and those handlers report the holder's current adapter position.
 */
package com.calbedor.microvideo.common;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter that reports clicks and long clicks on whole items.
 * Subclasses create and bind their holders in onCreateVH and onBindVH.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public abstract VH onCreateVH(ViewGroup parent, int viewType);

    public abstract void onBindVH(VH holder, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateVH(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        onBindVH(holder, position);
        // Handlers are attached at bind time, so a listener set after items are bound reaches them
        // only on their next bind. The field is re-read on each click, so setting it to null
        // silences existing handlers.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // getAdapterPosition gives the current position rather than the one at
                        // bind time. It is RecyclerView.NO_POSITION (-1) while the item is being
                        // removed or the data awaits layout.
                        mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
                    }
                }
            });
        }
        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returns false when no listener is set, so the long click is not consumed and
                    // normal handling goes on.
                    return mOnItemLongClickListener != null
                            && mOnItemLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Replaces any earlier long-click listener. Passing null turns long clicks off for items
     * already bound.
     */
    public void setOnLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View itemView, int position);
    }
}
