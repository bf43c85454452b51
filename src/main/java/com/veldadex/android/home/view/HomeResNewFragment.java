/*
 * Shows news results for a series id taken from the host intent: a header with a sentiment arc and
 * three tag groups (pros, neutral, cons), followed by a list of news items. onCreateView wraps the
 * news adapter so it can hold a header, binds the header's views and calls initData. initData
 * chooses a channel, requests the data and passes the result to dealBean. dealBean turns each
 * result into a NewsItem, fills the adapter, arc and tags, and then starts exposure tracking. The
 * exposure listener maps a visible row back to itemList by removing the header count from its
 * position.
 */
package com.veldadex.android.home.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.base.BaseFragment;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.home.bean.ResearchNewsBean;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.news.adapter.NewsOtherAdapter;
import com.veldadex.android.news.bean.NewsItem;
import com.veldadex.android.ums.RecyclerViewExposeUtil;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.circleprogress.ArcProgress;
import com.jet.flowtaglayout.FlowTagLayout;
import com.kevin.wraprecyclerview.WrapAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HomeResNewFragment extends BaseFragment {
    @BindView(R.id.tv_bad)
    TextView tvBad;
    @BindView(R.id.tv_good)
    TextView tvGood;
    @BindView(R.id.arc_store)
    ArcProgress arcStore;
    @BindView(R.id.flowPros)
    FlowTagLayout flowPros;
    @BindView(R.id.flowNeutral)
    FlowTagLayout flowNeutral;
    @BindView(R.id.flowCons)
    FlowTagLayout flowCons;
    RecyclerView ryNews;

    private Context mContext;
    private boolean isPrepared;
    private NewsOtherAdapter mAdapter;
    private WrapAdapter<NewsOtherAdapter> mWrapAdapter;
    /**
     * Series id from the intent extra "id", used for the request and the page-view event; null
     * until onCreateView reads it.
     */
    private String id;
    /**
     * Null until a successful response reaches its list step; the exposure listener returns early
     * while it is null or empty.
     */
    private List<NewsItem> itemList;

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        entity.setEventId("research_search_result_news_pv");
        entity.setActivity("search_result_news");
        entity.setSeries_id(id);
        return entity;
    }

    /**
     * Empty; the data request is started directly by initData in onCreateView.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_srt_news, container, false);
        ryNews = view.findViewById(R.id.ry_news);
        mContext = getActivity();

        id = getActivity().getIntent().getStringExtra("id");
        mAdapter = new NewsOtherAdapter(mContext, 3);
        mWrapAdapter = new WrapAdapter<>(mAdapter);
        // A grid with one span lays items out as a single vertical column.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);
        ryNews.setLayoutManager(layoutManager);
        mWrapAdapter.adjustSpanSize(ryNews);
        ryNews.setAdapter(mWrapAdapter);

        View headerView = LayoutInflater.from(mContext).inflate(R.layout.home_res_news_header, null);
        // All @BindView fields are looked up in this header view; each must exist there or binding
        // throws. ryNews is found in the fragment layout instead.
        ButterKnife.bind(this, headerView);
        mWrapAdapter.addHeaderView(headerView);

        // Runs after the header binding, because dealBean writes into the bound header views.
        initData();
        isPrepared = true;
        lazyLoad();
        return view;
    }

    /**
     * Builds a new exposure helper on each call; dealBean calls this once per response. With one
     * header row, position 1 maps to itemList index 0, and the header itself gives index -1 and is
     * skipped.
     */
    private void resExpose() {
        RecyclerViewExposeUtil exposeUtil = new RecyclerViewExposeUtil();
        exposeUtil.setRecyclerItemExposeListener(ryNews, new RecyclerViewExposeUtil.OnItemExposeListener() {
            @Override
            public void onItemViewVisible(boolean show, int position) {
                if (itemList == null || itemList.isEmpty()) return;
                int index = position - mWrapAdapter.getHeadersCount();
                if (index < 0 || index >= itemList.size()) return;
                NewsItem item = itemList.get(index);
                if (item == null) {
                    return;
                }
                UmsParamUtil.UmsParamsEntity eventParams = new UmsParamUtil.UmsParamsEntity();
                eventParams.setObject_id(String.valueOf(item.getId()));
                eventParams.setSub_series_id(item.getCms_series());
                UmsHelper.onEvent(mContext, "research_search_result_news_list_show",UmsParamUtil.getParams(eventParams));
            }
        });
    }


    /**
     * Debug builds use the "search-kensho" channel. Otherwise British English selects "askbob-gb"
     * and any other language "askbob-de". The loading indicator is hidden on both the success and
     * the error path.
     */
    private void initData() {
        String mType;
        if (UrlContact.DEBUG) {
            mType = "search-kensho";
        } else {
            if (LanguageUtil.getLanguageType().equals(Language.LANGUAGE_GB.getLanguage())) {
                mType = "askbob-gb";
            } else {
                mType = "askbob-de";
            }
        }
        loadingUtils.showLoading(mContext,true);
        service.searchKensho(mType, id, "media")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<ResearchNewsBean>>() {
                    @Override
                    public void onSuccess(HttpResult<ResearchNewsBean> newsBeanHttpResult) {
                        loadingUtils.showLoading(mContext,false);
                        dealBean(newsBeanHttpResult.getResult());
                    }

                    @Override
                    public void onError(String msg) {
                        loadingUtils.showLoading(mContext,false);
                        AppToastMgr.shortToast(mContext, msg, 3);
                    }
                }, new ErrorCallBack(mContext));
    }

    /**
     * Reads only the first entry of sort_list; a null or empty level stops the rest of the header
     * and list filling without any message.
     */
    private void dealBean(ResearchNewsBean newsBean) {
        if (newsBean == null) {
            return;
        }
        List<ResearchNewsBean.SortBean> sort_list = newsBean.getSort_list();
        if (sort_list != null && sort_list.size() > 0) {
            ResearchNewsBean.SortItem sortItem = sort_list.get(0).getJsonObject();
            if (sortItem != null) {
                ResearchNewsBean.MediaItem data = sortItem.getData();
                if (data != null) {
                    List<ResearchNewsBean.NewsItemBean> newsItemList = data.getList();
                    MyLog.e("hzq", (newsItemList == null ? 0 : newsItemList.size()) + "  newsItemList.size()");
                    // Replaced on each response; if the server list is null it stays empty and the
                    // adapter keeps its old data.
                    itemList = new ArrayList<>();
                    if (newsItemList != null) {
                        for (int i = 0; i < newsItemList.size(); i++) {
                            // Copies each entry's biz_type and biz_id into the NewsItem's datatype
                            // and id, so every entry must have non-null data.
                            newsItemList.get(i).getData().setDatatype(newsItemList.get(i).getData().getBiz_type());
                            newsItemList.get(i).getData().setId(newsItemList.get(i).getData().getBiz_id());
                            itemList.add(newsItemList.get(i).getData());
                        }
                        MyLog.e("hzq", itemList.size() + "  itemList.size()");
                        mAdapter.setData(itemList);
                    }

                    ResearchNewsBean.Sentiment sentiment = data.getSentiment();
                    if (sentiment != null) {
                        // Scales the positive share to a whole percent with truncation, e.g. 0.734
                        // gives progress 73.
                        arcStore.setProgress((int) (sentiment.getPositive() * 100));
                    }

                    ResearchNewsBean.LableBean lables = data.getLables();
                    if (lables != null) {
                        List<ResearchNewsBean.LableItem> positive = lables.getPositive();
                        if (positive != null && positive.size() > 0) {
                            List<String> prosList = new ArrayList<>();
                            for (int i = 0; i < positive.size(); i++) {
                                prosList.add(positive.get(i).getName());
                            }
                            flowPros.addTags(prosList);
                        }

                        List<ResearchNewsBean.LableItem> middle = lables.getMiddle();
                        if (middle != null && middle.size() > 0) {
                            List<String> neutrals = new ArrayList<>();
                            for (int i = 0; i < middle.size(); i++) {
                                neutrals.add(middle.get(i).getName());
                            }
                            flowNeutral.addTags(neutrals);
                        }

                        List<ResearchNewsBean.LableItem> negative = lables.getNegative();
                        if (negative != null && negative.size() > 0) {
                            List<String> cons = new ArrayList<>();
                            for (int i = 0; i < negative.size(); i++) {
                                cons.add(negative.get(i).getName());
                            }
                            flowCons.addTags(cons);
                        }
                    }

                }
            }
        }
        // Runs even when the response held no list; the listener's null and range checks cover
        // that case.
        resExpose();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
