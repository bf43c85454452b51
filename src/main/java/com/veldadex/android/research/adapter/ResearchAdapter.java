/*
 * Backs a pinned-header brand list built on PinnedListAdapter. Each BrandItem row flagged as a
 * head draws as a letter section header, and every other row draws as a brand with its name and
 * logo. setData copies the given rows into the adapter's own list and refreshes, and the
 * view-type, header and section lookups all read that list by position. getPositionForSection
 * turns a section label into a list position for jumping to a letter, and headerString gives the
 * letter a pinned header should show for a position.
 */
package com.veldadex.android.research.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldadex.android.R;
import com.veldadex.android.Utils.GlideLoadUtils;
import com.veldadex.android.research.bean.BrandItem;
import com.veldadex.android.widgets.pinned.PinnedListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ResearchAdapter extends PinnedListAdapter {
    private Context mContext;
    /**
     * Adapter-owned copy filled only by setData; every position-based method indexes into it.
     */
    private List<BrandItem> mBrandItemList = new ArrayList<>();


    public ResearchAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<BrandItem> brandItemList) {
        mBrandItemList.clear();
        // The rows are copied, so later changes to the caller's list do not show until setData
        // runs again.
        mBrandItemList.addAll(brandItemList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBrandItemList.size();
    }

    @Override
    public BrandItem getItem(int position) {
        // A position at or past the end gives null instead of throwing.
        if (mBrandItemList != null && position < mBrandItemList.size()) {
            return mBrandItemList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // item分几种类型
    public static final int TYPE_SECTION_HEADER = 1;
    public static final int TYPE_SECTION_ITEM = 2;
    /**
     * BaseAdapter needs each view type to be below getViewTypeCount, so with types 1 and 2 the
     * count is 3.
     */
    public static final int TYPE_SECTION_ITEM_COUNT = TYPE_SECTION_ITEM + 1;

    @Override
    public int getItemViewType(int position) {
        // With no rows there is nothing to index, so the plain item type is returned.
        if (!mBrandItemList.isEmpty()) {
            return mBrandItemList.get(position).isHead() ? TYPE_SECTION_HEADER : TYPE_SECTION_ITEM;
        }

        return TYPE_SECTION_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_SECTION_ITEM_COUNT;
    }

    @Override
    public boolean isSectionHeader(int position) {
        return !mBrandItemList.isEmpty() && mBrandItemList.get(position).isHead();
    }


    public int getPositionForSection(String section) {
        // The "all" label from resources maps to the top of the list.
        if (TextUtils.equals(section, mContext.getResources().getString(R.string.research_res_all))) return 0;
        for (int i = 0; i < getCount(); i++) {
            if (TextUtils.equals(section, mBrandItemList.get(i).getFirstLetter())) {
                // Returns one past the first row whose first letter matches; for example, a match
                // at index 4 gives 5. No match gives -1.
                return ++i;
            }
        }
        return -1;// -1  not sign letter.
    }

    @Override
    public View getSectionHeaderView(int position, View convertView, ViewGroup parent) {
        SectionHeaderViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_brand_title, null);
            viewHolder = new SectionHeaderViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SectionHeaderViewHolder) convertView.getTag();
        }
        // The header row shows the row's first letter.
        viewHolder.sectionHeaderName.setText(mBrandItemList.get(position).getFirstLetter());
        return convertView;
    }

    @Override
    public String headerString(int position) {
        // The empty string is returned for an empty list or a position outside it.
        String firstLetter = "";
        try {
            if (mBrandItemList != null && !mBrandItemList.isEmpty()) {
                firstLetter = mBrandItemList.get(position).getFirstLetter();
            }
        } catch (IndexOutOfBoundsException e) {
            // 越界时返回空字符串
        }
        return firstLetter;
    }


    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_brand_list, null);
            viewHolder = new ItemViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }
        viewHolder.itemName.setText(mBrandItemList.get(position).getName());
        GlideLoadUtils.getInstance().glideLoad(mContext, mBrandItemList.get(position).getLogo(), R.mipmap.iv_car_error, viewHolder.itemIcon);
        // The divider line is hidden on rows flagged first and shown on the others; both branches
        // are needed because convertView is reused across rows.
        if (mBrandItemList.get(position).isFirst()) {
            viewHolder.itemLine.setVisibility(View.GONE);
        } else viewHolder.itemLine.setVisibility(View.VISIBLE);

        return convertView;
    }

    class ItemViewHolder {
        private  View itemLine;
        public TextView itemName;
        public ImageView itemIcon;

        public ItemViewHolder(View view) {
            itemName = (TextView) view.findViewById(R.id.tv_brand_name);
            itemIcon = (ImageView) view.findViewById(R.id.iv_brand_icon);
            itemLine = view.findViewById(R.id.tv_brand_line);
        }
    }

    class SectionHeaderViewHolder {
        public TextView sectionHeaderName;

        public SectionHeaderViewHolder(View view) {
            sectionHeaderName = (TextView) view.findViewById(R.id.tv_brand_title);
        }
    }
}
