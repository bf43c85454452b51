/*
 * Shows a pull-to-refresh, pageable list of article items in one of three modes ("favourite",
 * "liked" or "history"), read from the static MyArticleActivity.type each time data is loaded.
 * onCreateView binds the views and sets up the adapter and refresh listeners in initView, then
 * calls initData. initData fetches a page for the current mode and merges it into mArticleItems,
 * the list the adapter is given. Favourite and history modes page by number and then ask getLike
 * for like states, while liked mode pages by a collected_time cursor. A delete mode, switched by
 * setDel, lets rows be selected, confirmed in a dialog and removed on the server, with local
 * removal and full reloads posted through mHandler.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.veldadex.android.news.view.NewsPlayVideoActivity;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.DeleteConfirmDialog;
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
import java.util.List;

public class ArticleVideoFragment extends BaseFragment implements ArticleAdapter.OnItemClickListener {
    @BindView(R.id.rv_news)
    RecyclerView mRvNews;
    @BindView(R.id.foot_news)
    ClassicsFooter mFootNews;
    @BindView(R.id.srl_news)
    SmartRefreshLayout mSrlNews;
    /**
     * Backing list handed to the adapter on every setData call; it is cleared only when a first
     * page (pageNum or lastPageId still 0) arrives, and later pages are appended.
     */
    private List<ArticleItem> mArticleItems = new ArrayList<>();
    /**
     * Set by the refresh and load-more listeners. It stays null until the user pulls, so the first
     * loadFinish after onCreateView has nothing to finish.
     */
    private RefreshLayout mRefreshLayout;
    private Context mContext;
    private ArticleAdapter mArticleAdapter;
    /**
     * Count of pages already loaded in favourite and history modes. A request asks for page
     * pageNum + 1, so the first load asks for page 1 and a success moves pageNum to 1. It is not
     * advanced in liked mode.
     */
    private int pageNum = 0;
    /**
     * Cursor for liked mode: 0 requests the first page, and any other value is the collected_time
     * of the last item already shown.
     */
    private long lastPageId = 0;
    /**
     * Object type sent with every list, like-status, like and removal request in this fragment.
     */
    private int type = 2;
    /**
     * Copied from the server's has_more flag after each successful page. Load-more stops at once
     * while this is false.
     */
    private boolean isHaveMore;
    //收藏和移除的提示文字
    private String successMessage;
    DeleteConfirmDialog mConfirmDialog;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mInflate = inflater.inflate(R.layout.fragment_comment_news, container, false);
        mContext = getActivity();
        ButterKnife.bind(this, mInflate);
        initView();
        initData();
        return mInflate;
    }

    /**
     * Handler on the main thread. A delayed message with what == -1 triggers a full reload. Any
     * other what is taken as an item id and removed from the adapter, so ids travel as the message
     * code.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == -1) {
                initData();
            } else {
                mArticleAdapter.delId(msg.what);
            }

        }
    };

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        return null;
    }

    private void initView() {
        mRvNews.setLayoutManager(new LinearLayoutManager(mContext));
        mRvNews.setItemAnimator(new DefaultItemAnimator());
        mArticleAdapter = new ArticleAdapter(mContext);
        mRvNews.setAdapter(mArticleAdapter);
        mArticleAdapter.setItemClickListener(this);

        // A pull-down resets both paging cursors so the next initData call replaces the list
        // instead of appending to it.
        mSrlNews.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mRefreshLayout = refreshLayout;
                pageNum = 0;
                lastPageId = 0;
                initData();
            }
        });
        mSrlNews.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mRefreshLayout = refreshLayout;
                if (!isHaveMore) {
                    loadFinish();
                    return;
                }
                // The cursor comes from the last shown item, so this reads a non-empty list.
                // isHaveMore is false until a page with data has arrived.
                lastPageId = mArticleItems.get(mArticleItems.size() - 1).getCollected_time();
                initData();
            }
        });
    }

    /**
     * Ends both the refresh and the load-more animations, whichever is running. Any exception is
     * ignored, which covers the first load, when mRefreshLayout is still null.
     */
    private void loadFinish() {
        try {
            mRefreshLayout.finishRefresh(true);
            mRefreshLayout.finishLoadMore(true);
        } catch (Exception e) {
        }

    }

    @Override
    protected void lazyLoad() {
    }

    /**
     * Does nothing when the mode string matches none of the three values. successMessage keeps the
     * generic text in history mode and is later shown by the delete dialog.
     */
    private void initData() {
        successMessage = mContext.getResources().getString(R.string.success);
        if (TextUtils.equals(MyArticleActivity.type, "favourite")){
            successMessage = mContext.getResources().getString(R.string.message_save_removed_success);
            mDisposables.add(service.getCollectionsMore(type, pageNum + 1, 10)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseConsumerCallBack<HttpResult<ArticleBean>>() {
                @Override
                public void onSuccess(HttpResult<ArticleBean> response) {
                    ArticleBean mResult = response.getResult();
                    // The footer and isHaveMore are updated and the spinner stopped before the
                    // data is checked, so an empty page still ends loading.
                    isHaveMore = response.getResult().isHas_more();
                    mFootNews.setNoMoreData(!isHaveMore);
                    loadFinish();
                    // An empty page empties the list and shows the empty-page view only on a first
                    // load; an empty later page leaves the current rows as they are.
                    if (mResult.getData() == null || mResult.getData().size() == 0) {
                        if (pageNum == 0) {
                            mArticleItems.clear();
                            mArticleAdapter.setData(mArticleItems);
                            addPageEmpty(mContext, mRvNews);
                        }
                        return;
                    }
                    removePageEmpty(mRvNews);
                    if (pageNum == 0) {
                        mArticleItems.clear();
                    }
                    // pageNum moves on only after data was received, so a failed or empty page is
                    // requested again on the next load.
                    pageNum++;
                    mArticleItems.addAll(mResult.getData());
                    // Like states come in a separate request, so rows are shown first and redrawn
                    // once getLike answers.
                    getLike(mResult.getData());
                    mArticleAdapter.setData(mArticleItems);
                }

                // Both the server-error callback and the throwable consumer show the empty view on
                // a first load and stop the spinner, so the list shows the same state whichever
                // way the request fails.
                @Override
                public void onError(String errorMessage) {
                    if (pageNum == 0) {
                        addPageEmpty(mContext, mRvNews);
                    }
                    loadFinish();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (pageNum == 0) {
                        addPageEmpty(mContext, mRvNews);
                    }
                    loadFinish();
                }
            }));
        }else if (TextUtils.equals(MyArticleActivity.type, "liked")){
            successMessage = mContext.getResources().getString(R.string.message_like_removed_success);
            // Liked mode asks for 15 items after the lastPageId cursor instead of a page number.
            mDisposables.add(service.getSelfLike(type, lastPageId, 15).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseConsumerCallBack<HttpResult<ArticleBean>>() {
                @Override
                public void onSuccess(HttpResult<ArticleBean> response) {
                    ArticleBean mResult = response.getResult();
                    isHaveMore = response.getResult().isHas_more();
                    mFootNews.setNoMoreData(!isHaveMore);
                    loadFinish();
                    if (mResult.getData() == null || mResult.getData().size() == 0) {
                        if (lastPageId == 0) {
                            mArticleItems.clear();
                            mArticleAdapter.setData(mArticleItems);
                            addPageEmpty(mContext, mRvNews);
                        }
                        return;
                    }
                    removePageEmpty(mRvNews);
                    if (lastPageId == 0) {
                        mArticleItems.clear();
                    }
                    // Every item in the liked list is marked liked locally, so no getLike request
                    // is needed here.
                    for (int i = 0; i < mResult.getData().size(); i++) {
                        mResult.getData().get(i).setLike_status(1);
                    }
                    mArticleItems.addAll(mResult.getData());
                    mArticleAdapter.setData(mArticleItems);
                }

                @Override
                public void onError(String errorMessage) {
                    if (lastPageId == 0) {
                        addPageEmpty(mContext, mRvNews);
                    }
                    loadFinish();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (lastPageId == 0) {
                        addPageEmpty(mContext, mRvNews);
                    }
                    loadFinish();
                }
            }));
        }else if (TextUtils.equals(MyArticleActivity.type, "history")){
            // History mode pages the same way as favourite mode: page pageNum + 1, 10 items per
            // page.
            mDisposables.add(service.getHistoriesMore(type, pageNum + 1, 10)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseConsumerCallBack<HttpResult<ArticleBean>>() {
                @Override
                public void onSuccess(HttpResult<ArticleBean> response) {
                    ArticleBean mResult = response.getResult();
                    isHaveMore = response.getResult().isHas_more();
                    mFootNews.setNoMoreData(!isHaveMore);
                    loadFinish();
                    if (mResult.getData() == null || mResult.getData().size() == 0) {
                        if (pageNum == 0) {
                            mArticleItems.clear();
                            mArticleAdapter.setData(mArticleItems);
                            addPageEmpty(mContext, mRvNews);
                        }
                        return;
                    }
                    removePageEmpty(mRvNews);
                    if (pageNum == 0) {
                        mArticleItems.clear();
                    }
                    pageNum++;
                    mArticleItems.addAll(mResult.getData());
                    getLike(mResult.getData());
                    mArticleAdapter.setData(mArticleItems);
                }

                @Override
                public void onError(String errorMessage) {
                    if (pageNum == 0) {
                        addPageEmpty(mContext, mRvNews);
                    }
                    loadFinish();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (pageNum == 0) {
                        addPageEmpty(mContext, mRvNews);
                    }
                    loadFinish();
                }
            }));
        }
    }

    /**
     * Sends the ids of one page, joined into a string by MyArticleActivity.goToString, and copies
     * the returned like states onto matching rows.
     */
    private void getLike(List<ArticleItem> data) {
        mDisposables.add(service.getLikeStatus(type, MyArticleActivity.goToString(data)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseConsumerCallBack<HttpResult<List<NewsLikeBean>>>() {
            @Override
            public void onSuccess(HttpResult<List<NewsLikeBean>> response) {
                List<NewsLikeBean> mResult = response.getResult();
                // An empty or missing result leaves all rows unchanged and skips the redraw.
                if (mResult == null || mResult.size() <= 0) return;
                // Matching compares collected_id with obj_id across the whole list, not only the
                // new page. For each result the inner loop stops at the last row with that id.
                for (int i = mResult.size() - 1; i >= 0; i--) {
                    for (int j = mArticleItems.size() - 1; j >= 0; j--) {
                        if (mArticleItems.get(j).getCollected_id() == mResult.get(i).getObj_id()) {
                            mArticleItems.get(j).setLike_status(mResult.get(i).getLike_status());
                            break;
                        }
                    }
                }
                mArticleAdapter.setData(mArticleItems);
            }

            @Override
            public void onError(String errorMessage) {
            }
        }, new ErrorCallBack()));
    }

    /**
     * Rows become selectable in delete mode, and refresh and load-more are turned off so a reload
     * cannot replace the list during selection.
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
     * The confirmation dialog opens only if at least one row is selected; with no selection
     * nothing happens.
     */
    public void delPosition() {
        for (int i = 0; i < mArticleItems.size(); i++) {
            if (mArticleItems.get(i).isSel()) {
                showDeleteDialog();
                break;
            }
        }

    }

    // 删除所选条目的确认弹出框
    private void showDeleteDialog() {
        // The dialog and its listener are built once and reused on later deletes.
        if (mConfirmDialog == null) {
            mConfirmDialog = new DeleteConfirmDialog(mContext);
            mConfirmDialog.setConfirmListener(new DeleteConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirmComment() {
                    delPositions();
                    AppToastMgr.shortToast(App.getInstance(),successMessage, Toast.LENGTH_SHORT);
                }
            });
        }
        mConfirmDialog.showDialog();
    }

    /**
     * Iterates over a copy of mArticleItems, and removal itself is delayed. For each selected row
     * it posts that row's collected_id to mHandler to remove it after 500 ms, and sends the server
     * request at once.
     */
    public void delPositions() {
        List<ArticleItem> mPosList = new ArrayList<>();
        mPosList.addAll(mArticleItems);
        for (int i = 0; i < mPosList.size(); i++) {
            if (mPosList.get(i).isSel()) {
                mHandler.sendEmptyMessageDelayed(mPosList.get(i).getCollected_id(), 500);
                delPositionPost(mPosList.get(i).getCollected_id());
            }
        }
    }

    /**
     * Chooses the server call by the current mode: cancel-save for favourite, like set to 0 for
     * liked, and history removal for history. Only the favourite branch reports a server error to
     * the user.
     */
    private void delPositionPost(int id) {
        if (TextUtils.equals(MyArticleActivity.type, "favourite")){
            service.setCancelSave(type, id + "").subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseConsumerCallBack<HttpResult<Integer>>() {
                @Override
                public void onSuccess(HttpResult<Integer> response) {
                }

                @Override
                public void onError(String errorMessage) {
                    AppToastMgr.shortToast(mContext, errorMessage, Toast.LENGTH_LONG);
                }
            },new ErrorCallBack());
        }else if (TextUtils.equals(MyArticleActivity.type, "liked")){
            service.setLikeOrCancle(type, id + "", 0).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseConsumerCallBack<HttpResult<Integer>>() {
                @Override
                public void onSuccess(HttpResult<Integer> response) {

                }

                @Override
                public void onError(String errorMessage) {

                }
            },new ErrorCallBack());
        }else if (TextUtils.equals(MyArticleActivity.type, "history")){
            service.setRemoveHistores(type,0,id + "").subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseConsumerCallBack<HttpResult<Integer>>() {
                @Override
                public void onSuccess(HttpResult<Integer> response) {

                }

                @Override
                public void onError(String errorMessage) {

                }
            },new ErrorCallBack());
        }

    }


    @Override
    public void onDestroyView() {
        // Drops the list subscriptions and any pending delayed removals or reloads, so none of
        // them touch the views after they are gone.
        mDisposables.clear();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(View view, int position) {
        // An out-of-range position is ignored.
        if (mArticleItems == null || mArticleItems.size() <= position) return;
        Intent mIntent = new Intent(mContext, NewsPlayVideoActivity.class);
        mIntent.putExtra("id", mArticleItems.get(position).getCollected_id() + "");
        mIntent.putExtra("objtype", mArticleItems.get(position).getBiztype() + "");
        // Items with format type 1 also pass screenScaleType 0. Other items send no scale extra,
        // so the player uses its own default.
        if (mArticleItems.get(position).getCollected_video_format_type() == 1) {
            mIntent.putExtra("screenScaleType", 0);
        }
        startActivity(mIntent);

    }

    @Override
    public void onItemLikeClick(final int position, final int id) {
        // Sends like value 0 for the item's id.
        service.setLikeOrCancle(type, id + "", 0).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseConsumerCallBack<HttpResult<Integer>>() {
            @Override
            public void onSuccess(HttpResult<Integer> response) {
                // In liked mode the row is removed by id once the server confirms. In other modes
                // the row stays and only its like state is cleared and redrawn.
                if (TextUtils.equals(MyArticleActivity.type, "liked")) {
                    mArticleAdapter.delId(id);
                } else {
                    mArticleItems.get(position).setLike_status(0);
                    mArticleAdapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onError(String errorMessage) {
                AppToastMgr.shortToast(App.getInstance(),errorMessage, Toast.LENGTH_LONG);
            }
        },new ErrorCallBack());

    }

    @Override
    public void onDelAll() {
        // Resets both cursors and reloads the first page after 1000 ms through mHandler's -1
        // message.
        pageNum = 0;
        lastPageId = 0;
        mHandler.sendEmptyMessageDelayed(-1, 1000);
    }
}
