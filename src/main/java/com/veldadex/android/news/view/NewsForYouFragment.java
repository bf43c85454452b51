/*
 * Shows a pull-to-refresh, paged list of news items for one content tab, chosen by an integer tag
 * passed in the arguments, and auto-plays inline video as the user scrolls. onCreateView sets up
 * the list and then calls parseArguments, which reads the tag and calls initData. initData first
 * shows any cached TopNewsBean, then fetches from one of two endpoints: tag 0 goes to loadForYou
 * and every other tag goes to loadConsumption. The refresh and load-more listeners set the shared
 * operation and pageIndex fields before calling initData again. Both success callbacks either
 * replace or append to mItemList before handing it to the adapter, while scroll events drive
 * autoNewPlayVideo.
 */
package com.veldadex.android.news.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;
import com.veldadex.android.Utils.DeviceIdUtil;
import com.veldadex.android.Utils.EndlessRecyclerOnScrollListener;
import com.veldadex.android.Utils.FiguresUtil;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.Utils.NetUtil;
import com.veldadex.android.Utils.cache.DataWrapper;
import com.veldadex.android.base.BaseFragment;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.home.view.HomeFragment;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.news.adapter.NewsOtherAdapter;
import com.veldadex.android.news.bean.NewsBean;
import com.veldadex.android.news.bean.NewsItem;
import com.veldadex.android.news.bean.TopNewsBean;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.ums.UmsParamsFeedUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.yesauto.http.RxHttp;
import com.yesauto.http.callback.SimpleCallBack;
import com.yesauto.http.exception.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsForYouFragment extends BaseFragment {

    @BindView(R.id.rv_news_for_you)
    RecyclerView mRvNewsForYou;
    @BindView(R.id.foot_news_for_you)
    ClassicsFooter mFootNewsForYou;
    @BindView(R.id.srl_news_for_you)
    SmartRefreshLayout mSrlNewsForYou;

    private Context mContext;
    private NewsOtherAdapter mNewsAdapter;
    private RefreshLayout mRefreshLayout;
    /**
     * Items shown after network loads; it is cleared for operations 0 and 1 and appended to for
     * operation 2. autoNewPlayVideo and findNewsPlayPosition use layout positions as indexes into
     * this list.
     */
    private List<NewsItem> mItemList = new ArrayList<>();
    private List<NewsItem> cacheItemList = new ArrayList<>();

    /**
     * 0 is the first load from onCreateView, 1 is pull-to-refresh and 2 is load-more. It is sent
     * to the server by loadForYou, and it decides whether results replace or extend the list and
     * whether an empty page may appear.
     */
    private int operation = 0;
    /**
     * One-based page number for loadConsumption. It resets to 1 on refresh and advances only after
     * a non-empty page.
     */
    private int pageIndex = 1;
    private int pageId = 0;
    /**
     * Stays true until the first successful response, so cached data is shown only before the
     * network has answered. An error leaves it true, so the next initData shows the cache again.
     */
    private boolean isLoadCache = true;
    private static final String CMS_TAG_TYPE = "cms_tag";
    /**
     * Stays -1 until parseArguments reads the bundle. It selects the endpoint, the cache key and
     * the analytics ids; 0, 1, 2 and 4 are the values handled explicitly.
     */
    private int cmsTagType = -1;
    /**
     * Set to "news" for tag 1 and "review" for tag 2, otherwise left null; it is only sent by
     * loadForYou.
     */
    private String cms_tags;

    /**
     * Builds the page-view event. Tags 0, 1 and 4 each get their own event id, and any other tag,
     * including 2 and the unset -1, falls to the expert-review event.
     */
    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        UmsParamUtil.UmsParamsEntity event = new UmsParamUtil.UmsParamsEntity();
        if (cmsTagType == 0) {
            event.setEventId("news_list_for_you_pv");
            event.setSource_id("18190");
        } else if (cmsTagType == 1) {
            event.setEventId("news_list_news_pv");
            event.setSource_id("18191");
        } else if (cmsTagType == 4) {
            event.setEventId("news_list_guide_pv");
            event.setSource_id("21859");
        } else {
            event.setEventId("news_list_expert_review_pv");
            event.setSource_id("18193");
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("prod_country", LanguageUtil.getLanguageType());
        event.setExtraParams(param);
        event.setActivity("news_list_for_you");
        return event;
    }

    /**
     * Stores the tag in the arguments bundle rather than a field, so parseArguments can still read
     * it when the framework recreates the fragment.
     */
    public static NewsForYouFragment newCmsTagFragment(int cms_tag) {
        NewsForYouFragment fragment = new NewsForYouFragment();
        Bundle args = new Bundle();
        args.putInt(CMS_TAG_TYPE, cms_tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_news_for_you, container, false);
        // Must run before any bound field is touched; it fills mRvNewsForYou, mFootNewsForYou and
        // mSrlNewsForYou.
        ButterKnife.bind(this, mView);
        mContext = getActivity();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRvNewsForYou.setLayoutManager(layoutManager);
        mRvNewsForYou.setItemAnimator(new DefaultItemAnimator());
        // The adapter has to exist before parseArguments, because initData pushes cached data into
        // it straight away.
        mNewsAdapter = new NewsOtherAdapter(mContext, 1);
        mNewsAdapter.setPageType(1);
        mRvNewsForYou.setAdapter(mNewsAdapter);
        // Marks this as the first load, the only case in which an empty successful response shows
        // the empty page.
        operation = 0;
        // This starts the first request before initView registers the refresh listeners, so
        // mRefreshLayout is still null when that request finishes.
        parseArguments();
        initView();
        // Paging is driven by the SmartRefreshLayout load-more listener, so this callback does
        // nothing.
        mRvNewsForYou.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Re-checks playback once scrolling settles, in addition to the check made on
                // every scroll delta below.
                switch (newState){
                    case RecyclerView.SCROLL_STATE_IDLE:
                        autoNewPlayVideo(mRvNewsForYou);
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //自动播放资讯视频
                autoNewPlayVideo(mRvNewsForYou);
            }
        });
        // Any child leaving the window clears the shared playing flag, which lets autoNewPlayVideo
        // start a video again; it returns early while the flag is true.
        mRvNewsForYou.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {

            }
            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                HomeFragment.isNewsVideoPlaying = false;
            }
        });
        return mView;
    }

    /**
     * If the bundle exists but lacks the key, getInt returns 0 and the for-you feed is chosen.
     * With no bundle at all the tag stays -1 and loadConsumption is used with objType -1. initData
     * runs in both cases.
     */
    private void parseArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            cmsTagType = arguments.getInt(CMS_TAG_TYPE);
            if (cmsTagType == 1) {
                cms_tags = "news";
            } else if (cmsTagType == 2) {
                cms_tags = "review";
            }
        }
        initData();
    }

    private void initView() {
        //下拉刷新
        mSrlNewsForYou.setOnRefreshListener(refreshLayout -> {
            // Keeps the layout so loadFinish can stop its animation. Operation 1 makes the
            // response replace the list, and pageIndex 1 restarts paging.
            mRefreshLayout = refreshLayout;
            operation = 1;
            pageId = 0;
            pageIndex = 1;
            initData();
        });

        //加载更多
        mSrlNewsForYou.setOnLoadMoreListener(refreshLayout -> {
            // pageIndex is left as is, so loadConsumption asks for the next page, while loadForYou
            // only sends operation 2.
            mRefreshLayout = refreshLayout;
            operation = 2;
            initData();
        });
    }

    /**
     * Picks one of the six fixed values with equal chance; it is used only as testNeedType when
     * UrlContact.DEBUG is set.
     */
    private String getRandomString() {
        int needType[] = {800001, 800002, 800009, 800010, 800014, 800015};
        int index = new Random().nextInt(needType.length);
        return String.valueOf(needType[index]);
    }

    /**
     * While isLoadCache holds, reads the cached TopNewsBean under a key chosen by tag: 0 uses
     * getNewsForYouData, 1 uses getNewsData, 4 reads nothing and any other tag uses
     * getNewsExpertData. The cache is shown only when its result and data are both non-null. The
     * network request then runs whatever the cache held.
     */
    private void initData() {
        TopNewsBean topNewsBean = null;
        if (isLoadCache) {
            if (cmsTagType == 0) {
                topNewsBean = DataWrapper.instance().getCacheData(mContext, "getNewsForYouData", TopNewsBean.class);
                if (topNewsBean == null) {
                    topNewsBean = DataWrapper.instance().getCacheData(mContext, "getNewsForYouData", TopNewsBean.class);
                }
            } else if (cmsTagType == 1) {
                topNewsBean = DataWrapper.instance().getCacheData(mContext, "getNewsData", TopNewsBean.class);
                if (topNewsBean == null) {
                    topNewsBean = DataWrapper.instance().getCacheData(mContext, "getNewsData", TopNewsBean.class);
                }
            } else if (cmsTagType != 4) {
                topNewsBean = DataWrapper.instance().getCacheData(mContext, "getNewsExpertData", TopNewsBean.class);
                if (topNewsBean == null) {
                    topNewsBean = DataWrapper.instance().getCacheData(mContext, "getNewsExpertData", TopNewsBean.class);
                }
            }
            if (topNewsBean != null && topNewsBean.getResult() != null && topNewsBean.getResult().getData() != null) {
                mNewsAdapter.setEventData(topNewsBean.getResult());
                mNewsAdapter.setData(topNewsBean.getResult().getData());
            }
        }
        // Set on every call, before the request, so the adapter renders with the current tag.
        mNewsAdapter.setCmsTagType(cmsTagType);
        if (cmsTagType == 0) {
            loadForYou();
        } else {
            loadConsumption();
        }
    }

    /**
     * The query carries the device id and the operation, so the server can tell an initial load, a
     * refresh and a load-more apart. Country comes from the language type, and channel is "2" when
     * that type equals Language.LANGUAGE_DE's language, otherwise "1".
     */
    private void loadForYou() {
        Map<String, String> map = new HashMap<>();
        map.put("deviceid", DeviceIdUtil.getDeviceId(mContext));
        map.put("operation", "" + operation);
        map.put("source", "app");
        map.put("version", "1");
        map.put("outmedia", "-1");
        if (cmsTagType == 0) {
            map.put("outmedia1", "155");
        } else {
            map.put("outmedia1", "27");
        }
        map.put("country", "" + LanguageUtil.getLanguageType());
        map.put("cms_tags", cms_tags);
        String channel = LanguageUtil.getLanguageType().equals(Language.LANGUAGE_DE.getLanguage()) ? "2" : "1";
        map.put("channel", channel);
        if (UrlContact.DEBUG) {
            map.put("testNeedType", getRandomString());
        }
        Map<String, String> params = FiguresUtil.removeMapEmptyValue(map);
        RxHttp.get("autooverseas/lands")
                .baseUrl(UrlContact.BASEUR_FOR_YOU)
                .params(params)
                .execute(new SimpleCallBack<NewsBean>() {

                    @Override
                    public void onSuccess(NewsBean data) {
                        // Cleared first, so later initData calls skip the cache even when this
                        // response turns out empty.
                        isLoadCache = false;
                        // Stops the refresh or load-more indicator before the empty check, so it
                        // ends even when nothing arrives.
                        loadFinish();
                        postEventShow(data);
                        // A null or empty response shows the empty page only on the first load
                        // with nothing in the adapter. A refresh or load-more that returns nothing
                        // keeps the items already shown.
                        if (data == null || data.getData() == null || data.getData().size() == 0) {
                            if (operation == 0 && mNewsAdapter.getItemCount() <= 0) {
                                addPageEmpty(mContext, mRvNewsForYou);
                            }
                            return;
                        }
                        removePageEmpty(mRvNewsForYou);
                        // Refresh and first load replace the list, while load-more appends; for
                        // example, 20 shown plus 20 returned gives 40.
                        if (operation != 2) {
                            mItemList.clear();
                        }
                        mItemList.addAll(data.getData());
                        mNewsAdapter.setEventData(data);
                        mNewsAdapter.setData(mItemList);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // A failed load-more never shows the empty page. A failed first load or
                        // refresh shows it only if the adapter is empty.
                        if (operation != 2 && mNewsAdapter.getItemCount() <= 0) {
                            addPageEmpty(mContext, mRvNewsForYou);
                        }
                        loadFinish();
                        MyLog.e("hzq", e.getMessage());
                    }
                });
    }

    /**
     * Requests fixed pages of 20 with objType set to the tag. For example, the first call sends
     * pageNumber=1, a non-empty reply moves pageIndex to 2, and a refresh puts it back to 1.
     */
    private void loadConsumption() {
        Map<String, String> map = new HashMap<>();
        map.put("objType", "" + cmsTagType);
        map.put("pageNumber", "" + pageIndex);
        map.put("pageSize", "20");
        Map<String, String> params = FiguresUtil.removeMapEmptyValue(map);
        RxHttp.get("overseas-api-server/aggergation/query_designated_consumption_content_info")
                .baseUrl(UrlContact.BASE_URL)
                .params(params)
                .execute(new SimpleCallBack<NewsBean>() {

                    @Override
                    public void onSuccess(NewsBean data) {
                        postEventShow(data);
                        isLoadCache = false;
                        loadFinish();
                        if (data == null || data.getData() == null || data.getData().size() == 0) {
                            if (operation == 0 && mNewsAdapter.getItemCount() <= 0) {
                                addPageEmpty(mContext, mRvNewsForYou);
                            }
                            return;
                        }
                        removePageEmpty(mRvNewsForYou);
                        if (operation != 2) {
                            mItemList.clear();
                        }
                        mItemList.addAll(data.getData());
                        mNewsAdapter.setEventData(data);
                        mNewsAdapter.setData(mItemList);
                        // Advanced only after a non-empty page, so an empty or failed page is
                        // requested again on the next load-more.
                        pageIndex++;
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (operation != 2 && mNewsAdapter.getItemCount() <= 0) {
                            addPageEmpty(mContext, mRvNewsForYou);
                        }
                        loadFinish();
                        MyLog.e("hzq", e.getMessage());
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Logs a request-show event with feed parameters built from the response, which may be null.
     * Tags 0, 1 and 2 have their own ids, and every other tag, including 4 and -1, shares the last
     * set.
     */
    private void postEventShow(NewsBean data) {
        if (cmsTagType == 0) {
            UmsHelper.onEvent(mContext, "recm_req_show"
                    , "news_list_campaign_program"
                    , UmsParamsFeedUtil.getParams("903"
                            , "18190"
                            , "recm_req_show", data));
        } else if (cmsTagType == 1) {
            UmsHelper.onEvent(mContext, "recm_req_show"
                    , "news_list_campaign_program"
                    , UmsParamsFeedUtil.getParams("910"
                            , "18191"
                            , "recm_req_show", data));
        } else if (cmsTagType == 2) {
            UmsHelper.onEvent(mContext, "recm_req_show"
                    , "news_list_campaign_program"
                    , UmsParamsFeedUtil.getParams("925"
                            , "18193"
                            , "recm_req_show", data));
        } else {
            UmsHelper.onEvent(mContext, "recm_req_show"
                    , "news_list_campaign_program"
                    , UmsParamsFeedUtil.getParams("936"
                            , "21859"
                            , "recm_req_show", data));
        }
    }

    /**
     * Loading starts from onCreateView through parseArguments, so there is nothing to do here.
     */
    @Override
    protected void lazyLoad() {
    }

    /**
     * Stops both indicators whichever one was started, since the same handler serves refresh and
     * load-more.
     */
    private void loadFinish() {
        // mRefreshLayout is set only inside the refresh and load-more listeners, so after the
        // first load started from onCreateView it is still null, and this catch absorbs the
        // resulting exception.
        try {
            mRefreshLayout.finishRefresh(true);
            mRefreshLayout.finishLoadMore(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mNewsAdapter != null) {
            mNewsAdapter.removeCache();
        }
    }

    /**
     * Does nothing without a network or a list. It takes the first video item in the visible range
     * as the target, then checks each attached child that is a VideoViewHolder. A holder whose
     * media container is off screen is paused. A holder less than 80% visible is paused and stops
     * the scan; for example, a 500px container with 350px showing is below 400 and pauses.
     * Otherwise the target item's video starts.
     */
    private void autoNewPlayVideo(RecyclerView listView) {
        if (listView == null || !NetUtil.checkNetworkState(getActivity())) {
            return;
        }
        int position = findNewsPlayPosition(findNewsFirstPosition());
        int count = listView.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemRootView = listView.getChildAt(i);
            if (itemRootView != null) {
                RecyclerView.ViewHolder holder = listView.getChildViewHolder(itemRootView);
                if (holder instanceof NewsOtherAdapter.VideoViewHolder) {
                    NewsOtherAdapter.VideoViewHolder videoViewHolder = (NewsOtherAdapter.VideoViewHolder) holder;
                    Rect rect = new Rect();
                    if (!videoViewHolder.mediaContainer.getLocalVisibleRect(rect)) {
                        videoViewHolder.pausePlay();
                    } else {
                        if (rect.height() < videoViewHolder.mediaContainer.getHeight() * 0.8f) {
                            videoViewHolder.pausePlay();
                            return;
                        }
                        // Stops if the target position is past the list, or another video has
                        // already flagged itself as playing.
                        if (mItemList == null || mItemList.size() <= position || HomeFragment.isNewsVideoPlaying) {
                            return;
                        }
                        // With no video URL, the item's preplay_app_jump JSON is parsed for the
                        // string under key "200". A found URL is stored on the item so later
                        // passes skip the parsing, and an empty jump string starts playback with
                        // an empty URL.
                        if (TextUtils.isEmpty(mItemList.get(position).getVideoUrl())) {
                            String preplay_app_jump = mItemList.get(position).getPreplay_app_jump();
                            if (TextUtils.isEmpty(preplay_app_jump) || preplay_app_jump.isEmpty()) {
                                videoViewHolder.startPlay("");
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(preplay_app_jump);
                                String url = jsonObject.optString("200", "");
                                if (!TextUtils.isEmpty(url) && !url.isEmpty()) {
                                    mItemList.get(position).setVideoUrl(url);
                                } else {
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        videoViewHolder.startPlay(mItemList.get(position).getVideoUrl());
                    }
                }
            }
        }
    }

    /**
     * Returns 0 when there is no layout manager. findFirstVisibleItemPosition returns
     * RecyclerView.NO_POSITION (-1) for an empty list, which findNewsPlayPosition guards against.
     */
    private int findNewsFirstPosition() {
        int first = 0;
        RecyclerView.LayoutManager layoutManager = mRvNewsForYou.getLayoutManager();
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        if (linearLayoutManager != null) {
            first = linearLayoutManager.findFirstVisibleItemPosition();
        }
        return first;
    }

    private int findNewsLastPosition() {
        int last = 0;
        RecyclerView.LayoutManager layoutManager = mRvNewsForYou.getLayoutManager();
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        if (linearLayoutManager != null) {
            last = linearLayoutManager.findLastVisibleItemPosition();
        }
        return last;
    }

    /**
     * Scans from firstPosition to the last visible position for the first item of type 2 and
     * returns 0 if none is found. For example, with positions 3 to 6 visible and type 2 at 4 and
     * 6, the result is 4.
     */
    private int findNewsPlayPosition(int firstPosition) {
        int playPosition = 0;
        int last = 0;
        RecyclerView.LayoutManager layoutManager = mRvNewsForYou.getLayoutManager();
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        if (linearLayoutManager != null) {
            last = linearLayoutManager.findLastVisibleItemPosition();
        } else {
            last = firstPosition;
        }
        if (!this.mItemList.isEmpty()) {
            for (int i = firstPosition; i <= last; i++) {
                // type 2 is a video item
                if (mItemList.size() > i && i >= 0 && mItemList.get(i).getType() == 2) {
                    playPosition = i;
                    break;
                }
            }
        }
        return playPosition;
    }

    /**
     * For each visible position, logs a sight-show event with the tag's ids, then a second event
     * carrying the item's id and article type. The adapter's full data list is indexed by layout
     * position.
     */
    private void postEventShowSight() {
        int first = findNewsFirstPosition();
        int last = findNewsLastPosition();
        for (int i = first; i <= last; i++) {
            final NewsItem itemBean = mNewsAdapter.getAllData().get(i);
            if (cmsTagType == 0) {
                UmsHelper.onEvent(mContext, "recm_req_show"
                        , "news_list_campaign_program"
                        , UmsParamsFeedUtil.getParams("903"
                                , "18190"
                                , "recm_sight_show", itemBean));
            } else if (cmsTagType == 1) {
                UmsHelper.onEvent(mContext, "recm_req_show"
                        , "news_list_campaign_program"
                        , UmsParamsFeedUtil.getParams("910"
                                , "18191"
                                , "recm_sight_show", itemBean));
            } else if (cmsTagType == 2) {
                UmsHelper.onEvent(mContext, "recm_req_show"
                        , "news_list_campaign_program"
                        , UmsParamsFeedUtil.getParams("925"
                                , "18193"
                                , "recm_sight_show", itemBean));
            } else {
                UmsHelper.onEvent(mContext, "recm_req_show"
                        , "news_list_campaign_program"
                        , UmsParamsFeedUtil.getParams("936"
                                , "21859"
                                , "recm_sight_show", itemBean));
            }
            final UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
            entity.setObject_id(itemBean != null ? String.valueOf(itemBean.getId()) : "");
            entity.setObject_type(itemBean != null ? String.valueOf(itemBean.getArticle_type()) : "");
            UmsHelper.onEvent(mContext, "recm_req_show"
                    , "news_list_campaign_program"
                    , UmsParamUtil.getParams(entity));
        }
    }
}
