/*
 * Shows a paged, pull-to-refresh list of news articles in one of two modes chosen by the fragment
 * arguments: an article-type feed paged by a server page id, or a CMS-tag feed fetched in batches
 * of MAX_SIZE. onCreateView binds the views, reads the arguments, picks the matching adapter and
 * starts the first load. Pull-to-refresh, the footer's load-more and the list's endless-scroll
 * listener all call initData again. initData sends an RxJava request on the io scheduler and
 * handles the result on the main thread, where lastPageId decides whether the list is replaced or
 * appended and whether the empty page is shown. Each handled outcome calls loadFinish, and
 * onDestroyView clears pending requests.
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
import com.veldadex.android.Utils.DeviceIdUtil;
import com.veldadex.android.Utils.EndlessRecyclerOnScrollListener;
import com.veldadex.android.Utils.FiguresUtil;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.Utils.NetUtils;
import com.veldadex.android.base.BaseFragment;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.news.adapter.NewsAdapter2;
import com.veldadex.android.news.adapter.NewsOtherAdapter;
import com.veldadex.android.news.bean.NewsBean;
import com.veldadex.android.news.bean.NewsItem;
import com.veldadex.android.news.bean.NewsReviewBean;
import com.veldadex.android.ums.UmsParamUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图文（行业资讯、新车评测、用车经验等）
 */

public class NewsTextFragment extends BaseFragment {
    /**
     * Argument keys; a fragment runs in CMS mode only when the value under CMS_TAG_TYPE is above
     * zero.
     */
    private static final String ARTICLE_TYPE = "article_type";
    private static final String CMS_TAG_TYPE = "cms_tag";
    @BindView(R.id.rv_news_text)
    RecyclerView mRvNewsText;
    @BindView(R.id.srl_news_text)
    SmartRefreshLayout mSrlNewsText;
    @BindView(R.id.foot_news_text)
    ClassicsFooter mFootNewsText;
    private Context mContext;
    /**
     * Paging cursor where 0 means the next response is a first page, which clears the list and may
     * show the empty page. The article branch stores the server page_id here and sends it back;
     * the CMS branch stores the batch size, so there it only marks that a batch has arrived.
     */
    private int lastPageId = 0;
    private NewsOtherAdapter mNewsAdapter;
    private NewsAdapter2 mNewsAdapter2;
    /**
     * Accumulated items for mNewsAdapter in article mode and mNewsAdapter2 in CMS mode; the whole
     * list is passed to the adapter again after each append.
     */
    private List<NewsItem> mItemList = new ArrayList<>();
    private List<NewsReviewBean.NewsReviewItem> mItemList2 = new ArrayList<>();
    /**
     * Set from has_more in the article branch. In the CMS branch it is only ever set to true, when
     * a batch has at least MAX_SIZE items.
     */
    private boolean isHaveMore;
    /**
     * Captured by the first refresh or load-more gesture and null until then, which is why
     * loadFinish guards its calls.
     */
    private RefreshLayout mRefreshLayout;
    private int mArticleType = -1;
    private int mCmsTagType = -1;
    /**
     * Sent as the number parameter in CMS mode and used as the threshold for deciding that more
     * items exist.
     */
    private int MAX_SIZE = 20;
    /**
     * Holds in-flight requests so onDestroyView can cancel them together.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    public NewsTextFragment() {

    }

    /**
     * 创建一个NewsTextFragment实例，以Bundle形式将资讯类型（行业资讯？专家？etc）传递
     *
     * @param articleType 资讯类型的int值
     * @return 创建的NewsTextFragment实例对象
     */
    public static NewsTextFragment newInstanceFragment(int articleType) {
        Bundle args = new Bundle();
        args.putInt(ARTICLE_TYPE, articleType);
        NewsTextFragment fragment = new NewsTextFragment();
        // Only ARTICLE_TYPE is stored, so onCreateView reads CMS_TAG_TYPE as 0 and takes the
        // article branch.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 创建一个NewsTextFragment实例，以Bundle形式将 CMS Tag (标签) 类型（1：news，2：review）传递
     *
     * @param cmsTagType CMS Tag 标签类型的int值
     * @return 创建的NewsTextFragment实例对象
     */
    public static NewsTextFragment newCmsTagFragment(int cmsTagType) {
        Bundle args = new Bundle();
        args.putInt(CMS_TAG_TYPE, cmsTagType);
        NewsTextFragment fragment = new NewsTextFragment();
        // Only CMS_TAG_TYPE is stored, so mArticleType becomes 0 and getUmsEvent sets no event for
        // this fragment.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
        // Article types 1, 2 and 3 each map to a page-view event; any other value returns an
        // entity with no event id or activity set.
        if (mArticleType == 1) {
            umsParamsEntity.setEventId("news_news_list_news_pv");
            umsParamsEntity.setActivity("news_list_news");
        } else if (mArticleType == 2) {
            umsParamsEntity.setEventId("news_news_list_expert_review_pv");
            umsParamsEntity.setActivity("news_list_expert_review");
        } else if (mArticleType == 3) {
            umsParamsEntity.setEventId("news_news_list_use_car_pv");
            umsParamsEntity.setActivity("news_list_use_car");
        }
        return umsParamsEntity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_text, container, false);
        ButterKnife.bind(this, view);
        mContext = getActivity();
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRvNewsText.setLayoutManager(manager);
        mRvNewsText.setItemAnimator(new DefaultItemAnimator());
        // Endless scrolling calls initData directly, without the isHaveMore check that the
        // footer's load-more applies.
        mRvNewsText.addOnScrollListener(new EndlessRecyclerOnScrollListener(manager) {
            @Override
            public void onLoadMore(int currentPage) {
                initData();
            }
        });
        // Reset so the first initData of a new view treats its response as a first page.
        lastPageId = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so the key that was not stored overwrites
            // its -1 default with 0.
            mArticleType = bundle.getInt(ARTICLE_TYPE);
            mCmsTagType = bundle.getInt(CMS_TAG_TYPE);
        }
        // initData uses the same test, so the adapter its callbacks update is the one created
        // here.
        if (mCmsTagType > 0) {
            mNewsAdapter2 = new NewsAdapter2(mContext, 3);
            mRvNewsText.setAdapter(mNewsAdapter2);
        } else {
            mNewsAdapter = new NewsOtherAdapter(mContext, 3);
            mRvNewsText.setAdapter(mNewsAdapter);
        }

