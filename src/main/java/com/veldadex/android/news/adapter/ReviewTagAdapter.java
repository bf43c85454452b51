/*
 * A list adapter that shows hash tags as rows, each with a radio button. A row is checked if its
 * position is the selected position or its tag id equals the stored tag id. setData swaps the list
 * and redraws. setHashTagId stores an id without redrawing. setSelectPosition clears that id and
 * marks a position. Inflated rows are reused through a holder kept in each view's tag.
 */
package com.veldadex.android.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.veldadex.android.R;
import com.veldadex.android.news.bean.HashTagBean;

import java.util.ArrayList;
import java.util.List;

public class ReviewTagAdapter extends BaseAdapter {

    public Context context;
    private List<HashTagBean> childData;
    /**
     * -1 is below every row position, so no row is checked by position until setSelectPosition is
     * called.
     */
    private int selectPosition = -1;
    /**
     * Reset to -1 whenever a position is chosen, so from then on only the position decides which
     * row is checked.
     */
    private int hashTagId = -1;

    public ReviewTagAdapter(Context context) {
        this.childData = new ArrayList<>();
        this.context = context;
    }

    public void setData(List<HashTagBean> data) {
        this.childData = data;
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the check appears only when rows are next bound, for
     * example after setData or setSelectPosition.
     */
    public void setHashTagId(int id) {
        hashTagId = id;
    }

    public void setSelectPosition(int position) {
        // Clearing the id first keeps two rows from showing checked at once: one matched by the
        // old id and one by the new position.
        hashTagId = -1;
        selectPosition = position;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return childData != null ? childData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return childData != null ? childData.size() : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SeriesGroup group;

        // A fresh view gets its child views looked up once and stored as its tag; a recycled view
        // reads them back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_series_group_layout, null);
            group = new SeriesGroup();
            group.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_brand_item_layout);
            group.groupTextView = (TextView) convertView.findViewById(R.id.child_group_text);
            group.seriesIcon = (ImageView) convertView.findViewById(R.id.series_icon);
            group.seriesView = (TextView) convertView.findViewById(R.id.series_text);
            group.seriesRadio = (RadioButton) convertView.findViewById(R.id.series_radio);
            convertView.setTag(group);
        } else {
            group = (SeriesGroup) convertView.getTag();
        }


        HashTagBean mLableChildData = childData.get(position);

        if (mLableChildData == null) {
            return null;
        }
        // Either rule checks the row. With selectPosition 2 and hashTagId 7, row 2 and any row
        // whose tag id is 7 are both checked.
        if (selectPosition == position || mLableChildData.getHash_tag_id() == hashTagId) {
            group.seriesRadio.setChecked(true);
        } else {
            // Setting the unchecked state too is needed because a recycled view still carries the
            // checked state of the row it showed before.
            group.seriesRadio.setChecked(false);
        }
        // The icon is hidden on every row, recycled or new.
        group.seriesIcon.setVisibility(View.GONE);
        group.seriesView.setText(mLableChildData.getTag_name());

        return convertView;
    }


    class SeriesGroup {
        LinearLayout itemLayout;
        TextView groupTextView;
        ImageView seriesIcon;
        TextView seriesView;
        RadioButton seriesRadio;
    }

}
