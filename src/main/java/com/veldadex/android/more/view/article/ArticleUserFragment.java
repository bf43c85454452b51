/*
 * Shows a paged, pull-to-refresh list of the user's articles and picks the server list from the
 * static MyArticleActivity.type: "favourite", "liked" or "history". onCreateView binds the views,
 * wires the adapter and the refresh and load-more listeners, then calls initData. initData fetches
 * a page into mArticleItems, the list shared with the adapter, and for favourites and history
 * getLike then merges like states into that same list. The host screen drives a delete mode
 * through setDel, setSelAll, setSelCancel and delPosition. Favourites and history page by a page
 * counter, while the liked list pages by a collected-time cursor.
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
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.App;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppToastMgr;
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

/**
 * Also receives row clicks, like clicks and the onDelAll callback from the adapter it registers
 * itself on.
 */
public class ArticleUserFragment extends BaseFragment implements ArticleAdapter.OnItemClickListener {


    @BindView(R.id.rv_news)
    RecyclerView mRvNews;
    @BindView(R.id.foot_news)
    ClassicsFooter mFootNews;
    @BindView(R.id.srl_news)
    SmartRefreshLayout mSrlNews;
    private RefreshLayout mRefreshLayout;


    /**
     * Holds the has_more flag from the latest successful response and starts false. While it is
     * false, load-more only stops the spinner.
     */
    private boolean isHaveMore;
    private Context mContext;
    /**
     * The same list object is handed to the adapter on every setData. It is cleared only when a
     * first page comes back with data.
     */
    private List<ArticleItem> mArticleItems = new ArrayList<>();
    private ArticleAdapter mArticleAdapter;
    /**
     * Counts the pages loaded for favourites and history, and each request asks for pageNum + 1.
     * For example, after two pages it is 2 and the next request is for page 3. A value of 0 marks
     * the first page, which decides both clearing and the empty placeholder.
     */
    private int pageNum = 0;
    /**
     * Cursor for the liked list. A value of 0 means the first page, and load-more sets it to the
     * last item's collected_time.
     */
    private long lastPageId = 0;
    /**
     * Passed as the first argument to every service call in this class.
     */
    private int type = 3;

