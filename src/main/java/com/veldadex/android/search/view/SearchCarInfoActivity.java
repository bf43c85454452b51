/*
 * Shows one vehicle stock listing as a web page inside a SuperWebView and adds native actions
 * around it: contact the dealer, call, request a callback, open a C2C link, and a popup to save,
 * share, contact or compare. onCreate binds the views and listeners, then parseIntent reads the
 * launch values and loadUrl builds and loads the page address. loadUrl also starts
 * getVehicleStockDetail, whose response can build mListBean and then call initData for the
 * dealer's address and coordinates. The dealer id, listing bean, saved state, lead-form flags and
 * location fields are filled by these network callbacks and read later by the click, popup and map
 * handlers, so a tap made before a response arrives sees the earlier values.
 */
package com.veldadex.android.search.view;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.Consts;
import com.veldadex.android.MainActivity;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppNativeUtils;
import com.veldadex.android.Utils.AppSharePreferenceMgr;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.FiguresUtil;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.Utils.LoginUtil;
import com.veldadex.android.Utils.ShareUtils;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.base.CarSaveEvent;
import com.veldadex.android.base.PostPvBean;
import com.veldadex.android.base.TaskInfo;
import com.veldadex.android.common.browser.CommBrowserActivity;
import com.veldadex.android.common.utils.TaskHelper;
import com.veldadex.android.dealer.bean.DealerInfoBean;
import com.veldadex.android.dealer.view.ContactDealerActivity;
import com.veldadex.android.dealer.view.DealerDetailsActivity;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.more.view.WebActivity;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.saved.bean.DealerCarDeatilsBean;
import com.veldadex.android.saved.bean.DealerVehicleStockDetail;
import com.veldadex.android.ums.Ums3rdHelper;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.FunctionPopWindow;
import com.veldadex.android.widgets.SuperWebView;
import com.veldadex.android.widgets.TitleLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索车辆信息页
 */

public class SearchCarInfoActivity extends BaseActivity implements View.OnClickListener, FunctionPopWindow.OnClickListener, SuperWebView.OnMapClickListener {

    @BindView(R.id.tl_car_info_web)
    TitleLayout mTlCarInfoWeb;
    @BindView(R.id.wv_car_info_web)
    SuperWebView mWvCarInfoWeb;
    @BindView(R.id.ll_make_email)
    LinearLayout mWriteYourReview;
    @BindView(R.id.ll_show_c2c_layout)
    LinearLayout mLLShowC2cView;
    @BindView(R.id.tv_show_c2c_layout)
    TextView mShowC2cView;
    @BindView(R.id.ll_make_call)
    LinearLayout mMakeCall;
    @BindView(R.id.tv_save)
    TextView mTvSave;
    @BindView(R.id.ll_make_callback)
    LinearLayout mMakeCallback;
    @BindView(R.id.tv_search_car_new_money)
    TextView mTvSearchCarNewMoney;
    @BindView(R.id.tv_search_car_old_money)
    TextView mTvSearchCarOldMoney;
    @BindView(R.id.tv_search_car_save_money)
    TextView mTvSearchCarSaveMoney;
    @BindView(R.id.tv_search_car_taxed_money)
    TextView mTvSearchCarTaxedMoney;

    /**
     * When this equals "protocol", loadUrl takes the deep-link branch and the stock-detail
     * response also sets the dealer id, prices and listing bean.
     */
    private String mFrom;
    /**
     * Starts as the address passed in (protocol mode only) and ends as the full address given to
     * the web view; the share action sends this final value.
     */
    private String url;
    /**
     * Stock id, taken from the "stockid" parameter or from mListBean; used for the detail request,
     * the page path, save state and tracking.
     */
    private String id;
    private String anchor;
    /**
     * Set from mListBean, from the stock-detail response in protocol mode, or replaced by
     * onGoDetailsIndex; initData fetches dealer info with it.
     */
    private String mDealerId;

