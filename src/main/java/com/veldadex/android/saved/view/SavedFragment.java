/*
 * Hosts two pages in a ViewPager, saved cars and configured cars, under a title bar whose right
 * button toggles a delete bar. oldSelPosition follows page changes. The delete, select-all and
 * cancel buttons are forwarded to the child fragment at that index, so index 0 must stay
 * SavedCarFragment and index 1 SavedConfigFragment, matching the order in fragmentList. Leaving a
 * page hides the delete bar and takes that page out of delete mode.
 */
package com.veldadex.android.saved.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldadex.android.R;
import com.veldadex.android.base.BaseFragment;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.TitleLayout;
import com.veldadex.android.widgets.different.DynamicFragmentAdapter;
import com.veldadex.android.widgets.different.ViewPagerTitle;

import java.util.ArrayList;
import java.util.List;

public class SavedFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    @BindView(R.id.pager_title)
    ViewPagerTitle pagerTitle;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    private List<Fragment> fragmentList;
    private SavedCarFragment carFragment;
    private SavedConfigFragment configFragment;
    @BindView(R.id.titlelayout)
    TitleLayout titlelayout;
    private Context mContext;
    @BindView(R.id.tv_delete_cancel)
    TextView tvDeleteCancel;
    @BindView(R.id.tv_delete_sel)
    TextView tvDeleteSel;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.ll_delete)
    LinearLayout llDelete;
    /**
     * Index of the page currently shown, starting at 0. It selects which child receives delete and
     * selection actions.
     */
    private int oldSelPosition = 0;
    private DynamicFragmentAdapter mDynamicFragmentAdapter;
    View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved, container,false);
        ButterKnife.bind(this, view);
        mContext = getActivity();
        titlelayout.setRightImage(R.mipmap.iv_top_del);
        titlelayout.setRightOnClickListener(this);
        titlelayout.setBackVisible(true);
        titlelayout.setLeftTextVisibility(true);
        initView();
        // Remember the first inflated view; later inflations mark the pager title as old
        if (mView==null){
            mView = view;
        }
        return view;
    }

    /**
     * Each call creates fresh child fragments and a new adapter on the child fragment manager, so
     * views from a later inflation never reuse the earlier children.
     */
    private void initView() {
        pagerTitle.initData(new String[]{getString(R.string.saved_save_cars), getString(R.string.saved_configured_cars)},
                viewPager, 0);
        // mView is still null on the first inflation because it is set only after initView
        // returns.
        if (mView!= null) {
            pagerTitle.setOld(true);
        }
        fragmentList = new ArrayList<>();
        carFragment = new SavedCarFragment();
        configFragment = new SavedConfigFragment();
        fragmentList.add(carFragment);
        fragmentList.add(configFragment);
        mDynamicFragmentAdapter = new DynamicFragmentAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(mDynamicFragmentAdapter);
        viewPager.addOnPageChangeListener(this);
    }


    @SuppressLint("RestrictedApi")
    @OnClick({R.id.tv_delete_cancel, R.id.tv_delete_sel, R.id.iv_delete})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_right:
                // The delete bar's visibility doubles as the delete-mode flag: showing it turns
                // delete mode on for the current page, and hiding it turns delete mode off.
                if (llDelete.getVisibility() == View.VISIBLE) {
                    llDelete.setVisibility(View.GONE);
                    setDel(false);
                } else {
                    llDelete.setVisibility(View.VISIBLE);
                    setDel(true);
                }
                break;
            case R.id.iv_delete:
                setDelPosition();
                break;
            case R.id.tv_delete_cancel:
                setSelAll(false);
                break;
            case R.id.tv_delete_sel:
                setSelAll(true);
                break;
            default:
                break;
        }

    }

    private void setDelPosition() {
        switch (oldSelPosition) {
            case 0:
                carFragment.delPosition();
                break;
            case 1:
                configFragment.delPosition();
                break;
            default:
                break;
        }
    }

    private void setSelAll(boolean isAll) {
        switch (oldSelPosition) {
            case 0:
                carFragment.setSelAll(isAll);
                break;
            case 1:
                configFragment.setSelAll(isAll);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // setDel runs before oldSelPosition is updated, so it is the page being left that exits
        // delete mode.
        if (oldSelPosition != position) {
            if (fragmentList != null) {
                llDelete.setVisibility(View.GONE);
                setDel(false);
            }
        }
        oldSelPosition = position;
    }

    private void setDel(boolean isDel) {
        switch (oldSelPosition) {
            case 0:
                carFragment.setDel(isDel);
                break;
            case 1:
                configFragment.setDel(isDel);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        // Returns no page-view event for this container.
        return null;
    }

    @Override
    protected void lazyLoad() {

    }
}
