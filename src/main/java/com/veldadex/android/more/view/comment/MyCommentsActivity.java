/*
 * Shows comments in three pager tabs, each a web-backed fragment that requests the same page with
 * a different type value. onCreate binds the views, builds the tabs and the adapter, and then sets
 * the title. The analytics event is fixed and does not depend on any intent extra. When no network
 * is detected, addPageEmpty is called with the pager; otherwise the loading indicator is shown.
 */
package com.veldadex.android.more.view.comment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;
import com.veldadex.android.Utils.NetUtil;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.TitleLayout;
import com.veldadex.android.widgets.different.DynamicFragmentAdapter;
import com.veldadex.android.widgets.different.ViewPagerTitle;

import java.util.ArrayList;
import java.util.List;

public class MyCommentsActivity extends BaseActivity {

    private DynamicFragmentAdapter mAdapter;

    @BindView(R.id.pager_title)
    ViewPagerTitle mPagerTitle;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.title_layout)
    TitleLayout mTitleLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comments);
        // Binding must run before initView and initData, which use the bound views.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    /**
     * 统计参数
     */
    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        // The same event id and activity name are returned on every call.
        entity.setEventId("personal_my_comment_pv");
        entity.setActivity("my_comment");
        return entity;
    }

    private void initData() {
        mTitleLayout.setTitle(getResources().getString(R.string.more_my_comments_title));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    private void initView() {
        //绑定title文案
        mPagerTitle.initData(new String[]{getString(R.string.news_text),
            getString(R.string.news_videos), getString(R.string.news_user_reviews)}, mViewPager, 0);
        List<Fragment> list = new ArrayList<>();
        // Each fragment loads its URL in its own onCreateView, whatever the network check below
        // finds.
        list.add(new CommentNewsFragment());
        list.add(new CommentVideoFragment());
        list.add(new CommentUserFragment());
        mAdapter = new DynamicFragmentAdapter(getSupportFragmentManager(), list);
        mViewPager.setAdapter(mAdapter);
        //是否有网络
        if (!NetUtil.checkNetworkState(this)) {//网络有问题
            addPageEmpty(this, mViewPager);
        } else {//网络正常
            loadingUtils.showLoading(this, true);
        }
    }
}
