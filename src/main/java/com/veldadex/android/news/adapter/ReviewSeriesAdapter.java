/*
 * Adapter for a sub-series picker list. An item with a name becomes a selectable row with text and
 * a radio button, and one with an empty name becomes a header row. The radio is checked when the
 * position equals selectPosition or the item's int id equals seriesId. setData always clears the
 * position pick and clears seriesId only when asked. setSeriesId presets a choice without
 * refreshing.
 */
package com.veldadex.android.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.veldadex.android.R;
import com.veldadex.android.research.bean.SubsystemItem;

import java.util.ArrayList;
import java.util.List;

public class ReviewSeriesAdapter extends BaseAdapter {

    private List<SubsystemItem> childData = new ArrayList<>();
    public Context context;
    /**
     * -1 means no position is selected.
     */
    private int selectPosition = -1;
    /**
     * Starts at 0, not -1, until setData with clearId true or setSelectPosition sets it to -1;
     * before that, an item with id 0 is shown as checked.
     */
    private int seriesId;

    public ReviewSeriesAdapter(Context context) {
        this.context = context;
    }

    /**
     * Pass clearId false to keep an id set earlier by setSeriesId, for example when loading the
     * list that goes with it.
     */
    public void setData(List<SubsystemItem> data, boolean clearId) {
        if(clearId)
            seriesId = -1;
        selectPosition = -1;
        this.childData = data;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh; the id shows on the next notifyDataSetChanged, such as the one inside
     * setData.
     */
    public void setSeriesId(int seriesId){
        this.seriesId = seriesId;
    }

    public void setSelectPosition(int position) {
        // Clearing the preset id leaves only the tapped row checked.
        seriesId = -1;
        this.selectPosition = position;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        SeriesGroup seriesGroup;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_series_group_layout, null);
            seriesGroup = new SeriesGroup();
            seriesGroup.itemLayout = convertView.findViewById(R.id.ll_brand_item_layout);
            seriesGroup.groupTextView = convertView.findViewById(R.id.child_group_text);
            seriesGroup.seriesIcon = convertView.findViewById(R.id.series_icon);
            seriesGroup.seriesView = convertView.findViewById(R.id.series_text);
            seriesGroup.seriesRadio = convertView.findViewById(R.id.series_radio);
            convertView.setTag(seriesGroup);
        } else {
            seriesGroup = (SeriesGroup) convertView.getTag();
        }
        SubsystemItem item = childData.get(position);
        if (item == null) {
            return null;
        }
        // Unlike the brand list, rows never show an icon; a non-empty name alone makes a row
        // selectable.
        if (!TextUtils.isEmpty(item.getName())) {
            seriesGroup.groupTextView.setText("");
            seriesGroup.groupTextView.setVisibility(View.GONE);
            seriesGroup.seriesIcon.setVisibility(View.GONE);
            seriesGroup.seriesView.setText(item.getName());
            seriesGroup.seriesView.setVisibility(View.VISIBLE);
            seriesGroup.seriesRadio.setVisibility(View.VISIBLE);
            // The ids are compared as ints. Both branches set the radio because recycled views
            // keep their old checked state.
            if (selectPosition == position || item.getId() == seriesId) {
                seriesGroup.seriesRadio.setChecked(true);
            } else {
                seriesGroup.seriesRadio.setChecked(false);
            }
        } else {
            // A header row hides the name, icon and radio that a recycled selectable row may still
            // show.
            seriesGroup.groupTextView.setVisibility(View.VISIBLE);
            seriesGroup.groupTextView.setText(item.getName());
            seriesGroup.seriesIcon.setVisibility(View.GONE);
            seriesGroup.seriesView.setVisibility(View.GONE);
            seriesGroup.seriesRadio.setVisibility(View.GONE);
        }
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
