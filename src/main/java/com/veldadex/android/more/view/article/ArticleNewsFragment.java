/*
 * Shows one of three personal article lists (favourites, liked or history), chosen by the string
 * in MyArticleActivity.type, in a pull-to-refresh RecyclerView, and lets the user open, unlike or
 * delete rows. initData picks the service call for the current list. Favourites and history page
 * by a 1-based page number, 10 rows per request; liked pages by the lastPageId cursor, 15 rows per
 * request. mArticleItems is the one list shared by paging, the like-status merge, item clicks and
 * deletion. Deletion runs through delPosition, the confirm dialog and delPositions, which sends
 * one request per selected row and posts delayed messages to mHandler that remove rows or reload.
 */
package com.veldadex.android.more.view.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.App;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.base.BaseFragment;
import com.veldadex.android.more.adapter.ArticleAdapter;
import com.veldadex.android.more.bean.ArticleBean;
import com.veldadex.android.more.bean.ArticleItem;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.news.bean.NewsLikeBean;
import com.veldadex.android.news.view.NewsWebActivity;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.DeleteConfirmDialog;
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

public class ArticleNewsFragment extends BaseFragment implements ArticleAdapter.OnItemClickListener {

    /**
     * The three bound views are assigned by ArticleNewsFragment_ViewBinding when ButterKnife.bind
     * runs in onCreateView, and are null before that and after unbind.
     */
    @BindView(R.id.rv_news)
    RecyclerView mRvNews;
    @BindView(R.id.foot_news)
    ClassicsFooter mFootNews;
    @BindView(R.id.srl_news)
    SmartRefreshLayout mSrlNews;

    /**
     * Rows gathered across loaded pages and handed to the adapter. They are cleared only when a
     * first-page response arrives, so a refresh keeps the old rows on screen until new data or an
     * empty result replaces them.
     */
    private List<ArticleItem> mArticleItems = new ArrayList<>();
    private ArticleAdapter mArticleAdapter;
    /**
     * Pages already appended for favourites and history. The next request asks for page pageNum +
     * 1, so 0 marks the next response as the first page.
     */
    private int pageNum = 0;
    /**
     * Cursor for the liked list: 0 asks for the first batch, and after that it holds the
     * collected_time of the last loaded row.
     */
    private long lastPageId = 0;
    private Context mContext;
    /**
     * Layout last passed to a refresh or load-more listener, used by loadFinish; it stays null
     * until the user first pulls.
     */
    private RefreshLayout mRefreshLayout;
    /**
     * Content type id sent with every service call and passed to NewsWebActivity as "appId".
     */
    private int type = 1;
    /**
     * Set from has_more on each successful response; when false, load-more only stops the footer
     * and sends no request.
     */
    private boolean isHaveMore;
    /**
     * Created on the first delete and reused after that, so its listener is registered once.
     */
    DeleteConfirmDialog mConfirmDialog;

    // what == -1 reloads the list, any other value is the id of an item to remove
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages arrive from delPositions (row ids, 500 ms later) and onDelAll (-1, 1000 ms
            // later); the main looper keeps the adapter changes on the UI thread.
            if (msg.what == -1) {
                initData();
            } else {
                mArticleAdapter.delId(msg.what);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_news, container, false);
        mContext = getActivity();
        ButterKnife.bind(this, view);
        // Paging restarts whenever the view is created again, because the fragment instance keeps
        // its fields across view recreation.
        pageNum = 0;
        lastPageId = 0;
        initView();
        initData();

        // The spinner appears only when no rows are cached. The response is delivered
        // asynchronously on the main thread, so it cannot arrive before this line, and loadFinish
        // then dismisses the spinner on every outcome.
        if (mArticleItems.size() == 0) {
            loadingUtils.showLoading(mContext, true);
        }
        return view;
    }

