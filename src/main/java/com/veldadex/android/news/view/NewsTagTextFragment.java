/*
 * Shows a paged, pull-to-refresh list of news items filtered by tag, brand, series, sub-series and
 * cms-tag values that are passed in as fragment arguments. onCreate reads those arguments, and
 * onCreateView binds the views, sets up the list and its adapter, and fires the first request.
 * Pull-to-refresh, footer load-more and the scroll listener all funnel into initData. initData
 * asks a ContentTagServant for items starting at lastPageId, which is an item offset and not a
 * page number, and its callback appends the results, advances the offset and updates the
 * no-more-data footer. mRequestingPageId keeps the same offset from being requested twice while a
 * response is still pending.
 */
package com.veldadex.android.news.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;
import com.veldadex.android.Utils.EndlessRecyclerOnScrollListener;
import com.veldadex.android.base.BaseFragment;
import com.veldadex.android.news.adapter.NewsTagAdapter;
import com.veldadex.android.news.bean.NewsTagBean;
import com.veldadex.android.news.bean.NewsTagItem;
import com.veldadex.android.news.moudle.ContentTagServant;
import com.veldadex.android.ums.UmsParamUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class NewsTagTextFragment extends BaseFragment {

    private static final String TAG = NewsTagTextFragment.class.getSimpleName();
    /**
     * These are the bundle keys read in onCreate. newInstanceFragment writes the same strings as
     * literals, so the two places must change together.
     */
    private static final String TAG_TYPE = "tagId";
    private static final String BRAND_TYPE = "brandId";
    private static final String SERIES_TYPE = "seriesId";
    private static final String SUB_SERIES_TYPE = "subSeriesId";
    private static final String CMS_TAG_TYPE = "cmsTags";

    @BindView(R.id.rv_news_text)
    RecyclerView mRvNewsText;
    @BindView(R.id.srl_news_text)
    SmartRefreshLayout mSrlNewsText;
    @BindView(R.id.foot_news_text)
    ClassicsFooter mFootNewsText;
    private NewsTagAdapter mNewsAdapter;
    private RefreshLayout mRefreshLayout;
    private Context mContext;
    private ContentTagServant contentTagServant;
    private String tagId;
    private String brandId;
    private String seriesId;
    private String subSeriesId;
    private String cmsTags;
    /**
     * The offset passed to requestData. It is 0 for the first page, and after each successful
     * append it becomes the number of items held, for example 30 after one full page and 60 after
     * two.
     */
    private int lastPageId = 0;
    /**
     * Offset of the request still awaiting its response, or -1 when none is pending.
     */
    private int mRequestingPageId = -1;
    /**
     * Set only by a successful response. It starts as false, so a footer load-more before any
     * success only ends the loading state and sends no request.
     */
    private boolean isHaveMore;
    /**
     * Holds every loaded item in display order. It is cleared only when a non-empty successful
     * response arrives at offset 0, and it is handed to the adapter whole after each append.
     */
    private List<NewsTagItem> mItemList = new ArrayList<>();

    public NewsTagTextFragment() {
    }

    public static NewsTagTextFragment newInstanceFragment(String tagId, String brandId, String seriesId, String subSeriesId, String cmsTags) {
        NewsTagTextFragment f = new NewsTagTextFragment();
        Bundle args = new Bundle();
        args.putString("tagId", tagId);
        args.putString("brandId", brandId);
        args.putString("seriesId", seriesId);
        args.putString("subSeriesId", subSeriesId);
        args.putString("cmsTags", cmsTags);
        f.setArguments(args);
        return f;
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        int cmsTag = -1;
        try {
            if (!TextUtils.isEmpty(cmsTags)) {
                cmsTag = (Integer.parseInt(cmsTags));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cmsTag == 1) {
            entity.setEventId("news_news_list_by_tag_news_pv_pv");
            entity.setActivity("news_list_by_tag_news_pv");
        } else if (cmsTag == 2) {
            entity.setEventId("news_news_list_by_tag_expert_review_pv_pv");
            entity.setActivity("news_list_by_tag_expert_review_pv");
        } else if (cmsTag == 3) {
            entity.setEventId("news_news_list_use_car_pv");
            entity.setActivity("news_tag_list_use_car");
        } else {
            entity.setEventId("news_news_list_by_tag_all_pv_pv");
            entity.setActivity("news_list_by_tag_all_pv");
        }
        return entity;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            // getString with a default turns a missing key or a stored null into an empty string,
            // so all five filters are non-null whenever arguments exist. Without arguments they
            // stay null.
            tagId = b.getString(TAG_TYPE, "");
            brandId = b.getString(BRAND_TYPE, "");
            seriesId = b.getString(SERIES_TYPE, "");
            subSeriesId = b.getString(SUB_SERIES_TYPE, "");
            cmsTags = b.getString(CMS_TAG_TYPE, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_text, container, false);
        // The bind call must come before the first use of mRvNewsText, because it is what assigns
        // the @BindView fields.
        ButterKnife.bind(this, view);
        mContext = getActivity();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRvNewsText.setLayoutManager(layoutManager);
        mRvNewsText.setItemAnimator(new DefaultItemAnimator());
        mNewsAdapter = new NewsTagAdapter(mContext, 3);
        mRvNewsText.setAdapter(mNewsAdapter);

        // The scroll listener calls initData when it reports that more is needed, and it does not
        // check isHaveMore. A scroll and a footer pull can therefore ask for the same offset, and
        // the pending-offset check in initData absorbs that.
        mRvNewsText.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                initData();
            }
        });
        // A recreated view starts again from offset 0 with no request marked pending, even when
        // this fragment instance is reused.
        lastPageId = 0;
        mRequestingPageId = -1;
        initView();
        initData();

        return view;
    }

    private void initView() {
        mSrlNewsText.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The layout is stored only here and in the load-more listener. Until one of them
                // has run, mRefreshLayout is null and loadFinish throws inside its own try.
                mRefreshLayout = refreshLayout;
                // Resetting the offset to 0 makes the response replace the list instead of
                // appending to it. If a request for offset 0 is already pending, initData returns
                // early and that pending response serves the refresh.
                lastPageId = 0;
                initData();
            }
        });
        mSrlNewsText.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mRefreshLayout = refreshLayout;
                // When the last response was short, there is nothing more to fetch, so the
                // footer's loading state is ended without a request.
                if (!isHaveMore) {
                    loadFinish();
                    return;
                }
                initData();
            }
        });
    }

    private void initData() {
        // The servant is created once and then reused, so the filter values it receives are those
        // present at the first request.
        if (contentTagServant == null) {
            contentTagServant = new ContentTagServant(service, tagId, brandId, seriesId, subSeriesId, cmsTags);
        }
        // A request for the same offset is already pending, so its response serves this one too.
        if (lastPageId == mRequestingPageId) {
            return;
        }
        // The offset is captured so the callback can check whether its own request is still the
        // one marked pending.
        final int requestPageId = lastPageId;
        mRequestingPageId = requestPageId;
        contentTagServant.requestData(lastPageId, new ContentTagServant.NewTagResponse() {
            @Override
            public void onTagDataCallBack(int errorType, NewsTagBean newsTagBean) {
                // The marker is cleared only if it still names this request. For example, if a
                // request at 30 is pending and a refresh starts a request at 0, the marker becomes
                // 0, and the late response for 30 leaves it at 0.
                if (mRequestingPageId == requestPageId) {
                    mRequestingPageId = -1;
                }
                if (errorType == 0) {
                    // Items are collected in hitlist order. A null bean or a null hitlist counts
                    // as an empty page.
                    List beans = new ArrayList<>();
                    if (newsTagBean != null && newsTagBean.getHitlist() != null) {
                        for (NewsTagBean.Hitlist list : newsTagBean.getHitlist()) {
                            beans.add(list.getData());
                        }
                    }
                    int size = beans.size();
                    // a full page of 30 items means more may follow
                    isHaveMore = size >= 30;
                    // The footer shows "no more data" when fewer than 30 items came back, for
                    // example 29, and keeps loading enabled for exactly 30.
                    mFootNewsText.setNoMoreData(!isHaveMore);
                    loadFinish();

                    // An empty page adds the empty-page view only when no items have been loaded.
                    // Later offsets leave the list and lastPageId unchanged.
                    if (size == 0) {
                        if (lastPageId == 0) {
                            addPageEmpty(mContext, mRvNewsText);
                        }
                        return;
                    }
                    removePageEmpty(mRvNewsText);
                    if (lastPageId == 0) {
                        mItemList.clear();
                    }

                    mItemList.addAll(beans);
                    mNewsAdapter.setData(mItemList);
                    // The next offset is the total item count. For example, 0 plus 30 items gives
                    // 30, and then 30 plus 12 items gives 42.
                    lastPageId = mItemList.size();

                } else if (errorType == 1) {
                    if (lastPageId == 0) {
                        addPageEmpty(mContext, mRvNewsText);
                    }
                    loadFinish();
                } else if (errorType == 2) {
                    if (lastPageId == 0) {
                        addPageEmpty(mContext, mRvNewsText);
                    }
                    loadFinish();
                }
            }
        });
    }

    /**
     * Ends both the refresh and the load-more animations on the last layout handed to a listener.
     * Any exception, including the one from a still-null layout, is swallowed.
     */
    private void loadFinish() {
        try {
            mRefreshLayout.finishRefresh(true);
            mRefreshLayout.finishLoadMore(true);
        } catch (Exception e) {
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
