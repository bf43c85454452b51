/*
 * Binds a list of prop categories to RecyclerView rows that show each category's name. The
 * category whose type equals the selected type is drawn in white and all the others in the second
 * color.
 */
package com.calbedor.microvideo.record.props;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.BaseRecyclerAdapter;
import com.calbedor.microvideo.entity.PropsCategoryEntity;

import java.util.List;

public class PropsCategoryListAdapter extends BaseRecyclerAdapter<PropsCategoryListAdapter.PropsCategoryHolder> {


    private Context mContext;
    private List<PropsCategoryEntity> mCategoryDatas;
    /**
     * Starts at -1, so no row is highlighted unless some category has type -1.
     */
    private int mSelectType = -1;

    public PropsCategoryListAdapter(Context context, List<PropsCategoryEntity> list) {
        mContext = context;
        mCategoryDatas = list;
    }

    /**
     * Only stores the type; rows are recolored when they are next bound, so the caller must
     * refresh the adapter to show the change.
     */
    public void setSelectCategoryType(int selectType) {
        mSelectType = selectType;
    }

    /**
     * Same value as getItemCount.
     */
    public int getCount() {
        return mCategoryDatas.size();
    }


    public PropsCategoryEntity getItem(int position) {
        return mCategoryDatas.get(position);
    }


    @Override
    public int getItemCount() {
        return mCategoryDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the position rather than the category.
        return position;
    }

    @Override
    public void onBindVH(PropsCategoryHolder holder, int position) {
        PropsCategoryEntity entity = getItem(position);

        holder.mText.setText(entity.getName());
        if(mSelectType == entity.getType())
            holder.mText.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        else
            holder.mText.setTextColor(ContextCompat.getColor(mContext, R.color.bgm_statusbar_bg_color));
    }


    @Override
    public PropsCategoryHolder onCreateVH(ViewGroup parent, int viewType) {
        PropsCategoryHolder holder = new PropsCategoryHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_props_category, parent, false));
        return holder;
    }


    class PropsCategoryHolder extends RecyclerView.ViewHolder {
        TextView mText;

        public PropsCategoryHolder(View itemView) {
            super(itemView);
            mText = (TextView) itemView.findViewById(R.id.props_category_name);

        }
    }
}
