/*
 * Lists caption style swatches in a RecyclerView, one per color string, and tracks the selected
 * position. Each bound row hides the "none" image and shows a TextView whose background is the
 * parsed color. setCurrentSelectedPos stores the new position and rebinds the old and new rows,
 * and SpacesItemDecoration adds a left gap between items.
 */
package com.calbedor.microvideo.editor.sticker.adapter;

import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.BaseRecyclerAdapter;

public class TextCaptionAdapter extends BaseRecyclerAdapter<TextCaptionAdapter.FilterViewHolder> {
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_ITEM = 2;

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView noneStyleIv;
        TextView styleItem;

        public FilterViewHolder(View itemView) {
            super(itemView);
            noneStyleIv = (ImageView) itemView.findViewById(R.id.tv_none);
            styleItem = (TextView) itemView.findViewById(R.id.tv_style);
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

    /**
     * Each entry is a color string that Color.parseColor accepts, such as "#ff0000", and the array
     * length is the item count.
     */
    private String[] mAssetsList;
    private int mCurrentSelectedPos = 0;

    public TextCaptionAdapter(String[] assetsList) {
        mAssetsList = assetsList;
    }

    public void setCurrentSelectedPos(int newPos) {
        // The check always passes because getItemViewType returns TYPE_ITEM for every position.
        if (getItemViewType(newPos) == TYPE_ITEM) {
            int lastPos = mCurrentSelectedPos;
            mCurrentSelectedPos = newPos;
            notifyItemChanged(lastPos);
            // Rebinding both positions refreshes the row losing the selection as well as the one
            // gaining it.
            notifyItemChanged(mCurrentSelectedPos);
        }
    }

    @Override
    public void onBindVH(TextCaptionAdapter.FilterViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // The color string is read before the type check, so the position has to lie within the
        // array.
        String filterImgAsset = mAssetsList[position];
        if (viewType == TYPE_ITEM) {
            holder.noneStyleIv.setVisibility(View.GONE);
            holder.styleItem.setVisibility(View.VISIBLE);
            // An empty entry leaves the background untouched, which on a recycled holder keeps the
            // previous row's color.
            if (!TextUtils.isEmpty(filterImgAsset)) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so every non-empty entry has to be a valid color.
                int bgColor = Color.parseColor(filterImgAsset);
                holder.styleItem.setBackgroundColor(bgColor);
            }
        }
        else {
            holder.noneStyleIv.setVisibility(View.VISIBLE);
            holder.noneStyleIv.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.styleItem.setVisibility(View.GONE);
        }
    }

    @Override
    public TextCaptionAdapter.FilterViewHolder onCreateVH(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_caption_style, parent, false);
        return new TextCaptionAdapter.FilterViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // The count reads the array length directly, so the constructor argument must not be null.
        return mAssetsList.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports TYPE_ITEM, so onBindVH takes the swatch branch for every row.
        return TYPE_ITEM;
    }

    public int getCurrentSelectedPos() {
        return mCurrentSelectedPos;
    }

}
