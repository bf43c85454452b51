/*
 * Fragment that shows the dealer summary text stored in shared preferences under "dealer_summary".
 * onCreateView binds the text view and sets isPrepared. lazyLoad then fills the text only once
 * that flag is true, so a load requested before the view exists does nothing.
 */
package com.veldadex.android.dealer.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;
import com.veldadex.android.Utils.AppSharePreferenceMgr;
import com.veldadex.android.base.BaseFragment;
import com.veldadex.android.ums.UmsParamUtil;

/**
 * 经销商简介
 */
public class DealerAboutFragment extends BaseFragment {

    @BindView(R.id.tv_about)
    TextView tvAbout;
    private Context mContext;
    /**
     * Becomes true once the view is inflated and bound; lazyLoad checks it before touching
     * tvAbout.
     */
    private boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dealer_about, container, false);
        ButterKnife.bind(this, view);
        mContext = getActivity();
        // Set only after ButterKnife.bind, so lazyLoad never writes to a null tvAbout.
        isPrepared = true;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void lazyLoad() {
        if (isPrepared) {
            // Read on every lazyLoad call, so a summary saved later appears on the next load. A
            // missing key gives an empty string and clears the text.
            String dealerSummary = (String) AppSharePreferenceMgr.get(mContext, "dealer_summary", "");
            tvAbout.setText(dealerSummary);
        }
    }

    /**
     * UMS 日志参数(重写子类调用)
     *
     * @return 返回 UMS 日志参数
     */
    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        // This fragment supplies no UMS event parameters.
        return null;
    }
}
