/*
 * Shows a dealer's stock as a two-column grid that is loaded page by page from service.getstocks,
 * with pull-to-refresh and load-more driven by a SmartRefreshLayout. normalShowData, initRefresh
 * and initMore each set the shared state and PagerNumber fields before calling getstocks, and the
 * response handlers read both back. state decides in showData whether a page replaces or extends
 * mList, and PagerNumber decides whether an empty or failed response shows the empty page. hasMore
 * is recomputed after each successful response by comparing mList's size with the server's
 * rowcount, and it gates the load-more listener. Tapping a card logs an analytics event and opens
 * SearchCarInfoActivity for that item.
 */
package com.veldadex.android.dealer.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.base.BaseFragment;
import com.veldadex.android.dealer.adapter.DealerNewCarAdapter;
import com.veldadex.android.dealer.bean.DealerStockBean;
import com.veldadex.android.saved.bean.DealerCarDeatilsBean;
import com.veldadex.android.search.view.SearchCarInfoActivity;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DealerNewCarFragment extends BaseFragment {
    private Context mContext;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private DealerNewCarAdapter mAdapter;

    /**
     * Records which kind of request is in flight: first load, refresh or load more. showData and
     * the failure paths read it when the response arrives, so it must be set before getstocks is
     * called.
     */
    private int state = STATE_NORMAL;
    private static final int STATE_NORMAL = 1;
    private static final int STATE_REFRESH = 2;
    private static final int STATE_MORE = 3;
    /**
     * The 1-based page last requested; first load and refresh reset it to 1, load more increments
     * it, and a failed load more decrements it so the same page is asked for again next time.
     */
    private int PagerNumber;
    /**
     * Rows accumulated across pages; this same list is handed to the adapter, and its size is what
     * gets compared with rowcount.
     */
    private List<DealerStockBean.ResultBean.ListBean> mList = new ArrayList<>();
    /**
     * Starts true so the first load-more gesture sends a request; afterwards it is set only by the
     * rowcount comparison in a successful response.
     */
    boolean hasMore = true;
    private String dealerId;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dealer_new_car, container, false);
        ButterKnife.bind(this, view);
        mContext = getActivity();
        // Read from the hosting activity's "dealer_id" extra; it is sent with every request and
        // every click event, and is null if the extra is absent.
        dealerId = getActivity().getIntent().getStringExtra("dealer_id");
        // This request is made before mAdapter exists, but observeOn delivers the result later on
        // the main thread, after onCreateView has returned and the adapter has been assigned.
        normalShowData();
        // The second argument is 1 here, while the used-cars fragment passes 0.
        mAdapter = new DealerNewCarAdapter(mContext, 1);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        recycleView.setLayoutManager(gridLayoutManager);
        recycleView.setAdapter(mAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                initRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (hasMore) {
                    initMore();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
        mAdapter.setOnItemClickListener(new DealerNewCarAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DealerCarDeatilsBean data) {
                //埋点
                UmsParamUtil.UmsParamsEntity stockListEnity = new UmsParamUtil.UmsParamsEntity();
                stockListEnity.setPvareaid("6839951");
                stockListEnity.setDealer_id(dealerId);
                UmsHelper.onEvent(mContext, "dealer_dealer_intro_new_list_car_click", "dealer_intro", UmsParamUtil.getParams(stockListEnity));
                // The dealer id is copied onto the tapped item before it is put in the "listBean"
                // extra, so the detail screen receives it along with the item.
                data.setDealerId(dealerId);
                Intent intent = new Intent(mContext, SearchCarInfoActivity.class);
                intent.putExtra("listBean", data);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    private void initMore() {
        // The page is advanced before the request; both failure handlers roll it back while state
        // is STATE_MORE.
        PagerNumber++;
        state = STATE_MORE;
        getstocks(PagerNumber + "");
    }

    private void initRefresh() {
        PagerNumber = 1;
        state = STATE_REFRESH;
        getstocks(PagerNumber + "");
    }


    private void normalShowData() {
        state = STATE_NORMAL;
        PagerNumber = 1;
        getstocks(PagerNumber + "");
    }


    private void getstocks(String pageNumber) {
        // Asks for one page of 20 rows, with "0" as the second argument, on the IO scheduler and
        // handles the reply on the main thread. The subscription is kept in mDisposables so
        // onDestroyView can cancel it.
        mDisposables.add(service.getstocks(dealerId, "0", pageNumber, "20").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<DealerStockBean>() {
            @Override
            public void accept(DealerStockBean stockBean) {
                if (stockBean.getReturncode() == 0) {
                    DealerStockBean.ResultBean result = stockBean.getResult();
                    List<DealerStockBean.ResultBean.ListBean> list = result.getList();
                    if (list != null && list.size() > 0) {
                        removePageEmpty(recycleView);
                        showData(list);
                    } else {
                        // Only an empty first page clears the grid and shows the empty view; an
                        // empty later page leaves the rows already shown.
                        if (PagerNumber == 1) {
                            mList.clear();
                            mAdapter.setData(mList);
                            addPageEmpty(mContext, recycleView);
                        }
                        loadFinish();
                    }
                    // all rows loaded: disable further loading
                    if (mList.size() == stockBean.getResult().getRowcount()) {
                        hasMore = false;
                        refreshLayout.finishRefreshWithNoMoreData();
                    } else {
                        hasMore = true;
                    }
                } else {
                    // A non-zero return code shows the server's message and is then handled like a
                    // network error.
                    AppToastMgr.shortToast(mContext, stockBean.getMessage(), 1);
                    if (PagerNumber == 1) {
                        addPageEmpty(mContext, recycleView);
                    }
                    // Only a load-more failure rolls the page back; first load and refresh are
                    // already at page 1.
                    if (state == STATE_MORE) {
                        PagerNumber--;
                    }
                    loadFinish();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (PagerNumber == 1) {
                    addPageEmpty(mContext, recycleView);
                }
                if (state == STATE_MORE) {
                    PagerNumber--;
                }
                loadFinish();
            }
        }));
    }

    /**
     * First load and refresh replace mList, while load more appends to it. Only refresh and load
     * more close their layout animation, because the first load starts none.
     */
    private void showData(List<DealerStockBean.ResultBean.ListBean> list) {
        switch (state) {
            case STATE_NORMAL:
                mList.clear();
                mList.addAll(list);
                mAdapter.setData(mList);
                break;
            case STATE_REFRESH:
                mList.clear();
                mList.addAll(list);
                mAdapter.setData(mList);
                refreshLayout.finishRefresh();
                break;
            case STATE_MORE:
                mList.addAll(list);
                mAdapter.setData(mList);
                refreshLayout.finishLoadMore();
                break;
        }
    }

    /**
     * Ends both the refresh and load-more indicators, whichever one was active, and ignores any
     * exception the layout throws.
     */
    private void loadFinish() {
        try {
            refreshLayout.finishRefresh(true);
            refreshLayout.finishLoadMore(true);
        } catch (Exception e) {

        }
    }

    /**
     * Left empty because the first page is requested directly from onCreateView.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onDestroyView() {
        // Cancels pending requests so their callbacks do not run against views that are being
        // released.
        mDisposables.clear();
        super.onDestroyView();
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        return null;
    }

}
