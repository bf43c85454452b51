/*
 * Shows a paged list of dealers filtered by name, postcode, make and model from the intent extras,
 * 20 per request. A first load, a pull-to-refresh and a load-more all call getdealers, and each
 * sets the shared state and PagerNumber first, because the single response handler uses those two
 * fields to decide whether to replace or append mList and which refresh-layout call to finish. A
 * failed load-more steps PagerNumber back so the next attempt asks for the same page again.
 * Tapping a row opens the dealer details, the contact screen or a map intent.
 */
package com.veldadex.android.dealer.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldadex.android.R;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.CountDownTimreUtils;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.dealer.adapter.DealerListAdapter;
import com.veldadex.android.dealer.bean.DealerListBean;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.TitleLayout;
import com.kevin.wraprecyclerview.WrapAdapter;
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
 * Clicks from the title bar's right control and from the bound tv_search_miles view both go to
 * onClick.
 */
public class DealerListActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.tv_search_miles)
    TextView tvSearchMiles;
    @BindView(R.id.tv_postcode)
    TextView tvPostcode;

    /**
     * The title bar, list, refresh layout and footer are found by hand in onCreate; only the three
     * header text views are bound by Butter Knife.
     */
    TitleLayout mTitleLayout;

    /**
     * Wraps the dealer adapter so a header view can sit above the rows.
     */
    private WrapAdapter<DealerListAdapter> mWrapAdapter;
    private DealerListAdapter mAdapter;
    private Context mContext;
    private RecyclerView recyclerView;
    /**
     * 1-based page number of the last request; initMore raises it before asking and a failed
     * load-more lowers it again.
     */
    private int PagerNumber;
    private CountDownTimreUtils countDownTimreUtils;

    private String dealerName;
    private String dealerCode;
    private String dealerMakeId;
    private String dealerModelId;
    /**
     * One of the STATE_ constants below, written by each loader just before it calls getdealers.
     */
    private int state = 1;
    /**
     * Set false once mList holds rowcount rows; the load-more listener then only closes its
     * footer.
     */
    boolean isLoadMore = true;

    SmartRefreshLayout refreshLayout;
    ClassicsFooter footer;
    private static final int STATE_NORMAL = 1;// 正常状态，进入页面网络请求
    private static final int STATE_REFRESH = 2;//下拉刷新
    private static final int STATE_MORE = 3;// 加载更多

    /**
     * Every row loaded so far; the adapter is always handed this same list.
     */
    private List<DealerListBean.ResultBean.ListBean> mList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_list);
        mContext = this;
        // The views must be found before the adapter and listeners are attached below.
        recyclerView = findViewById(R.id.wrecycleView);
        mTitleLayout = (TitleLayout) findViewById(R.id.title_layout);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        footer = (ClassicsFooter) findViewById(R.id.footer);

        //设置顶部导航
        mTitleLayout.setRightOnClickListener(this);
        mTitleLayout.setRightImage(R.mipmap.iv_research_top);
        mAdapter = new DealerListAdapter(this);
        mWrapAdapter = new WrapAdapter<>(mAdapter);

        // A grid with one column, so each dealer takes a full row.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);
        recyclerView.setLayoutManager(layoutManager);
        mWrapAdapter.adjustSpanSize(recyclerView);
        recyclerView.setAdapter(mWrapAdapter);

        // The header is inflated separately, so Butter Knife binds to it here rather than to the
        // activity's content view; tvNumber, tvSearchMiles and tvPostcode live in this header.
        View inflate = LayoutInflater.from(this).inflate(R.layout.dealer_list_header, null);
        // Must run before tvPostcode is used below, or that field is still null.
        ButterKnife.bind(this, inflate);
        mWrapAdapter.addHeaderView(inflate);

        // Any of these extras may be null; they are passed to the request as they are.
        dealerName = getIntent().getStringExtra("dealer_name");
        dealerCode = getIntent().getStringExtra("dealer_postcode");
        dealerMakeId = getIntent().getStringExtra("dealer_makeid");
        dealerModelId = getIntent().getStringExtra("dealer_modelid");

        // The label is hidden when no postcode was passed, but its text is still set.
        tvPostcode.setVisibility(TextUtils.isEmpty(dealerCode)?View.GONE:View.VISIBLE);
        tvPostcode.setText(getString(R.string.dealer_list_address)+dealerCode);

        normalShowData();
        //列表Item实现点击事件
        mAdapter.setOnItemClickListener(new DealerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String dealId, String miles) {
                Intent intent = new Intent(mContext, DealerDetailsActivity.class);
                intent.putExtra("dealer_id", dealId);
                intent.putExtra("dealer_miles", miles);
                startActivity(intent);
            }

            @Override
            public void contactClick(String dealerId) {
                Intent intent = new Intent(mContext, ContactDealerActivity.class);
                intent.putExtra("vehicle_dealer_id", dealerId);
                startActivity(intent);
            }

            // Navigates to the place found by name alone; the coordinates are not part of this
            // URI.
            @Override
            public void landmarkClick(double latitude, double longitude, String name) {
                Uri gmmIntentUri = Uri.parse("google.navigation:q="+Uri.encode(name));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(mapIntent);
                }else {
                    AppToastMgr.shortToast(mContext,getResources().getString(R.string.app_no_google), 3);
                }
            }

            // For latitude 51.5, longitude -0.1 and name "Dealer", this gives
            // "geo:51.5,-0.1?q=Dealer", shown in the maps app if it is installed.
            @Override
            public void distanceClick(double latitude, double longitude, String name) {
                Uri gmmIntentUri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + Uri.encode(name));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(mapIntent);
                }else {
                    AppToastMgr.shortToast(mContext,getResources().getString(R.string.app_no_google), 3);
                }
            }
        });

        // A pull always reloads from page 1 and replaces the list.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initRefresh();
            }
        });
        // When isLoadMore is false, the footer is closed at once so the spinner does not stay
        // open.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (isLoadMore) {
                    initMore();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });

    }

    /**
     * For example, after pages 1 and 2 this asks for page 3 and marks the response to be appended.
     */
    private void initMore() {
        PagerNumber += 1;
        state = STATE_MORE;

        getdealers(PagerNumber + "");
    }

    /**
     * Resets to page 1 so the response replaces mList instead of adding to it.
     */
    private void initRefresh() {
        PagerNumber = 1;
        state = STATE_REFRESH;

        getdealers(PagerNumber + "");
    }

    /**
     * Used only for the first load; it is the one path that shows the loading dialog.
     */
    private void normalShowData() {
        loadingUtils.showLoading(mContext, true);
        state = STATE_NORMAL;
        PagerNumber = 1;

        getdealers(PagerNumber + "");
    }

    /**
     * Each request asks for 20 rows; the response handler runs on the main thread and reads state
     * and PagerNumber as they are when it runs.
     */
    private void getdealers(String number) {

        service.getdealers(dealerName, dealerCode, dealerMakeId, dealerModelId, number, "20")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DealerListBean>() {
                    @Override
                    public void accept(DealerListBean dealerBean) throws Exception {
                        if (dealerBean.isSuccess()) {  //成功的时候
                            loadingUtils.showLoading(mContext, false);
                            List<DealerListBean.ResultBean.ListBean> beanList = dealerBean.getResult().getList();
                            // rowcount is the server's total for the query, not the size of this
                            // page, and it is shown in the header.
                            int rowcount = dealerBean.getResult().getRowcount();
                            tvNumber.setText("" + rowcount);
                            if (beanList != null && beanList.size() > 0) {
                                showData(beanList);
                            } else {
                                // An empty refresh clears rows left from before; an empty
                                // load-more keeps them.
                                if (state == STATE_REFRESH) {
                                    mList.clear();
                                    mAdapter.setData(mList);
                                }
                                loadFinish();
                                // The empty view is added only when the first page returned
                                // nothing.
                                if (PagerNumber == 1) {
                                    addPageEmpty(mContext, recyclerView);
                                }
                            }

                            // With rowcount 45, pages of 20 bring mList to 20, 40 and then 45, so
                            // loading stops after the third page; with rowcount 0 and an empty
                            // list the check is 0 == 0 and loading stops at once.
                            if (mList.size() == rowcount) {
                                isLoadMore = false;
                                refreshLayout.finishRefreshWithNoMoreData();
                            } else {
                                isLoadMore = true;
                            }

                        } else { // 失败
                            // Same cleanup as the error consumer below, plus a toast with the
                            // server's message.
                            loadingUtils.showLoading(mContext, false);
                            AppToastMgr.shortToast(mContext, dealerBean.getMessage(), 1);
                            if (PagerNumber == 1) {
                                addPageEmpty(mContext, recyclerView);
                            }
                            // Undoes the increment from initMore, so a retry asks for the same
                            // page.
                            if (state == STATE_MORE) {
                                PagerNumber -= 1;
                            }
                            loadFinish();
                        }
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingUtils.showLoading(mContext, false);
                        if (PagerNumber == 1) {
                            addPageEmpty(mContext, recyclerView);
                        }
                        // Network or parsing errors get the same rollback as a failed response.
                        if (state == STATE_MORE) {
                            PagerNumber -= 1;
                        }
                        loadFinish();
                    }
                });

    }

    /**
     * Called only with a non-empty page; the first load and a refresh replace mList, a load-more
     * appends to it.
     */
    private void showData(List<DealerListBean.ResultBean.ListBean> dealerListBeanList) {

        switch (state) {
            case STATE_NORMAL:
                mList.clear();
                mList.addAll(dealerListBeanList);
                mAdapter.setData(mList);
                break;
            // For example, with 40 rows held and a page of 5 returned, mList grows to 45.
            case STATE_MORE:
                mList.addAll(dealerListBeanList);
                mAdapter.setData(mList);
                refreshLayout.finishLoadMore();
                break;
            case STATE_REFRESH:
                mList.clear();
                mList.addAll(dealerListBeanList);
                mAdapter.setData(mList);
                refreshLayout.finishRefresh();
                break;
            default:
                break;
        }
    }

    /**
     * Closes both the refresh and the load-more animations whichever one started the request; any
     * exception from either call is ignored.
     */
    private void loadFinish() {
        try {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        } catch (Exception e) {

        }
    }

    /**
     * Butter Knife routes tv_search_miles here, but only a view with id iv_right has an action in
     * the switch.
     */
    @OnClick({R.id.tv_search_miles})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right:
                AppToastMgr.showToast("不知道做什么", new Object[0]);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new 20,000 ms timer on each resume; onPause cancels the current one.
        countDownTimreUtils = new CountDownTimreUtils();
        countDownTimreUtils.isShow(20*1000L, mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        countDownTimreUtils.cancelTimer();
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        return null;
    }
}