    private void initView() {
        mRvNews.setLayoutManager(new LinearLayoutManager(mContext));
        mRvNews.setItemAnimator(new DefaultItemAnimator());
        mArticleAdapter = new ArticleAdapter(mContext);
        mRvNews.setAdapter(mArticleAdapter);
        // This fragment receives row clicks, like clicks and onDelAll from the adapter.
        mArticleAdapter.setItemClickListener(this);
        mSrlNews.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mRefreshLayout = refreshLayout;
                // Resetting both cursors makes the next successful response clear mArticleItems
                // before adding to it.
                pageNum = 0;
                lastPageId = 0;
                initData();
            }
        });
        mSrlNews.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mRefreshLayout = refreshLayout;
                if (!isHaveMore) {
                    loadFinish();
                } else {
                    // Only the liked branch reads this cursor; favourites and history use pageNum.
                    // Example: if the last row's collected_time is 5000, the next liked request is
                    // getSelfLike(type, 5000, 15).
                    lastPageId = mArticleItems.get(mArticleItems.size() - 1).getCollected_time();
                    initData();
                }
            }
        });
    }

    private void loadFinish() {
        // cancelLoading runs first, so the spinner is dismissed even when mRefreshLayout is still
        // null and the following call throws into the empty catch.
        try {
            loadingUtils.cancelLoading();
            mRefreshLayout.finishRefresh(true);
            mRefreshLayout.finishLoadMore(true);
        } catch (Exception e) {
        }
    }

    private void initData() {
        // Each branch calls a different service for the current list; any other type value sends
        // no request.
        if (TextUtils.equals("favourite", MyArticleActivity.type)) {
            // The server pages from 1, so pageNum 0 requests page 1. pageNum grows only after a
            // non-empty page arrives, so a failed request leaves the same page to be requested
            // again.
            service.getCollectionsMore(type, pageNum + 1, 10).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult<ArticleBean>>() {
                        @Override
                        public void onError(String s) {
                            // The empty placeholder appears only when the first page fails; later
                            // failures keep the rows already loaded.
                            if (pageNum == 0) {
                                addPageEmpty(mContext, mRvNews);
                            }
                            loadFinish();
                        }

                        @Override
                        public void onSuccess(HttpResult<ArticleBean> bean) {
                            ArticleBean result = bean.getResult();
                            isHaveMore = bean.getResult().isHas_more();
                            // The footer shows its no-more-data state whenever has_more is false.
                            mFootNews.setNoMoreData(!isHaveMore);
                            loadFinish();
                            // For a non-empty page, the old rows are dropped only on the first
                            // page, the page counter moves on, and the new rows are appended.
                            if (result.getData() != null && result.getData().size() != 0) {
                                removePageEmpty(mRvNews);
                                if (pageNum == 0) {
                                    mArticleItems.clear();
                                }
                                pageNum++;
                                mArticleItems.addAll(result.getData());
                                // Like states are fetched separately for just this page and
                                // written into mArticleItems when they return.
                                getLike(result.getData());
                                mArticleAdapter.setData(mArticleItems);
                            } else {
                                // An empty first page clears the list and shows the placeholder;
                                // an empty later page changes nothing.
                                if (pageNum == 0) {
                                    mArticleItems.clear();
                                    mArticleAdapter.setData(mArticleItems);
                                    addPageEmpty(mContext, mRvNews);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (pageNum == 0) {
                                addPageEmpty(mContext, mRvNews);
                            }
                            loadFinish();
                        }
                    });

        } else if (TextUtils.equals("liked", MyArticleActivity.type)) {
            // Liked rows page by cursor instead of page number: lastPageId 0 asks for the first
            // 15.
            service.getSelfLike(type, lastPageId, 15).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult<ArticleBean>>() {
                        @Override
                        public void onError(String s) {
                            if (lastPageId == 0) {
                                addPageEmpty(mContext, mRvNews);
                            }
                            loadFinish();
                        }

                        @Override
                        public void onSuccess(HttpResult<ArticleBean> bean) {
                            ArticleBean result = bean.getResult();
                            isHaveMore = bean.getResult().isHas_more();
                            mFootNews.setNoMoreData(!isHaveMore);
                            loadFinish();
                            if (result.getData() != null && result.getData().size() != 0) {
                                removePageEmpty(mRvNews);
                                if (lastPageId == 0) {
                                    mArticleItems.clear();
                                }
                                // Rows from the liked list are marked liked (1) locally, so no
                                // getLike request is made for them.
                                for (int i = 0; i < result.getData().size(); i++) {
                                    result.getData().get(i).setLike_status(1);
                                }
                                mArticleItems.addAll(result.getData());
                                mArticleAdapter.setData(mArticleItems);
                            } else {
                                if (lastPageId == 0) {
                                    mArticleItems.clear();
                                    mArticleAdapter.setData(mArticleItems);
                                    addPageEmpty(mContext, mRvNews);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (lastPageId == 0) {
                                addPageEmpty(mContext, mRvNews);
                            }
                            loadFinish();
                        }
                    });

        } else if (TextUtils.equals("history", MyArticleActivity.type)) {
            // History pages the same way as favourites, by pageNum + 1 with 10 rows per page.
            service.getHistoriesMore(type, pageNum + 1, 10).subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseConsumerCallBack<HttpResult<ArticleBean>>() {
                @Override
                public void onError(String s) {
                    if (pageNum == 0) {
                        addPageEmpty(mContext, mRvNews);
                    }
                    loadFinish();
                }

                @Override
                public void onSuccess(HttpResult<ArticleBean> bean) {
                    ArticleBean result = bean.getResult();
                    isHaveMore = bean.getResult().isHas_more();
                    mFootNews.setNoMoreData(!isHaveMore);
                    loadFinish();
                    if (result.getData() != null && result.getData().size() != 0) {
                        removePageEmpty(mRvNews);
                        if (pageNum == 0) {
                            mArticleItems.clear();
                        }
                        pageNum++;
                        mArticleItems.addAll(result.getData());
                        getLike(result.getData());
                        mArticleAdapter.setData(mArticleItems);
                    } else {
                        if (pageNum == 0) {
                            mArticleItems.clear();
                            mArticleAdapter.setData(mArticleItems);
                            addPageEmpty(mContext, mRvNews);
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (pageNum == 0) {
                        addPageEmpty(mContext, mRvNews);
                    }
                    loadFinish();
                }
            });
        }

    }

    /**
     * Asks the server for the like state of the given rows, whose ids are joined by
     * MyArticleActivity.goToString, and copies each state onto the matching row of mArticleItems.
     */
    private void getLike(List<ArticleItem> data) {
        service.getLikeStatus(type, MyArticleActivity.goToString(data)).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseConsumerCallBack<HttpResult<List<NewsLikeBean>>>() {
            @Override
            public void onError(String s) {

            }

            @Override
            public void onSuccess(HttpResult<List<NewsLikeBean>> result) {
                List<NewsLikeBean> likeBeans = result.getResult();
                if (likeBeans != null && likeBeans.size() > 0) {
                    // For each returned state, mArticleItems is scanned from the end and the scan
                    // stops at the first row whose collected_id equals obj_id. The new page was
                    // appended last, so its rows are reached first. Example: with 20 rows loaded,
                    // a state for a row of the second page is found within indexes 19 down to 10.
                    for (int i = likeBeans.size() - 1; i >= 0; i--) {
                        for (int j = mArticleItems.size() - 1; j >= 0; j--) {
                            if (mArticleItems.get(j).getCollected_id() == likeBeans.get(i).getObj_id()) {
                                mArticleItems.get(j).setLike_status(likeBeans.get(i).getLike_status());
                                break;
                            }
                        }
                    }
                    // The adapter is refreshed once, after all states are merged; a null or empty
                    // response leaves the list as it is.
                    mArticleAdapter.setData(mArticleItems);
                }
            }
        }, new ErrorCallBack());


    }

    public void setDel(boolean isDel) {
        mArticleAdapter.setDel(isDel);
        // In delete mode both refresh and load-more are off, so the list cannot be replaced while
        // rows are selected.
        mSrlNews.setEnableLoadMore(!isDel);
        mSrlNews.setEnableRefresh(!isDel);
    }

    public void setSelCancel() {
        mArticleAdapter.setSelCancel();
    }

    public void setSelAll() {
        mArticleAdapter.setSelAll();
    }

    public void delPosition() {
        // The confirm dialog opens only if at least one row is selected; the scan stops at the
        // first one found.
        for (int i = 0; i < mArticleItems.size(); i++) {
            if (mArticleItems.get(i).isSel()) {
                showDeleteDialog();
                break;
            }
        }
    }

    private void showDeleteDialog() {
        if (mConfirmDialog == null) {
            mConfirmDialog = new DeleteConfirmDialog(mContext);
            mConfirmDialog.setConfirmListener(new DeleteConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirmComment() {
                    // The success toast is shown right after the requests are sent, not after they
                    // return.
                    delPositions();
                    AppToastMgr.shortToast(App.getInstance(), mContext.getResources().getString(R.string.success), 0);
                }
            });
        }
        mConfirmDialog.showDialog();
    }

    public void delPositions() {
        List<ArticleItem> temArticleItems = new ArrayList<>();
        // Selection is read from a snapshot copy of mArticleItems.
        temArticleItems.addAll(mArticleItems);
        for (int i = 0; i < temArticleItems.size(); i++) {
            if (temArticleItems.get(i).isSel()) {
                // collected_id is used as the message code, so each selected row leaves the
                // adapter after 500 ms whatever the server returns.
                mHandler.sendEmptyMessageDelayed(temArticleItems.get(i).getCollected_id(), 500);
                delPositionPost(temArticleItems.get(i).getCollected_id());
            }
        }

    }

    /**
     * Sends the removal for one id to the service that matches the current list: cancel save for
     * favourites, like state 0 for liked, and history removal for history. The callbacks do
     * nothing with the response.
     */
    private void delPositionPost(final int id) {
        if (TextUtils.equals("favourite", MyArticleActivity.type)) {
            service.setCancelSave(type, id + "").subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult<Integer>>() {
                                   @Override
                                   public void onError(String s) {
                                   }

                                   @Override
                                   public void onSuccess(HttpResult<Integer> bean) {
                                   }
                               },
                            new ErrorCallBack());
        } else if (TextUtils.equals("liked", MyArticleActivity.type)) {
            service.setLikeOrCancle(type, id + "", 0).subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult<Integer>>() {
                                   @Override
                                   public void onError(String s) {
                                   }

                                   @Override
                                   public void onSuccess(HttpResult<Integer> bean) {
                                   }
                               },
                            new ErrorCallBack());
        } else if (TextUtils.equals("history", MyArticleActivity.type)) {
            service.setRemoveHistores(type, 0, id + "").subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult<Integer>>() {
                                   @Override
                                   public void onError(String s) {
                                   }

                                   @Override
                                   public void onSuccess(HttpResult<Integer> bean) {
                                   }
                               },
                            new ErrorCallBack());
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions past the end of the current list are ignored.
        if (mArticleItems == null || mArticleItems.size() <= position) {
            return;
        }
        Intent intent = new Intent(mContext, NewsWebActivity.class);
        // The article is opened by its collected_id as a string, with both counts passed as 0.
        intent.putExtra("id", mArticleItems.get(position).getCollected_id() + "");
        intent.putExtra("appId", type);
        intent.putExtra("replayCount", 0);
        intent.putExtra("praiseCount", 0);
        startActivity(intent);
    }

    @Override
    public void onItemLikeClick(final int position, final int id) {
        // Sends like state 0 for this id. On success the liked list drops the row, while the other
        // lists keep it and show it as not liked; an error message is shown as a toast.
        service.setLikeOrCancle(type, id + "", 0).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseConsumerCallBack<HttpResult<Integer>>() {
            @Override
            public void onError(String s) {
                AppToastMgr.shortToast(App.getInstance(), s, 1);
            }

            @Override
            public void onSuccess(HttpResult<Integer> bean) {
                if (TextUtils.equals("liked", MyArticleActivity.type)) {
                    mArticleAdapter.delId(id);
                } else {
                    mArticleItems.get(position).setLike_status(0);
                    mArticleAdapter.notifyItemChanged(position);
                }

            }
        }, new ErrorCallBack());
    }

    @Override
    public void onDelAll() {
        // Resetting both cursors makes the -1 message rerun initData from the first page after
        // 1000 ms.
        pageNum = 0;
        lastPageId = 0;
        mHandler.sendEmptyMessageDelayed(-1, 1000);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        return null;
    }
}
