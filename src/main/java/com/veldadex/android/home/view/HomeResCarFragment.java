/*
 * Shows a paged list of stock cars for the search filters passed in the host activity's intent,
 * with pull-to-refresh, load-more, a comparison dialog and save toggles. onCreateView binds the
 * views, attaches the adapter to mList and requests page 1. The refresh and load-more listeners
 * set `state` and `PagerNumber` and then call getStockList. Its main-thread callback uses `state`
 * to either replace or append rows in mList, and steps `PagerNumber` back when a load-more page
 * fails or is empty. isLoadMore blocks further load-more requests once mList holds as many rows as
 * the server's rowcount.
 */
package com.veldadex.android.home.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.FiguresUtil;
import com.veldadex.android.base.BaseFragment;
import com.veldadex.android.home.bean.SearchDealerBean;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.search.adapter.SearchCarAdapter;
import com.veldadex.android.search.bean.StoctListBean;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.CompareDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeResCarFragment extends BaseFragment implements View.OnClickListener, CompareDialog.OnCompareListener, SearchCarAdapter.OnItemClickListener {

    /**
     * Records how the current load started; showData replaces mList for NORMAL and REFRESH,
     * appends for MORE, and finishes the matching layout animation.
     */
    private static final int STATE_NORMAL = 0X01;
    private static final int STATE_REFRESH = 0X02;
    private static final int STATE_MORE = 0X03;

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tv_search_pk)
    TextView mTvPk;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private Context mContext;

    private SearchCarAdapter mSearchCarAdapter;
    private CompareDialog mCompareDialog;
    private SearchDealerBean mDealerBean;
    /**
     * Set by initMore, initRefresh or normalShowData just before getStockList, and read later in
     * the asynchronous response callbacks.
     */
    private int state = STATE_NORMAL;
    /**
     * Cars picked for comparison; showData uses their ids to mark rows on each new page, and the
     * dialog and delete handler read and shrink this list.
     */
    private List<StoctListBean.ResultBean.ListBean> mCompareList = new ArrayList<>();
    /**
     * One-based page number sent to the server; raised before a load-more and lowered again if
     * that page brings no rows.
     */
    private int PagerNumber;
    /**
     * Becomes false once mList.size() matches the server's rowcount; after that a load-more
     * gesture only stops its spinner.
     */
    boolean isLoadMore = true;
    private boolean isPrepared;  //判断对应的fragment是否已经实例化
    /**
     * Holds only the most recent stock request, which onDestroyView disposes.
     */
    private Disposable mStockDisposable;
    /**
     * Same list instance given to the adapter; cleared and refilled in place, then passed again
     * through setData.
     */
    private List<StoctListBean.ResultBean.ListBean> mList = new ArrayList<>();

    /**
     * Page-view event with a fixed event id and activity; unlike the news fragment, no series id
     * is set.
     */
    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        entity.setEventId("research_search_result_cars_pv");
        entity.setActivity("search_result_cars");
        return entity;
    }

    /**
     * Empty, so the call at the end of onCreateView has no effect; the first page is requested
     * directly through normalShowData.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_srt_cars, container, false);

        ButterKnife.bind(this, view);
        mContext = getActivity();
        // getStockList reads this bean without a null check, so the host activity must supply the
        // "SearchDealerBean" extra.
        mDealerBean = (SearchDealerBean) getActivity().getIntent().getSerializableExtra("SearchDealerBean");
        mSearchCarAdapter = new SearchCarAdapter(mContext, mList, true, "research_search_result_cars_contact_dealer_click");
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));

        recycleView.setAdapter(mSearchCarAdapter);
        mSearchCarAdapter.setItemClickListener(this);
        mTvPk.setOnClickListener(this);

        // The first load runs with state NORMAL, before the refresh listeners are attached.
        normalShowData();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initRefresh();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The else branch must still call finishLoadMore, or the footer would stay in its
                // loading state.
                if (isLoadMore) {
                    initMore();
                } else {
                    refreshlayout.finishLoadMore();
                }
            }
        });
        isPrepared = true;

        lazyLoad();
        return view;
    }

    /**
     * The page is advanced first; if it fails, the callback lowers it again, e.g. page 3 failing
     * returns PagerNumber to 2 so the next gesture retries page 3.
     */
    private void initMore() {
        PagerNumber++;
        state = STATE_MORE;
        getStockList(PagerNumber + "");
    }

    private void initRefresh() {
        PagerNumber = 1;
        state = STATE_REFRESH;
        getStockList(PagerNumber + "");
    }

    private void normalShowData() {
        state = STATE_NORMAL;
        PagerNumber = 1;
        getStockList(PagerNumber + "");
    }

    /**
     * Builds the filter map from mDealerBean plus the user token, then requests the given page
     * with a fixed page size of "10". Work runs on the io scheduler, and results return on the
     * main thread so the callbacks can touch views.
     */
    private void getStockList(String page) {
        Map<String, String> params = new HashMap<>();
        params.put("isNew", mDealerBean.getIsNew());
        params.put("makeId", mDealerBean.getMakeId());
        params.put("modelIds", mDealerBean.getModelIds());
        params.put("sortKey", mDealerBean.getSortKey());
        params.put("token", Consts.USER_TOKEN);
        Map<String, String> parMap = FiguresUtil.removeMapEmptyValue(params);

        // Overwrites the previous disposable without disposing it, so onDestroyView can cancel
        // only this latest request.
        mStockDisposable = service.getStockList(parMap, page, "10").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<StoctListBean>() {
                    @Override
                    public void accept(StoctListBean dealerBean) throws Exception {
                        int returncode = dealerBean.getReturncode();
                        if (returncode == 0) {
                            StoctListBean.ResultBean result = dealerBean.getResult();
                            List<StoctListBean.ResultBean.ListBean> list = result.getList();
                            String rowcount = result.getRowcount();
                            if (list != null && list.size() > 0) {
                                //去掉数据为空的指示器
                                removePageEmpty(recycleView);
                                showData(list);
                            } else {
                                // Page 1 covers NORMAL and REFRESH as well; for these the old rows
                                // are cleared and the empty indicator is shown. An empty load-more
                                // page only rolls the page number back.
                                if (PagerNumber == 1) {
                                    mList.clear();
                                    mSearchCarAdapter.setData(mList);
                                    addPageEmpty(mContext, recycleView);
                                } else if (state == STATE_MORE) {
                                    PagerNumber--;
                                }
                                loadFinish();
                            }
                            // Compares the server's rowcount string with the list size. For
                            // example, rowcount "23" and pages of 10 give 23 rows after page 3, so
                            // more loading stops and the layout shows its no-more-data state.
                            if (rowcount.equals(String.valueOf(mList.size()))) {
                                isLoadMore = false;
                                refreshLayout.finishRefreshWithNoMoreData();
                            } else {
                                isLoadMore = true;
                            }
                        } else {
                            // A non-zero return code is handled like a failure. Unlike the
                            // empty-page branch, rows already in mList stay in the adapter.
                            if (PagerNumber == 1) {
                                addPageEmpty(mContext, recycleView);
                            } else if (state == STATE_MORE) {
                                PagerNumber--;
                            }
                            loadFinish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parse errors follow the same rollback and finish path as a
                        // non-zero return code.
                        if (PagerNumber == 1) {
                            addPageEmpty(mContext, recycleView);
                        } else if (state == STATE_MORE) {
                            PagerNumber--;
                        }
                        loadFinish();
                    }
                });
    }

    /**
     * Before storing the rows, marks any incoming row whose id matches a compared car, so the
     * compare state survives reloads and new pages. The inner break marks only the first matching
     * row per compared car.
     */
    private void showData(List<StoctListBean.ResultBean.ListBean> list) {


        for (int i = 0; i < mCompareList.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                if (TextUtils.equals(list.get(j).getId(), mCompareList.get(i).getId())) {
                    list.get(j).setCompare(true);
                    break;
                }
            }
        }


        switch (state) {
            // No refresh or load-more gesture started this load, so no animation needs finishing.
            case STATE_NORMAL:
                mList.clear();
                mList.addAll(list);
                mSearchCarAdapter.setData(mList);
                break;
            case STATE_MORE:
                mList.addAll(list);
                mSearchCarAdapter.setData(mList);
                refreshLayout.finishLoadMore();
                break;

            case STATE_REFRESH:
                mList.clear();
                mList.addAll(list);
                mSearchCarAdapter.setData(mList);
                refreshLayout.finishRefresh();
                break;
        }

    }

    /**
     * Ends both refresh and load-more whatever began the load, and ignores any exception they
     * throw.
     */
    private void loadFinish() {
        try {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        } catch (Exception e) {

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_pk:
                showPkDialog();
                break;
        }
    }

    /**
     * The dialog is built once and reused; it receives the current mCompareList before each show.
     */
    private void showPkDialog() {
        if (mCompareDialog == null) {
            mCompareDialog = new CompareDialog(mContext);
            mCompareDialog.setCompareListener(this);
        }

        mCompareDialog.setList(mCompareList);
        mCompareDialog.showDialog();
    }

    @Override
    public void onCompareClick() {
        for (int i = 0; i < mCompareList.size(); i++) {
            mCompareList.get(i).isSel();
        }
        AppToastMgr.showToast("PK");
    }

    /**
     * Ignores out-of-range positions. The compared entry's id is read before remove(position), and
     * the first mList row with that id is reset through the adapter.
     */
    @Override
    public void onDeleteItemClick(int position) {
        if (mCompareList.size() > position) {
            for (int i = 0; i < mList.size(); i++) {
                if (TextUtils.equals(mCompareList.get(position).getId(), mList.get(i).getId())) {
                    mSearchCarAdapter.setCompareState(i, false);
                    break;
                }
            }
            mCompareList.remove(position);
        }
    }

    /**
     * `save` is the row's current saved state: false saves the car and true calls update to unsave
     * it. On success the adapter row at the position captured at click time is changed, and errors
     * from the unsave call are ignored.
     */
    @Override
    public void onLikeClick(int position, StoctListBean.ResultBean.ListBean bean, boolean save) {
        if (!save) {
            service.setCarSave(bean.getId()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult<Long>>() {
                        @Override
                        public void onSuccess(HttpResult<Long> responseBody) {
                            mSearchCarAdapter.setSaveState(position, true);
                        }

                        @Override
                        public void onError(String msg) {
                            AppToastMgr.shortToast(mContext, msg, 1);
                        }
                    }, new ErrorCallBack());
        } else {
            service.update(bean.getId()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult>() {
                        @Override
                        public void onSuccess(HttpResult responseBody) {
                            mSearchCarAdapter.setSaveState(position, false);
                        }

                        @Override
                        public void onError(String msg) {
                        }
                    }, new ErrorCallBack());
        }
    }

    /**
     * Disposes the pending stock request so its callbacks cannot touch views after they are
     * released.
     */
    @Override
    public void onDestroyView() {
        if (mStockDisposable != null && !mStockDisposable.isDisposed()) {
            mStockDisposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onLoanExampleClick(StoctListBean.ResultBean.ListBean bean) {

    }

}
