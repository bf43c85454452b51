/*
 * Runs the find-a-dealer screen: the user picks a make, a model and a postcode, sees a live count
 * of matching dealers, and presses Go to open DealerListActivity with those filters. The fields
 * makeId, modelId and postCode hold the current filter, and both the count request and Go read
 * them. Picking a make stores its key, clears the model, refreshes the count and calls initData
 * again. Because makeId is then non-empty, that second call loads model options instead of make
 * options. Location permission is asked on create, and the result is saved in preferences so
 * onResume knows whether to register for location again.
 */
package com.veldadex.android.dealer.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppSharePreferenceMgr;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.LocationUtils;
import com.veldadex.android.Utils.SpannableStringUtils;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.dealer.bean.DealerListBean;
import com.veldadex.android.home.bean.StockListParms;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.WheelViewDialog;
import com.yxp.permission.util.lib.PermissionUtil;
import com.yxp.permission.util.lib.callback.PermissionResultCallBack;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 找经销商
 */
public class FindDealerActivity extends BaseActivity {

    @BindView(R.id.tv_select_make)
    TextView tvSelectMake;
    @BindView(R.id.tv_select_model)
    TextView tvSelectModel;
    @BindView(R.id.et_postcode)
    EditText etPostcode;
    @BindView(R.id.et_dealer_name)
    EditText etDealerName;
    @BindView(R.id.tv_go)
    TextView tvGo;
    @BindView(R.id.tv_dealer_num)
    TextView tvDealerNum;
    private Context mContext;
    private Handler handler = new Handler();
    /**
     * Reads makeId, modelId and postCode when it runs, not when it is posted, so a delayed run
     * always uses the latest filter values.
     */
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            getdealers(makeId,
                    modelId,
                    postCode);
        }
    };
    /**
     * Each list runs parallel to DealerBrandList or DealerSubBrandList. The index that the wheel
     * dialog returns selects both the shown name and, from these lists, the option key.
     */
    private List<StockListParms.ParamsBean.OptionsBean> dealerList, dealerModelList;
    List<String> DealerBrandList = new ArrayList<>();
    List<String> DealerSubBrandList = new ArrayList<>();
    int flag = 0;
    /**
     * Empty until a make or model is picked or a postcode is typed. initData checks whether makeId
     * is empty to decide between loading make options and model options.
     */
    private String makeId = "", modelId = "", postCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_dealer);
        ButterKnife.bind(this);
        mContext = this;
        inputListener();
        getPermisson();
        // First count request with all three filters empty, so the count is shown before the user
        // chooses anything.
        getdealers(makeId, modelId, postCode);
        initData();
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        entity.setEventId("dealer_dealer_list_pv");
        entity.setActivity("dealer_list");
        return entity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending debounced postcode request so it cannot run after the screen is
        // destroyed, and stops location updates registered by getLocation.
        handler.removeCallbacks(delayRun);
        LocationUtils.unregister();
    }

    private void getPermisson() {
        // Asks for both coarse and fine location. Only the grant callback with no arguments starts
        // location lookup; a denial leaves the stored flags unchanged.
        PermissionUtil.getInstance().request(this, new String[]
                {
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                }, new PermissionResultCallBack() {
            @Override
            public void onPermissionGranted() {
                // onResume reads this flag together with "opengps" before it registers for
                // location again.
                AppSharePreferenceMgr.put(mContext, "location", true);
                location();
            }

            @Override
            public void onPermissionDenied(String... permissions) {

            }

            @Override
            public void onPermissionGranted(String... permissions) {

            }

            @Override
            public void onRationalShow(String... permissions) {
                // Storing false here means onResume will not register for location.
                AppSharePreferenceMgr.put(mContext, "location", false);
            }
        });
    }

    private void location() {
        // If both checks report location off, no listener is registered and "opengps" is stored as
        // false, so onResume also skips registration.
        if (!LocationUtils.isGpsEnabled(mContext) && !LocationUtils.isLocationEnabled(mContext)) {
            AppSharePreferenceMgr.put(mContext, "opengps", false);
        } else {
            AppSharePreferenceMgr.put(mContext, "opengps", true);
            getLocation();
        }
    }

    private void getLocation() {
        // Only the last known location is used: it is copied into the shared Consts latitude and
        // longitude. Location-change and status callbacks do nothing.
        LocationUtils.register(mContext, 0, 0, new LocationUtils.OnLocationChangeListener() {
            @Override
            public void onLocationChanged(Location location) {

            }

            @Override
            public void getLastKnownLocation(Location location) {
                Consts.LATITUDE = location.getLatitude();
                Consts.LONGITUDE = location.getLongitude();
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }
        });
    }

    private void inputListener() {
        etPostcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (delayRun != null) {
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRun);
                }
                // Stored untrimmed, unlike the trimmed local copy used in go(). For example,
                // typing "12" and then "123" within 800 ms sends only one count request, with
                // "123".
                postCode = editable.toString();
                //延迟800毫秒后发出
                handler.postDelayed(delayRun, 800);
            }
        });
    }

    /**
     * 初始化库存数据
     */
    private void initData() {
        // Which option list is filled depends on makeId at the moment the response arrives. Each
        // list is cleared first, so reloading replaces its names instead of appending to them.
        service.getStockListParams("2", makeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<StockListParms>>() {
                    @Override
                    public void onSuccess(HttpResult<StockListParms> stockListParmsHttpResult) {
                        for (StockListParms.ParamsBean bean : stockListParmsHttpResult.getResult().getParams()) {

                            if (TextUtils.isEmpty(makeId)) {
                                // With no make chosen, only the "make" parameter is used; its
                                // options fill dealerList and the names shown in the make picker.
                                if (bean.getParamname().equals("make")) {
                                    dealerList = bean.getOptions();
                                    DealerBrandList.clear();
                                    for (StockListParms.ParamsBean.OptionsBean item : dealerList) {
                                        DealerBrandList.add(item.getValue());
                                    }
                                }
                            } else {
                                // Once a make is chosen, only the "model" parameter is used; its
                                // options fill dealerModelList and the model picker names.
                                if (bean.getParamname().equals("model")) {
                                    dealerModelList = bean.getOptions();
                                    DealerSubBrandList.clear();
                                    for (StockListParms.ParamsBean.OptionsBean item : dealerModelList) {
                                        DealerSubBrandList.add(item.getValue());
                                    }
                                }

                            }

                        }
                    }

                    // Failures are ignored here, so both pickers keep whatever options they
                    // already held.
                    @Override
                    public void onError(String onError) {
                    }
                }, new ErrorCallBack());
    }

    @OnClick({R.id.tv_select_make, R.id.tv_select_model, R.id.tv_go})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_select_make:
                showMakeDialog(DealerBrandList);
                break;
            case R.id.tv_select_model:
                // The model picker opens only when the make label no longer shows the
                // home_select_make text.
                if (!tvSelectMake.getText().toString().equals(getResources().getString(R.string.home_select_make))) {
                    showModeldialog(DealerSubBrandList);
                }
                break;
            case R.id.tv_go:
                go();
                break;
        }
    }

    private void showMakeDialog(List<String> list) {

        // A null or empty list, for example before the options have loaded, shows no dialog.
        if (null != list && list.size() > 0) {
            WheelViewDialog dialog = new WheelViewDialog(mContext, list);

            dialog.setOnClickListener(new WheelViewDialog.OnClickListener() {
                @Override
                public void onClick(int which, String name) {
                    // Relies on DealerBrandList and dealerList having the same order, so one index
                    // gives both the label and the key.
                    String brandName = DealerBrandList.get(which);
                    tvSelectMake.setText(brandName);

                    // Selecting a make resets the model label and modelId. It then refreshes the
                    // count with the make only and reloads options, which now fetches that make's
                    // models.
                    tvSelectModel.setText(getResources().getString(R.string.home_res_pic_model));
                    makeId = dealerList.get(which).getKey();
                    modelId = "";
                    getdealers(makeId, "", postCode);
                    initData();
                }
            });
            dialog.show();
        }
    }

    private void showModeldialog(List<String> list) {


        if (null != list && list.size() > 0) {

            WheelViewDialog dialog = new WheelViewDialog(mContext, list);

            dialog.setOnClickListener(new WheelViewDialog.OnClickListener() {
                @Override
                public void onClick(int which, String name) {
                    // Same parallel-index rule as the make picker, using DealerSubBrandList and
                    // dealerModelList.
                    String brandName = DealerSubBrandList.get(which);
                    tvSelectModel.setText(brandName);
                    modelId = dealerModelList.get(which).getKey();
                    getdealers(makeId, modelId, postCode);
                }
            });
            dialog.show();
        }

    }

    private void getdealers(String dealer_makeid, String dealer_modelid, String dealer_postcode) {
        // The postcode, make and model are passed as given, together with the fixed string
        // arguments "1" and "10".
        service.getdealers("", dealer_postcode, dealer_makeid, dealer_modelid, "1", "10")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DealerListBean>() {
                               @Override
                               public void accept(DealerListBean dealerListBean) throws Exception {
                                   // The count text is updated only on success. It is built from
                                   // three strings, and the middle one, which holds rowcount, is
                                   // coloured with colorPrimary. Otherwise the previous text
                                   // stays, and stream errors go to ErrorCallBack.
                                   if (dealerListBean.isSuccess()) {
                                       tvDealerNum.setText(new SpannableStringUtils.Builder()
                                               .append(getString(R.string.find_dealer_num_1)).setForegroundColor(getResources().getColor(R.color.color_main_text))
                                               .append(getString(R.string.find_dealer_num_2) + dealerListBean.getResult().getRowcount()).setForegroundColor(getResources().getColor(R.color.colorPrimary))
                                               .append(getString(R.string.find_dealer_num_3)).setForegroundColor(getResources().getColor(R.color.color_main_text))
                                               .create()
                                       );
                                   }

                               }
                           }, new ErrorCallBack()
                );
    }


    private void go() {
        // This local variable hides the postCode field, so the trimmed text goes into the intent
        // while the field keeps its untrimmed value.
        String postCode = etPostcode.getText().toString().trim();
        String dealerName = etDealerName.getText().toString().trim();
        // When the labels still show their placeholder text, the ids are cleared so that no stale
        // make or model is passed on.
        if (tvSelectMake.getText().toString().trim().equals(getString(R.string.home_res_pic_make))) {
            makeId = "";
        }
        if (tvSelectModel.getText().toString().trim().equals(getString(R.string.home_res_pic_model))) {
            modelId = "";
        }

        // A blank postcode shows a tip toast and returns before both the analytics event and
        // navigation.
        if (StringUtils.isBlank(postCode)) {
            AppToastMgr.shortToast(mContext, mContext.getString(R.string.find_dealer_postcode_tip), 3);
            return;
        }

        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        entity.setPvareaid("6839682");
        entity.setSeries_id(modelId);
        entity.setPostcode(postCode);
        UmsHelper.onEvent(mContext, "find_a_dealer_go_click", "find_a_car", UmsParamUtil.getParams(entity));


        // DealerListActivity receives these four extras under these keys, so any rename must match
        // on both sides.
        Intent intent = new Intent(mContext, DealerListActivity.class);
        intent.putExtra("dealer_makeid", makeId);
        intent.putExtra("dealer_modelid", modelId);
        intent.putExtra("dealer_postcode", postCode);
        intent.putExtra("dealer_name", dealerName);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both flags default to false, so location is registered again only after permission was
        // granted and a location provider was on.
        if ((Boolean) AppSharePreferenceMgr.get(mContext, "location", false) && (Boolean) AppSharePreferenceMgr.get(mContext, "opengps", false)) {
            getLocation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
