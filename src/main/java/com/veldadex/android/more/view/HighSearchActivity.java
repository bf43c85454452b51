/*
 * Drives an advanced car-search screen where the user picks new, used or all stock, a make and
 * model, a price range, a postcode and a distance, while a live count of matching cars is shown on
 * the search button. Each filter change updates a shared string field (cars, makeId, modelId,
 * minPic, maxPic, postcode, mDistance) and then calls searchCars, which builds its request map
 * from those fields; price and postcode edits pass through an 800 ms debounce first.
 * getStockListParams fills the make list while makeId is empty and the model list once a make is
 * set, so models only load after a make is picked. The search button and the shortcut tiles hand a
 * SearchDealerBean to SearchCarActivity, and hot-brand tiles open ResearchBrandHomeActivity. Every
 * request is added to one CompositeDisposable that onDestroy clears.
 */
package com.veldadex.android.more.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldadex.android.R;
import com.veldadex.android.Utils.DensityUtils;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.home.bean.SearchDealerBean;
import com.veldadex.android.home.bean.StockListParms;
import com.veldadex.android.home.view.SpaceItemDecoration;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.more.adapter.HighResBottomAdapter;
import com.veldadex.android.more.adapter.HighResTopAdapter;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.research.bean.BrandHotBean;
import com.veldadex.android.research.bean.BrandItem;
import com.veldadex.android.research.view.ResearchBrandHomeActivity;
import com.veldadex.android.search.bean.StoctListBean;
import com.veldadex.android.search.view.SearchCarActivity;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.WheelViewDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 高级选车
 */

public class HighSearchActivity extends BaseActivity {

