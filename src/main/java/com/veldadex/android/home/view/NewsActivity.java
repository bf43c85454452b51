/*
 * Shows a scrolling list of articles for the series passed in the "id" extra, with pull-to-refresh
 * and cursor-based load-more. onCreate sets up the RecyclerView and adapter, then initView
 * registers the refresh and load-more listeners and initData fetches the first page. Each request
 * sends lastPageId as a cursor. A value of 0 fetches the first page, and its result replaces
 * mItemList; any other value appends the result. Pending requests are held in mDisposables and
 * cancelled in onDestroy.
 */
package com.veldadex.android.home.view;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.news.adapter.NewsOtherAdapter;
import com.veldadex.android.news.bean.NewsBean;
import com.veldadex.android.news.bean.NewsItem;
import com.veldadex.android.ums.UmsParamUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends BaseActivity {

    private Context mContext;

    /**
     * Cursor sent with each request: 0 for the first page, otherwise the id of the last item
     * already shown. The callbacks also use it to decide between replacing and appending.
     */
    private int lastPageId = 0;
    /**
     * Copied from the last response's hasMore flag; load-more fetches only while it is true.
     */
    private boolean isHaveMore = true;


    @BindView(R.id.rv_news_text)
    RecyclerView recyclerView;

    @BindView(R.id.srl_news_text)
    RefreshLayout refreshLayout;

    @BindView(R.id.foot_news_text)
    ClassicsFooter mFootNewsText;


    private NewsOtherAdapter mNewsAdapter;

    /**
     * Holds every loaded page; the adapter is handed this same list after each successful page.
     */
    private List<NewsItem> mItemList = new ArrayList<>();


    private String seriesId;

    /**
     * Collects each request's subscription so that onDestroy can stop pending responses from
     * reaching the views.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        ButterKnife.bind(this);
        mContext = this;

        seriesId = getIntent().getStringExtra("id");
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());//设置动画效果
        mNewsAdapter = new NewsOtherAdapter(mContext,3);
        recyclerView.setAdapter(mNewsAdapter);
        lastPageId = 0;
        initView();
        initData();

    }

    private void initView() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Points the field at the layout passed to the listener, which loadFinish later
                // uses.
                refreshLayout = refreshlayout;
                // Resetting the cursor to 0 makes the success callback clear the old items instead
                // of appending.
                lastPageId = 0;
                initData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshLayout = refreshlayout;
                if (isHaveMore) {
                    if (mItemList.size() > 0) {
                        // Example: if the last loaded item has id 41, the next request sends "41".
                        // With an empty list the cursor keeps its previous value.
                        lastPageId = mItemList.get(mItemList.size() - 1).getId();
                    }
                    initData();
                } else {
                    // There is nothing to fetch, so only the loading indicator is stopped.
                    loadFinish();
                }
            }
        });
    }

    private void initData() {
        // The cursor is sent as a string, e.g. "0" for the first page.
        mDisposables.add(service.getArticleList(seriesId, 1, "" + lastPageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<NewsBean>>() {

                    @Override
                    public void onSuccess(HttpResult<NewsBean> newsBeanHttpResult) {
                        NewsBean newsBean = newsBeanHttpResult.getResult();
                        isHaveMore = newsBean.isHasMore();
                        mFootNewsText.setNoMoreData(!isHaveMore);
                        // Both indicators are stopped before the data is handled, whatever the
                        // page contains.
                        loadFinish();
                        if (newsBean.getData() != null && newsBean.getData().size() != 0) {
                            removePageEmpty(recyclerView);
                            // Only a first-page result clears the list, so a refresh replaces the
                            // old items and later pages append.
                            if (lastPageId == 0) {
                                mItemList.clear();
                            }

                            List<NewsItem> data = newsBean.getData();
                            for (int i = 0; i < data.size(); i++) {
                                // Every incoming item is set to type 1 before it joins the list.
                                data.get(i).setType(1);
                            }
                            mItemList.addAll(data);

                            mNewsAdapter.setData(mItemList);

                        } else {
                            // An empty later page leaves the shown items untouched; only an empty
                            // first page calls addPageEmpty.
                            if (lastPageId == 0) {
                                addPageEmpty(mContext, recyclerView);
                            }
                        }

                    }

                    @Override
                    public void onError(String msg) {
                        // Failures follow the same rule: addPageEmpty is called only for the first
                        // page, and items already shown are kept.
                        if (lastPageId == 0) {
                            addPageEmpty(mContext, recyclerView);
                        }
                        loadFinish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (lastPageId == 0) {
                            addPageEmpty(mContext, recyclerView);
                        }
                        loadFinish();
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Disposing before the superclass teardown stops queued responses from touching the views
        // of a destroyed activity.
        mDisposables.dispose();
        super.onDestroy();
    }

    private void loadFinish() {
        // Finishes both indicators, whichever one was running; any exception from the layout is
        // swallowed.
        try {
            refreshLayout.finishRefresh(true);
            refreshLayout.finishLoadMore(true);
        } catch (Exception e) {

        }

    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        // Returns null, so this screen supplies no UmsParamsEntity.
        return null;
    }
}
