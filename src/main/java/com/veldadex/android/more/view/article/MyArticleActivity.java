/*
 * Hosts three list fragments under three tab titles in a ViewPager and drives one batch-delete bar
 * for whichever tab is showing. The page title and the analytics event depend on the "type" intent
 * extra, which initData copies into the static field type. Clicks on the delete bar arrive in
 * onClick and are passed by setDel, setSelCancel, setSelAll or setDelPosition to the fragment at
 * oldSelPosition. That index must stay in step with the visible page, and onPageSelected keeps it
 * so while hiding the bar on each tab change. goToString joins the collected ids of an ArticleItem
 * list with commas.
 */
package com.veldadex.android.more.view.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.base.PostPvBean;
import com.veldadex.android.more.bean.ArticleItem;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.TitleLayout;
import com.veldadex.android.widgets.different.DynamicFragmentAdapter;
import com.veldadex.android.widgets.different.ViewPagerTitle;

import java.util.ArrayList;
import java.util.List;

public class MyArticleActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    /**
     * Holds the three fragments in tab order 0, 1, 2, and the switch statements below rely on that
     * same order.
     */
    private List<Fragment> fragmentList;
    private DynamicFragmentAdapter mAdapter;

    private Context mContext;
    /**
     * Static, so every instance shares it and each launch overwrites it in initData. getUmsEvent
     * compares it against "favourite", "liked" and "history"; any other value, including null,
     * leaves the title unset and the returned entity empty.
     */
    public static String type;//筛选来源页面

    @BindView(R.id.pager_title)
    ViewPagerTitle mPagerTitle;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.title_layout)
    TitleLayout mTitleLayout;
    @BindView(R.id.tv_article_delete_cancel)
    TextView mTvArticleDeleteCancel;
    @BindView(R.id.tv_article_delete_sel)
    TextView mTvArticleDeleteSel;
    @BindView(R.id.iv_article_delete)
    ImageView mIvArticleDelete;
    @BindView(R.id.ll_article_delete)
    LinearLayout mLlArticleDelete;
    private ArticleNewsFragment mNewsFragment;
    private ArticleVideoFragment mVideoFragment;
    private ArticleUserFragment mUserFragment;
    /**
     * Index of the page whose fragment receives delete-bar actions. It starts at 0 to match the
     * initial page passed to mPagerTitle.initData, and only onPageSelected changes it.
     */
    private int oldSelPosition = 0;//被选中的item

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_article);
        // Binding must come before initView and initData, because both dereference the bound
        // views.
        ButterKnife.bind(this);
        mContext = this;
        initView();
        initData();
    }

    /**
     * 统计参数
     */
    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        // Only the "liked" type fills the returned entity. "history" stores a PostPvBean in the
        // shared Consts.POST_PV_BEAN and returns the entity empty, as "favourite" and any other
        // value also do.
        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        boolean isFavourite = TextUtils.equals("favourite", type);
        boolean isLiked = TextUtils.equals("liked", type);
        boolean isHistory = TextUtils.equals("history", type);
        if (!isFavourite) {
            if (isLiked) {
                entity.setEventId("personal_liked_pv");
                entity.setActivity("liked");
            } else if (isHistory) {
                Consts.POST_PV_BEAN = new PostPvBean("saved_history_pv", "history");
            }
        }
        return entity;
    }

    private void initData() {
        // The right-hand title image serves as the batch-delete toggle; its clicks reach onClick,
        // which tells them apart by view id.
        mTitleLayout.setRightImage(R.mipmap.iv_top_del);
        mTitleLayout.setRightOnClickListener(this);

        Intent intent = getIntent();
        // A missing extra gives null, which TextUtils.equals treats as unequal to every literal
        // below, so no branch sets a title.
        type = intent.getStringExtra("type");
        boolean isFavourite = TextUtils.equals("favourite", type);
        boolean isLiked = TextUtils.equals("liked", type);
        boolean isHistory = TextUtils.equals("history", type);
        //更多收藏的文章
        if (isFavourite) {
            mTitleLayout.setTitle(getResources().getString(R.string.more_favourite_articles));
        } else if (isLiked) {
            mTitleLayout.setTitle(getResources().getString(R.string.more_liked));
        } else if (isHistory) {
            //更多浏览器历史
            mTitleLayout.setTitle(getResources().getString(R.string.more_viewing_history));
        }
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
        // The concrete fragments are kept in fields so that the dispatch methods can call setDel,
        // setSelAll and the others without casting entries of fragmentList.
        mNewsFragment = new ArticleNewsFragment();
        mVideoFragment = new ArticleVideoFragment();
        mUserFragment = new ArticleUserFragment();
        fragmentList = new ArrayList<>();
        fragmentList.add(mNewsFragment);
        fragmentList.add(mVideoFragment);
        fragmentList.add(mUserFragment);
        mAdapter = new DynamicFragmentAdapter(getSupportFragmentManager(), fragmentList);
        // A limit of 5 is more than the three pages, so the pager keeps all three pages attached
        // while the user swipes.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * 切换页面重置批量删除状态
     *
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        // setDel(false) runs before oldSelPosition is updated, so it resets the page being left
        // and not the new one. For example, swiping from 0 to 1 clears delete mode in
        // mNewsFragment. Reselecting the same page changes nothing.
        if (oldSelPosition != position && fragmentList != null) {
            mLlArticleDelete.setVisibility(View.GONE);
            setDel(false);
        }
        oldSelPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    @OnClick({R.id.tv_article_delete_cancel, R.id.tv_article_delete_sel, R.id.iv_article_delete})
    public void onClick(View v) {
        // The iv_right case toggles the bar's visibility and the current fragment's delete mode
        // together, so the two visible states stay matched.
        switch (v.getId()) {
            case R.id.iv_article_delete:
                setDelPosition();
                break;
            case R.id.tv_article_delete_cancel:
                setSelCancel();
                break;
            case R.id.tv_article_delete_sel:
                setSelAll();
                break;
            case R.id.iv_right:
                if (mLlArticleDelete.getVisibility() == View.VISIBLE) {
                    mLlArticleDelete.setVisibility(View.GONE);
                    setDel(false);
                } else {
                    mLlArticleDelete.setVisibility(View.VISIBLE);
                    setDel(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Appends each item's collected id followed by a comma, then removes the trailing comma. For
     * example, ids 12 and 7 build "12,7," and the method returns "12,7". A null or empty list
     * returns "" early, which also keeps deleteCharAt from getting index -1.
     */
    public static String goToString(List<ArticleItem> list) {
        if (list == null || list.size() == 0) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i).getCollected_id() + ",");
        }
        return sb.deleteCharAt(sb.length() - 1).toString();
    }

    /**
     * 设置显示或隐藏删除按钮
     *
     * @param isDel 是删除还是取消
     */

    private void setDel(boolean isDel) {
        // Dispatches on oldSelPosition using the fragmentList order; an index outside 0..2 does
        // nothing. The three methods below use the same mapping.
        switch (oldSelPosition) {
            case 0:
                mNewsFragment.setDel(isDel);
                break;
            case 1:
                mVideoFragment.setDel(isDel);
                break;
            case 2:
                mUserFragment.setDel(isDel);
                break;
            default:
                break;
        }
    }

    /**
     * 取消全选
     */
    private void setSelCancel() {
        // Reached from the cancel text in the delete bar, and affects only the current page's
        // fragment.
        switch (oldSelPosition) {
            case 0:
                mNewsFragment.setSelCancel();
                break;
            case 1:
                mVideoFragment.setSelCancel();
                break;
            case 2:
                mUserFragment.setSelCancel();
                break;
            default:
                break;
        }

    }

    /**
     * 全选
     */
    private void setSelAll() {
        // Reached from the select-all text in the delete bar.
        switch (oldSelPosition) {
            case 0:
                mNewsFragment.setSelAll();
                break;
            case 1:
                mVideoFragment.setSelAll();
                break;
            case 2:
                mUserFragment.setSelAll();
                break;
            default:
                break;
        }
    }

    /**
     * 删除选中的内容
     */
    private void setDelPosition() {
        // Reached from the delete icon; the current fragment's delPosition decides what is
        // removed.
        switch (oldSelPosition) {
            case 0:
                mNewsFragment.delPosition();
                break;
            case 1:
                mVideoFragment.delPosition();
                break;
            case 2:
                mUserFragment.delPosition();
                break;
            default:
                break;
        }
    }
}