    // -1 reloads the list; any other value is the id of an item to remove
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == -1) {
                initData();
            } else {
                mArticleAdapter.delId(msg.what);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_comment_news, container, false);
        mContext = getActivity();
        ButterKnife.bind(this, root);
        initView();


        // Reset before the first load so initData treats it as a first page and the list is
        // replaced rather than appended to.
        pageNum = 0;
        lastPageId = 0;
        initData();

        return root;
    }

    private void initView() {
        mRvNews.setLayoutManager(new LinearLayoutManager(mContext));
        mRvNews.setItemAnimator(new DefaultItemAnimator());
        mArticleAdapter = new ArticleAdapter(mContext);
        mRvNews.setAdapter(mArticleAdapter);
        mArticleAdapter.setItemClickListener(this);

        // A pull resets both cursors, so the next successful page clears the old rows before
        // adding the new ones.
        mSrlNews.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Kept so that loadFinish can end this layout's refresh animation.
                mRefreshLayout = refreshLayout;
                pageNum = 0;
                lastPageId = 0;
                initData();
            }
        });

        mSrlNews.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Kept so that loadFinish can end this layout's load-more animation.
                mRefreshLayout = refreshLayout;
                if (!isHaveMore) {
                    loadFinish();
                } else {
                    // The cursor is set in every mode, but only the liked request reads
                    // lastPageId. Favourites and history advance by pageNum instead.
                    lastPageId = mArticleItems.get(mArticleItems.size() - 1).getCollected_time();
                    initData();
                }
            }
        });

    }

    /**
     * Ends both the refresh and the load-more states. mRefreshLayout stays null until the user
     * first pulls or loads more, so the calls made after the initial load throw a
     * NullPointerException, which the empty catch absorbs.
     */
    private void loadFinish() {
        try {
            mRefreshLayout.finishRefresh(true);
            mRefreshLayout.finishLoadMore(true);
        } catch (Exception e) {
        }
    }

    /**
     * Chooses the request by MyArticleActivity.type, runs it on the io scheduler and handles the
     * result on the main thread. Any other type value sends no request.
     */
    private void initData() {
        if (TextUtils.equals("favourite", MyArticleActivity.type)) {
            // Requests page pageNum + 1 of favourites, 10 items per page.
            service.getCollectionsMore(type, pageNum + 1, 10).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult<ArticleBean>>() {
                        @Override
                        public void onError(String error) {
                            // The placeholder appears only when nothing has loaded yet, so a
                            // failed later page keeps the rows already shown.
                            if (pageNum == 0) {
                                addPageEmpty(mContext, mRvNews);
                            }
                            loadFinish();
                        }

                        @Override
                        public void onSuccess(HttpResult<ArticleBean> newsBean) {
                            ArticleBean articleBean = newsBean.getResult();
                            // Read before the data check, so the footer shows no-more data even
                            // when the page is empty.
                            isHaveMore = newsBean.getResult().isHas_more();
                            mFootNews.setNoMoreData(!isHaveMore);
                            loadFinish();
                            if (articleBean.getData() != null && articleBean.getData().size() != 0) {
                                removePageEmpty(mRvNews);

                                // Only the first page replaces the list; later pages append to it.
                                if (pageNum == 0) {
                                    mArticleItems.clear();
                                }
                                // Advanced only for a non-empty page, so an empty response leaves
                                // the next load asking for the same page again.
                                pageNum++;
                                mArticleItems.addAll(articleBean.getData());
                                // Only the newly received items are sent for like status, but the
                                // result is matched against the whole list.
                                getLike(articleBean.getData());
                                mArticleAdapter.setData(mArticleItems);
                            } else {
                                if (pageNum == 0) {
                                    addPageEmpty(mContext, mRvNews);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        // Errors raised in the stream outside BaseConsumerCallBack's onError land
                        // here and are handled the same way.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (pageNum == 0) {
                                addPageEmpty(mContext, mRvNews);
                            }
                            loadFinish();
                        }
                    });
        } else if (TextUtils.equals("liked", MyArticleActivity.type)) {
            // The liked list is requested by cursor rather than by page, 15 items at a time.
            service.getSelfLike(type, lastPageId, 15).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult<ArticleBean>>() {
                        @Override
                        public void onError(String error) {
                            if (lastPageId == 0) {
                                addPageEmpty(mContext, mRvNews);
                            }
                            loadFinish();
                        }

                        @Override
                        public void onSuccess(HttpResult<ArticleBean> newsBean) {
                            ArticleBean articleBean = newsBean.getResult();
                            isHaveMore = newsBean.getResult().isHas_more();
                            mFootNews.setNoMoreData(!isHaveMore);
                            loadFinish();
                            if (articleBean.getData() != null && articleBean.getData().size() != 0) {
                                removePageEmpty(mRvNews);

                                // lastPageId is 0 only after a reset, so this marks a refresh or
                                // the first load.
                                if (lastPageId == 0) {
                                    mArticleItems.clear();
                                }

                                // Every entry in this list is liked by definition, so the like
                                // status is set locally and getLike is not called.
                                for (int i = 0; i < articleBean.getData().size(); i++) {
                                    articleBean.getData().get(i).setLike_status(1);
                                }

                                mArticleItems.addAll(articleBean.getData());
                                mArticleAdapter.setData(mArticleItems);
                            } else {
                                if (lastPageId == 0) {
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
            // History pages the same way as favourites, 10 items per page.
            service.getHistoriesMore(type, pageNum + 1, 10).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult<ArticleBean>>() {
                        @Override
                        public void onError(String error) {
                            if (pageNum == 0) {
                                addPageEmpty(mContext, mRvNews);
                            }
                            loadFinish();
                        }

                        @Override
                        public void onSuccess(HttpResult<ArticleBean> newsBean) {
                            ArticleBean articleBean = newsBean.getResult();
                            isHaveMore = newsBean.getResult().isHas_more();
                            mFootNews.setNoMoreData(!isHaveMore);
                            loadFinish();
                            if (articleBean.getData() != null && articleBean.getData().size() != 0) {
                                removePageEmpty(mRvNews);

                                if (pageNum == 0) {
                                    mArticleItems.clear();
                                }
                                pageNum++;
                                mArticleItems.addAll(articleBean.getData());
                                getLike(articleBean.getData());
                                mArticleAdapter.setData(mArticleItems);
                            } else {
                                if (pageNum == 0) {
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
     * Sends the ids built by MyArticleActivity.goToString and copies each returned like_status
     * onto the item whose collected_id matches obj_id, then redraws the list. For example, a reply
     * of {obj_id 7, like_status 1} sets the item with collected_id 7 to 1. The search runs from
     * the end and stops at the first match, so only the later copy of a duplicate id changes.
     * Errors are ignored.
     */
    private void getLike(List<ArticleItem> newsBeans) {
        String oids = MyArticleActivity.goToString(newsBeans);

        service.getLikeStatus(type, oids).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<List<NewsLikeBean>>>() {
                    @Override
                    public void onError(String error) {
                    }

                    @Override
                    public void onSuccess(HttpResult<List<NewsLikeBean>> newsBean) {
                        List<NewsLikeBean> newsLikeBeans = newsBean.getResult();
                        if (newsLikeBeans != null && newsLikeBeans.size() > 0) {
                            for (int j = newsLikeBeans.size() - 1; j >= 0; j--) {
                                for (int i = mArticleItems.size() - 1; i >= 0; i--) {
                                    if (mArticleItems.get(i).getCollected_id() == newsLikeBeans.get(j).getObj_id()) {
                                        mArticleItems.get(i).setLike_status(newsLikeBeans.get(j).getLike_status());
                                        break;
                                    }
                                }
                            }
                            mArticleAdapter.setData(mArticleItems);
                        }
                    }
                }, new ErrorCallBack());
    }

    /**
     * Delete mode turns off refresh and load-more, so pages cannot change the list while items are
     * selected.
     */
    public void setDel(boolean isDel) {
        mArticleAdapter.setDel(isDel);
        mSrlNews.setEnableLoadMore(!isDel);
        mSrlNews.setEnableRefresh(!isDel);
    }

    public void setSelCancel() {
        mArticleAdapter.setSelCancel();
    }

    public void setSelAll() {
        mArticleAdapter.setSelAll();
    }

    /**
     * Opens the confirmation dialog only when at least one item is selected; otherwise it does
     * nothing.
     */
    public void delPosition() {
        boolean haveDel = false;
        for (int i = 0; i < mArticleItems.size(); i++) {
            if (mArticleItems.get(i).isSel()) {
                haveDel = true;
                break;
            }
        }
        if (haveDel) {
            showDeleteDialog();
        }

    }

    /**
     * Created once on first use and reused, so its listener is attached only once.
     */
    DeleteConfirmDialog mConfirmDialog;

    private void showDeleteDialog() {
        if (mConfirmDialog == null) {
            mConfirmDialog = new DeleteConfirmDialog(mContext);
            mConfirmDialog.setConfirmListener(new DeleteConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirmComment() {
                    delPositions();
                    // The success toast appears as soon as the requests are sent, before any
                    // server reply.
                    AppToastMgr.shortToast(App.getInstance(), mContext.getResources().getString(R.string.success), 0);
                }
            });
        }
        mConfirmDialog.showDialog();
    }

    /**
     * Works over a snapshot of the list. For each selected item it posts a row removal 500 ms
     * later and sends the server removal, and the row removal does not wait for the server. For
     * example, selecting ids 4 and 9 posts messages whose what values are 4 and 9.
     */
    public void delPositions() {
        List<ArticleItem> newArticleItem = new ArrayList<>();
        newArticleItem.addAll(mArticleItems);

        for (int i = 0; i < newArticleItem.size(); i++) {
            if (newArticleItem.get(i).isSel()) {
                // The message's what field carries the collected id, which handleMessage passes to
                // the adapter's delId.
                mHandler.sendEmptyMessageDelayed(newArticleItem.get(i).getCollected_id(), 500);
                delPositionPost(newArticleItem.get(i).getCollected_id());
            }
        }
    }

    /**
     * Maps the current list type to its removal call: favourites cancel the save, liked sends a
     * like status of 0, and history removes the entry. Only the favourites call shows an error
     * toast, and every success result is ignored.
     */
    private void delPositionPost(int id) {

        if (TextUtils.equals("favourite", MyArticleActivity.type)) {
            service.setCancelSave(type, id + "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult<Integer>>() {
                        @Override
                        public void onError(String error) {
                            AppToastMgr.shortToast(mContext, error, Toast.LENGTH_LONG);
                        }

                        @Override
                        public void onSuccess(HttpResult<Integer> newsBean) {

                        }
                    }, new ErrorCallBack());
        } else if (TextUtils.equals("liked", MyArticleActivity.type)) {
            service.setLikeOrCancle(type, id + "", 0).subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult<Integer>>() {
                        @Override
                        public void onError(String error) {
                        }

                        @Override
                        public void onSuccess(HttpResult<Integer> newsBean) {

                        }
                    }, new ErrorCallBack());
        } else if (TextUtils.equals("history", MyArticleActivity.type)) {
            service.setRemoveHistores(type, 0, id + "").subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult<Integer>>() {
                        @Override
                        public void onError(String error) {
                        }

                        @Override
                        public void onSuccess(HttpResult<Integer> newsBean) {

                        }
                    }, new ErrorCallBack());
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Left empty because the first load already happens in onCreateView.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onItemClick(View view, int position) {
        // The bounds check skips clicks on a position the current list no longer holds.
        if (mArticleItems != null && mArticleItems.size() > position) {

            Intent intent = new Intent(mContext, NewsWebActivity.class);
            // The id is sent as a string, alongside a fixed appId of 3.
            intent.putExtra("id",mArticleItems.get(position).getCollected_id()+"");
            intent.putExtra("appId",3);
            startActivity(intent);

        }
    }

    /**
     * Sends an unlike (0) for the id. On success, the liked list drops the row through the
     * adapter, while the other lists mark the item at the clicked position as unliked and redraw
     * only that row.
     */
    @Override
    public void onItemLikeClick(int position, int id) {
        service.setLikeOrCancle(type, id + "", 0).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<Integer>>() {
                    @Override
                    public void onError(String error) {
                        AppToastMgr.shortToast(App.getInstance(), error, Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onSuccess(HttpResult<Integer> result) {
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
        pageNum = 0;
        lastPageId = 0;
        mHandler.sendEmptyMessageDelayed(-1, 1000);
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        return null;
    }
}