    @BindView(R.id.et_min_price)
    EditText etMinPrice;
    @BindView(R.id.et_max_price)
    EditText etMaxPrice;
    @BindView(R.id.et_postcode)
    EditText etPostcode;
    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.cbx_new_car)
    RadioButton cbxNewCar;
    @BindView(R.id.cbx_used_cars)
    RadioButton cbxUsedCars;
    @BindView(R.id.cbx_all_cars)
    RadioButton cbxAllCars;
    @BindView(R.id.tv_select_make)
    TextView tvSelectMake;
    @BindView(R.id.tv_select_model)
    TextView tvSelectModel;
    @BindView(R.id.tv_search_cars)
    TextView tvSearchCars;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;//热门品牌
    @BindView(R.id.ry_lifestyle)
    RecyclerView ryLifestyle;
    @BindView(R.id.tv_research_reset)
    TextView tvResearchReset;
    @BindView(R.id.ll_cbx)
    RadioGroup ll_cbx;


    private Context mContext;


    /**
     * Distance choices as "min-max" labels. A picked label is shown as-is in tvDistance and stored
     * in mDistance as "min,max", and searchCars later strips the leading "0,". An entry such as
     * "50-100" would become "50,100" and then "5100", so the whole list relies on starting at 0.
     */
    List<String> distanceList = new ArrayList<String>() {{
        add("0-100");
        add("0-500");
        add("0-1000");
        add("0-3000");
        add("0-5000");
        add("0-10000");
        add("0-20000");
        add("0-100000");
    }};
    private HighResBottomAdapter mBottomAdapter;
    private HighResTopAdapter mTopAdapter;
    /**
     * Holds every in-flight request from this screen, so onDestroy can drop them all at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Drops any pending debounced recount and disposes open requests, so no callback runs
        // searchCars or writes to views after the activity is gone.
        handler.removeCallbacks(delayRun);
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_high_search);
        ButterKnife.bind(this);

        mContext = this;
        // Until the first count arrives the button shows the formatted text with 0, for example
        // the placeholder filled with "0".
        int index = 0;
        String new_car = String.format(getResources().getString(R.string.home_search_btm), index + "");
        tvSearchCars.setText(new_car);

        // These three requests start before the adapters exist. searchCars runs with cars "2" and
        // every filter empty, and getStockListParams runs with an empty makeId, so it loads the
        // make list.
        searchCars();//访问数据
        getStockListParams();//获取品牌
        initData();//获取热门品牌

        mBottomAdapter = new HighResBottomAdapter(mContext);
        // Hot brands are laid out in a grid of four columns.
        recycleView.setLayoutManager(new GridLayoutManager(mContext, 4));
        recycleView.setAdapter(mBottomAdapter);


        // names and icons are parallel six-entry arrays handed to HighResTopAdapter. The tile
        // position, from 0 to 5, is what the click listener below uses to choose a preset filter.
        names = new String[]{
                getString(R.string.high_search_top_item_1),
                getString(R.string.high_search_top_item_2),
                getString(R.string.high_search_top_item_3),
                getString(R.string.high_search_top_item_4),
                getString(R.string.high_search_top_item_5),
                getString(R.string.high_search_top_item_6)
        };
        icons = new String[]{
                "iv_high_search_top_item_1",
                "iv_high_search_top_item_2",
                "iv_high_search_top_item_3",
                "iv_high_search_top_item_4",
                "iv_high_search_top_item_5",
                "iv_high_search_top_item_6"
        };
        mTopAdapter = new HighResTopAdapter(mContext, names, icons);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        ryLifestyle.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // 15 dp of spacing between shortcut tiles, converted to pixels for this screen's density.
        ryLifestyle.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(mContext, 15)));
        ryLifestyle.setAdapter(mTopAdapter);

        // Each stock-type button sets cars to "0" (new), "1" (used) or "2" (all) and clears
        // makeId. The make list is then fetched again for that stock type, and resetEmpty clears
        // the remaining filters and recounts.
        ll_cbx.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int resId = group.getCheckedRadioButtonId();
                if (resId == R.id.cbx_new_car) {
                    cars = "0";
                    makeId = "";
                    searchCars();//刷新车辆数量
                    getStockListParams();//获取品牌
                    resetEmpty();
                    UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
                    umsParamsEntity.setIsNew(cars);
                    UmsHelper.onEvent(mContext, "dealer_find_a_new_car_new_click", "find_a_new_car", UmsParamUtil.getParams(umsParamsEntity));
                } else if (resId == R.id.cbx_used_cars) {
                    cars = "1";
                    makeId = "";
                    searchCars();
                    getStockListParams();//获取品牌
                    resetEmpty();
                    UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
                    umsParamsEntity.setIsNew(cars);
                    UmsHelper.onEvent(mContext, "dealer_find_a_new_car_used_click", "find_a_new_car", UmsParamUtil.getParams(umsParamsEntity));
                } else if (resId == R.id.cbx_all_cars) {
                    cars = "2";
                    makeId = "";
                    searchCars();
                    getStockListParams();//获取品牌
                    resetEmpty();
                    UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
                    umsParamsEntity.setIsNew(cars);
                    UmsHelper.onEvent(mContext, "dealer_find_a_new_car_all_click", "find_a_new_car", UmsParamUtil.getParams(umsParamsEntity));
                }
            }
        });

        // A hot-brand tap sends the brand id, its name and the whole BrandItem to the brand page,
        // after logging the tap with the current stock type.
        mBottomAdapter.setItemClickListener(new HighResBottomAdapter.OnItemClickListener() {
            @Override
            public void onBrandItemClick(View view, int position) {
                UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
                umsParamsEntity.setIsNew(cars);
                umsParamsEntity.setPvareaid("6839675");
                umsParamsEntity.setObject_id(mBottomAdapter.getItem(position).getId());
                UmsHelper.onEvent(mContext, "dealer_find_a_new_car_popular_makes_click", "popular_makes", UmsParamUtil.getParams(umsParamsEntity));


                Intent intent = new Intent(mContext, ResearchBrandHomeActivity.class);
                intent.putExtra("id", mBottomAdapter.getItem(position).getId());
                intent.putExtra("name", mBottomAdapter.getItem(position).getName());
                intent.putExtra("brandItem", mBottomAdapter.getItem(position));
                startActivity(intent);
            }
        });
        // Each tile starts from a bean with isNew "2" and sets exactly one preset filter based on
        // position. A position outside 0–5 would open the search with only isNew set.
        mTopAdapter.setItemClickListener(new HighResTopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SearchDealerBean searchDealerBean = new SearchDealerBean();
                searchDealerBean.setIsNew("2");
                Intent intent = new Intent(mContext, SearchCarActivity.class);

                UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
                umsParamsEntity.setIsNew(UmsParamUtil.UNKNOWN);
                umsParamsEntity.setPvareaid("6839674");

                if (position == 0) {
                    UmsHelper.onEvent(mContext, "dealer_find_a_new_car_people_click", "find_a_new_car", UmsParamUtil.getParams(umsParamsEntity));
                    searchDealerBean.setSeats("5");
                } else if (position == 1) {
                    UmsHelper.onEvent(mContext, "dealer_find_a_new_car_mileage_click", "find_a_new_car", UmsParamUtil.getParams(umsParamsEntity));
                    searchDealerBean.setCo2("2.0");
                } else if (position == 2) {
                    UmsHelper.onEvent(mContext, "dealer_find_a_new_car_power_click", "find_a_new_car", UmsParamUtil.getParams(umsParamsEntity));
                    searchDealerBean.setBodyStyle("pickup");
                } else if (position == 3) {
                    UmsHelper.onEvent(mContext, "dealer_find_a_new_car_sleekness_click", "find_a_new_car", UmsParamUtil.getParams(umsParamsEntity));
                    // The price preset depends on the language type: "GB" gives 0 to 50000, and
                    // any other type gives 0 to 60000.
                    if (LanguageUtil.getLanguageType().equals("GB")) {
                        searchDealerBean.setPriceMin("0");
                        searchDealerBean.setPriceMax("50000");
                    } else {
                        searchDealerBean.setPriceMin("0");
                        searchDealerBean.setPriceMax("60000");
                    }
                } else if (position == 4) {
                    UmsHelper.onEvent(mContext, "dealer_find_a_new_car_new_energy_click", "find_a_new_car", UmsParamUtil.getParams(umsParamsEntity));
                    searchDealerBean.setFuelType("Electric,Hybrid – Petrol/Electric Plug-in,Hybrid – Petrol/Electric,Hybrid – Diesel/Electric Plug-in,Petrol Ehtanol,Hybrid – Diesel/Electric");
                } else if (position == 5) {
                    UmsHelper.onEvent(mContext, "dealer_find_a_new_car_speed_click", "find_a_new_car", UmsParamUtil.getParams(umsParamsEntity));
                    searchDealerBean.setAcceleration("5");
                }
                intent.putExtra("SearchDealerBean", searchDealerBean);
                startActivity(intent);
            }
        });

        inputListener();
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        // Supplies the event id and activity name that identify this screen in the analytics
        // entity.
        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        entity.setEventId("others_advanced_search_pv");
        entity.setActivity("advanced_search");
        return entity;
    }

    /**
     * 重置
     */
    private void resetEmpty() {
        // Resets make, model and distance to their placeholder labels and clears their ids, so the
        // next count request drops those filters.
        tvSelectMake.setText(getResources().getString(R.string.home_res_pic_make));
        makeId = "";
        tvSelectModel.setText(getResources().getString(R.string.home_res_pic_model));
        modelId = "";
        tvDistance.setText(getResources().getString(R.string.home_distance));
        mDistance = "";
        // minPic, maxPic and postcode are not assigned here. Clearing a non-empty field runs its
        // TextWatcher, which sets the matching field to its new empty text before the recount
        // below.
        etMinPrice.getText().clear();
        etMaxPrice.getText().clear();
        etPostcode.getText().clear();
        // Recounts at once with the cleared filters, without waiting for the debounce.
        searchCars();
    }

    /**
     * @desc 输入价格、邮编后延迟刷新车辆数量
     */
    private Handler handler = new Handler();
    /**
     * One Runnable is shared by all three watchers, so at most one recount is pending, whichever
     * field was edited last.
     */
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            MyLog.e("hzq", "test");
            searchCars();
        }
    };

    private void inputListener() {
        etMaxPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (delayRun != null) {
                    // Cancelling before reposting is what debounces. If "5", "0", "0" are typed
                    // within 800 ms, each key moves the run back, so searchCars runs once, 800 ms
                    // after the last key, with maxPic "500".
                    handler.removeCallbacks(delayRun);
                }
                // The field updates on every keystroke, and only the request waits. A recount
                // triggered some other way in the meantime already uses the new value.
                maxPic = s.toString();
                handler.postDelayed(delayRun, 800);//每次延迟800ms执行
            }
        });

        etMinPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (delayRun != null) {
                    handler.removeCallbacks(delayRun);
                }
                // Same debounce as the max-price field, writing minPic.
                minPic = s.toString();
                handler.postDelayed(delayRun, 800);
            }
        });

        etPostcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (delayRun != null) {
                    handler.removeCallbacks(delayRun);
                }
                // Same debounce again, writing postcode, which also decides whether searchCars
                // sends a radius fallback.
                postcode = s.toString();
                handler.postDelayed(delayRun, 800);
            }
        });

    }

    /**
     * Records which list the open dialog shows (1 make, 2 model, 4 distance), because the dialog
     * callback only receives an index. It goes back to 0 after a pick.
     */
    private int selectId;
    /**
     * Display strings kept in the same order as dealerList and dealerModelList, so a dialog index
     * can be used to read the matching key.
     */
    List<String> DealerBrandList = new ArrayList<>();
    List<String> DealerSubBrandList = new ArrayList<>();
    private List<StockListParms.ParamsBean.OptionsBean> dealerList;//车辆品牌列表封装
    private List<StockListParms.ParamsBean.OptionsBean> dealerModelList;//车辆子品牌列表封装

    /**
     * @desc 获取品牌、子品牌数据
     */
    private void getStockListParams() {
        // Asks for filter options for the current stock type and make. An empty makeId returns
        // makes, and a set one is used to read models.
        disposables.add(service.getStockListParams(cars, makeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<StockListParms>>() {
                    @Override
                    public void onSuccess(HttpResult<StockListParms> result) {
                        for (StockListParms.ParamsBean paramsBean : result.getResult().getParams()) {
                            // makeId is read when the response arrives. It decides whether the
                            // "make" or the "model" entry is used, and any other parameter names
                            // are skipped.
                            if (TextUtils.isEmpty(makeId)) {
                                if (paramsBean.getParamname().equals("make")) {
                                    dealerList = paramsBean.getOptions();
                                    // Cleared and refilled in the same order as dealerList, so
                                    // DealerBrandList.get(i) and dealerList.get(i) describe the
                                    // same make.
                                    DealerBrandList.clear();
                                    for (StockListParms.ParamsBean.OptionsBean optionsBean : dealerList) {
                                        DealerBrandList.add(optionsBean.getValue());
                                    }
                                }
                            } else {
                                if (paramsBean.getParamname().equals("model")) {
                                    dealerModelList = paramsBean.getOptions();
                                    // Same rebuild for models, keeping DealerSubBrandList aligned
                                    // with dealerModelList.
                                    DealerSubBrandList.clear();
                                    for (StockListParms.ParamsBean.OptionsBean optionsBean : dealerModelList) {
                                        DealerSubBrandList.add(optionsBean.getValue());
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        MyLog.e("hzq", msg);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MyLog.e("hzq", throwable.getMessage());
                    }
                }));
    }

    /**
     * Current filter state as request strings. An empty string means the filter is unset. cars
     * starts at "2", which matches the all-cars branch above.
     */
    private String makeId = "";
    private String modelId = "";
    private String mDistance = "";
    private String cars = "2";
    private String maxPic = "";
    private String minPic = "";
    private String postcode = "";

    private void searchCars() {
        // Builds the count request from the shared fields only, never from the views. Any filter
        // change must update a field before it calls this method.
        HashMap map = new HashMap<>();
        map.put("isNew", cars);
        map.put("makeId", makeId);
        map.put("modelIds", modelId);
        // Either side may be empty, for example minPic "" and maxPic "20000" give ",20000", and no
        // price at all gives ",".
        String price = minPic + "," + maxPic;
        map.put("price", price);
        map.put("postcode", postcode);

        // Works on a local copy, so the postcode fallback below never overwrites mDistance.
        String distance = mDistance;

        if (!TextUtils.isEmpty(postcode)) {
            if (TextUtils.isEmpty(distance) || TextUtils.equals(getResources().getString(R.string.home_distance), distance)) {
                //有邮编没有距离，说明没进行距离筛选，筛选最大值
                distance = "100000";
            }
        }
        // mDistance is stored as "min,max", for example "0,500", and every option starts at 0, so
        // stripping "0," leaves the upper bound: "0-10000" becomes "0,10000" and then "10000". An
        // empty distance is sent as "".
        if (!TextUtils.isEmpty(distance)) {
            distance = distance.replace("0,", "");
        }
        // With no postcode and no distance, radius goes out as an empty string.
        map.put("radius", distance);


        // Only the count is used here: the row count from the response fills the button text.
        disposables.add(service.getStockList(map, "1", "10")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<StoctListBean>() {
                    @Override
                    public void accept(StoctListBean data) throws Exception {
                        // A non-zero return code leaves the previous count on the button.
                        if (data.getReturncode() == 0) {
                            String new_car = String.format(getResources().getString(R.string.home_search_btm), data.getResult().getRowcount());
                            tvSearchCars.setText(new_car);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MyLog.e("hzq", throwable.getMessage());
                    }
                }));
    }

    private String[] names;
    private String[] icons;

    /**
     * @desc 获取热门品牌
     */
    private void initData() {
        disposables.add(service.brandHot()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BrandHotBean>() {
                    @Override
                    public void accept(BrandHotBean result) throws Exception {
                        // Hot brands fill the grid only when the return code is 0. Errors are
                        // swallowed, so the grid simply stays empty.
                        if (result.getReturncode() == 0) {
                            List<BrandItem> dataList = result.getResult();
                            mBottomAdapter.setData(dataList);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    /**
     * One handler serves the five clickable views and tells them apart by view id.
     */
    @OnClick({R.id.tv_search_cars, R.id.tv_select_make, R.id.tv_select_model, R.id.tv_distance, R.id.tv_research_reset})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_distance:
                selectId = 4;
                showSelectDialog(distanceList);
                break;
            case R.id.tv_research_reset:
                UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
                umsParamsEntity.setIsNew(cars);
                UmsHelper.onEvent(mContext, "dealer_find_a_new_car_reset_click", "find_a_new_car", UmsParamUtil.getParams(umsParamsEntity));

                resetEmpty();
                // After the reset, used cars is checked. If that changes the selection, the radio
                // listener sets cars to "1", reloads makes and runs resetEmpty again.
                cbxUsedCars.setChecked(true);
                break;
            case R.id.tv_search_cars:
                UmsParamUtil.UmsParamsEntity umsParamsEntity1 = new UmsParamUtil.UmsParamsEntity();
                umsParamsEntity1.setIsNew(cars);
                umsParamsEntity1.setPvareaid("6839673");
                UmsHelper.onEvent(mContext, "dealer_find_a_new_car_search_cars_click", "find_a_new_car", UmsParamUtil.getParams(umsParamsEntity1));

                // Sends what the fields show right now, rather than waiting for the debounced
                // count.
                search();
                break;
            case R.id.tv_select_make:
                selectId = 1;
                showSelectDialog(DealerBrandList);
                break;
            case R.id.tv_select_model:
                selectId = 2;
                // The model list opens only when a make has been chosen.
                if (!TextUtils.isEmpty(makeId)) {
                    // DealerSubBrandList is filled only after a make has been chosen, since
                    // getStockListParams reads models only when makeId is set.
                    showSelectDialog(DealerSubBrandList);
                }
                break;
        }

    }

    /**
     * @param list
     * @desc 展开选择列表
     */
    private void showSelectDialog(List<String> list) {
        // With a null or empty list no dialog opens, for example when the make list has not loaded
        // yet.
        if (list != null && list.size() > 0) {
            WheelViewDialog dialog = new WheelViewDialog(mContext, list);
            dialog.setOnClickListener(new WheelViewDialog.OnClickListener() {
                @Override
                public void onClick(int index, String string) {
                    if (selectId == 1) {
                        // Choosing a make makes any earlier model choice invalid, so the model is
                        // reset before the new make is stored.
                        tvSelectModel.setText(getResources().getString(R.string.home_select_model));
                        modelId = "";
                        String select = DealerBrandList.get(index);
                        tvSelectMake.setText(select);
                        //重新赋值品牌id
                        makeId = dealerList.get(index).getKey();
                        // makeId is set by now, so this response fills the model list for the
                        // chosen make.
                        getStockListParams();//获取品牌
                        searchCars();//计算品牌下车的数量
                    } else if (selectId == 2) {
                        String select = DealerSubBrandList.get(index);
                        tvSelectModel.setText(select);
                        //重新赋值车型id
                        modelId = dealerModelList.get(index).getKey();
                        searchCars();
                    } else if (selectId == 4) {
                        String select = distanceList.get(index);
                        tvDistance.setText(select);
                        //替换字符串
                        mDistance = StringUtils.replace(select, "-", ",");
                        searchCars();
                    }
                    // Cleared after each pick, so a later dialog must set its own selectId before
                    // it opens.
                    selectId = 0;
                }
            });
            dialog.show();
        }
    }

    /**
     * @desc 收集高级筛选数据并跳转至筛选列表
     */
    private void search() {
        // Reads the trimmed text straight from the views rather than the debounced fields, so
        // edits made in the last 800 ms are included.
        String postcode = etPostcode.getText().toString().trim();
        String minPrice = etMinPrice.getText().toString().trim();
        String maxPrice = etMaxPrice.getText().toString().trim();
        // The distance sent is the label text, for example "0-500", or the placeholder string when
        // no distance was picked, unlike the radius built in searchCars.
        String distance = tvDistance.getText().toString();

        SearchDealerBean searchDealerBean = new SearchDealerBean(cars, makeId, modelId, minPrice, maxPrice, postcode, distance);
        Intent intent = new Intent(mContext, SearchCarActivity.class);
        intent.putExtra("SearchDealerBean", searchDealerBean);
        startActivity(intent);
    }
}
