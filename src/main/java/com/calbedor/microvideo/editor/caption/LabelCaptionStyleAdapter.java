/*
 * Shows label caption styles as a RecyclerView list of icon cells, one per asset, with each icon
 * picked from the asset's coverUrl. The adapter tracks one selected position, and
 * setCurrentSelectedPos redraws the old and new cells. SpacesItemDecoration adds a left gap to
 * every cell except the first.
 */
package com.calbedor.microvideo.editor.caption;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbedor.common.littlevideo.utils.asset.NvAsset;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.BaseRecyclerAdapter;

import java.util.ArrayList;

/**
 * 标签字幕样式
 */
public class LabelCaptionStyleAdapter extends BaseRecyclerAdapter<LabelCaptionStyleAdapter.FilterViewHolder> {

    public static final int TYPE_ITEM = 1;

    /**
     * Index of the selected cell; it starts at 0, so the first cell counts as selected before any
     * call.
     */
    private int mCurrentSelectedPos = 0;

    private ArrayList<NvAsset> mNvAssets;

    public LabelCaptionStyleAdapter(ArrayList<NvAsset>mNvAssets){
        this.mNvAssets = mNvAssets;
    }

    public void setCurrentSelectedPos(int pos) {
        // getItemViewType returns TYPE_ITEM for every position, so the update always runs.
        boolean initUi = getItemViewType(pos) == TYPE_ITEM;
        if (initUi) {
            int lastPos = mCurrentSelectedPos;
            mCurrentSelectedPos = pos;
            // Both old and new positions are notified so each cell rebinds; with pos equal to the
            // current one, the same cell is notified twice.
            notifyItemChanged(lastPos);
            notifyItemChanged(mCurrentSelectedPos);
        }
    }

    @Override
    public void onBindVH(FilterViewHolder holder, int position) {
        NvAsset asset = mNvAssets.get(position);
        // A cell whose asset has an empty coverUrl keeps whatever image its recycled view last
        // showed.
        if(!TextUtils.isEmpty(asset.coverUrl)){
            int resId = matchImageResource(asset.coverUrl);
            holder.styleIv.setImageResource(resId);
        }
    }

    @Override
    public FilterViewHolder onCreateVH(ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_label_caption_style, parent, false));
    }

    @Override
    public int getItemCount() {
        return mNvAssets.size();
    }

    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the first laid-out item gets no offset, so the list starts flush and each later
            // cell sits space pixels from the one before.
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.left = 0;
            } else {
                outRect.left = space;
            }
        }
    }
    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView styleIv;

        public FilterViewHolder(View itemView) {
            super(itemView);
            styleIv = itemView.findViewById(R.id.iv_icon);
        }
    }

    /**
     * Maps a known coverUrl key to its drawable; any other key, or an empty one, gives 0.
     */
    public int matchImageResource(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        int resId = 0;
        if ("lv_label_caption_icon_local".equals(url)) {
            resId = R.drawable.lv_label_caption_icon_local;
        } else if ("lv_label_caption_icon_car".equals(url)) {
            resId = R.drawable.lv_label_caption_icon_car;
        } else if ("lv_label_caption_icon_fix".equals(url)) {
            resId = R.drawable.lv_label_caption_icon_fix;
        } else if ("lv_label_caption_icon_lab".equals(url)) {
            resId = R.drawable.lv_label_caption_icon_lab;
        }

        return resId;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public int getCurrentSelectedPos() {
        return mCurrentSelectedPos;
    }

}