        initView();
        initData();
        return view;
    }

    private void initView() {
        mSrlNewsText.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mRefreshLayout = refreshLayout;
                // Resetting the cursor makes the response replace the list instead of appending to
                // it.
                lastPageId = 0;
                initData();

            }
        });
        mSrlNewsText.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mRefreshLayout = refreshLayout;
                // With nothing more to fetch the gesture is ended at once and no request is made.
                if (!isHaveMore) {
                    loadFinish();
                    return;
                }
                initData();
            }
        });
    }

    private void initData() {
        if (mCmsTagType > 0) {
            FragmentActivity activity = getActivity();
            Map<String, String> rawMap = new HashMap<>();
            rawMap.put("source", "app");
            rawMap.put("operation", "1");
            rawMap.put("devicetype", "android");
            rawMap.put("deviceid", DeviceIdUtil.getDeviceId(activity));
            rawMap.put("netstate", NetUtils.getNetWorkType(activity) + "");
            rawMap.put("version", "1");
            rawMap.put("number", MAX_SIZE + "");
            rawMap.put("appversion", "1.4.4");
            // Channel is 2 when the current language matches Language.LANGUAGE_DE, otherwise 1.
            rawMap.put("channel", LanguageUtil.getLanguageType().equals(Language.LANGUAGE_DE.getLanguage()) ? "2" : "1");
            String cmsTag = null;
            // Types other than 1 or 2 leave cmsTag null.
            if (mCmsTagType == 1) {
                cmsTag = "news";
            } else if (mCmsTagType == 2) {
                cmsTag = "review";
            }
            rawMap.put("cms_tags", cmsTag);
            // Debug builds add an extra request parameter.
            if (UrlContact.DEBUG) {
                rawMap.put("testNeedType", "800010");
            }

            Map<String, String> params = FiguresUtil.removeMapEmptyValue(rawMap);

            //按CMS标签请求信息列表，列表结构为：List<NewsReviewBean.NewsReviewItem>
            mDisposables.add(service.getNewReviewList(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult<NewsReviewBean>>() {
                        @Override
                        public void onSuccess(HttpResult<NewsReviewBean> value) {
                            NewsReviewBean bean = value.getResult();
                            // A null result or an empty list counts as no data.
                            if (bean != null && !bean.getList().isEmpty()) {
                                removePageEmpty(mRvNewsText);
                                List<NewsReviewBean.NewsReviewItem> list = bean.getList();
                                int size = list.size();
                                // For example, a batch of 20 sets isHaveMore and leaves the footer
                                // open, while a batch of 12 leaves the flag as it was.
                                if (size >= MAX_SIZE) {
                                    isHaveMore = true;
                                }
                                mFootNewsText.setNoMoreData(!isHaveMore);
                                loadFinish();
                                // A first page replaces whatever the list held before.
                                if (lastPageId == 0) {
                                    mItemList2.clear();
                                }
                                lastPageId = size;
                                mItemList2.addAll(list);
                                mNewsAdapter2.setData(mItemList2);
                            } else {
                                // An empty later batch keeps the items already shown; only a first
                                // page falls back to the empty view.
                                if (lastPageId == 0) {
                                    addPageEmpty(mContext, mRvNewsText);
                                }
                                loadFinish();
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            // Errors on a first page show the empty view; later failures just end
                            // the gesture.
                            if (lastPageId == 0) {
                                addPageEmpty(mContext, mRvNewsText);
                            }
                            loadFinish();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // The RxJava error consumer of the stream, handled the same way as
                            // onError.
                            if (lastPageId == 0) {
                                addPageEmpty(mContext, mRvNewsText);
                            }
                            loadFinish();
                        }
                    }));
        } else {
            //非CMS标签时按资讯类型分页取新闻，列表为 NewsBean，其中的item为 NewsItem
            mDisposables.add(service.getArticleNewList(mArticleType, lastPageId + "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult<NewsBean>>() {
                                   @Override
                                   public void onSuccess(HttpResult<NewsBean> value) {
                                       NewsBean bean = value.getResult();
                                       // has_more is applied before the data check, so even an
                                       // empty page updates the footer state.
                                       isHaveMore = bean.isHas_more();
                                       mFootNewsText.setNoMoreData(!isHaveMore);
                                       loadFinish();
                                       if (bean.getData() == null || bean.getData().size() == 0) {
                                           if (lastPageId == 0) {
                                               addPageEmpty(mContext, mRvNewsText);
                                           }
                                       } else {
                                           removePageEmpty(mRvNewsText);
                                           if (lastPageId == 0) {
                                               mItemList.clear();
                                           }
                                           // The server's page id becomes the cursor for the next
                                           // request.
                                           lastPageId = bean.getPage_id();
                                           List<NewsItem> list = bean.getData();
                                           // Every item is marked type 1 before it reaches the
                                           // adapter.
                                           for (int i = 0; i < list.size(); i++) {
                                               list.get(i).setType(1);
                                           }
                                           mItemList.addAll(list);
                                           mNewsAdapter.setData(mItemList);
                                       }
                                   }

                                   @Override
                                   public void onError(String msg) {
                                       if (lastPageId == 0) {
                                           addPageEmpty(mContext, mRvNewsText);
                                       }
                                       loadFinish();
                                   }
                               },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    if (lastPageId == 0) {
                                        addPageEmpty(mContext, mRvNewsText);
                                    }

                                    loadFinish();
                                }
                            }));
        }
    }

    private void loadFinish() {
        // Both finish calls are made because the caller does not know which gesture is active;
        // when mRefreshLayout is still null the resulting exception is caught and ignored.
        try {
            mRefreshLayout.finishRefresh(true);
            mRefreshLayout.finishLoadMore(true);
        } catch (Exception e) {

        }
    }

    @Override
    protected void lazyLoad() {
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
     * 当Fragment中的View被销毁时调用
     */
    @Override
    public void onDestroyView() {
        // Clearing cancels pending requests so no callback touches views after they are unbound,
        // and unlike dispose it leaves the container usable if the view is created again.
        mDisposables.clear();
        super.onDestroyView();
    }

}
