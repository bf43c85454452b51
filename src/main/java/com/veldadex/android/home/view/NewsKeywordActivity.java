/*
 * Searches news articles for the keyword in the "key" intent extra and lists the hits in pages of
 * 20, with pull-to-refresh and load-more. normalShowData, initRefresh and initMore each set the
 * state and page number, then call initData. initData requests that page and passes a non-empty
 * hit list to showData. The state decides whether the hits replace or extend mList, and which
 * indicator is finished. After each successful response, hasMore is recomputed by comparing the
 * list size with the server's total row count.
 */
package com.veldadex.android.home.view;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.dealer.bean.NewsKeywordBean;
import com.veldadex.android.home.adapter.NewsKeywordAdapter;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.ums.UmsParamUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class NewsKeywordActivity extends BaseActivity {

    /**
     * Records why the current request was made (initial load, pull-to-refresh or load-more);
     * showData and the callbacks branch on it.
     */
    private static final int STATE_NORMAL = 1;
    private static final int STATE_REFRESH = 2;
    private static final int STATE_MORE = 3;


    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private int state = STATE_NORMAL;
    /**
     * Page number of the request in flight, starting at 1.
     */
    private int PagerNumber;
    private Context mContext;
    private NewsKeywordAdapter mAdapter;
    /**
     * Recomputed after each successful response; load-more requests another page only while it is
     * true.
     */
    boolean hasMore = true;
    private String key;
    private List<NewsKeywordBean.ResultBean.HitlistBean> mList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_keyword);


        ButterKnife.bind(this);
        mContext = this;

        key = getIntent().getStringExtra("key");

        // The first request starts before mAdapter is created. Its response is delivered on the
        // main thread, so it cannot run until onCreate has returned and the adapter is set.
        normalShowData();
        mAdapter = new NewsKeywordAdapter(mContext);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(mAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initRefresh();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                if (hasMore) {
                    initMore();
                } else {
                    // With no more pages, only the footer's loading indicator is stopped.
                    refreshlayout.finishLoadMore();
                }
            }
        });


    }

    private void initMore() {
        // The page is advanced before the request, and a failed request steps it back so the next
        // attempt asks for the same page.
        PagerNumber++;
        state = STATE_MORE;
        initData("" + PagerNumber);
    }

    private void initRefresh() {
        PagerNumber = 1;
        state = STATE_REFRESH;
        initData("" + PagerNumber);

    }

    private void normalShowData() {
        state = STATE_NORMAL;
        PagerNumber = 1;
        initData("" + PagerNumber);
    }

    private void initData(String page) {
        // The index depends on the app language: "article_english" for LANGUAGE_GB, otherwise
        // "article_german".
        String paramsindex = "article_german";
        if (LanguageUtil.getLanguageType().equals(Language.LANGUAGE_GB.getLanguage())) {
            paramsindex = "article_english";
        }
        // Asks for the given page with 20 hits per page; the key and "content" are passed through
        // as they are.
        service.getNewsKeyword(paramsindex, key, "20", page, "content")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NewsKeywordBean>() {
                               @Override
                               public void accept(NewsKeywordBean newsKeywordBean) {
                                   // A returncode of 0 means success; any other value shows the
                                   // response message as a toast.
                                   if(newsKeywordBean.getReturncode()==0) {
                                       List<NewsKeywordBean.ResultBean.HitlistBean> datas = newsKeywordBean.getResult().getHitlist();
                                       if (null != datas && datas.size() > 0) {
                                           removePageEmpty(recycleView);
                                           showData(datas);
                                       } else {
                                           // An empty first page calls addPageEmpty, and an empty
                                           // refresh also clears the list and the adapter.
                                           if (PagerNumber==1){
                                               addPageEmpty(mContext,recycleView);
                                           }
                                           if (state == STATE_REFRESH) {
                                               mList.clear();
                                               mAdapter.setData(mList);
                                           }
                                           loadFinish();
                                       }

                                       // Example: with a rowcount of 45 and 20 hits per page, the
                                       // list holds 20, then 40, then 45 items, and only the third
                                       // page turns hasMore off. This check also runs after an
                                       // empty page.
                                       if (mList.size() == newsKeywordBean.getResult().getRowcount()) {
                                           hasMore = false;
                                           refreshLayout.finishRefreshWithNoMoreData();//将不会再次触发加载更多事件
                                       } else {
                                           hasMore = true;
                                       }
                                   }else {
                                       AppToastMgr.shortToast(mContext,newsKeywordBean.getMessage(),1);
                                       if (PagerNumber==1){
                                           addPageEmpty(mContext,recycleView);
                                       }
                                       if (state == STATE_MORE) {
                                           // Undoes initMore's increment so that the failed page
                                           // is requested again next time.
                                           PagerNumber--;
                                       }
                                       loadFinish();
                                   }

                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                if (PagerNumber==1){
                                    addPageEmpty(mContext,recycleView);
                                }
                                if (state == STATE_MORE) {
                                    // A network or parsing failure during load-more also steps the
                                    // page back.
                                    PagerNumber--;
                                }
                                loadFinish();
                                MyLog.e("NewsKeywordActivity",throwable.getMessage());
                            }
                        });

    }

    private void showData(List<NewsKeywordBean.ResultBean.HitlistBean> datas) {

        // NORMAL and REFRESH replace the list and MORE appends to it. NORMAL finishes no
        // indicator, because the initial load is started directly rather than from the layout.
        switch (state) {
            case STATE_NORMAL:
                mList.clear();
                mList.addAll(datas);
                mAdapter.setData(mList);

                break;
            case STATE_MORE:
                mList.addAll(datas);
                mAdapter.setData(mList);
                refreshLayout.finishLoadMore();
                break;
            case STATE_REFRESH:
                mList.clear();
                mList.addAll(datas);
                mAdapter.setData(mList);
                refreshLayout.finishRefresh();
                break;
        }
    }

    /**
     * Stops both indicators; any exception from the layout is swallowed.
     */
    private void loadFinish() {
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
