/*
 * Keeps its own copy of a label list and hands each label, with its position, to a single view
 * provider that builds its view. AHLabelFlowLayout reads getCount and getView on every rebuild, so
 * no label appears until a provider is set.
 */
package com.calbedor.microvideo.common.view.labelview;

import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The labels of an AHLabelFlowLayout and who makes their views.
 */
public class AHLabelAdapter {

    public interface ViewProviderListener {
        View getLabelView(AHFlowLayout parent, LayoutInflater inflater, int position, LabelEntity t);
    }

    private final List<LabelEntity> mData = new ArrayList<>();
    private ViewProviderListener mViewProvider;

    /**
     * The entries are copied, so later changes to the caller's list show only after another
     * setData call; a null list just empties the adapter.
     */
    public void setData(List<LabelEntity> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
    }

    public int getCount() {
        return mData.size();
    }

    public LabelEntity getItem(int position) {
        return mData.get(position);
    }

    public void setViewProvider(ViewProviderListener provider) {
        mViewProvider = provider;
    }

    /** The provider's view for the label; null while no provider is set. */
    public View getView(AHFlowLayout parent, LayoutInflater inflater, int position) {
        return mViewProvider == null ? null : mViewProvider.getLabelView(parent, inflater, position, getItem(position));
    }
}
