/*
 * Shows the signed-in user's saved configured cars as a paged list with pull-to-refresh and
 * load-more, and falls back to a sign-in panel or an empty panel. onResume picks the path: when
 * logged in it reloads page 1 through normalShowData, otherwise noLogin shows the sign-in panel.
 * normalShowData, initRefresh and initMore set state and PagerNumber before calling
 * getUserOrderList. Its callbacks read both fields to decide whether to replace or append items,
 * whether to show the empty panel and whether more pages remain. Deletion is driven by the parent
 * through setDel, setSelAll and delPosition, which work on the selection flags of the items in
 * mList.
 */
package com.veldadex.android.saved.view;

import android.annotation.SuppressLint;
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

import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.Utils.LoginUtil;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.base.BaseFragment;
import com.veldadex.android.dealer.view.ContactDealerActivity;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.more.view.WebActivity;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.saved.adapter.SavedConfigAdapter;
import com.veldadex.android.saved.bean.SavedConfigBean;
import com.veldadex.android.sign.view.SignInActivity;
import com.veldadex.android.ums.RecyclerViewExposeUtil;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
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

public class SavedConfigFragment extends BaseFragment implements View.OnClickListener {
    private Context mContext;
    private WrapRecyclerView recyclerView;

    private WrapAdapter<SavedConfigAdapter> mWrapAdapter;
    private SavedConfigAdapter mAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page last requested, counted from 1. Normal and refresh loads reset it to 1, load-more
     * increments it, and a failed later page steps it back.
     */
    private int PagerNumber;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.tv_select)
    TextView tvSelect;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Set before each request so that showData knows which kind of load produced the items.
     * STATE_NORMAL and STATE_REFRESH replace mList, STATE_MORE appends to it.
     */
    private int state = 1;
    private static final int STATE_NORMAL = 1;
    private static final int STATE_REFRESH = 2;
    private static final int STATE_MORE = 3;
    /**
     * Recomputed after each successful load by comparing the accumulated list size with the server
     * total. It decides whether a load-more gesture sends a request at all.
     */
    boolean hasMore = true;
    private RelativeLayout rl_no_login;
    private LinearLayout ll_no_data_login;
    private RelativeLayout rl_no_save;
    /**
     * Items gathered across all loaded pages and handed to the adapter. delPosition scans this
     * list for selected rows.
     */
    private List<SavedConfigBean.ItemsBean> mList = new ArrayList<>();

    /**
     * Supplies the page-view event for this screen to the base fragment.
     */
    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        UmsParamUtil.UmsParamsEntity savedUmsParams = new UmsParamUtil.UmsParamsEntity();
        savedUmsParams.setEventId("saved_configured_cars_pv");
        savedUmsParams.setActivity("configured_cars");
        return savedUmsParams;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved_car, container,false);
        mContext = getActivity();
        recyclerView = view.findViewById(R.id.recycleView);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        ll_no_data_login = (LinearLayout) view.findViewById(R.id.ll_no_data_login);
        view.findViewById(R.id.tv_select).setVisibility(View.INVISIBLE);
        rl_no_login = (RelativeLayout) view.findViewById(R.id.rl_no_login);
        rl_no_save = (RelativeLayout) view.findViewById(R.id.rl_no_save);
        rl_no_login.setOnClickListener(this);
        rl_no_save.setOnClickListener(this);


        mAdapter = new SavedConfigAdapter(mContext);

        // The adapter is wrapped so a header row can sit above the items. adjustSpanSize is given
        // the one-column grid so the header spans its full width.
        mWrapAdapter = new WrapAdapter<>(mAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        mWrapAdapter.adjustSpanSize(recyclerView);


        recyclerView.setAdapter(mWrapAdapter);

        // The header is inflated on its own and bound by ButterKnife, so tvNumber, tvSelect and
        // tvTitle are found in the header rather than in the fragment layout.
        View header = LayoutInflater.from(mContext).inflate(R.layout.saved_header, null);
        ButterKnife.bind(this, header);
        tvSelect.setVisibility(View.INVISIBLE);
        mWrapAdapter.addHeaderView(header);
        mAdapter.setItemClickListener(new SavedConfigAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String orderId, String specId) {
                UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
                umsParamsEntity.setPvareaid("6839668");
                umsParamsEntity.setIsNew("0");
                umsParamsEntity.setSpec_id(specId);
                UmsHelper.onEvent(mContext, "saved_configured_cars_anycar_click", "configured_cars", UmsParamUtil.getParams(umsParamsEntity));
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("url", Consts.WEB_BASE_URL + "configurator/order?orderId=" + orderId + "&specId=" + specId);
                startActivity(intent);
            }


            @Override
            public void onDelNum(int num) {
                normalShowData();
            }

            @Override
            public void onContactDealer(String specName, String specId) {
                Intent intent = new Intent(mContext, ContactDealerActivity.class);
                intent.putExtra("vehicle_information", specName);
                intent.putExtra("vehicle_id", specId);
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
                // While hasMore is false no request is made, but the load-more spinner must still be
                // finished.
                if (hasMore) {
                    initMore();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
        RecyclerViewExposeUtil util = new RecyclerViewExposeUtil();
        // Each time a row becomes visible, its id and spec id are logged as an exposure event.
        util.setRecyclerItemExposeListener(recyclerView, new RecyclerViewExposeUtil.OnItemExposeListener() {
            @Override
            public void onItemViewVisible(boolean isVisible, int position) {
                if (mAdapter != null && mAdapter.getmList() != null) {
                    List<SavedConfigBean.ItemsBean> itemsBeans = mAdapter.getmList();
                    if (itemsBeans != null) {
                        if (itemsBeans.get(position) != null) {
                            SavedConfigBean.ItemsBean itemsBean = itemsBeans.get(position);
                            UmsParamUtil.UmsParamsEntity umsParams = new UmsParamUtil.UmsParamsEntity();
                            umsParams.setObject_id(itemsBean.getId());
                            umsParams.setObject_type("800001");
                            umsParams.setSpec_id(itemsBean.getSpecId());
                            UmsHelper.onEvent(mContext, "saved_configured_cars_contact_dealer_show", UmsParamUtil.getParams(umsParams));
                        }
                    }
                }
            }
        });


        return view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a logged-in user always gets page 1 fetched fresh
        // and any load-more progress is reset.
        if (LoginUtil.isLogin()) {
            DatVailable();
            normalShowData();
        } else {
            noLogin();
        }
    }

    /**
     * Hides the sign-in and empty container and shows the list. It runs before each successful
     * result is applied.
     */
    private void DatVailable(){
        ll_no_data_login.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Shows the empty panel with its add action and hides the list.
     */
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
     * Advances to the next page and marks the load as an append. For example, after pages 1 and 2
     * this requests "3".
     */
    private void initMore() {
        PagerNumber++;
        state = STATE_MORE;
        getUserOrderList(PagerNumber + "");
    }

    /**
     * Unlike normalShowData, this shows no loading dialog. The pull-to-refresh header is finished
     * in the request callbacks.
     */
    private void initRefresh() {
        PagerNumber = 1;
        state = STATE_REFRESH;
        getUserOrderList(PagerNumber + "");
    }

    private void normalShowData() {
        loadingUtils.showLoading(mContext, true);
        state = STATE_NORMAL;
        PagerNumber = 1;
        getUserOrderList(PagerNumber + "");
    }


    @SuppressLint("CheckResult")
    private void getUserOrderList(String pageNumber) {
        // Requests one page of 10 items on the io scheduler and handles the result on the main
        // thread, where the views are changed.
        service.getUserOrderList(pageNumber, "10")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<SavedConfigBean>>() {
                    @Override
                    public void onSuccess(HttpResult<SavedConfigBean> savedBeanHttpResult) {
                        loadingUtils.showLoading(mContext, false);
                        List<SavedConfigBean.ItemsBean> items = savedBeanHttpResult.getResult().getItems();
                        int total = savedBeanHttpResult.getResult().getTotal();
                        // For German the count label is formatted differently: a total at or below
                        // zero gets the bracketed "Autos" form, and any other total gets the
                        // X-wrapped form. Other languages show the bare number.
                        if (LanguageUtil.isDELanguage()) {
                            String num = total <= 0 ? ("【" + total + "】" + "Autos") : "X" + total + "X";
                            tvNumber.setText(num);
                        } else {
                            tvNumber.setText(total + "");
                        }
                        DatVailable();
                        // An empty page switches to the empty panel only when it is page 1. An
                        // empty later page leaves the shown list as it is.
                        if (items != null && items.size() > 0) {
                            showData(items);
                        } else {
                            if (PagerNumber == 1) {
                                noData();
                            }
                        }
                        // The end of the data is reached when the accumulated list matches the
                        // server total. With a total of 25, page 1 leaves mList at 10 so hasMore
                        // stays true. Page 3 brings it to 25, and the footer switches to
                        // no-more-data.
                        if (mList.size() == total) {
                            hasMore = false;
                            refreshLayout.finishRefreshWithNoMoreData();
                            refreshLayout.finishLoadMore();
                        } else {
                            hasMore = true;
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        loadingUtils.showLoading(mContext, false);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // A failed first page falls back to the empty panel. A failed later page
                        // keeps what is shown and is asked for again by the next load-more.
                        if (PagerNumber == 1) {
                            noData();
                        } else {
                            PagerNumber--;
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors raised inside the stream take the same page and panel path as
                    // onError, and are also logged.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingUtils.showLoading(mContext, false);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (PagerNumber == 1) {
                            noData();
                        } else {
                            PagerNumber--;
                        }
                        MyLog.e("hzq", throwable.toString());
                    }
                });
    }

    private void showData(List<SavedConfigBean.ItemsBean> items) {
        // The list is cleared and refilled for STATE_NORMAL and STATE_REFRESH loads. Load-more
        // appends the page to mList.
        if (state == STATE_NORMAL || state == STATE_REFRESH) {
            mList.clear();
        }
        mList.addAll(items);
        // The adapter is given the same mList reference after every load.
        mAdapter.setData(mList);
    }

    /**
     * Called by the parent's select-all and cancel buttons. delPosition later reads the resulting
     * selection flags from mList.
     */
    public void setSelAll(boolean isAll) {
        mAdapter.setSelAll(isAll);
    }

    /**
     * Collects the ids of the selected rows into one comma-separated string and deletes them in a
     * single request. For example, ids 12 and 15 become "12,15". With an empty list or no selected
     * row nothing is sent.
     */
    public void delPosition() {

        if (mList != null && mList.size() > 0) {
            List<String> pos = new ArrayList<>();
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).isSel()) {
                    pos.add("" + mList.get(i).getId());
                }
            }
            if (pos.isEmpty()) {
                return;
            }
            // StringUtils.join puts commas only between entries, so a single id is sent without
            // one.
            String ids = StringUtils.join(pos, ",");
            MyLog.e("hzq", ids);
            delPositionPost(ids);
        }
    }


    /**
     * On success the adapter is told to drop the deleted ids. A failed response is ignored, and
     * unexpected errors go to ErrorCallBack.
     */
    private void delPositionPost(String id) {
        service.delUserOrder("" + id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult>() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        mAdapter.delId(id);
                    }

                    @Override
                    public void onError(String msg) {

                    }
                }, new ErrorCallBack());
    }

    /**
     * Turns delete mode on or off in the adapter. It is driven by the parent's title-bar toggle
     * and by page changes.
     */
    public void setDel(boolean isDel) {
        mAdapter.setDel(isDel);
    }

    @OnClick({R.id.tv_select})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_no_login:
                Intent intent = new Intent(mContext, SignInActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_no_save:
                UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
                umsParamsEntity.setPvareaid("6839667");
                UmsHelper.onEvent(mContext, "saved_configured_cars_add_click", "configured_cars", UmsParamUtil.getParams(umsParamsEntity));
                if (LoginUtil.isLogin(mContext)) {
                    Intent intent1 = new Intent().setClass(mContext, WebActivity.class);
                    intent1.putExtra("url", Consts.WEB_BASE_URL + "configurator");
                    intent1.putExtra("back",true);
                    mContext.startActivity(intent1);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void lazyLoad() {

    }
}
