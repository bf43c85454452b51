/*
 * Shows a two-page pager, with saved cars on page 0 and configured cars on page 1, under a title
 * strip and a top-right icon that toggles an edit bar. onCreateView binds the views, sets up the
 * title layout and calls initView, which builds both child fragments, the adapter and the page
 * listener. oldSelPosition is updated in onPageSelected, and it decides whether edit-bar clicks
 * reach configFragment: select-all, clear, delete and edit mode are forwarded only while page 1 is
 * current. Changing pages closes the edit bar and ends edit mode. The edit icon is hidden on page
 * 0, and showing this fragment again makes the saved-cars page refresh.
 */
package com.veldadex.android.saved.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calbedor.commontools.android.ScreenUtils;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppScreenMgr;
import com.veldadex.android.Utils.DensityUtils;
import com.veldadex.android.base.BaseFragment;
import com.veldadex.android.garage.view.GarageFragment;
import com.veldadex.android.more.view.PersonalCenterActivity;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.TitleLayout;
import com.veldadex.android.widgets.different.DynamicFragmentAdapter;
import com.veldadex.android.widgets.different.ViewPagerTitle;

import java.util.ArrayList;
import java.util.List;

public class SavedNewsFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    @BindView(R.id.pager_title)
    ViewPagerTitle pagerTitle;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.titlelayout)
    TitleLayout titlelayout;
    @BindView(R.id.tv_delete_cancel)
    TextView tvDeleteCancel;
    @BindView(R.id.tv_delete_sel)
    TextView tvDeleteSel;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.ll_delete)
    LinearLayout llDelete;
    //右上角编辑删除入口
    @BindView(R.id.personal_center_layout)
    FrameLayout personalCenterLayout;
    @BindView(R.id.personal_center_icon)
    ImageView personalCenterIcon;
    //第一次创建的视图
    View mView;

    private List<Fragment> fragmentList;
    private Context mContext;
    /**
     * Index of the page last reported by onPageSelected, starting at 0; page 1 is the only value
     * for which the edit-bar actions reach configFragment.
     */
    private int oldSelPosition = 0;
    private DynamicFragmentAdapter mDynamicFragmentAdapter;
    /**
     * Kept as typed fields besides fragmentList so the click handlers and onHiddenChanged can call
     * their specific methods without casting from the list.
     */
    private GarageFragment carFragment;
    private SavedConfigFragment configFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.fragment_saved_news, container, false);
        ButterKnife.bind(this, view);
        FragmentActivity activity = getActivity();
        // The activity is kept as mContext for initView's dp conversions and for starting
        // PersonalCenterActivity in onClick.
        this.mContext = activity;

        titlelayout.setRightImage(R.mipmap.personal_center, R.color.color_303030, DensityUtils.dip2px(activity, 8f));
        titlelayout.setRightOnClickListener(this);
        titlelayout.setBackVisible(false);
        titlelayout.setLeftTextVisibility(false);
        // initView runs before mView is assigned, so on the first creation mView is still null and
        // pagerTitle.setOld(true) is skipped. When the view is recreated on this same instance,
        // setOld(true) is called.
        initView();
        // mView keeps only the first inflated view; later inflations return their new view and
        // leave mView unchanged.
        if (mView == null) {
            mView = view;
        }
        return view;
    }

    /**
     * Left empty because all setup happens eagerly in onCreateView.
     */
    @Override
    protected void lazyLoad() {

    }

    private void initView() {
        // The edit icon's container becomes a 44dp-high row across the width, inset 15dp left and
        // 45dp right, and moved down by the status bar height so it sits below the status bar.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(mContext, 44f));
        params.leftMargin = ScreenUtils.dpToPxInt(mContext, 15f);
        params.rightMargin = ScreenUtils.dpToPxInt(mContext, 45f);
        params.topMargin = AppScreenMgr.getStatusHeight(mContext);
        personalCenterLayout.setLayoutParams(params);

        // Titles are in page order: index 0 must match carFragment and index 1 configFragment as
        // added below, since every page check compares by index.
        String[] title = {getString(R.string.saved_save_cars), getString(R.string.saved_configured_cars)};

        // Links the title strip to viewPager with tab 0 selected, which matches the starting value
        // of oldSelPosition.
        pagerTitle.initData(title, viewPager, 0);
        if (mView != null) {
            pagerTitle.setOld(true);
        }
        // Each call builds a new list and new child fragments, so every onCreateView replaces
        // carFragment and configFragment with fresh instances.
        fragmentList = new ArrayList<>();
        carFragment = new GarageFragment();
        configFragment = new SavedConfigFragment();
        //添加fragment
        fragmentList.add(carFragment);
        fragmentList.add(configFragment);

        // The child fragment manager holds the pages because they are nested inside this fragment.
        mDynamicFragmentAdapter = new DynamicFragmentAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(mDynamicFragmentAdapter);
        //设置VIEW的 监听
        viewPager.addOnPageChangeListener(this);
    }


    /**
     * The title layout's right listener is also this object, so its clicks arrive here too; the
     * branch taken depends only on the clicked view's id.
     */
    @OnClick({R.id.tv_delete_cancel, R.id.tv_delete_sel, R.id.iv_delete, R.id.personal_center_icon})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right://个人中心
                mContext.startActivity(new Intent(mContext, PersonalCenterActivity.class));
                break;
            case R.id.tv_delete_cancel://配置全不选
                setSelAll(false);
                break;
            case R.id.tv_delete_sel://配置全选
                setSelAll(true);
                break;
            case R.id.iv_delete://配置删除
                setDelPosition();
                break;
            case R.id.personal_center_icon://切换编辑删除状态
                // Toggles the edit bar, and edit mode follows its new visibility. On page 0 only
                // the bar changes, because setDel forwards nothing there.
                if (llDelete.getVisibility() == View.VISIBLE) {//true 可见
                    llDelete.setVisibility(View.GONE);//消失
                    setDel(false);
                } else {
                    llDelete.setVisibility(View.VISIBLE);//可见
                    setDel(true);
                }
                break;
        }
    }


    /**
     * Deletion is passed on only while page 1 is current; on page 0 the click does nothing.
     */
    private void setDelPosition() {
        if (oldSelPosition == 1) {
            configFragment.delPosition();
        }
    }

    /**
     * Passes select-all (true) or clear (false) to the configured-cars page, and is ignored on
     * page 0.
     */
    private void setSelAll(boolean flag) {
        if (oldSelPosition == 1) {
            configFragment.setSelAll(flag);
        }
    }

    /**
     * onPageSelected calls this before it updates oldSelPosition, so when the user leaves page 1
     * the call still reaches configFragment and ends its edit mode.
     */
    private void setDel(boolean isDel) {
        if (oldSelPosition == 1) {
            configFragment.setDel(isDel);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The edit icon is hidden on the saved-cars page (0) and shown on the other page.
        personalCenterLayout.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        //选中位置不相等&&fragmentList!=null
        if (oldSelPosition != position && fragmentList != null) {
            // Swiping from page 1 to page 0 runs setDel(false) while oldSelPosition is still 1, so
            // configFragment leaves edit mode before the index moves to 0.
            llDelete.setVisibility(View.GONE);
            setDel(false);
        }
        // Updated last so that the checks above still see the previous page.
        oldSelPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time this fragment becomes visible again, the saved-cars page is told to refresh,
        // whichever page is selected.
        if (!hidden) {
            carFragment.setRefreshData();
        }
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        // Returns null, so no event parameters are supplied to the base class.
        return null;
    }
}
