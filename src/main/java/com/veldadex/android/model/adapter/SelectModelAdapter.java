/*
 * Supplies rows for a pinned-header list from a list of SubsystemItem, where an item whose isHead
 * is true is a section header and any other item is a named row. setData replaces the adapter's
 * own list and triggers a redraw. getItemViewType and isSectionHeader use the same isHead test, so
 * both agree on which positions are headers. The header and item view methods each inflate a
 * layout only when no recycled view is given, keeping a holder in the view's tag for reuse.
 * Headers are drawn with blank text.
 */
package com.veldadex.android.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldadex.android.R;
import com.veldadex.android.research.bean.SubsystemItem;
import com.veldadex.android.widgets.pinned.PinnedListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectModelAdapter extends PinnedListAdapter {

    private Context mContext;
    /**
     * Android requires every view type id to be below getViewTypeCount, so reporting
     * TYPE_SECTION_ITEM_COUNT (3) keeps the ids 1 and 2 in range.
     */
    public static final int TYPE_SECTION_HEADER = 1;
    public static final int TYPE_SECTION_ITEM = 2;
    public static final int TYPE_SECTION_ITEM_COUNT = 3;
    private List<SubsystemItem> mBrandItemList = new ArrayList<>();

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_YEARS = 1;

    private int modeType=MODE_DEFAULT;

    public SelectModelAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<SubsystemItem> modelItemList) {
        // The adapter's own list is cleared and refilled, so later changes to the caller's list
        // are not seen until setData is called again.
        mBrandItemList.clear();
        mBrandItemList.addAll(modelItemList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBrandItemList.size();
    }

    @Override
    public SubsystemItem getItem(int position) {
        // A position at or past the end returns null instead of throwing.
        if (mBrandItemList == null || position >= mBrandItemList.size())
            return null;
        return mBrandItemList.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids refer to different items after setData.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_SECTION_ITEM_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: an item with isHead true at position 0 gives TYPE_SECTION_HEADER (1); every
        // other item gives TYPE_SECTION_ITEM (2).
        if (!mBrandItemList.isEmpty() && mBrandItemList.get(position).isHead()) {
            return TYPE_SECTION_HEADER;
        }
        return TYPE_SECTION_ITEM;
    }

    @Override
    public boolean isSectionHeader(int pos) {
        if (!mBrandItemList.isEmpty() && mBrandItemList.get(pos).isHead()) {
            return true;
        }
        return false;
    }


    @Override
    public String headerString(int position) {
        return "";
    }

    @Override
    public View getSectionHeaderView(int position, View convertView, ViewGroup parent) {
        SectionHeaderViewHolder holder;
        if (convertView == null) {
            // A null convertView means no recycled view, so the layout is inflated with no parent
            // and its holder is stored in the tag for later reuse.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_brand_title, null);
            holder = new SectionHeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SectionHeaderViewHolder) convertView.getTag();
        }

        // Header text is set to empty on every bind, matching the empty headerString.
        holder.sectionHeaderName.setText("");
        return convertView;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            // Same recycle pattern as the header view, using the item layout and ItemViewHolder.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_brand_model_list, null);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        // The position must be inside the list; the divider is set visible on every bind.
        holder.itemName.setText(mBrandItemList.get(position).getName());
        holder.itemLine.setVisibility(View.VISIBLE);
        return convertView;
    }


    class ItemViewHolder {
        public TextView itemName;
        private View itemLine;

        public ItemViewHolder(View view) {
            itemName = view.findViewById(R.id.tv_brand_name);
            itemLine = view.findViewById(R.id.tv_brand_line);
        }
    }


    class SectionHeaderViewHolder {
        public TextView sectionHeaderName;

        public SectionHeaderViewHolder(View view) {
            sectionHeaderName = view.findViewById(R.id.tv_brand_title);
        }
    }

    /**
     * Stores MODE_DEFAULT or MODE_YEARS in modeType.
     */
    public void setModeType(int model) {
        modeType = model;
    }
}
