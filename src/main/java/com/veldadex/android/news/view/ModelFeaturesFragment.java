/*
 * Shows model-feature videos in a single-column list, loading 20 per page from a server endpoint,
 * with optional brand and series filters chosen in a separate filter screen. Initial load,
 * load-more and a filter result all go through getSmallVideoData and share mPageIndex, which moves
 * to the next page only after a successful, non-empty response. The first page or a filter result
 * replaces mData, and later pages append to it. When a scroll first stops past the first page of
 * rows, exposure tracking is attached, and it reports each visible item to UMS from mData.
 */
package com.veldadex.android.news.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.R;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.base.BaseFragment;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.news.adapter.ModelFeaturesAdapter;
import com.veldadex.android.news.bean.ModelFeatureBean;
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
import java.util.Map;

public class ModelFeaturesFragment extends BaseFragment implements ModelFeaturesAdapter.OnTitleSearchClickListener {
    private Context mContext;
    /**
     * Null until the first non-empty page arrives. getSmallVideoData uses the null to decide
     * whether to show the loading spinner, and the first page or a filter result replaces this
     * list.
     */
    private ArrayList<ModelFeatureBean.DataBean> mData;

    private RecyclerView recyclerView;
    private ModelFeaturesAdapter adapter;
    private GridLayoutManager layoutManager;
    private SmartRefreshLayout refreshLayout;
    private ClassicsFooter footerView;

    /**
     * Next page number to request, starting at 1. Values above 1 occur only after a page has
     * filled mData, so appending never meets a null list.
     */
    private int mPageIndex;

    /**
     * Set once exposure tracking is attached, so later scroll stops do not attach it again.
     */
    private boolean mExposeAttached;

