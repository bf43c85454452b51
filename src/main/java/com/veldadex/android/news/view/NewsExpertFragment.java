/*
 * Inflates the fragment_news_for_you layout and binds ButterKnife to it, without loading data or
 * reporting an analytics event.
 */
package com.veldadex.android.news.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.veldadex.android.R;
import com.veldadex.android.base.BaseFragment;
import com.veldadex.android.ums.UmsParamUtil;

public class NewsExpertFragment extends BaseFragment {
    private Context mContext;

    @Override
    protected void lazyLoad() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_for_you, container, false);
        // Binding needs the inflated view as its source, since the fragment's views are not yet
        // attached to the activity.
        ButterKnife.bind(this, view);
        mContext = getActivity();
        return view;
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        return null;
    }
}
