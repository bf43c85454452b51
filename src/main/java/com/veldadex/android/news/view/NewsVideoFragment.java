/*
 * Shows a paged list of video news items in a RecyclerView inside a pull-to-refresh layout,
 * fetching 20 items at a time through service.getVideoList with the id of the last item held as
 * the cursor. The first load in onCreateView, a pull-to-refresh, and load-more from either the
 * scroll listener or the layout footer all go through initData. Each request takes a sequence
 * number, and only the callbacks of the newest request change state, so a late reply to an older
 * request is dropped. A cursor of 0 marks the first page, which replaces the list and may show an
 * empty placeholder.
 */
package com.veldadex.android.news.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;
import com.veldadex.android.Utils.EndlessRecyclerOnScrollListener;
import com.veldadex.android.base.BaseFragment;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.news.adapter.NewsOtherAdapter;
import com.veldadex.android.news.bean.NewsBean;
import com.veldadex.android.news.bean.NewsItem;
import com.veldadex.android.ums.UmsParamUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻-视频列表页
 */
public class NewsVideoFragment extends BaseFragment {

    private Context mContext;

    @BindView(R.id.foot_news_video)
    ClassicsFooter mFootNewsVideo;
    @BindView(R.id.rl_news_video)
    SmartRefreshLayout mRlNewsVideo;
    @BindView(R.id.rv_news_video)
    RecyclerView mRvNewsVideo;
    private RefreshLayout mRefreshLayout;


    private NewsOtherAdapter mNewsAdapter;
    /**
     * Paging cursor: 0 asks for the first page, otherwise it holds the id of the last item in
     * itemLists after a non-empty page arrives.
     */
    private int lastVideoId = 0;
    /**
     * Copied from the server's has_more flag on each successful reply; it is false until the first
     * reply, so neither load-more path fetches before then.
     */
    private boolean isHaveMore;
    // True while a page request is pending; requestSeq identifies the latest request.
    private boolean isLoading;
    private int requestSeq = 0;
    /**
     * Items gathered across all pages so far; the same list instance is passed to the adapter
     * after every page.
     */
    List<NewsItem> itemLists = new ArrayList<>();

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        UmsParamUtil.UmsParamsEntity analyseEvent = new UmsParamUtil.UmsParamsEntity();
        analyseEvent.setEventId("news_news_list_video_pv");
        analyseEvent.setActivity("news_list_video");
        return analyseEvent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_video, container, false);
        ButterKnife.bind(this, view);

        FragmentActivity activity = (FragmentActivity) (mContext = getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        mRvNewsVideo.setLayoutManager(linearLayoutManager);

        mRvNewsVideo.setItemAnimator(new DefaultItemAnimator());
        mNewsAdapter = new NewsOtherAdapter(mContext,3);
        mRvNewsVideo.setAdapter(mNewsAdapter);

        // Scrolling near the end fetches the next page, but only when no request is pending and
        // the last reply said more data exists.
        mRvNewsVideo.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                if (isLoading || !isHaveMore) {
                    return;
                }
                initData();
            }
        });
        // The fragment object can outlive its view, so the cursor is reset to make a recreated
        // view start again from the first page.
        lastVideoId=0;
        initView();
        initData();
        return view;
    }

    private void initView() {
        mRlNewsVideo.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Kept so that loadFinish can stop this layout's header or footer animation when
                // the reply arrives.
                mRefreshLayout = refreshLayout;
                lastVideoId = 0;
                initData();
            }
        });


        //上拉加载更多
        mRlNewsVideo.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mRefreshLayout = refreshLayout;
                // Nothing more to fetch, so only the footer animation is ended.
                if (!isHaveMore) {
                    loadFinish();
                    return;
                }
                initData();
            }
        });
    }

    private void initData() {
        // If a load-more request gets id 4 and a pull-to-refresh then issues id 5, the reply to 4
        // sees requestSeq equal to 5 and returns without touching the list or the flags.
        final int requestId = ++requestSeq;
        isLoading = true;
        service.getVideoList(lastVideoId, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<NewsBean>>() {
                    @Override
                    public void onSuccess(HttpResult<NewsBean> value) {
                        if (requestId != requestSeq) {
                            return;
                        }
                        isLoading = false;
                        loadFinish();
                        NewsBean newsBean = value.getResult();
                        isHaveMore = value.getResult().isHas_more();
                        mFootNewsVideo.setNoMoreData(!isHaveMore);
                        // An empty or null page on a later request leaves the shown list as it is;
                        // only an empty first page shows the placeholder.
                        if (newsBean.getData() != null && newsBean.getData().size() != 0) {
                            removePageEmpty(mRvNewsVideo);
                            List<NewsItem> list = newsBean.getData();
                            for (int i = 0; i < list.size(); i++) {
                                list.get(i).setType(2);
                            }
                            // A first-page reply from a refresh replaces the old items instead of
                            // adding to them.
                            if(lastVideoId == 0){
                                itemLists.clear();
                            }
                            itemLists.addAll(list);
                            // If the list now ends with an item whose id is 812, the next request
                            // passes 812 as the cursor.
                            lastVideoId = itemLists.get(itemLists.size() - 1).getId();
                            mNewsAdapter.setData(itemLists);
                        } else {
                            if (lastVideoId == 0) addPageEmpty(mContext, mRvNewsVideo);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        if (requestId != requestSeq) {
                            return;
                        }
                        isLoading = false;
                        // A failed first page shows the placeholder, while a failed later page
                        // keeps the items already shown.
                        if (lastVideoId == 0) {
                            addPageEmpty(mContext, mRvNewsVideo);
                        }
                        loadFinish();
                    }
                }, new Consumer<Throwable>() {
                    // Handles errors that reach the subscriber as a Throwable, with the same stale
                    // check and cleanup as onError.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (requestId != requestSeq) {
                            return;
                        }
                        isLoading = false;
                        if (lastVideoId == 0) {
                            addPageEmpty(mContext, mRvNewsVideo);
                        }
                        loadFinish();
                    }
                });
    }

    private void loadFinish() {
        // mRefreshLayout stays null until the first refresh or load-more gesture, so the initial
        // load from onCreateView reaches here with it null and the catch absorbs the resulting
        // exception.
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

    @Override
    protected void lazyLoad() {

    }
}
