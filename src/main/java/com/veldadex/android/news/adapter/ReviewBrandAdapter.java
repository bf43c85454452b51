/*
 * Adapter for a brand picker list. An item with a logo becomes a selectable row with icon, name
 * and radio button, and an item without a logo becomes a header row with its name only. The radio
 * is checked when the row's position equals selectPosition or its id string equals brandId.
 * setSelectPosition clears brandId so that a user pick replaces a preset id, while setBrandId
 * presets a choice without refreshing.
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
import com.veldadex.android.Utils.GlideLoadUtils;
import com.veldadex.android.research.bean.BrandItem;

import java.util.ArrayList;
import java.util.List;

public class ReviewBrandAdapter extends BaseAdapter {

    private List<BrandItem> childData = new ArrayList<>();
    public Context context;
    /**
     * -1 means no position is selected.
     */
    private int selectPosition = -1;
    /**
     * -1 means no preset brand. It is compared as text against item ids.
     */
    private int brandId = -1;

    public ReviewBrandAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<BrandItem> data) {
        // The caller's list is kept by reference, not copied, and a null list gives a count of
        // zero.
        this.childData = data;
        notifyDataSetChanged();
    }

    /**
     * Clearing brandId first leaves only the tapped position checked, instead of both it and the
     * preset brand.
     */
    public void setSelectPosition(int position) {
        brandId = -1;
        this.selectPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the new id shows only on the next refresh, such as a
     * later setData.
     */
    public void setBrandId(int brandId){
        this.brandId = brandId;
    }

    @Override
    public int getCount() {
        return childData != null ? childData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return childData != null ? childData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, which is why hasStableIds reports false.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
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
        BrandItem item = childData.get(position);
        if (item == null) {
            return null;
        }
        String icon = item.getLogo();
        // Whether a logo is present decides the row kind: with a logo it is a selectable brand,
        // without one it is a header.
        if (!TextUtils.isEmpty(icon)) {
            seriesGroup.groupTextView.setText("");
            seriesGroup.groupTextView.setVisibility(View.GONE);
            GlideLoadUtils.getInstance().glideLoad(context, icon, R.mipmap.iv_car_error,seriesGroup.seriesIcon);
            seriesGroup.seriesIcon.setVisibility(View.VISIBLE);
            seriesGroup.seriesView.setText(item.getName());
            seriesGroup.seriesView.setVisibility(View.VISIBLE);
            seriesGroup.seriesRadio.setVisibility(View.VISIBLE);
            // brandId is turned into a string to match the String id; for example, brandId 12
            // matches id "12". Both branches set the radio, because recycled views keep their old
            // checked state.
            if (selectPosition == position || item.getId().equals(String.valueOf(brandId))) {
                seriesGroup.seriesRadio.setChecked(true);
            } else {
                seriesGroup.seriesRadio.setChecked(false);
            }
        } else {
            // A header row hides the icon, name and radio that a recycled brand row may still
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
