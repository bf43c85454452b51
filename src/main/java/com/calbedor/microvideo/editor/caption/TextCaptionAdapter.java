/*
 * Lists text caption styles in a RecyclerView, one cell per asset, colouring each cell's style
 * view from the colour string stored in the asset's coverUrl. It keeps one selected position,
 * which setCurrentSelectedPos changes by notifying the old and new cells. SpacesItemDecoration
 * gives every cell after the first a left gap.
 */
package com.calbedor.microvideo.editor.caption;

import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbedor.common.littlevideo.utils.asset.NvAsset;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.BaseRecyclerAdapter;

import java.util.ArrayList;

public class TextCaptionAdapter extends BaseRecyclerAdapter<TextCaptionAdapter.FilterViewHolder> {

    public static final int TYPE_HEADER = 1;
    public static final int TYPE_ITEM = 2;
    /**
     * Selected cell index, 0 until setCurrentSelectedPos changes it.
     */
    private int mCurrentSelectedPos = 0;
    private ArrayList<NvAsset> mAssetsList;


    public TextCaptionAdapter(ArrayList<NvAsset> mAssets) {
        this.mAssetsList = mAssets;
    }


    public void setCurrentSelectedPos(int pos) {
        // getItemViewType gives TYPE_ITEM for every position, so the old and new positions are
        // always both notified; re-selecting the current position notifies it twice.
        boolean initUi = getItemViewType(pos) == TYPE_ITEM;
        if (initUi) {
            int lastPos = mCurrentSelectedPos;
            mCurrentSelectedPos = pos;
            notifyItemChanged(lastPos);
            notifyItemChanged(mCurrentSelectedPos);
        }
    }

    @Override
    public void onBindVH(FilterViewHolder holder, int position) {
        int type = getItemViewType(position);
        NvAsset asset = mAssetsList.get(position);
        if (type == TYPE_ITEM) {
            // Each bound cell hides the placeholder image and shows the style text view, resetting
            // any visibility a recycled view carries from the other branch.
            holder.noneStyleIv.setVisibility(View.GONE);
            holder.styleItem.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(asset.coverUrl)) {
                // coverUrl must be a colour string that Color.parseColor accepts, such as #RRGGBB
                // or #AARRGGBB, or it throws IllegalArgumentException; with an empty coverUrl the
                // recycled background stays.
                holder.styleItem.setBackgroundColor(Color.parseColor(asset.coverUrl));
            }
        } else {
            holder.noneStyleIv.setVisibility(View.VISIBLE);
            holder.noneStyleIv.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.styleItem.setVisibility(View.GONE);
        }

    }

    @Override
    public FilterViewHolder onCreateVH(ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_caption_style, parent, false));
    }

    @Override
    public int getItemCount() {
        return mAssetsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public int getCurrentSelectedPos() {
        return mCurrentSelectedPos;
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView noneStyleIv;
        TextView styleItem;

        public FilterViewHolder(View itemView) {
            super(itemView);
            noneStyleIv = itemView.findViewById(R.id.tv_none);
            styleItem = itemView.findViewById(R.id.tv_style);
        }
    }

    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the first laid-out item gets no left offset; each other cell is pushed right by
            // space.
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.left = 0;
            } else {
                outRect.left = space;
            }
        }
    }
}
