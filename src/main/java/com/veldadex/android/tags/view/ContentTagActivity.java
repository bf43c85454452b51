/*
 * Shows a titled, tabbed pager of content lists for one tag. onCreate binds the views, reads the
 * tag name and id filters from the launching intent, and sets the title. It then asks
 * ContentTagServant for the tag's categories, and the callback either builds the tabs or shows an
 * empty page. The tabs always begin with an "all" page, followed by one page for each recognized
 * category type from 1 to 4. Every fragment gets the same tag, brand and series ids plus its own
 * type string.
 */
package com.veldadex.android.tags.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.news.bean.NewsTagBean;
import com.veldadex.android.news.moudle.ContentTagServant;
import com.veldadex.android.news.view.NewsTagTextFragment;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.ContentTagFragmentPagerAdapter;
import com.veldadex.android.widgets.TitleLayout;
import com.veldadex.android.widgets.different.ViewPagerTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容标签页面
 */
public class ContentTagActivity extends BaseActivity {

    private static final String TAG = "ContentTagActivity";
    @BindView(R.id.tl_tag_name)
    TitleLayout mTitleName;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.pager_title)
    ViewPagerTitle mPagerTitle;
    private Context mContext;
    private String mTagName;
    private String mTagId, mBrandId, mSeriesId, mSubSeriesId;
    private ContentTagFragmentPagerAdapter mDynamicFragmentAdapter;

    /**
     * Only tag_id is filled in here, so a page opened through this helper shows a null title and
     * has no brand or series filters unless the caller adds those extras.
     */
    public static Intent createIntent(Context context, String tagId) {
        Intent intent = new Intent(context, ContentTagActivity.class);
        intent.putExtra("tag_id", tagId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_content_tag);
        ButterKnife.bind(this);
        // Keeps one page on each side of the current page alive, so neighbouring tab fragments are
        // not rebuilt on every swipe.
        mViewPager.setOffscreenPageLimit(1);
        // parseIntent must run first because initView and initCategoryTags read the fields it
        // sets.
        parseIntent();
        initView();
        initCategoryTags();
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        return null;
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mTagName = intent.getStringExtra("tag_name");
            mTagId = intent.getStringExtra("tag_id");
            mBrandId = intent.getStringExtra("car_brand_ids");
            mSeriesId = intent.getStringExtra("cms_series_ids");
            mSubSeriesId = intent.getStringExtra("sub_cms_series_ids");
        }
    }

    private void initView() {
        mTitleName.setTitle(mTagName);
    }

    /**
     * 加载二级标签页面
     */
    private void initCategoryTags() {
        ContentTagServant mContentTagServant = new ContentTagServant(service, mTagId, mBrandId, mSeriesId, mSubSeriesId, "");
        mContentTagServant.requestData(0, new ContentTagServant.NewTagResponse() {
            @Override
            public void onTagDataCallBack(int status, NewsTagBean newsTagBean) {
                // A result counts as success only when the status is 0 and the bean is non-null,
                // and only the first range facet's tags are used. Every other case falls through
                // to addPageEmpty.
                if (status == 0 && newsTagBean != null) {
                    List<NewsTagBean.Rangefacetlist> mRangefacetlist = newsTagBean.getRangefacetlist();
                    if (mRangefacetlist != null && !mRangefacetlist.isEmpty()) {
                        List<NewsTagBean.CmsTagBean> mCmsTags = mRangefacetlist.get(0).getCms_tags();
                        if (mCmsTags != null && !mCmsTags.isEmpty()) {
                            //tag 信息
                            createTagsTitle(mCmsTags);
                            // Returning here keeps the empty page from also being added after the
                            // tabs are built.
                            return;
                        }

                    }
                }
                addPageEmpty(mContext, mViewPager);

            }

        });

    }

    /**
     * 添加列表和标题
     */
    private void createTagsTitle(List<NewsTagBean.CmsTagBean> mCmsTags) {
        // The titles and fragments are built in lockstep so that index i in both lists describes
        // the same tab, starting with the "all" tab at index 0.
        List<Fragment> mFragmentList = new ArrayList<Fragment>();
        List<String> mTitles = new ArrayList<String>();
        mTitles.add(getResources().getString(R.string.content_tag_all));//全部
        mFragmentList.add(0, NewsTagTextFragment.newInstanceFragment(mTagId, mBrandId, mSeriesId, mSubSeriesId, ""));
        for (NewsTagBean.CmsTagBean newsCmsTagBean : mCmsTags) {
            String tagName = newsCmsTagBean.getName();
            int tagType = newsCmsTagBean.getType();
            MyLog.d(TAG, "createTagsTitle tagName:" + tagName + " tagType:" + tagType);
            // Tags with an empty name are skipped before their type is checked. Types outside 1 to
            // 4 add nothing, so neither list grows. For example, tags of types 3, 1 and 5 give the
            // tabs all, videos and articles.
            if (TextUtils.isEmpty(tagName)) {
                continue;
            }
            if (tagType == 1) {
                mTitles.add(getResources().getString(R.string.news_text));//文章
                mFragmentList.add(NewsTagTextFragment.newInstanceFragment(mTagId, mBrandId, mSeriesId, mSubSeriesId, "1"));
            } else if (tagType == 2) {
                mTitles.add(getResources().getString(R.string.news_expert_reviews));//车评人
                mFragmentList.add(NewsTagTextFragment.newInstanceFragment(mTagId, mBrandId, mSeriesId, mSubSeriesId, "2"));
            } else if (tagType == 3) {
                mTitles.add(getResources().getString(R.string.news_videos));//视频
                mFragmentList.add(NewsTagTextFragment.newInstanceFragment(mTagId, mBrandId, mSeriesId, mSubSeriesId, "3"));
            } else if (tagType == 4) {//资讯
                mTitles.add(getResources().getString(R.string.news_hints_tips));
                mFragmentList.add(NewsTagTextFragment.newInstanceFragment(mTagId, mBrandId, mSeriesId, mSubSeriesId, "4"));
            }
        }
        // The title array has the same length as mFragmentList, so the title bar and the adapter
        // agree on the page count.
        String[] pageTitles = mTitles.toArray(new String[mTitles.size()]);

        //设置分页栏的文字和关联的viewPager
        mPagerTitle.initData(pageTitles, mViewPager, 0);
        mDynamicFragmentAdapter = new ContentTagFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mDynamicFragmentAdapter);

    }

}