    /**
     * Request code that onActivityResult checks to tell a filter result from others.
     */
    private static final int RESULT_FILTER_OPTIONS = 10012;
    // 筛选
    private int brandId;
    private int seriesId;
    private String brandName;
    private String seriesName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_model_features, container, false);
        refreshLayout = view.findViewById(R.id.srl_news_text);
        recyclerView = view.findViewById(R.id.rv_news_user);
        footerView = view.findViewById(R.id.foot_news_user);

        mContext = getActivity();
        initView();
        initListener();
        initData();
        return view;
    }

    @Override
    protected void lazyLoad() {

    }

    private void initView() {
        // A span count of 1 makes the grid a single vertical column.
        layoutManager = new GridLayoutManager(mContext, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // mData is still null here, and rows reach the adapter later through setData.
        adapter = new ModelFeaturesAdapter(mContext, mData);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
    }

    private void initListener() {
        // Pull-to-refresh is off, so loading more at the bottom is the user's way to fetch pages.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            mPageIndex = 1;
            initData();
        });
        // Load-more requests page mPageIndex, which already points at the next unloaded page.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> getSmallVideoData(false));

        adapter.setOnTitleSearchClickListener(this);
        initPvShow();
    }

    private void initData() {
        // A fresh load always starts from page 1, and isSearch false lets an empty page 1 still
        // show the empty placeholder through the mPageIndex check.
        mPageIndex = 1;
        getSmallVideoData(false);
    }

    /**
     * 按页加载车型特征库视频 (tagType = modelFeature)，可按品牌、车系筛选
     */
    private void getSmallVideoData(boolean isSearch) {
        Map<String, String> map = new HashMap<>();
        map.put("_appid", "app");
        // For example, after two successful pages this sends pageNumber "3" with pagesize "20".
        map.put("pageNumber", "" + mPageIndex);
        map.put("pagesize", "20");
        map.put("tagType", "modelFeature");
        map.put("region", LanguageUtil.getLanguageType());
        if (brandId > 0) {
            map.put("brandId", String.valueOf(brandId));
        }
        if (seriesId > 0) {
            map.put("seriesId", String.valueOf(seriesId));
        }

        // The blocking spinner appears only on the first load and only while the fragment is
        // visible. Later pages rely on the footer's load-more indicator.
        if (getUserVisibleHint() && mData == null) {
            loadingUtils.showLoading(mContext, true);
        }
        RxHttp.get("video/feature_video/query_videolist_by_tagtype_and_autoinfo").baseUrl(UrlContact.BASE_URL).params(map)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String serverData) {
                        if (TextUtils.isEmpty(serverData)) {
                            // 返回为空时
                            if (mPageIndex == 1 || isSearch) {
                                addPageEmpty(getActivity(), recyclerView);
                                recyclerView.setVisibility(View.GONE);
                            }
                            loadFinish();
                            footerView.setNoMoreData(true);
                            return;
                        }
                        Type type = new TypeToken<HttpResult<ModelFeatureBean>>() {
                        }.getType();
                        HttpResult result = new Gson().fromJson(serverData, type);
                        ModelFeatureBean bean = (ModelFeatureBean) result.getResult();
                        // A missing result or an empty data list is handled like an empty
                        // response, and mPageIndex does not advance.
                        if (bean == null || bean.getData() == null || bean.getData().size() == 0) {
                            if (mPageIndex == 1 || isSearch) {
                                addPageEmpty(getActivity(), recyclerView);
                                recyclerView.setVisibility(View.GONE);
                            }
                            loadFinish();
                            footerView.setNoMoreData(true);
                            return;
                        }

                        // A successful page undoes any placeholder left by an earlier empty
                        // result.
                        removePageEmpty(recyclerView);
                        recyclerView.setVisibility(View.VISIBLE);
                        ArrayList<ModelFeatureBean.DataBean> data = bean.getData();
                        // The first page or a filter result clears the old list, which is the one
                        // the adapter was given, and then takes the new list. Later pages append
                        // to the current list.
                        if (mPageIndex == 1 || isSearch) {
                            if (mData != null) {
                                mData.clear();
                            }
                            mData = data;
                        } else {
                            mData.addAll(data);
                        }
                        // The index advances only here, so after an error or an empty page the
                        // next load-more asks for the same page again.
                        mPageIndex++;
                        adapter.setData(mData);
                        loadFinish();
                        // 不足20条数据，认为无更多
                        boolean noMoreData = ((ModelFeatureBean) result.getResult()).getData().size() >= 20 ? false : true;
                        footerView.setNoMoreData(noMoreData);
                    }

                    @Override
                    public void onError(ApiException e) {
                        MyLog.e("FeatureLog", "modelFeature() >> " + e.getMessage());
                        // An error only stops the loading indicators. Data and page index are
                        // unchanged, so the next attempt repeats the same request.
                        loadFinish();
                    }
                });
    }

    private void loadFinish() {
        // Both refresh and load-more are finished whichever one started, so any running indicator
        // stops.
        loadingUtils.cancelLoading();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(true);
            refreshLayout.finishLoadMore(true);
        }
    }

    /**
     * *******************************************************
     * pv 统计
     * *******************************************************
     */
    private void initPvShow() {
        // Reset each time the scroll listener is added, so exposure tracking is attached at the
        // next qualifying scroll stop.
        mExposeAttached = false;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Positions are checked only when scrolling stops, not on every scrolled pixel.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取当前加载的item中，最后一个item的位置
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // Exposure tracking is attached only when scrolling stops at position 20 or
                    // beyond and not on a multiple of 20. For example, 21 to 39 qualify and 40
                    // does not. The RecyclerViewExposeUtil listener is attached only once, at
                    // the first qualifying stop.
                    if (lastVisibleItem >= 20 && lastVisibleItem % 20 >= 1 && !mExposeAttached) {
                        initPvShowDetail();
                    }
                }
            }
        });
    }

    private void initPvShowDetail() {
        // 根据位置获取数据bean
        mExposeAttached = true;
        RecyclerViewExposeUtil exposeUtil = new RecyclerViewExposeUtil();
        // On each visibility report, the item at firstVisiblePos in mData supplies the id, type
        // and, if present, its first car relation and first content tag for a "recm_sight_show"
        // event.
        exposeUtil.setRecyclerItemExposeListener(recyclerView, (isVisibleToUser, firstVisiblePos) -> {
            if (isVisibleToUser) {
                if (mData != null) {
                    ModelFeatureBean.DataBean bean = mData.get(firstVisiblePos);
                    UmsParamUtil.UmsParamsEntity paramsEntity = new UmsParamUtil.UmsParamsEntity();
                    paramsEntity.setSource_id("19896");
                    paramsEntity.setObject_id(bean.getId() + "");
                    paramsEntity.setObject_type(bean.getBiztype() + "");
                    HashMap<String, String> map = new HashMap<>();
                    // Car ids and the content tag are added only when the related list has at
                    // least one entry, and only the first entry is used.
                    if (bean.getVideo_car_relation_list().size() > 0) {
                        ModelFeatureBean.DataBean.VideoCarRelationListBean carBean = bean.getVideo_car_relation_list().get(0);
                        map.put("brand_id", !TextUtils.isEmpty(carBean.getBrand_id() + "") ? carBean.getBrand_id() + "" : "no");
                        map.put("series_id", !TextUtils.isEmpty(carBean.getSeries_id() + "") ? carBean.getSeries_id() + "" : "no");
                        map.put("sub_series_id", !TextUtils.isEmpty(carBean.getSeries_sub_id() + "") ? carBean.getSeries_sub_id() + "" : "no");
                    }
                    if (bean.getContent_tags_relation_list().size() > 0) {
                        ModelFeatureBean.DataBean.ContentTagsRelationListBean tagBean = bean.getContent_tags_relation_list().get(0);
                        String content_id = tagBean.getContent_id() + "";
                        map.put("content_tag_id", !TextUtils.isEmpty(content_id) ? content_id : "no");
                    }
                    paramsEntity.setExtraParams(map);
                    UmsHelper.onEvent(getContext(), "recm_sight_show", UmsParamUtil.getParams(paramsEntity));
                }
            }
        });
    }

    /**
     * 筛选
     */
    @Override
    public void onTitleClick() {
        // The current brand and series are passed so the filter screen opens with them already
        // set.
        Intent intent = new Intent(getActivity(), ReviewFilterActivity.class);
        intent.putExtra("brandId", brandId);
        intent.putExtra("brandName", brandName);
        intent.putExtra("seriesId", seriesId);
        intent.putExtra("seriesName", seriesName);
        startActivityForResult(intent, RESULT_FILTER_OPTIONS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == RESULT_FILTER_OPTIONS) {
            // A missing id falls back to -1, which the positive-id check in getSmallVideoData
            // leaves out of the request.
            brandId = data.getIntExtra("brandId", -1);
            brandName = data.getStringExtra("brandName");
            seriesId = data.getIntExtra("seriesId", -1);
            seriesName = data.getStringExtra("seriesName");
            mPageIndex = 1;
            // The spinner is shown here even though mData is usually non-empty. isSearch true
            // makes the response replace the list rather than append to it.
            loadingUtils.showLoading(mContext, true);
            getSmallVideoData(true);
        }
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        // Returning null gives the base class no analytics event for this fragment.
        return null;
    }
}
