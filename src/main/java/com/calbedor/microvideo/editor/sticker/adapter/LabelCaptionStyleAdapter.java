/*
 * Shows one icon per drawable resource id in a RecyclerView and tracks which position is selected.
 * setCurrentSelectedPos records the new position and asks the RecyclerView to rebind both the old
 * and the new rows. matchImageResource turns a stored icon name back into one of four drawable
 * ids, and SpacesItemDecoration spaces the items horizontally.
 */
package com.calbedor.microvideo.editor.sticker.adapter;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.BaseRecyclerAdapter;

public class LabelCaptionStyleAdapter extends BaseRecyclerAdapter<LabelCaptionStyleAdapter.FilterViewHolder> {
    public static final int TYPE_ITEM = 1;

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView styleIv;
        public FilterViewHolder(View itemView) {
            super(itemView);
            styleIv = (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }

    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.left = 0;
            } else {
                outRect.left = space;
            }
        }
    }

    private int[] mAssets;
    /**
     * The selection starts at the first item, position 0.
     */
    private int mCurrentSelectedPos = 0;

    public LabelCaptionStyleAdapter(int[] assets) {
        mAssets = assets;
    }

    public void setCurrentSelectedPos(int newPos) {
        // getItemViewType returns TYPE_ITEM for every position, so this check passes for any
        // index.
        if (getItemViewType(newPos) == TYPE_ITEM) {
            int lastPos = mCurrentSelectedPos;
            mCurrentSelectedPos = newPos;
            // Both rows are notified so the previously selected row and the new one are rebound;
            // when newPos equals the old position, the same row is notified twice.
            notifyItemChanged(lastPos);
            notifyItemChanged(mCurrentSelectedPos);
        }
    }

    @Override
    public void onBindVH(FilterViewHolder holder, int position) {
        // Positions map one to one onto the resource array.
        int iconResId = mAssets[position];
        holder.styleIv.setImageResource(iconResId);
    }

    @Override
    public FilterViewHolder onCreateVH(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_label_caption_style, parent, false);
        return new FilterViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // The count reads the array length directly, so the array given to the constructor must
        // not be null.
        return mAssets.length;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    /**
     * Maps an icon name to its drawable by exact string match; null, empty or unknown names give
     * 0. For example, "lv_label_caption_icon_car" yields R.drawable.lv_label_caption_icon_car.
     */
    public int matchImageResource(String iconName) {
        if (TextUtils.isEmpty(iconName)) {
            return 0;
        }
        int resId = 0;
        if ("lv_label_caption_icon_local".equals(iconName)) {
            resId = R.drawable.lv_label_caption_icon_local;
        }
        else if ("lv_label_caption_icon_car".equals(iconName)) {
            resId = R.drawable.lv_label_caption_icon_car;
        }
        else if ("lv_label_caption_icon_fix".equals(iconName)) {
            resId = R.drawable.lv_label_caption_icon_fix;
        }
        else if ("lv_label_caption_icon_lab".equals(iconName)) {
            resId = R.drawable.lv_label_caption_icon_lab;
        }
        return resId;
    }

    public int getCurrentSelectedPos() {
        return mCurrentSelectedPos;
    }
}
