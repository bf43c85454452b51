/*
 * Shows a two-column grid of short user videos fetched page by page, 20 per request, and reports
 * item exposures to an analytics helper. onCreateView wires the views, then initData requests page
 * 1; load-more requests the next page from mPageIndex, which each successful response advances.
 * Each response updates mData (the latest page), mItems (all items so far) and the adapter
 * together. A scroll listener attaches the exposure reporter once the user scrolls past the first
 * page. Exposure events read items from mItems by adapter position.
 */
package com.veldadex.android.news.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.R;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.base.BaseFragment;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.news.adapter.UserStoriesAdapter;
import com.veldadex.android.news.bean.UserStoriesBean;
import com.veldadex.android.ums.RecyclerViewExposeUtil;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.yesauto.http.RxHttp;
import com.yesauto.http.callback.SimpleCallBack;
import com.yesauto.http.exception.ApiException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserStoriesFragment extends BaseFragment{
    /**
     * The hosting activity, captured in onCreateView; null before that.
     */
    private Context mContext;
    private RecyclerView recyclerView;
    /**
     * Holds only the latest page response, not the accumulated list; null until the first
     * successful load.
     */
    private UserStoriesBean mData;
    /**
     * All items loaded so far, in load order; cleared when page 1 arrives and indexed by position
     * when exposures are reported.
     */
    private final List<UserStoriesBean.DataBean> mItems = new ArrayList<>();
    /**
     * Next 1-based page to request; advanced only after a response that parsed with a data list.
     */
    private int mPageIndex ;
    private SmartRefreshLayout refreshLayout;
    private ClassicsFooter footerView;
    private UserStoriesAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Keeps the exposure listener from being attached more than once.
     */
    private boolean mExposeAttached;

    /**
     * Left empty because loading starts from onCreateView instead.
     */
    @Override
    protected void lazyLoad() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_user_stories, container, false);
        refreshLayout = view.findViewById(R.id.srl_news_text);
        recyclerView = view.findViewById(R.id.rv_news_user);
        footerView = view.findViewById(R.id.foot_news_user);
        mContext = getActivity();
        // Order matters: initView creates the layout manager and adapter that the scroll listener
        // and response handler use, so it must run before initListener and initData.
        initView();
        initListener();
        initData();
        return view;
    }

    private void initView() {
        layoutManager = new GridLayoutManager(mContext,2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // On first creation mData is still null; the adapter is filled later through setData when
        // page 1 arrives.
        adapter = new UserStoriesAdapter(mContext,mData);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
    }

    private void initListener(){
        // Pull-to-refresh is turned off, but the listener is still set and reloads from page 1 if
        // triggered.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            mPageIndex = 1;
            initData();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Requests mPageIndex as left by the last success, so after a failed request load-more
            // retries the same page.
            getSmallVideoData();
        });
        initPvShow();
    }

    private void initData() {
        mPageIndex = 1;
        getSmallVideoData();
    }

    private void getSmallVideoData() {
        Map<String,String> params = new HashMap<>();
        params.put("_appid", "app");
        params.put("region",LanguageUtil.getLanguageType());
        // For example, after two successful pages mPageIndex is 3, so pageNumber is sent as "3".
        params.put("pageNumber", mPageIndex + "");
        params.put("pagesize", "20");
        // The blocking loading dialog appears only while nothing has loaded yet and the fragment
        // is visible to the user; later pages use the footer indicator.
        if (mData == null || mData.getData() == null || mData.getData().size() <= 0) {
            if (getUserVisibleHint()) {
                loadingUtils.showLoading(mContext, true);
            }
        }
        RxHttp.get("video/feature_video/query_short_videolist_with_page")
                .baseUrl(UrlContact.BASE_URL)
                .params(params)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        // A failure leaves the page index and list untouched and only stops the
                        // indicators.
                        loadFinish();
                    }

                    @Override
                    public void onSuccess(String s) {
                        loadFinish();
                        // An empty body shows the empty placeholder only on the first page; on
                        // later pages the loaded list stays as it is.
                        if(TextUtils.isEmpty(s)){
                            if(mPageIndex == 1){
                                addPageEmpty(getActivity(),recyclerView);
                                recyclerView.setVisibility(View.GONE);
                            }
                            return;
                        }
                        Type type = new TypeToken<HttpResult<UserStoriesBean>>() {
                        }.getType();
                        HttpResult<UserStoriesBean> result = new Gson().fromJson(s, type);
                        // A missing result or data list ends paging and replaces the list with the
                        // placeholder, whatever page was requested.
                        if (null == result || null == result.getResult() || null == result.getResult().getData()) {
                            footerView.setNoMoreData(true);
                            addPageEmpty(getActivity(),recyclerView);
                            recyclerView.setVisibility(View.GONE);
                            return;
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        removePageEmpty(recyclerView);

                        mData = result.getResult();
                        // Page 1 clears the accumulated items and replaces the adapter content;
                        // later pages append to both.
                        if (mPageIndex == 1) {
                            mItems.clear();
                        }
                        mItems.addAll(result.getResult().getData());
                        if (mPageIndex == 1) {
                            adapter.setData(result.getResult(),mPageIndex);
                        } else {
                            adapter.addData(result.getResult(),mPageIndex);
                        }
                        // Advanced only here, after the content has been applied.
                        mPageIndex++;
                        loadFinish();
                        // A full page of 20 means more may exist: with 20 items load-more stays
                        // on, and with 7 the footer shows no more data.
                        footerView.setNoMoreData(result.getResult().getData().size() >= 20 ? false : true);
                    }

                });
    }

    private void loadFinish() {
        loadingUtils.cancelLoading();
        if (null != refreshLayout) {
            refreshLayout.finishRefresh(true);
            refreshLayout.finishLoadMore(true);
        }
    }

    private void initPvShow() {
        mExposeAttached = false;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // For example, stopping with last visible position 25 gives 25 % 20 = 5
                        // and attaches the listener; stopping at exactly 40 gives 0 and waits for
                        // a later stop.
                        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                        //每次列表请求20条数据  暂时使用20进行判断
                        if(lastVisibleItemPosition >= 20){
                            // The expose listener is attached only once, at the first such stop.
                            if(lastVisibleItemPosition % 20 >= 1 && !mExposeAttached){
                                mExposeAttached = true;
                                initPvShowDetail();
                            }
                        }
                        break;
                }
            }
        });

    }

    private void initPvShowDetail() {
        // The callback receives whether an item is showing and its adapter position.
        new RecyclerViewExposeUtil().setRecyclerItemExposeListener(recyclerView, (isitemshowing, position) -> {
            if(isitemshowing && mData != null && mData.getData() != null){
                // The position indexes mItems, so it relies on mItems and the adapter holding the
                // same order; both are updated in the same response handler.
                UserStoriesBean.DataBean itemdata = mItems.get(position);
                UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
                entity.setSource_id("19896");
                entity.setObject_id(itemdata.getId() + "");
                entity.setObject_type(itemdata.getBiztype() + "");
                HashMap<String, String> hashMap = new HashMap<>();
                // Extra parameters come only from the first car relation and the first content
                // tag; each id is converted to a string, with "no" used when that string is empty.
                if(itemdata.getVideo_car_relation_list().size() > 0){
                    UserStoriesBean.DataBean.VideoCarRelationListBean carRelationListBean = itemdata.getVideo_car_relation_list().get(0);
                    hashMap.put("brand_id", TextUtils.isEmpty(carRelationListBean.getBrand_id() + "") ? "no" : carRelationListBean.getBrand_id() + "");
                    hashMap.put("series_id", TextUtils.isEmpty(carRelationListBean.getSeries_id() + "") ? "no" : carRelationListBean.getSeries_id() + "");
                    hashMap.put("sub_series_id", TextUtils.isEmpty(carRelationListBean.getSeries_sub_id() + "") ? "no" : carRelationListBean.getSeries_sub_id() + "");
                }
                if(itemdata.getContent_tags_relation_list().size() > 0){
                    UserStoriesBean.DataBean.ContentTagsRelationListBean tagsRelationListBean = itemdata.getContent_tags_relation_list().get(0);
                    hashMap.put("content_tag_id", TextUtils.isEmpty(tagsRelationListBean.getContent_id() + "") ? "no" : tagsRelationListBean.getContent_id() + "");
                }
                entity.setExtraParams(hashMap);

                // Sends the recm_sight_show event with the assembled parameters, once for each
                // showing callback.
                UmsHelper.onEvent(getContext(), "recm_sight_show", UmsParamUtil.getParams(entity));

            }

        });
    }

    /**
     * Returns no page-level event entity for this fragment.
     */
    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        return null;
    }
}
