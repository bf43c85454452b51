/*
 * Search-result screen with a title and four pages: news, cars, reviews and price, each a fragment
 * in a ViewPager. onCreate binds views, builds the pager in initView, then sets the title from the
 * "name" extra and selects the page given by "position". The reviews page reads its "id" from this
 * activity's intent itself. Each onResume starts a new countdown helper and onPause cancels it.
 */
package com.veldadex.android.home.view;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;
import com.veldadex.android.Utils.CountDownTimreUtils;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.different.DynamicFragmentAdapter;
import com.veldadex.android.widgets.different.ViewPagerTitle;

import java.util.ArrayList;
import java.util.List;

public class HomeSchResultActivity extends BaseActivity {
    @BindView(R.id.pager_title)
    ViewPagerTitle mPagerTitle;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tv_search_title)
    TextView tvSearchTitle;

    private DynamicFragmentAdapter mDynamicFragmentAdapter;
    private CountDownTimreUtils countDownTimreUtils;
    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        // Returning null supplies no analytics entity for the activity itself.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_sch_result);
        ButterKnife.bind(this);

        // The pager gets its adapter here, before setCurrentItem below; ViewPager ignores a
        // current-item request while it has no adapter.
        initView();

        String name = getIntent().getStringExtra("name");
        getIntent().getStringExtra("id");
        // Defaults to 0, the news page, when the extra is absent.
        int position = getIntent().getIntExtra("position", 0);
        tvSearchTitle.setText(name);

        mViewPager.setCurrentItem(position);

    }

    private void initView(){
        // Title order must match the fragment order in fragmentList, since the pager pairs them by
        // index.
        String[] array = new String[4];
        array[0] = getString(R.string.home_search_result_news);
        array[1] = getString(R.string.home_search_result_cars);
        array[2] = getString(R.string.home_search_result_reviews);
        array[3] = getString(R.string.home_search_result_price);
        mPagerTitle.initData(array,mViewPager,0);
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new HomeResNewFragment());
        fragmentList.add(new HomeResCarFragment());
        fragmentList.add(new HomeResRewFragment());
        fragmentList.add(new HomeResPicFragment());
        mDynamicFragmentAdapter = new DynamicFragmentAdapter(getSupportFragmentManager(),fragmentList);
        mViewPager.setAdapter(mDynamicFragmentAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    @Override
    public void onResume() {
        super.onResume();

        MyLog.e("hzq", "NewsFragment  onResume");
        // A fresh helper is created on each resume, so onPause always cancels the one started by
        // the most recent onResume.
        countDownTimreUtils = new CountDownTimreUtils();
        countDownTimreUtils.isShow(20000L,this);//到这里动作计时开始
    }

    @Override
    public void onPause() {
        super.onPause();

        MyLog.e("hzq", "NewsFragment  onPause");
        // onPause always follows an onResume in the activity lifecycle, so the field is set by the
        // time this runs.
        countDownTimreUtils.cancelTimer();//到这里动作计时停止
    }
}
