package com.veldadex.android.widgets.pinned;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter for PinnedListView: rows are either section headers or items, and the header of the
 * section at the top of the list is drawn pinned.
 */
public abstract class PinnedListAdapter extends BaseAdapter {

    public abstract boolean isSectionHeader(int position);

    /** The name of the section the row at position belongs to. */
    public abstract String headerString(int position);

    public abstract View getSectionHeaderView(int position, View convertView, ViewGroup parent);

    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isSectionHeader(position)) {
            return getSectionHeaderView(position, convertView, parent);
        }
        return getItemView(position, convertView, parent);
    }
}
