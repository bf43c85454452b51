/*
 * Supplies the row of filter choices for a RecyclerView. Each position shows the icon from
 * FILTER_ICON and the label from FILTER_TEXT at the same index, and the position held in
 * mCurrentSelectedPos is drawn as selected. Position 0 is the original picture with no filter, so
 * getFilterName maps position p to FILTER_ARR[p - 1]. setCurrentSelectedPos moves the highlight
 * and rebinds the old and new rows, while SpacesItemDecoration sets the gap between items.
 */
package com.calbedor.microvideo.editor;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.BaseRecyclerAdapter;

public class StaticFilterAdapter extends BaseRecyclerAdapter<StaticFilterAdapter.FilterViewHolder> {
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_THUMBNAIL = 3;

    private Context mContext;
    /**
     * Starts at 0, the original-picture entry, so nothing is filtered until another position is
     * chosen.
     */
    private int mCurrentSelectedPos = 0;
    //索引为0的filter为原图，实际上没有filter，路径这个位置用空来替换
    public static final String FILTER_ARR[] = {
            "filter_fennen",
            "filter_huaijiu",
            "filter_landiao",
            "filter_langman",
            "filter_qingliang",
            "filter_qingxin",
            "filter_rixi",
            "filter_weimei",
    };

    /**
     * Indexed by adapter position like FILTER_ICON, with the entry for the original picture first,
     * so it has one more entry than FILTER_ARR.
     */
    public static final int FILTER_TEXT[] = new int[] {
            R.string.lv_filter_name_normal, //原图
            R.string.lv_filter_name_classic, R.string.lv_filter_name_romantic,
            R.string.lv_filter_name_action, R.string.lv_filter_name_cool, R.string.lv_filter_name_vintage, R.string.lv_filter_name_dusk,R.string.lv_filter_name_natural,R.string.lv_filter_name_stylish
    };
    //索引为0的是原图
    public static final int FILTER_ICON[] = new int[] {
            R.drawable.orginal,
            R.drawable.fennen,
		    R.drawable.huaijiu,
		    R.drawable.landiao,
		    R.drawable.langman,
		    R.drawable.qingliang,
		    R.drawable.qingxin,
		    R.drawable.rixi,
		    R.drawable.weimei
    };

    public StaticFilterAdapter(Context context){
        mContext = context;
    }

    public int getCurrentSelectedPos(){
        return mCurrentSelectedPos;
    }

    /**
     * Returns null for position 0 (the original picture) and for positions past the end of
     * FILTER_ARR; otherwise it shifts by one, e.g. position 3 gives FILTER_ARR[2].
     */
    public String getFilterName(int pos){
        if(pos < 1) return null;
        pos = pos - 1;
        if(pos >= StaticFilterAdapter.FILTER_ARR.length){
            return null;
        }
        return StaticFilterAdapter.FILTER_ARR[pos];
    }

    /**
     * Rebinding both the old and the new position clears the previous highlight and draws the new
     * one; every position passes the type check, because getItemViewType returns TYPE_THUMBNAIL
     * for each.
     */
    public void setCurrentSelectedPos(int current){
        if(getItemViewType(current) != TYPE_THUMBNAIL) //仅能对thumbnail item执行点击事件
            return;
        int old = mCurrentSelectedPos;
        mCurrentSelectedPos = current;
        notifyItemChanged(old);
        notifyItemChanged(mCurrentSelectedPos);
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_THUMBNAIL;
    }

    @Override
    public int getItemCount() {
        // The count comes from FILTER_ICON, so FILTER_TEXT needs at least as many entries for
        // onBindVH to index it by the same position.
        return FILTER_ICON.length;
    }

    @Override
    public void onBindVH(FilterViewHolder holder, int pos) {
        int type = getItemViewType(pos);
        if (type == TYPE_THUMBNAIL) {
            holder.ivImage.setImageResource(FILTER_ICON[pos]);
            holder.ivTip.setText(mContext.getResources().getString(FILTER_TEXT[pos]));
            // Selection state goes to both the tint overlay and the label so their selectors can
            // mark the chosen filter; the else branch resets holders reused from another position.
            if(mCurrentSelectedPos == pos){
                holder.ivImageTint.setSelected(true);
                holder.ivTip.setSelected(true);
            }else{
                holder.ivImageTint.setSelected(false);
                holder.ivTip.setSelected(false);
            }
        }
    }

    @Override
    public FilterViewHolder onCreateVH(ViewGroup parent, int viewType) {
        FilterViewHolder vh = null;
        switch(viewType){
            case TYPE_HEADER:
                vh = new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_layout, parent, false));
                vh.ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                break;
            case TYPE_THUMBNAIL:
                vh = new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_layout, parent, false));
                break;
        }
        return vh;
    }

    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildLayoutPosition(view) == 0) {// 第一项左侧不留间距
                outRect.left = 0;
            } else {
                outRect.left = space;
            }
        }
    }

    /**
     * Holds the icon, its selection tint overlay and the label, looked up once from filter_layout
     * so binding does no view searches.
     */
    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        ImageView ivImageTint;
        TextView ivTip;

        public FilterViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.filter_image);
            ivImageTint = itemView.findViewById(R.id.filter_image_tint);
            ivTip = itemView.findViewById(R.id.filter_tip);
        }
    }
}
