/*
 * Shows the user's garage as two stacked single-column lists, each driven by its own
 * GarageAdapter: an offer list and a saved list. A divider appears only when both lists have rows.
 * Every load goes through getInitData, which is called at view creation, on each resume, when the
 * fragment is unhidden and through setRefreshData. A logged-in user gets both lists from one
 * aggregate request, while a guest gets only the saved list, rebuilt from locally liked ids
 * through a stock search. Clicks from both adapters come back to this fragment, which opens
 * screens, shares text or updates saved state on the server or locally.
 */
package com.veldadex.android.garage.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.Consts;
import com.veldadex.android.MainActivity;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.FormatUnitUtil;
import com.veldadex.android.Utils.LoginUtil;
import com.veldadex.android.Utils.ShareUtils;
import com.veldadex.android.base.BaseFragment;
import com.veldadex.android.common.utils.SearchCarHelper;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.dealer.view.ContactDealerActivity;
import com.veldadex.android.garage.adapter.GarageAdapter;
import com.veldadex.android.garage.model.CollectionListBean;
import com.veldadex.android.garage.model.GarageBean;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.saved.bean.DealerCarDeatilsBean;
import com.veldadex.android.search.bean.StoctListBean;
import com.veldadex.android.search.view.SearchCarInfoActivity;
import com.veldadex.android.similar.view.SimilarCarsActivity;
import com.veldadex.android.ums.UmsParamUtil;
import com.google.gson.Gson;
import com.yesauto.http.RxHttp;
import com.yesauto.http.callback.SimpleCallBack;
import com.yesauto.http.exception.ApiException;
import com.yesauto.http.request.GetRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Implementing the adapter listener lets both adapters route every row action to the same handlers
 * here, whichever list the row came from.
 */
