/*
 * Shows one of three per-user car lists, chosen by the "type" intent extra: saved cars, cars the
 * user asked a price for, or viewed cars. onCreate reads the type, builds the list and title,
 * wires load-more and row callbacks, then initData loads page 1. Each later load-more fetches the
 * next page into the same SavedAdapter. The saved and offer lists share pageIndex and the same
 * paging rules, with 10 rows per page and a short page ending paging, while the viewed list makes
 * no request and shows the empty layout. Row actions open detail, similar-car and dealer-contact
 * screens, share text, or save and unsave a car, reloading from page 1 when the server rejects a
 * change.
 */
package com.veldadex.android.offer.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.Utils.FormatUnitUtil;
import com.veldadex.android.Utils.ShareUtils;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.dealer.view.ContactDealerActivity;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.offer.adapter.SavedAdapter;
import com.veldadex.android.saved.bean.DealerCarDeatilsBean;
import com.veldadex.android.saved.bean.SavedCarsBean;
import com.veldadex.android.search.view.SearchCarInfoActivity;
import com.veldadex.android.similar.view.SimilarCarsActivity;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.TitleLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.yesauto.http.RxHttp;
import com.yesauto.http.callback.SimpleCallBack;
import com.yesauto.http.exception.ApiException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SavedActivity extends BaseActivity implements SavedAdapter.OnItemClickListener {
    /**
     * Values of the "type" extra; any value other than SAVE_TYPE or OFFER_TYPE is treated as the
     * viewed list.
     */
    public final static int SAVE_TYPE = 0;
    public final static int OFFER_TYPE = 1;
    public final static int BROWSED_TYPE = 2;
    private SmartRefreshLayout refreshLayout;
    private SavedAdapter offerAdapter;
    private RecyclerView recyclerView;
    /**
     * Next page to request, starting at 1; it only advances after a full page of 10 rows, so it
     * still equals 1 until the first page has filled.
     */
    private int pageIndex = 1;
    private LinearLayout emptyLayout;
    /**
     * Read once in initIntent before the adapter is built, since SavedAdapter receives it in its
     * constructor.
     */
    private int type = 0;
    private TitleLayout titleLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer);
        // initIntent must run before initView because the adapter and the title both depend on
        // type, and initListener needs the views that initView finds.
        initIntent();
        initView();
        initListener();
        initData();
    }

    private void initIntent() {
        // A missing extra falls back to the saved list.
        type = getIntent().getIntExtra("type", SAVE_TYPE);

    }

    private void initView() {
        titleLayout = findViewById(R.id.saved_title);
        emptyLayout = findViewById(R.id.module_empty_layout);
        TextView emptyText = findViewById(R.id.empty_text_title);
        emptyText.setText("");
        recyclerView = findViewById(R.id.offer_recycler);
        // A one-span grid lays the rows out as a single column.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        offerAdapter = new SavedAdapter(this, type);
        recyclerView.setAdapter(offerAdapter);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off; the layout is used only for its load-more footer.
        refreshLayout.setEnableRefresh(false);
        if (type == SAVE_TYPE) {
            titleLayout.setTitle(getResources().getString(R.string.saved));
        } else if (type == OFFER_TYPE) {
            titleLayout.setTitle(getResources().getString(R.string.requested_price));
        } else {
            titleLayout.setTitle(getResources().getString(R.string.viewed));
        }
    }

    private void initListener() {
        // Each load-more requests pageIndex as it stands, which the success handlers advanced
        // after the previous full page.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData();
            }
        });
        offerAdapter.setItemClickListener(this);
    }

    /**
     * The loading dialog is hidden by the page-1 success or error paths, or at once for the viewed
     * list. Resetting to page 1 makes the first response replace the adapter rows instead of
     * appending to them.
     */
    private void initData() {
        loadingUtils.showLoading(this, true);
        pageIndex = 1;
        loadData();
    }

    private void loadData() {
        if (type == SAVE_TYPE) {
            initSaveData();
        } else if (type == OFFER_TYPE) {
            initOfferData();
        } else {
            // The viewed list has no request of its own, so it shows the empty layout.
            loadingUtils.showLoading(this, false);
            showEmpty(true);
        }
    }

    /**
     * After each call exactly one of the list container and the empty layout is visible.
     */
    private void showEmpty(boolean empty) {
        refreshLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
    }


    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        return null;
    }

    private void initSaveData() {
        // The first four arguments are empty strings, pageIndex is sent as text and the page size
        // is 10. The request runs on the io scheduler and results come back on the main thread, so
        // the handlers can touch views.
        service.getListByUser("", "", "", "", pageIndex + "", "10")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<SavedCarsBean>>() {
                    @Override
                    public void onSuccess(HttpResult<SavedCarsBean> dealerCarBeanHttpResult) {
                        // Stops the load-more footer whichever branch follows.
                        refreshLayout.finishLoadMore();
                        loadingUtils.showLoading(SavedActivity.this, false);
                        if (dealerCarBeanHttpResult.getResult() != null && dealerCarBeanHttpResult.getResult().getList() != null
                                && dealerCarBeanHttpResult.getResult().getList().size() > 0) {
                            showEmpty(false);
                            // Page 1 replaces the rows and later pages append. Example: a first
                            // page of 10 rows sets them and moves pageIndex to 2; a second page of
                            // 7 rows appends, is under 10, and turns off further loading with
                            // pageIndex left at 2.
                            if (pageIndex == 1) {
                                offerAdapter.setBean(dealerCarBeanHttpResult.getResult().getList());
                            } else if (pageIndex > 1) {
                                offerAdapter.addBean(dealerCarBeanHttpResult.getResult().getList());
                            }
                            if (dealerCarBeanHttpResult.getResult().getList().size() < 10) {
                                refreshLayout.setNoMoreData(true);
                            } else {
                                pageIndex++;
                            }
                        } else {  //代表为空数据
                            // An empty first page shows the empty layout; an empty later page
                            // keeps the rows already shown and only stops paging.
                            if (pageIndex <= 1) {
                                showEmpty(true);
                            } else {
                                showEmpty(false);
                                refreshLayout.setNoMoreData(true);
                            }
                        }
                    }

                    @Override
                    public void onError(String message) {
                        refreshLayout.finishLoadMore();
                        // A failed later page keeps its rows and pageIndex, so the next load-more
                        // retries the same page.
                        if (pageIndex == 1) {
                            loadingUtils.showLoading(SavedActivity.this, false);
                            showEmpty(true);
                        }
                    }

                }, throwable -> {
                    refreshLayout.finishLoadMore();
                    if (pageIndex == 1) {
                        loadingUtils.showLoading(SavedActivity.this, false);
                        showEmpty(true);
                    }
                });

    }
    private void initOfferData() {
        // The leads list is fetched with RxHttp from the dealer base URL, sending the user token,
        // pageIndex and a page size of 10.
        RxHttp.get("openapi/userstock/getLeadListByUser")
                .params("token", Consts.USER_TOKEN)
                .params("pageIndex", pageIndex + "")
                .params("pageSize", "10")
                .baseUrl(UrlContact.BASEUR_DEALER)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        refreshLayout.finishLoadMore();
                        // An empty body only stops the footer; nothing else changes.
                        if (!TextUtils.isEmpty(response)) {
                            // The callback yields raw text, so it is parsed with Gson; the
                            // TypeToken keeps the generic HttpResult<SavedCarsBean> type, which a
                            // plain class literal would lose.
                            HttpResult<SavedCarsBean> homeBannerHttpResult = new Gson().fromJson(response, new TypeToken<HttpResult<SavedCarsBean>>() {
                            }.getType());
                            loadingUtils.showLoading(SavedActivity.this, false);
                            if (homeBannerHttpResult.getResult() != null && homeBannerHttpResult.getResult().getList() != null
                                    && homeBannerHttpResult.getResult().getList().size() > 0) {
                                showEmpty(false);
                                // Same paging rules as initSaveData: replace on page 1, append on
                                // later pages, and advance only on a full page of 10.
                                if (pageIndex == 1) {
                                    offerAdapter.setBean(homeBannerHttpResult.getResult().getList());
                                } else if (pageIndex > 1) {
                                    offerAdapter.addBean(homeBannerHttpResult.getResult().getList());
                                }
                                if (homeBannerHttpResult.getResult().getList().size() < 10) {
                                    refreshLayout.setNoMoreData(true);
                                } else {
                                    pageIndex++;
                                }
                            } else {  //代表为空数据
                                if (pageIndex <= 1) {
                                    showEmpty(true);
                                } else {
                                    showEmpty(false);
                                    refreshLayout.setNoMoreData(true);
                                }
                            }
                        }
                    }
                    @Override
                    public void onError(ApiException e) {
                        // A failure on a later page only stops the footer and leaves pageIndex in
                        // place for a retry.
                        refreshLayout.finishLoadMore();
                        if (pageIndex == 1) {
                            loadingUtils.showLoading(SavedActivity.this, false);
                            showEmpty(true);
                        }
                    }
                });
    }


    @Override
    public void onItemClick(DealerCarDeatilsBean listBean) {
        // Opens the car detail screen with the clicked bean under the "listBean" extra.
        Intent intent = new Intent(SavedActivity.this, SearchCarInfoActivity.class);
        intent.putExtra("listBean", listBean);
        startActivity(intent);
    }


    @Override
    public void onLikeClick(String id, boolean type) {
        // true saves the car and false cancels the save. A failure tells the user and reloads the
        // list so each row shows the state the server stored.
        if (type) {
            doCollection(id);
        } else {
            cancelCollection(id);
        }
    }




    //分享
    @Override
    public void onShareClick(SavedCarsBean.ListBean dealerCarDeatilsBean) {
        // The share link is built from the web base URL and the stock id.
        String url = Consts.WEB_BASE_URL + "vehicle/details/" + dealerCarDeatilsBean.getStockid() + "/payment?tab=0";
        String content;
        // When the submodel name already contains the model name, the model is left out so it is
        // not repeated. Example: make "A", model "B", submodel "B Sport" gives "A B Sport"; with
        // submodel "Sport" it gives "A B Sport" as well.
        if (dealerCarDeatilsBean.getSubmodelname().contains(dealerCarDeatilsBean.getModelname())) {
            content = getResources().getString(R.string.share_content) + "\n" + dealerCarDeatilsBean.getMakename() + " " + dealerCarDeatilsBean.getSubmodelname() + "\n" + FormatUnitUtil.keepDecimalMonetary(0, dealerCarDeatilsBean.getPrice()) + "\n" + url;
        } else {
            content = getResources().getString(R.string.share_content) + "\n" + dealerCarDeatilsBean.getMakename() + " " + dealerCarDeatilsBean.getModelname() + " " + dealerCarDeatilsBean.getSubmodelname() + "\n" + FormatUnitUtil.keepDecimalMonetary(0, dealerCarDeatilsBean.getPrice()) + "\n" + url;
        }
        // The share has an empty title; the text carries the share caption, car name, price and
        // link on separate lines.
        ShareUtils.shareText(this, "", content);
    }

    // 似车
    @Override
    public void onSimilarClick(SavedCarsBean.ListBean dealerCarDeatilsBean) {
        Intent intent = new Intent(SavedActivity.this, SimilarCarsActivity.class);
        // makeId is sent as a string, while modelId is passed as getModelid returns it.
        intent.putExtra("makeId", dealerCarDeatilsBean.getMakeid() + "");
        intent.putExtra("modeId", dealerCarDeatilsBean.getModelid());
        startActivity(intent);
    }

    // 发出报价
    @Override
    public void onOfferClick(SavedCarsBean.ListBean dealerCarDeatilsBean) {
        Intent contact_intent = new Intent(SavedActivity.this,
                ContactDealerActivity.class);
        // The vehicle line reads make, model, a bar, then the price from
        // FormatUnitUtil.keepDecimal with 0 as its first argument.
        contact_intent.putExtra("vehicle_information", dealerCarDeatilsBean.getMakename() + " " + dealerCarDeatilsBean.getModelname() + " | "
                + FormatUnitUtil.keepDecimal(0, dealerCarDeatilsBean.getPrice()));
        contact_intent.putExtra("vehicle_id", dealerCarDeatilsBean.getStockid());
        contact_intent.putExtra("vehicle_dealer_id", dealerCarDeatilsBean.getDealerid());
        contact_intent.putExtra("carSource", dealerCarDeatilsBean.getIsnew());
        // Requests started from this list always send the fixed lead source value "14".
        contact_intent.putExtra("leadSource", "14");
        startActivity(contact_intent);
    }

    private void cancelCollection(String id) {

        // On success the row's like state is left as the adapter set it. Stream errors go to
        // ErrorCallBack.
        service.setCarCancel(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult>() {
                    @Override
                    public void onSuccess(HttpResult collectionHttpResult) {
                    }

                    @Override
                    public void onError(String message) {
                        Toast.makeText(SavedActivity.this, message, Toast.LENGTH_SHORT).show();
                        // The no-more flag must be cleared before initData, because a short page
                        // may have set it earlier; without the reset the reloaded list could not
                        // page again.
                        refreshLayout.setNoMoreData(false);
                        initData();
                    }
                },new ErrorCallBack());
    }

    private void doCollection(String id) {
        // On success the returned HttpResult<Long> is ignored, and errors are handled the same way
        // as in cancelCollection.
        service.setCarSave(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<Long>>() {
                    @Override
                    public void onSuccess(HttpResult<Long> collectionHttpResult) {

                    }

                    @Override
                    public void onError(String message) {
                        Toast.makeText(SavedActivity.this, message, Toast.LENGTH_SHORT).show();
                        refreshLayout.setNoMoreData(false);
                        initData();
                    }
                },new ErrorCallBack());

    }
}