    private Context mContext;
    /**
     * Filled by initData from the dealer info and read by the map, navigation and distance
     * callbacks; they stay null until that request succeeds.
     */
    private String address, latitude, longitude;
    /**
     * Saved state shown in the popup: from the server's usercollection flag when logged in,
     * otherwise from MainActivity.likeData, and flipped by the save action.
     */
    private boolean isLike;
    /**
     * Row position in the calling list, sent back in CarSaveEvent; -1 when the "position" extra is
     * absent, in which case setSave posts no event.
     */
    private int position = -1;
    /**
     * Comes from the "listBean" extra, or in protocol mode is built from the stock-detail response
     * when none was passed; contact actions do nothing while it is null.
     */
    private DealerCarDeatilsBean mListBean;
    private String phoneNumber;

    private FunctionPopWindow mFunctionPopWindow;
    /**
     * callFlag and postcodeFlag come from the stock-detail response (0 until it arrives) and are
     * forwarded unchanged to ContactDealerActivity.
     */
    private int callFlag;
    private int postcodeFlag;
    /**
     * Appended as "&pvid=" to the page address only when non-empty.
     */
    private String pvId="";
    /**
     * Product address from the stock detail, opened by the C2C button; set only when the response
     * asks for that button.
     */
    private String startUrl;
    private String stockId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_car_info);
        ButterKnife.bind(this);
        mContext = this;
        mTlCarInfoWeb.setRightOnClickListener(this);
        mTlCarInfoWeb.setRightImage(R.mipmap.iv_three_points);

        mWriteYourReview.setOnClickListener(this);
        mLLShowC2cView.setOnClickListener(this);
        mMakeCall.setOnClickListener(this);
        mMakeCallback.setOnClickListener(this);
        mWvCarInfoWeb.setMapClickListener(this);
        mTlCarInfoWeb.setMainIvtOnClickListener(view -> startActivity(new Intent(mContext, MainActivity.class)));

        // Must run before loadUrl, which reads mFrom, id, url, anchor and pvId from the fields set
        // here.
        parseIntent();

        loadUrl();
    }

    /**
     * A data URI takes priority: all five values come from its query parameters, and any that are
     * missing become null, including pvId. Without a URI, "stockid" and "url" extras are read only
     * when "from" is "protocol", so other launches get id from the listing bean in loadUrl
     * instead.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null)
            return;

        Uri uri = intent.getData();
        if (uri != null) {
            mFrom = uri.getQueryParameter("from");
            id = uri.getQueryParameter("stockid");
            url = uri.getQueryParameter("url");
            anchor = uri.getQueryParameter("anchor");
            pvId=uri.getQueryParameter("pvId");
        } else {
            mFrom = intent.getStringExtra("from");
            if (!TextUtils.isEmpty(mFrom) && mFrom.equals("protocol")) {
                id = intent.getStringExtra("stockid");
                url = intent.getStringExtra("url");
            }
            if (intent.hasExtra("anchor")) {
                anchor = intent.getStringExtra("anchor");
            }
            // 获取传递的pvid
            if (intent != null && intent.hasExtra("pvId")) {
                pvId = getIntent().getStringExtra("pvId");
            }
        }
    }

    /**
     * onResume and onPause both install the same page-view bean in the shared Consts field before
     * delegating, so the base handler finds it already set.
     */
    @Override
    public void onResume() {
        Consts.POST_PV_BEAN = new PostPvBean("dealer_product_intro_pv", "product_intro");
        super.onResume();
    }

    @Override
    public void onPause() {
        Consts.POST_PV_BEAN = new PostPvBean("dealer_product_intro_pv", "product_intro");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view may be null if binding never happened, so the cookie cache is cleared only when
        // it exists.
        if (mWvCarInfoWeb != null) {
            mWvCarInfoWeb.clearWebViewCookieCache();
        }
    }

    /**
     * Both branches end with one loadUrl call on the web view. In protocol mode a given address is
     * kept only if it shares host and scheme with Consts.WEB_BASE_URL, otherwise the payment page
     * for id is used; the public parameters are then appended. In the other mode the address is
     * always rebuilt from id, with listing-bean financing fields added except on the German site.
     */
    private void loadUrl() {
        Map map = mWvCarInfoWeb.publicParameters(null);
        String params = null;
        if (!TextUtils.isEmpty(mFrom) && mFrom.equals("protocol")) {
            getVehicleStockDetail();
            // An address with another host or scheme, or none at all, is replaced; e.g. id 42
            // gives WEB_BASE_URL + "vehicle/details/42/payment".
            if (!isWebBaseUrl(url)) {
                url = Consts.WEB_BASE_URL + "vehicle/details/" + id + "/payment";
            }
            String args = mWvCarInfoWeb.changeMapToArguments(map);
            // If the address already has a query, each "?" in the appended arguments becomes "&"
            // so the result keeps a single query separator; e.g. "?lang=en" becomes "&lang=en".
            if (url.contains("?")) {
                args = args.replace("?", "&");
            }
            if (!TextUtils.isEmpty(pvId)) {
                url = url + args + "&pvid=" + pvId;
            } else {
                url = url + args;
            }
        } else {
            mListBean = (DealerCarDeatilsBean) getIntent().getSerializableExtra("listBean");
            position = getIntent().getIntExtra("position", -1);

            boolean isDE = Language.LANGUAGE_DE.getLanguage().equals(LanguageUtil.getLanguageType());
            if (mListBean != null) {
                id = mListBean.getId();
                getVehicleStockDetail();
                mDealerId = mListBean.getDealerId();
                initData();
                phoneNumber = mListBean.getVirtualnumber();
                mMakeCall.setVisibility(!TextUtils.isEmpty(phoneNumber) ? View.VISIBLE : View.GONE);
                // A null or non-numeric price or rrp throws here; the catch leaves mTvSave as it
                // was rather than hiding or showing it.
                try {
                    // 价格无法解析时不更新显示
                    double priceValue = Double.parseDouble(mListBean.getPrice());
                    double rrpvalue = Double.parseDouble(mListBean.getRrp());

                    mTvSave.setVisibility(!TextUtils.isEmpty(mListBean.getRrp()) && rrpvalue > 0 ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On the German site with a positive tax rate the MSRP line is shown; its text is
                // only set by the protocol branch of the stock-detail response.
                if (isDE && mListBean.getTaxRate() > 0) {
                    mTvSearchCarOldMoney.setVisibility(View.VISIBLE);
                }
                // Builds "&key=value" pairs only for non-empty financing fields; e.g. month 36 and
                // deposits 1000 give "&month=36&deposits=1000".
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(mListBean.getMonth())) {
                    sb.append("&month=").append(mListBean.getMonth());
                }
                if (!TextUtils.isEmpty(mListBean.getAnnualmileage())) {
                    sb.append("&annualmileage=").append(mListBean.getAnnualmileage());
                }
                if (!TextUtils.isEmpty(mListBean.getDeposits())) {
                    sb.append("&deposits=").append(mListBean.getDeposits());
                }
                if (!TextUtils.isEmpty(mListBean.getLoantype())) {
                    sb.append("&loantype=").append(mListBean.getLoantype());
                }
                if (!TextUtils.isEmpty(mListBean.getMonthpay())) {
                    sb.append("&monthpay=").append(mListBean.getMonthpay());
                }
                params = sb.toString();
            }
            String param = mWvCarInfoWeb.changeMapToArguments(map).replace("?", "&");
            if (!TextUtils.isEmpty(anchor)) {
                param = param.concat("&anchor=" + anchor);
            }
            // Financing parameters are dropped on the German site even when present.
            if (!TextUtils.isEmpty(params) && !isDE) {
                param = param.concat(params);
            }
            // Example: id 42, anchor "price", no financing fields, pvId "p1" gives WEB_BASE_URL +
            // "vehicle/details/42/payment?tab=0" + public args + "&anchor=price&pvid=p1".
            if (!TextUtils.isEmpty(pvId)){
                url = Consts.WEB_BASE_URL + "vehicle/details/" + id + "/payment?tab=0" + param + "&pvid=" + pvId;
            }else {
                url = Consts.WEB_BASE_URL + "vehicle/details/" + id + "/payment?tab=0" + param;
            }
        }
        mWvCarInfoWeb.loadUrl(url);
    }

    private boolean isWebBaseUrl(String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        Uri target = Uri.parse(link);
        Uri base = Uri.parse(Consts.WEB_BASE_URL);
        return base.getHost() != null && base.getScheme() != null
                && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getScheme().equalsIgnoreCase(target.getScheme());
    }

    /**
     * Requests the stock detail on the io scheduler and handles the result on the main thread; an
     * empty result changes nothing and onError is ignored.
     */
    private void getVehicleStockDetail() {
        service.getVehicleStockDetail(id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<DealerVehicleStockDetail>>() {
                    @Override
                    public void onSuccess(HttpResult<DealerVehicleStockDetail> result) {
                        if (result.getResult() != null) {
                            DealerVehicleStockDetail resultBean = result.getResult();
                            if (!TextUtils.isEmpty(mFrom) && mFrom.equals("protocol")) {
                                // The dealer id is set before initData below, because initData
                                // requests dealer info by that id.
                                mDealerId = String.valueOf(resultBean.getDealerid());
                                mTvSearchCarOldMoney.setText("MSRP " + FiguresUtil.num2thousandFlag(String.valueOf(resultBean.getRrp())));
                                try {
                                    double priceValue = Double.parseDouble(String.valueOf(resultBean.getPrice()));
                                    double rrpvalue = Double.parseDouble(String.valueOf(resultBean.getRrp()));

                                    // The MSRP, saving and save-badge views appear only when rrp
                                    // parses to a value above zero; a parse failure leaves them
                                    // unchanged.
                                    mTvSearchCarOldMoney.setVisibility(!TextUtils.isEmpty(String.valueOf(resultBean.getRrp())) && rrpvalue > 0 ? View.VISIBLE : View.GONE);
                                    mTvSearchCarSaveMoney.setVisibility(!TextUtils.isEmpty(String.valueOf(resultBean.getRrp())) && rrpvalue > 0 ? View.VISIBLE : View.GONE);
                                    mTvSave.setVisibility(!TextUtils.isEmpty(String.valueOf(resultBean.getRrp())) && rrpvalue > 0 ? View.VISIBLE : View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // A passed listing bean is kept; one is built here only so that
                                // the contact and tracking code has data in protocol mode.
                                if (!TextUtils.isEmpty(mFrom) && mFrom.equals("protocol") && mListBean == null) {
                                    String makeName = resultBean.getMakename();
                                    String modelName = resultBean.getModelname();
                                    String stockid = resultBean.getId() + "";
                                    String price = resultBean.getPrice() + "";
                                    String rrp = resultBean.getRrp() + "";
                                    int isUserCollection = resultBean.getUsercollection();
                                    mListBean = new DealerCarDeatilsBean(mDealerId, makeName, modelName, stockid, price, rrp, isUserCollection);
                                }
                                initData();
                            }

                            // Everything from here applies in both modes, so the lead flags,
                            // buttons and saved state always follow the latest response.
                            callFlag = resultBean.getTelephonerequired();
                            postcodeFlag = resultBean.getPostcoderequired();
                            // 德语站不展示C2C
                            if (!LanguageUtil.isDELanguage()) {
                                // When the response asks for C2C, its button replaces the
                                // contact-dealer button; otherwise showleadform == 1 decides
                                // whether contact-dealer shows.
                                if (resultBean.getShowc2cbtn() == 1) {
                                    mLLShowC2cView.setVisibility(View.VISIBLE);
                                    mWriteYourReview.setVisibility(View.GONE);
                                    mShowC2cView.setText(resultBean.getC2clabel());
                                    startUrl = resultBean.getProducturl();
                                } else {
                                    mLLShowC2cView.setVisibility(View.GONE);
                                    if (resultBean.getShowleadform() == 1) {
                                        mWriteYourReview.setVisibility(View.VISIBLE);
                                    } else {
                                        mWriteYourReview.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                mLLShowC2cView.setVisibility(View.GONE);
                                if (resultBean.getShowleadform() == 1) {
                                    mWriteYourReview.setVisibility(View.VISIBLE);
                                } else {
                                    mWriteYourReview.setVisibility(View.GONE);
                                }
                            }
                            // For logged-in users only usercollection values 0 and 1 change
                            // isLike; any other value leaves it as it was.
                            if (LoginUtil.isLogin()) {
                                int isCollection = resultBean.getUsercollection();
                                if (isCollection == 0) {
                                    isLike = false;
                                } else if (isCollection == 1) {
                                    isLike = true;
                                }
                            } else {
                                isLike = MainActivity.likeData.contains(SearchCarInfoActivity.this.id + "");
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                    }
                }, new ErrorCallBack());
    }

    /**
     * Fetches dealer info asynchronously and stores the address and coordinates on success; a
     * failed response leaves the previous values in place.
     */
    private void initData() {
        service.getdealerinfo(mDealerId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(dealerInfoBean -> {
                    if (dealerInfoBean.isSuccess()) {
                        DealerInfoBean.ResultBean dealerInfo = dealerInfoBean.getResult();
                        this.address = dealerInfo.getAddress();
                        this.latitude = dealerInfo.getLatitude();
                        this.longitude = dealerInfo.getLongitude();
                    }
                }, new ErrorCallBack());
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        return null;
    }

    /**
     * Every click builds a tracking entity with fixed area and source ids, plus a third-party
     * parameter map that stays empty while mListBean is null.
     */
    @Override
    public void onClick(View v) {


        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        entity.setObject_id(id);
        entity.setDealer_id(mDealerId);
        entity.setPvareaid("6839392");
        entity.setSource_id("18186");

        Map<String, String> paramMap = new HashMap<>(6);
        if (mListBean != null) {
            paramMap.put("brand_id", mListBean.getMakeId());
            paramMap.put("series_id", mListBean.getModelId());
            paramMap.put("dealer_id", mListBean.getDealerId());
            paramMap.put("stock_id", mListBean.getId());
            paramMap.put("isNew", mListBean.getIsNew());
        }

        switch (v.getId()) {
            case R.id.ll_make_email:
                UmsHelper.onEvent(mContext, "dealer_product_intro_contact_dealer_click", UmsParamUtil.getParams(entity));
                Ums3rdHelper.onEvent(mContext,"dealer_product_contact_dealer_click",paramMap);
                contactDealer();
                break;
            case R.id.ll_make_call:
                // The call is made only when both the listing bean and a virtual number exist; the
                // button is already hidden without a number.
                if (mListBean != null && !TextUtils.isEmpty(phoneNumber)) {
                    UmsHelper.onEvent(mContext, "dealer_product_intro_phonenumber_click", "product_intro", UmsParamUtil.getParams(entity));
                    Ums3rdHelper.onEvent(mContext,"dealer_product_intro_phonenumber_click",paramMap);
                    AppNativeUtils.call(mContext, phoneNumber);
                }

                break;
            case R.id.ll_make_callback:
                UmsHelper.onEvent(mContext, "dealer_contact_dealer_app_callback_click", "product_intro", UmsParamUtil.getParams(entity));
                Ums3rdHelper.onEvent(mContext,"dealer_contact_dealer_app_callback_click",paramMap);
                contactDealer("callback");
                break;
            case R.id.ll_show_c2c_layout:
                if (!TextUtils.isEmpty(startUrl)) {
                    CommBrowserActivity.invoke(mContext, startUrl, 1);
                }
                break;
            // iv_right is the title bar's right-hand icon, wired in onCreate, which opens the
            // function popup.
            case R.id.iv_right:
                showPop();
                break;
        }
    }

    private void contactDealer() {
        contactDealer("email");
    }

    /**
     * Passes the listing through extras; contact_type is "email" from the bottom button,
     * "callback" from the callback button and empty from the popup. vehicle_information is "<make>
     * <model> | <formatted price>".
     */
    private void contactDealer(String action) {
        if (mListBean == null) {
            return;
        }
        Intent gotoContactDealer = new Intent(mContext, ContactDealerActivity.class);
        gotoContactDealer.putExtra("contact_type", action);
        gotoContactDealer
                .putExtra(
                        "vehicle_information",
                        mListBean.getMakename()
                                + " "
                                + mListBean.getModelname()
                                + " | "
                                + FiguresUtil.num2thousandFlag(mListBean.getPrice()));
        gotoContactDealer.putExtra("vehicle_id", mListBean.getId());
        gotoContactDealer.putExtra("vehicle_dealer_id", mListBean.getDealerId());
        gotoContactDealer.putExtra("vehicle_model_name", mListBean.getModelname());
        gotoContactDealer.putExtra("call_flag", callFlag);
        gotoContactDealer.putExtra("postcode_flag", postcodeFlag);
        gotoContactDealer.putExtra("carSource", mListBean.getIsNew());
        gotoContactDealer.putExtra("leadSource", "1");
        mContext.startActivity(gotoContactDealer);
    }

    /**
     * The popup and its listener are created once and reused; the save state is pushed on every
     * opening because isLike can change between openings.
     */
    private void showPop() {
        if (mFunctionPopWindow == null) {
            mFunctionPopWindow = new FunctionPopWindow(mContext);
            mFunctionPopWindow.showAllItem();
            mFunctionPopWindow.setItemClickListener(this);
        }
        mFunctionPopWindow.setSaveState(isLike);
        View view = mTlCarInfoWeb.getRightView();
        mFunctionPopWindow.showAsDropDown(view);
    }

    /**
     * Each popup choice is matched by comparing its label against the string resources, so the
     * labels must stay equal to those resources.
     */
    @Override
    public void onItemClick(String function) {
        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        if (TextUtils.equals(function, getResources().getString(R.string.function_pop_save))) {
            entity.setObject_id(id);
            entity.setDealer_id(mDealerId);
            entity.setObject_type("800001");
            UmsHelper.onEvent(mContext, "object_save_click", "product_intro", UmsParamUtil.getParams(entity));
            if (LoginUtil.isLogin()) {
                setSave();
            } else {
                // Guests toggle the local saved list; the change and event happen only when the
                // list agrees with isLike, so a mismatch leaves both untouched.
                if (!isLike) {
                    if (!MainActivity.likeData.contains(id)) {
                        MainActivity.addLikeData(mContext, id);
                        isLike = true;
                        EventBus.getDefault().post(new CarSaveEvent(position, true));
                    }
                } else {
                    if (MainActivity.likeData.contains(id)) {
                        MainActivity.removeLikeData(mContext, id);
                        isLike = false;
                        EventBus.getDefault().post(new CarSaveEvent(position, false));
                    }
                }
            }
        } else if (TextUtils.equals(function, getResources().getString(R.string.function_pop_share))) {
            entity.setObject_id(id);
            entity.setDealer_id(mDealerId);
            UmsHelper.onEvent(mContext, "cars_share_click", "product_intro", UmsParamUtil.getParams(entity));
            // Shares the full loaded address, including appended parameters.
            ShareUtils.shareText(mContext, "", url);
        } else if (TextUtils.equals(function, getResources().getString(R.string.function_pop_contact))) {
            entity.setPvareaid("6839394");
            entity.setDealer_id(mDealerId);
            entity.setObject_id(id);
            UmsHelper.onEvent(mContext, "dealer_product_intro_top_contact_dealer_click", "product_intro", UmsParamUtil.getParams(entity));
            contactDealer("");
        } else if (TextUtils.equals(function, getResources().getString(R.string.function_pop_compare))){
            entity.setPvareaid("6839425");
            entity.setDealer_id(mDealerId);
            entity.setObject_id(id);
            UmsHelper.onEvent(mContext, "dealer_product_intro_compare_click", "product_intro", UmsParamUtil.getParams(entity));
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("url",Consts.WEB_BASE_URL + "compare");
            startActivity(intent);
        }
    }

    /**
     * Issues a save or cancel request depending on isLike; isLike flips and the list is notified
     * only after the server succeeds, and errors show the server message.
     */
    private void setSave() {
        if (!isLike) {
            service.setCarSave(id)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult<Long>>() {
                        @Override
                        public void onSuccess(HttpResult<Long> result) {
                            isLike = true;
                            if (position != -1) {
                                EventBus.getDefault().post(new CarSaveEvent(position, true));
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            AppToastMgr.shortToast(mContext, msg, 1);
                        }
                    }, new ErrorCallBack());

            // The save_car task is checked and cleared as soon as the save request is issued,
            // independently of its outcome.
            TaskInfo taskInfo = TaskHelper.findTask("save_car");
            if (taskInfo != null && taskInfo.isActivatedAgain()) {
                AppToastMgr.shortToast(this, taskInfo.getTaskToast(), 0);
                TaskHelper.commitTask(taskInfo.getTaskType());
            }

            TaskHelper.clearTask("save_car");
        } else {
            service.setCarCancel(id)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult>() {
                        @Override
                        public void onSuccess(HttpResult result) {
                            isLike = false;
                            if (position != -1) {
                                EventBus.getDefault().post(new CarSaveEvent(position, false));
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            AppToastMgr.shortToast(mContext, msg, 1);
                        }
                    }, new ErrorCallBack());
        }
    }

    /**
     * Opens Google Maps at the dealer's coordinates with the address as the query; e.g. lat
     * "51.5", long "-0.1", address "1 High St" gives "geo:51.5,-0.1?q=1%20High%20St". A toast is
     * shown when Google Maps cannot handle the intent.
     */
    @Override
    public void onCarMapClick() {
        Uri gmmIntentUri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + Uri.encode(address));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        if (mapIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(mapIntent);
        } else {
            AppToastMgr.shortToast(mContext, getResources().getString(R.string.app_no_google), 3);
        }

    }

    /**
     * Starts Google Maps navigation to the encoded address only, without coordinates, with the
     * same toast fallback.
     */
    @Override
    public void onCarNavClick() {
        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + Uri.encode(address));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        if (mapIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(mapIntent);
        } else {
            AppToastMgr.shortToast(mContext, getResources().getString(R.string.app_no_google), 3);
        }

    }

    /**
     * Distance is computed only when both stored location preferences are true, using
     * Consts.LATITUDE/LONGITUDE as the user's position. Dealer coordinates that are null or
     * non-numeric throw inside the try and leave distance empty.
     */
    @Override
    public void onGoDetailsIndex(String id) {
        String distance = "";
        Context context = mContext;
        boolean locationSwitch = (boolean) AppSharePreferenceMgr.get(context, "location", false);
        boolean canLocation = (boolean) AppSharePreferenceMgr.get(mContext, "opengps", false);

        if(locationSwitch && canLocation) {
            try {
                Location myLocation = new Location("myLocation");
                myLocation.setLatitude(Consts.LATITUDE);
                myLocation.setLongitude(Consts.LONGITUDE);

                Location otherLocation = new Location("otherLocation");
                otherLocation.setLatitude(Double.parseDouble(latitude));
                otherLocation.setLongitude(Double.parseDouble(longitude));

                // 米转换为英里
                float distanceMeters = otherLocation.distanceTo(myLocation);
                // Meters times 0.0006214 gives miles, formatted with at most two decimals rounded
                // up in the default locale; e.g. 1609.34 m gives 1.00004… and shows "1.01".
                double distanceMiles = distanceMeters * 0.0006214;
                NumberFormat instance = NumberFormat.getNumberInstance();
                instance.setMaximumFractionDigits(2);
                instance.setRoundingMode(RoundingMode.UP);
                distance = instance.format(distanceMiles) + "";
            } catch (Exception e) {
                // 无法计算距离时不显示距离
            }
        }

        // The tapped dealer id replaces the field before launching dealer details, so later
        // contact tracking uses it.
        mDealerId = id;
        Intent intent = new Intent(SearchCarInfoActivity.this, DealerDetailsActivity.class);
        intent.putExtra("dealer_id", mDealerId);
        intent.putExtra("dealer_miles", distance);
        startActivity(intent);
    }
}