public class GarageFragment extends BaseFragment implements GarageAdapter.OnItemClickListener {
    /**
     * Set from the host activity in onCreate and used for adapters, intents, resources and toasts.
     * onCreate runs before onCreateView, so it is set before any view work starts.
     */
    private Context mContext;
    private RecyclerView offerRecyclerView;
    private RecyclerView recyclerView;
    private GarageAdapter garageAdapter;
    private GarageAdapter offerGarageAdapter;
    /**
     * The divider between the two lists, toggled after a logged-in load.
     */
    private View line;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        getArguments();
    }

    /**
     * Left empty; loading happens through getInitData from onCreateView, onResume and
     * onHiddenChanged instead.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_garage_layout, container, false);
        // initView must run first because initListener and initData both use the adapters it
        // creates.
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initView(View view) {
        line = view.findViewById(R.id.item_line);
        offerRecyclerView = view.findViewById(R.id.offer_search);
        recyclerView = view.findViewById(R.id.ry_search);
        // Each RecyclerView gets its own layout manager, because RecyclerView rejects a layout
        // manager already attached to another one. A span count of 1 gives a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(mContext, 1);
        offerRecyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setLayoutManager(gridLayoutManager1);
        // The two adapters differ only by the int passed at construction, and each list keeps its
        // own adapter so the two data sets stay separate.
        offerGarageAdapter = new GarageAdapter(mContext, 1);
        garageAdapter = new GarageAdapter(mContext, 2);
        offerRecyclerView.setAdapter(offerGarageAdapter);
        recyclerView.setAdapter(garageAdapter);

    }

    private void initListener() {
        offerGarageAdapter.setItemClickListener(this);
        garageAdapter.setItemClickListener(this);
    }

    private void initData() {
        getInitData();
    }

    /**
     * Sends the user token as a GET parameter to the dealer base URL. It receives the raw body as
     * a string and parses it with Gson itself.
     */
    private void getData() {
        GetRequest format = (GetRequest) RxHttp.get("openapi/userstock/getAggregateList")
                .params("token", Consts.USER_TOKEN).baseUrl(UrlContact.BASEUR_DEALER);
        format.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // An empty body leaves both adapters and the divider exactly as they were.
                if (!TextUtils.isEmpty(s)) {
                    // Both lists start empty, so when a part of the response is missing the
                    // matching adapter is cleared instead of keeping old rows.
                    ArrayList<CollectionListBean> leadList = new ArrayList<>();
                    ArrayList<CollectionListBean> saveList = new ArrayList<>();
                    GarageBean dealerListBean = new Gson().fromJson(s, GarageBean.class);
                    // Each list is taken only when returncode is 0, result is present and that
                    // list has at least one row. For example, a returncode of 1 leaves both lists
                    // empty, so both adapters are emptied and the divider is hidden.
                    if (dealerListBean != null && dealerListBean.getReturncode() == 0 && dealerListBean.getResult() != null && dealerListBean.getResult().getLeadlist() != null && dealerListBean.getResult().getLeadlist().size() > 0) {
                        leadList = dealerListBean.getResult().getLeadlist();
                    }
                    if (dealerListBean != null && dealerListBean.getReturncode() == 0 && dealerListBean.getResult() != null && dealerListBean.getResult().getCollectionlist() != null && dealerListBean.getResult().getCollectionlist().size() > 0) {
                        saveList = dealerListBean.getResult().getCollectionlist();
                    }
                    offerGarageAdapter.setData(leadList);
                    garageAdapter.setData(saveList);
                    // The divider needs rows on both sides. For example, 2 offers and 0 saved hide
                    // it, while 2 and 1 show it.
                    if (leadList.size() > 0 && saveList.size() > 0) {
                        line.setVisibility(View.VISIBLE);
                    } else {
                        line.setVisibility(View.GONE);
                    }
                }
            }

            // Request failures are not surfaced, so the lists keep whatever they last showed.
            @Override
            public void onError(ApiException e) {
            }
        });
    }

    @Override
    public void onItemClick(DealerCarDeatilsBean bean) {
        Intent intent = new Intent(mContext, SearchCarInfoActivity.class);
        intent.putExtra("listBean", bean);
        startActivity(intent);
    }
    @Override
    public void onLikeClick(CollectionListBean bean, boolean like) {
        if (LoginUtil.isLogin()) {
            if (like) {
                doCollection(bean.getStockid());
            } else {
                cancelCollection(bean.getStockid());
            }
        } else {
            if (like) {
                MainActivity.addLikeData(mContext, bean.getId() + "");
            } else {
                MainActivity.removeLikeData(mContext, bean.getId() + "");
            }
        }
    }



    @Override
    public void onShareClick(CollectionListBean bean) {
        String shareUrl = Consts.WEB_BASE_URL + "vehicle/details/" + bean.getStockid() + "/payment?tab=0";
        String makename = "";
        // Leaves out the model name when the submodel name already contains it, so it is not
        // repeated. For example, model "Golf" and submodel "Golf GTI" give "Make Golf GTI", while
        // submodel "GTI" gives "Make Golf GTI" through the second branch.
        if (bean.getSubmodelname().contains(bean.getModelname())) {
            makename = mContext.getResources().getString(R.string.share_content) + "\n" +
                    bean.getMakename() + " " + bean.getSubmodelname()
                    + "\n" + FormatUnitUtil.keepDecimalMonetary(0, bean.getPrice()) + "\n" + shareUrl;
        } else {
            makename = mContext.getResources().getString(R.string.share_content) + "\n" +
                    bean.getMakename() + " " + bean.getModelname() + " " + bean.getSubmodelname()
                    + "\n" + FormatUnitUtil.keepDecimalMonetary(0, bean.getPrice()) + "\n" + shareUrl;
        }
        // Shares the built text with an empty title; the text already ends with the vehicle link.
        ShareUtils.shareText(mContext, "", makename);
    }

    @Override
    public void onSimilarClick(CollectionListBean bean) {
        Intent intent = new Intent(mContext, SimilarCarsActivity.class);
        // makeid is turned into a string so both extras are strings, and the model id goes under
        // the key modeId.
        intent.putExtra("makeId", bean.getMakeid() + "");
        intent.putExtra("modeId", bean.getModelid());
        startActivity(intent);
    }

    @Override
    public void onOfferClick(CollectionListBean bean) {
        Intent intent = new Intent(mContext, ContactDealerActivity.class);
        // Builds a one-line summary such as "Make Model | 12995", with the price formatted to 0
        // decimals, then passes the stock key, dealer id and isnew value to the contact screen
        // along with a fixed lead source.
        intent.putExtra("vehicle_information",
                bean.getMakename() + " " + bean.getModelname() + " | " + FormatUnitUtil.keepDecimal(0, bean.getPrice()));
        intent.putExtra("vehicle_id", bean.getStockid());
        intent.putExtra("vehicle_dealer_id", bean.getDealerid());
        intent.putExtra("carSource", bean.getIsnew());
        intent.putExtra("leadSource", "14");
        startActivity(intent);
    }

    private void cancelCollection(String stockid) {
        // The request runs on the io scheduler and its result arrives on the main thread. A failure
        // is shown to the user; neither outcome changes the list.
        service.setCarCancel(stockid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult>() {
                    @Override
                    public void onError(String e) {
                        AppToastMgr.shortToast(mContext, e, 1);
                    }

                    @Override
                    public void onSuccess(HttpResult result) {
                    }
                }, new ErrorCallBack());
    }

    private void doCollection(String stockid) {
        // Mirrors cancelCollection: the result is ignored on success, and an error message is
        // shown as a toast.
        service.setCarSave(stockid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<Long>>() {
                    @Override
                    public void onError(String e) {
                        AppToastMgr.shortToast(mContext, e, 1);
                    }

                    @Override
                    public void onSuccess(HttpResult<Long> result) {

                    }
                }, new ErrorCallBack());
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        return null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getInitData();
        }
    }

    @Override
    public void onResume() {
        // Reloads on every resume. On first display this follows the load from onCreateView, so
        // two loads run back to back.
        super.onResume();

        getInitData();

    }

    /**
     * The single loader for all refresh triggers. It branches on login state each time, so logging
     * in or out changes which source fills the lists on the next call.
     */
    private void getInitData() {
        if (LoginUtil.isLogin()) {
            getData();

        } else {
            // Guest path: the locally liked ids are sent in one query, and the saved list is
            // rebuilt from the results. A guest has no offers, so the offer list is cleared.
            String likeString = MainActivity.getLikeString();
            // With no liked ids, both lists are cleared and no request is made.
            if (!TextUtils.isEmpty(likeString)) {
                offerGarageAdapter.clearData();
                SearchCarHelper.onceStockIdQuery(likeString, (stoctListBean) -> {
                    if (stoctListBean != null && stoctListBean.getList() != null && stoctListBean.getList().size() > 0) {
                        ArrayList<CollectionListBean> saveList = new ArrayList<>();
                        for (StoctListBean.ResultBean.ListBean bean : stoctListBean.getList()) {
                            CollectionListBean collectionListBean = new CollectionListBean();
                            // Each field is copied with a default when the source string is empty:
                            // "0" for ids and flags, "" for text and 0 for numbers. For example, a
                            // price of "12995" becomes 12995.0 and "" becomes 0. A non-empty,
                            // non-numeric value makes the parse throw.
                            collectionListBean.setId(TextUtils.isEmpty(bean.getId()) ? "0" : bean.getId());
                            collectionListBean.setDealerid(TextUtils.isEmpty(bean.getDealerid()) ? "0" : bean.getDealerid());
                            collectionListBean.setDealername(TextUtils.isEmpty(bean.getDealername()) ? "" : bean.getDealername());
                            collectionListBean.setIsnew(TextUtils.isEmpty(bean.getIsNew()) ? "0" : bean.getIsNew());
                            collectionListBean.setPrice(TextUtils.isEmpty(bean.getPrice()) ? 0 : Double.parseDouble(bean.getPrice()));
                            collectionListBean.setRrp(TextUtils.isEmpty(bean.getRrp()) ? 0 : Double.parseDouble(bean.getRrp()));
                            collectionListBean.setMakeid(TextUtils.isEmpty(bean.getMakeid()) ? 0 : Integer.parseInt(bean.getMakeid()));
                            collectionListBean.setMakename(TextUtils.isEmpty(bean.getMakename()) ? "" : bean.getMakename());
                            collectionListBean.setSubmodelname(TextUtils.isEmpty(bean.getSubmodelname()) ? "" : bean.getSubmodelname());
                            collectionListBean.setModelname(TextUtils.isEmpty(bean.getModelname()) ? "" : bean.getModelname());
                            collectionListBean.setVariant(TextUtils.isEmpty(bean.getVariant()) ? "" : bean.getVariant());
                            collectionListBean.setBodystyle(TextUtils.isEmpty(bean.getBodystyle()) ? "" : bean.getBodystyle());
                            collectionListBean.setDoors(TextUtils.isEmpty(bean.getDoors()) ? 0 : Integer.parseInt(bean.getDoors()));
                            collectionListBean.setEnginesize(TextUtils.isEmpty(bean.getEnginesize()) ? 0 : Double.parseDouble(bean.getEnginesize()));
                            collectionListBean.setTrimname(TextUtils.isEmpty(bean.getTrimname()) ? "" : bean.getTrimname());
                            collectionListBean.setColor(TextUtils.isEmpty(bean.getColor()) ? "" : bean.getColor());
                            collectionListBean.setMileage(TextUtils.isEmpty(bean.getMileage()) ? 0 : Integer.parseInt(bean.getMileage()));
                            collectionListBean.setYear(TextUtils.isEmpty(bean.getYear()) ? 0 : Integer.parseInt(bean.getYear()));
                            collectionListBean.setFueltype(TextUtils.isEmpty(bean.getFueltype()) ? "" : bean.getFueltype());
                            collectionListBean.setAcceleration(TextUtils.isEmpty(bean.getAcceleration()) ? 0 : Double.parseDouble(bean.getAcceleration()));
                            collectionListBean.setGearbox(TextUtils.isEmpty(bean.getGearbox()) ? "" : bean.getGearbox());
                            collectionListBean.setSeats(TextUtils.isEmpty(bean.getSeats()) ? 0 : Integer.parseInt(bean.getSeats()));
                            collectionListBean.setPreviousprice(TextUtils.isEmpty(bean.getPreviousprice()) ? "0" : bean.getPreviousprice());
                            // Guest rows get a fixed status and ads status of 10 rather than
                            // values from the search result.
                            collectionListBean.setStatus(10);
                            collectionListBean.setAdsstatus(10);
                            collectionListBean.setCoverimg(TextUtils.isEmpty(bean.getCoverimg()) ? "" : bean.getCoverimg());
                            collectionListBean.setTaxrate(bean.getTaxRate());
                            collectionListBean.setIspriceplusvat(bean.getIspriceplusvat());
                            collectionListBean.setFirstregisdate(TextUtils.isEmpty(bean.getFirstregisdate()) ? "" : bean.getFirstregisdate());
                            collectionListBean.setFormatfirstregisdate(TextUtils.isEmpty(bean.getFormatfirstregisdate()) ? "" : bean.getFormatfirstregisdate());
                            collectionListBean.setFueleconomy(TextUtils.isEmpty(bean.getFueleconomy()) ? "" : bean.getFueleconomy());
                            collectionListBean.setCo2emission(bean.getCo2emission());
                            // stockid is filled from the same source id as id, so a guest row
                            // shares, unsaves and contacts a dealer with the id it was liked
                            // under.
                            collectionListBean.setStockid(TextUtils.isEmpty(bean.getId()) ? "0" : bean.getId());
                            collectionListBean.setModelid(TextUtils.isEmpty(bean.getModelid()) ? "0" : bean.getModelid());
                            saveList.add(collectionListBean);
                        }
                        // The old rows are cleared before the rebuilt list is set, and the adapter
                        // is then told to redraw everything.
                        garageAdapter.clearData();
                        garageAdapter.setData(saveList);
                        garageAdapter.notifyDataSetChanged();
                    } else {
                        // A search that returns no rows empties the saved list. The offer list was
                        // already cleared before the query.
                        garageAdapter.clearData();

                    }
                });
            } else {
                garageAdapter.clearData();
                offerGarageAdapter.clearData();

            }
        }
    }

    /**
     * A public entry for other code to force a reload, for example after login state changes.
     */
    public void setRefreshData() {
        getInitData();
    }

}
