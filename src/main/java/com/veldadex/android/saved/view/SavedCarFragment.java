/*
 * Shows the signed-in user's saved cars in a paged list with pull-to-refresh, load-more and a
 * header holding a count and a sort/filter selector. Every load goes through getListByUser, which
 * sends the current isNew, status, sortType and order filters and a page number. The shared state
 * and PagerNumber fields tell showData whether to replace the list (normal or refresh) or append
 * to it (load more). After each successful load, hasMore is recomputed by comparing the
 * accumulated mList size with the server's row count. onResume either reloads page 1 or shows the
 * sign-in prompt, while setDel, setSelAll and delPosition let the host drive delete mode and
 * selection.
 */
package com.veldadex.android.saved.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldadex.android.R;
import com.veldadex.android.Utils.LoginUtil;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.base.BaseFragment;
import com.veldadex.android.dealer.view.ContactDealerActivity;
import com.veldadex.android.dealer.view.DealerDetailsActivity;
import com.veldadex.android.home.bean.SearchDealerBean;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.saved.adapter.SavedCarAdapter;
import com.veldadex.android.saved.bean.DealerCarDeatilsBean;
import com.veldadex.android.saved.bean.SavedCarsBean;
import com.veldadex.android.search.view.SearchCarActivity;
import com.veldadex.android.search.view.SearchCarInfoActivity;
import com.veldadex.android.sign.view.SignInActivity;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.WheelViewDialog;
import com.kevin.wraprecyclerview.WrapAdapter;
import com.kevin.wraprecyclerview.WrapRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SavedCarFragment extends BaseFragment implements View.OnClickListener {
    private WrapRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private SavedCarAdapter mAdapter;
    private Context mContext;
    private WrapAdapter<SavedCarAdapter> mWrapAdapter;
    private LinearLayout ll_no_data_login;
    private TextView tv_no_number;
    /**
     * 1-based index of the last requested page. It is reset to 1 by normal and refresh loads,
     * incremented by load more, and decremented again if a load-more request fails.
     */
    private int PagerNumber;
    private RelativeLayout rl_no_login, rl_no_save;
    private static final int STATE_NORMAL = 1;
    private static final int STATE_REFRESH = 2;
    private static final int STATE_MORE = 3;
    /**
     * Decides in showData whether results replace or extend mList, and in the error paths whether
     * PagerNumber is rolled back.
     */
    private int state = STATE_NORMAL;
    /**
     * Checked before each load-more; when it is false the footer spinner just stops and no request
     * is sent.
     */
    boolean hasMore = true;
    /**
     * Server-side row count from the last successful response; shown in the header and compared
     * with mList size.
     */
    private int total;
    /**
     * Dialog labels whose index is mapped to filter values in showSelectDialog, so their order
     * must match those branches.
     */
    private List<String> condition;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_select)
    TextView tvSelect;
    @BindView(R.id.tv_number)
    TextView tvNumber;


    /**
     * Default filter values; showSelectDialog restores all four before applying the chosen
     * position.
     */
    String isNew = "2";
    String status = "";
    String sortType = "0";
    String order = "";

    /**
     * Items accumulated across loaded pages. It is handed to the adapter after each load, and
     * delPosition reads each item's selection flag from it.
     */
    private List<SavedCarsBean.ListBean> mList = new ArrayList<>();

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        UmsParamUtil.UmsParamsEntity u = new UmsParamUtil.UmsParamsEntity();
        u.setEventId("saved_saved_cars_pv");
        u.setActivity("saved_cars");
        return u;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved_car, container, false);
        mContext = getActivity();

        // Needs mContext, assigned just above. Labels are added in the order positions 0 to 4
        // expect.
        condition = new ArrayList<String>() {
            {
                add(mContext.getResources().getString(R.string.saved_delect_most_recent));
                add(mContext.getResources().getString(R.string.saved_delect_price_lowest));
                add(mContext.getResources().getString(R.string.saved_delect_price_highest));
                add(mContext.getResources().getString(R.string.saved_delect_make_a_z));
                add(mContext.getResources().getString(R.string.saved_delect_sold_out));
            }
        };

        recyclerView = view.findViewById(R.id.recycleView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        ll_no_data_login = view.findViewById(R.id.ll_no_data_login);
        tv_no_number = view.findViewById(R.id.tv_number);
        rl_no_login = view.findViewById(R.id.rl_no_login);
        rl_no_save = view.findViewById(R.id.rl_no_save);
        rl_no_login.setOnClickListener(this);
        rl_no_save.setOnClickListener(this);
        mAdapter = new SavedCarAdapter(mContext);
        mWrapAdapter = new WrapAdapter<>(mAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        mWrapAdapter.adjustSpanSize(recyclerView);
        recyclerView.setAdapter(mWrapAdapter);



        // The header is inflated separately and bound with ButterKnife, so tvTitle, tvSelect and
        // tvNumber come from this header view rather than the fragment layout.
        View headView = LayoutInflater.from(mContext).inflate(R.layout.saved_header, null);
        ButterKnife.bind(this,headView);
        mWrapAdapter.addHeaderView(headView);

        mAdapter.setItemClickListener(new SavedCarAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DealerCarDeatilsBean bean) {
                Intent intent = new Intent(mContext, SearchCarInfoActivity.class);
                intent.putExtra("listBean", bean);
                mContext.startActivity(intent);
            }

            @Override
            public void onDealerDetails(String dealerId, String dealerMiles) {
                Intent intent = new Intent(mContext, DealerDetailsActivity.class);
                intent.putExtra("dealer_id", dealerId);
                intent.putExtra("dealer_miles", dealerMiles);
                startActivity(intent);
            }

            @Override
            public void onDelNum(int total) {
                normalShowData();
            }

            @Override
            public void onContactDealer(int position) {
                Intent intent = new Intent(mContext, ContactDealerActivity.class);
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initRefresh();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // hasMore false means the last success already held every row, so the load-more
                // indicator is closed without a request.
                if (hasMore) {
                    initMore();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this fragment, so the list reloads from page 1 after any screen
        // opened from it closes.
        if (LoginUtil.isLogin()) {
            //数据有效显示
            DatVailable();
            //初始化正常数据

            normalShowData();
        } else {
            //显示没有登录
            noLogin();
        }
    }


    private void DatVailable() {
        ll_no_data_login.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    private void noData() {
        ll_no_data_login.setVisibility(View.VISIBLE);
        rl_no_login.setVisibility(View.GONE);
        rl_no_save.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
    }

    private void noLogin() {
        ll_no_data_login.setVisibility(View.VISIBLE);
        rl_no_login.setVisibility(View.VISIBLE);
        rl_no_save.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
    }

    /**
     * The page is bumped before the request. For example, with page 2 loaded this asks for page 3,
     * and a failure returns PagerNumber to 2.
     */
    private void initMore() {
        PagerNumber++;
        state = STATE_MORE;
        getListByUser(isNew, status, sortType, order, PagerNumber + "");
    }

    private void initRefresh() {
        PagerNumber = 1;
        state = STATE_REFRESH;
        getListByUser(isNew, status, sortType, order, PagerNumber + "");
    }

    /**
     * Shows a loading indicator, which both the success and error callbacks of getListByUser hide
     * again.
     */
    private void normalShowData() {
        loadingUtils.showLoading(mContext, true);
        state = STATE_NORMAL;
        PagerNumber = 1;
        getListByUser(isNew, status, sortType, order, PagerNumber + "");
    }

    public void setSelAll(boolean selAll) {
        mAdapter.setSelAll(selAll);
    }

    /**
     * Gathers the ids of selected items and joins them with commas, e.g. ids 12 and 15 become
     * "12,15". If nothing is selected, no request is made.
     */
    public void delPosition() {
        if (mList != null && mList.size() > 0) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).isSel()) {
                    list.add(mList.get(i).getId() + "");
                }
            }
            if (list.isEmpty()) {
                return;
            }
            String s = StringUtils.join(list, ",");
            MyLog.e("SavedCar", s);
            delPositionPost(s);
        }
    }

    private void delPositionPost(String ids) {
        service.update(ids).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseConsumerCallBack<HttpResult>() {

            @Override
            public void onSuccess(HttpResult result) {
                // The adapter drops the ids only on success; the error callback leaves the list as
                // it was.
                mAdapter.delId(ids);
            }

            @Override
            public void onError(String message) {

            }
        }, new ErrorCallBack());
    }

    /**
     * Pull-to-refresh is disabled while delete mode is on and enabled again when it is turned off.
     */
    public void setDel(boolean isDel) {
        mAdapter.setDel(isDel);
        refreshLayout.setEnableRefresh(!isDel);
    }

    private void getListByUser(String isNew, String status, String sortType, String order, String pageNumber) {
        // Page size is fixed at "10", and every parameter is sent as a string.
        service.getListByUser(isNew, status, sortType, order, pageNumber, "10").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseConsumerCallBack<HttpResult<SavedCarsBean>>() {

            @Override
            public void onSuccess(HttpResult<SavedCarsBean> result) {
                loadingUtils.showLoading(mContext, false);
                List<SavedCarsBean.ListBean> list = result.getResult().getList();
                // The header count is updated from the row count before the returned page is
                // checked for items.
                total = result.getResult().getRowcount();
                tvNumber.setText(total + "");
                DatVailable();
                if (list != null && list.size() > 0) {
                    showData(list);
                } else {
                    // An empty page 1 switches to the empty-saved view; an empty later page only
                    // stops the indicators.
                    if (PagerNumber == 1) {
                        noData();
                    }
                    loadFinish();
                }
                // Example: with total 23, after pages 1, 2 and 3 mList holds 23 items, so hasMore
                // turns false and the layout is told no more data exists.
                if (mList.size() == total) {
                    hasMore = false;
                    refreshLayout.finishRefreshWithNoMoreData();
                } else {
                    hasMore = true;
                }
            }

            @Override
            public void onError(String message) {
                loadingUtils.showLoading(mContext, false);
                // The empty view is shown only when the failed request was for page 1.
                if (PagerNumber == 1) {
                    noData();
                }
                // Only a failed load-more rolls the page back, so the next attempt asks for the
                // same page again.
                if (state == STATE_MORE) {
                    PagerNumber--;
                }
                loadFinish();
                MyLog.e("SavedCar", message);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                loadingUtils.showLoading(mContext, false);
                if (PagerNumber == 1) {
                    noData();
                }
                if (state == STATE_MORE) {
                    PagerNumber--;
                }
                loadFinish();
                MyLog.e("SavedCar", e.getMessage());
            }
        });
    }

    /**
     * Normal and refresh loads replace mList, while load more appends to it. Only the refresh and
     * load-more branches close their pull indicators.
     */
    private void showData(List<SavedCarsBean.ListBean> list) {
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
     * Closes both pull indicators whichever one was active; any exception thrown while doing so is
     * swallowed.
     */
    private void loadFinish() {
        try {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        } catch (Exception e) {
        }
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The annotation binds only tv_select. rl_no_login and rl_no_save reach this method through
     * setOnClickListener(this) in onCreateView.
     */
    @OnClick({R.id.tv_select})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select:
                showSelectDialog(condition);
                break;
            case R.id.rl_no_login:
                startActivity(new Intent(mContext, SignInActivity.class));
                break;
            case R.id.rl_no_save:
                // Logs the add-click analytics event, then opens the car search with isNew "2",
                // the same value as this screen's default filter.
                UmsParamUtil.UmsParamsEntity u = new UmsParamUtil.UmsParamsEntity();
                u.setPvareaid("6839665");
                UmsHelper.onEvent(mContext, "saved_saved_cars_add_click", "saved_cars", UmsParamUtil.getParams(u));
                SearchDealerBean bean = new SearchDealerBean();
                bean.setIsNew("2");
                Intent intent = new Intent(mContext, SearchCarActivity.class);
                intent.putExtra("SearchDealerBean", bean);
                startActivity(intent);
                break;
        }
    }

    /**
     * The chosen position resets all filters, then sets them as follows: 0 keeps the defaults, 1
     * gives sortType "2" with order "0", 2 gives sortType "2" with order "1", 3 gives sortType
     * "1", and 4 gives status "1". After that page 1 is reloaded. For example, picking position 2
     * sends sortType "2" and order "1".
     */
    private void showSelectDialog(List<String> condition) {
        if (condition != null && condition.size() > 0) {
            WheelViewDialog dialog = new WheelViewDialog(mContext, condition);
            dialog.setOnClickListener(new WheelViewDialog.OnClickListener() {
                @Override
                public void onClick(int position, String cont) {
                    // The label is read from the condition field by position rather than from the
                    // cont argument.
                    tvSelect.setText(SavedCarFragment.this.condition.get(position));

                    isNew = "2";
                    status = "";
                    sortType = "0";
                    order = "";

                    if (position == 1) {
                        sortType = "2";
                        order = "0";
                    } else if (position == 2) {
                        sortType = "2";
                        order = "1";
                    } else if (position == 3) {
                        sortType = "1";
                        order = "";
                    } else if (position == 4) {
                        status = "1";
                    }
                    normalShowData();
                }
            });

            dialog.show();
        }
    }
}
