/*
 * Feeds ChooseEntity rows to a ListView, each row an AHSingleORMultipleView showing the entity's
 * name and checked flag. When a ListView has been given with setListView, getView also copies each
 * entity's flag into that list's checked-item state as the row is bound. The list's checked
 * positions therefore follow the entities only for rows that have been drawn.
 */
package com.calbedor.microvideo.common.view.dropdownselector;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of ChooseEntity names for a single or multiple choice list; the list's checked rows follow
 * the entities' checked flags.
 */
public class SingleMultipleListDataAdapter extends BaseAdapter {

    private final Context mContext;
    private final boolean mIsMultiple;
    /**
     * Never null, because setList replaces null with an empty list. The given list is held, not
     * copied, so later edits to it show after notifyDataSetChanged.
     */
    private List<ChooseEntity> mList = new ArrayList<>();
    private ListView mListView;

    public SingleMultipleListDataAdapter(Context context, boolean isMultiple) {
        mContext = context;
        mIsMultiple = isMultiple;
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    public void setList(List<ChooseEntity> list) {
        mList = list == null ? new ArrayList<ChooseEntity>() : list;
        notifyDataSetChanged();
    }

    public boolean isMultiple() {
        return mIsMultiple;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ChooseEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AHSingleORMultipleView view = convertView instanceof AHSingleORMultipleView
                ? (AHSingleORMultipleView) convertView : new AHSingleORMultipleView(mContext, true);
        ChooseEntity entity = getItem(position);
        view.setText(entity.getName());
        if (mListView != null) {
            // This sets the ListView's own checked state for the position, separate from the row
            // view's checked state set below.
            mListView.setItemChecked(position, entity.isChecked());
        }
        view.setChecked(entity.isChecked());
        return view;
    }
}
