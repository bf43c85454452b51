/*
 * Runs the advanced car-search filter screen. It restores every filter from SearchCarHelper's
 * stored params, shows them in the bound views, and updates them as the user picks from wheel,
 * list, body, colour and make/model dialogs. Each change is written back through
 * SearchCarHelper.putSearchParams and/or sent with SearchCarHelper.query, with this activity as
 * the callback whose onSearchCarCount shows the live row count on the search button. Typing in the
 * postcode field goes through a debounced SearchCarTask, and for non-GB languages also through a
 * city lookup. Leaving the screen hands the count back through a result, a local broadcast or a
 * new SearchCarActivity, depending on the launch extra "from".
 */
package com.veldadex.android.search.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldadex.android.R;
import com.veldadex.android.Utils.DateUtils;
import com.veldadex.android.Utils.FormatUnitUtil;
import com.veldadex.android.Utils.JsonUtil;
import com.veldadex.android.Utils.KeyboardUtil;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.Utils.LocationUtils;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.Utils.StringUtil;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.base.BaseBean;
import com.veldadex.android.base.ExitEvent;
import com.veldadex.android.common.listener.SimpleLocationListener;
import com.veldadex.android.common.utils.SearchCarHelper;
import com.veldadex.android.common.utils.SearchCarUtil;
import com.veldadex.android.dialog.fiterDialog.body.BodyDialog;
import com.veldadex.android.dialog.fiterDialog.colour.ColourDialog;
import com.veldadex.android.dialog.fiterDialog.ordinary.OrdinaryDialog;
import com.veldadex.android.dialog.selectModel.SelectModeNewDialog;
import com.veldadex.android.dialog.selectModel.bean.SelectorDataBean;
import com.veldadex.android.dialog.selectModel.bean.SelectorItemDataBean;
import com.veldadex.android.home.adapter.PostCodeAdapter;
import com.veldadex.android.home.bean.CityBean;
import com.veldadex.android.home.view.HomePageFragment;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.search.bean.StoctListBean;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.TitleLayout;
import com.veldadex.android.widgets.WheelViewDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 高级筛选
 */
public class AdvancedFilterActivity extends BaseActivity
        implements SearchCarHelper.ISearchCarCallback, SearchCarHelper.IQueryDeCityCallback
        , SearchCarUtil.IPostcodeChangeListener, PostCodeAdapter.OnItemClickListener {
    /**
     * Used as the log tag for MyLog in onPostcodeChange and SearchCarTask.
     */
    private static final String TAG = AdvancedFilterActivity.class.getSimpleName();
    /**
     * Runs the delayed SearchCarTask. onPostcodeChange removes the pending task from this handler
     * before posting a new one.
     */
    private Handler handler = new Handler();
    /**
     * The pending postcode query, if any. It is kept so the next postcode change can cancel it
     * through handler.removeCallbacks.
     */
    private SearchCarTask searchCarTask;
    private Context mContext;
    @BindView(R.id.advanced_filter_title_layout) TitleLayout titleLayout;
    @BindView(R.id.rg_filter_car_layout) RadioGroup rgFilterLayout;
    @BindView(R.id.filter_all_car) RadioButton rbFilterAll;
    @BindView(R.id.filter_new_car) RadioButton rbFilterNew;
    @BindView(R.id.filter_used_car) RadioButton rbFilterUsed;
    @BindView(R.id.postcode_selector_recycler_view) RecyclerView postcodeRecyclerView;
    @BindView(R.id.et_postcode) EditText etPostcode;
    @BindView(R.id.tv_distance) TextView tvDistance;
    @BindView(R.id.tv_make_and_model) TextView tvMakeModel;
    @BindView(R.id.rg_pay_method_layout) RadioGroup rgPayMethodLayout;
    @BindView(R.id.cash_price) RadioButton rbCashPrice;
    @BindView(R.id.monthly_cost) RadioButton rbMonthlyCost;
    @BindView(R.id.tv_min_price) TextView tvMinPrice;
    @BindView(R.id.tv_max_price) TextView tvMaxPrice;
    @BindView(R.id.tv_min_year) TextView tvMinYear;
    @BindView(R.id.tv_max_year) TextView tvMaxYear;
    @BindView(R.id.tv_min_mileage) TextView tvMinMileage;
    @BindView(R.id.tv_max_mileage) TextView tvMaxMileage;
    @BindView(R.id.tv_fuel_type) TextView tvFilterFuelType;
    @BindView(R.id.tv_search_result) TextView tvSearchResult;
    @BindView(R.id.tv_filter_gearbox) TextView tvFilterGearBox;
    @BindView(R.id.tv_filter_doors) TextView tvFilterDoors;
    @BindView(R.id.tv_select_body_type) TextView tvSelectBodyType;
    @BindView(R.id.tv_filter_color) TextView tvFilterColor;
    @BindView(R.id.search_power_layout) LinearLayout llPowerLayout;
    @BindView(R.id.rg_power_layout) RadioGroup rgPowerLayout;
    @BindView(R.id.power_by_km) RadioButton rbPowerKMUnit;
    @BindView(R.id.power_by_ps) RadioButton rbPowerPSUnit;
    @BindView(R.id.history_assurance) CheckBox cbHistoryAssurance;
    @BindView(R.id.tv_min_power) TextView tvMinPower;
    @BindView(R.id.tv_max_power) TextView tvMaxPower;
    @BindView(R.id.tv_min_seats) TextView tvMinSeats;
    @BindView(R.id.tv_max_seats) TextView tvMaxSeats;
    @BindView(R.id.tv_fuel_consumption) TextView tvFulConsumption;
    @BindView(R.id.scroll_layout) ScrollView scrollView;
    @BindView(R.id.history_maintenance)
    CheckBox cbHistoryMaintenance;
    @BindView(R.id.postcode_layout)
    LinearLayout llPostcodeLayout;
    @BindView(R.id.iv_location)
    ImageView ivLocation;
    @BindView(R.id.search_history_layout)
    LinearLayout searchHistoryLayout;
    @BindView(R.id.tv_featured_tv)
    TextView featuredView;
    @BindView(R.id.tv_engine_tv)
    TextView engineSizeView;
    @BindView(R.id.tv_co2emission_tv)
    TextView co2emissionView;
    @BindView(R.id.tv_acceleration_tv)
    TextView accelerationView;

    /**
     * Chooses between the GB and the other layout and rules. When true, the power, history and
     * seat-unit parts are hidden or skipped and the engine-size, CO2 and acceleration pickers are
     * used. When false, the reverse holds, the postcode field takes digits only and city lookups
     * run.
     */
    private boolean isGBLanguage = true;
    /**
     * Read from the launch extras in parseIntent. 0 means the search button opens
     * SearchCarActivity and back sets a result. Any other value means both exits send the
     * "action_check_filter_num" broadcast.
     */
    private int from = 0;
    /**
     * Cities that the "postcode" branch of showSelectDialog indexes into. It is guarded for null,
     * empty and out-of-range indexes there.
     */
    private List<CityBean> cityBeans = new ArrayList<>();
    /**
     * Maps each distance label to the radius value sent to the query. It is filled once in
     * initData by pairing the two distance string arrays index by index.
     */
    private final Map<String, String> distanceMap = new HashMap<>();
    /**
     * Rebuilt by getMinPriceList every time the min-price wheel opens. The lookup in
     * showSelectDialog therefore always matches the labels just shown.
     */
    private final Map<String, String> minPriceMap = new HashMap<>();
    private final Map<String, String> maxPriceMap = new HashMap<>();
    private final Map<String, String> minMileageMap = new HashMap<>();
    private final Map<String, String> maxMileageMap = new HashMap<>();
    /**
     * Vehicle condition as restored and sent under "isNew". initView maps "0" to the new-car
     * button, "1" to the used-car button and anything else to the all button, and the radio
     * listener writes these same three codes back.
     */
    private String sIsNew = "2";
    private String sPostcode = ""; // 邮编
    private String sCityName; // 邮编对应的城市名
    /**
     * A "lat,lon" pair, or empty. resetParams keeps it for the DE language and clears it
     * otherwise.
     */
    private String sLocation = "";
    private String sDistanceName = "";
    /**
     * The radius sent as "radius". It is looked up from distanceMap on a wheel pick, reset to
     * "1200" by resetParams, and reported as "distance" in the search-click event.
     */
    private String sDistance = "";
    private String sFilterText;
    /**
     * JSON of the chosen makes and models, as returned by the make/model dialog. getMakeInfoList
     * parses it into the compact makeInfoList string.
     */
    private String sFilterJson;
    /**
     * Derived from sFilterJson by getMakeInfoList. It must be recomputed whenever sFilterJson
     * changes, or the query and the analytics event would carry stale makes.
     */
    private String sMakeInfoList = ""; //model数据
    private int sPayMethod = 0;   // 付款方式 0 现金 1 月供
    private String sMinPriceName = "";
    private String sMinPrice = "";
    private String sMaxPriceName = "";
    private String sMaxPrice = "";
    private String sMinYear = "";
    private String sMaxYear = "";
    private String sMinMileageName = "";
    private String sMinMileage = "";
    private String sMaxMileageName = "";
    private String sMaxMileage = "";
    private String sGearBox = "";
    private String sBodyStyle = "";
    private String sFuelType = "";
    private String sDoorsName = "";
    private String sDoors = "";
    private String sColor = "";
    /**
     * "kM" or "PS". It is appended to power labels after a space and stripped again by
     * searchCarByPower and the min/max power builders.
     */
    private String sPowerUnit = "kM";
    private String sMinPower = "";
    private String sMaxPower = "";
    private String sMinSeats = "";
    private String sMaxSeats = "";
    private String sGuarantee = "";
    private String sCheckbookMaintained = "";
    private String sFuelEconomyName = "";
    private String sFuelEconomy = "";
    /**
     * Shows city suggestions under the postcode field. Every filter interaction calls
     * setDefaultSelect on it while the list is visible.
     */
    private PostCodeAdapter postCodeAdapter;
    private List<String> gearboxList;
    private List<String> fuelTypeList;
    private List<String> fuelEconomyList;
    private List<String> distanceKey;
    private List<String> minPriceList;
    private List<String> maxPriceList;
    private List<String> minYearList;
    private List<String> maxYearList;
    private List<String> maxMileageList;
    private List<String> minMileageList;
    private List<String> powerList;
    /**
     * Labels and values from two parallel string arrays, paired by position in getFeatured and in
     * the "featured" wheel branch.
     */
    private List<String> featuredList;
    private List<String> featuredValueList;
    private List<String> engineSizeList;
    private List<String> co2emissionList;
    private List<String> accelerationList;
    private List<String> engineSizeValueList;
    private List<String> co2emissionValueList;
    private List<String> accelerationValueList;
    private String engineSizeName = "";
    private String co2emissionName = "";
    private String accelerationName = "";
    private String featuredName = "";
    private String featureds = "";
    /**
     * Format template for the search button text. onSearchCarCount fills it with the formatted row
     * count and renders it as HTML.
     */
    private String resultData;
    /**
     * The last row count received, kept as text. onBackPressed and the search button put it in the
     * returned intent as "rowCount".
     */
    private String sRowCount = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. Views are bound before anything touches them, the language flag is
        // set before initParams picks which lists to load, and initParams fills the fields that
        // initView then displays.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_filter);
        ButterKnife.bind(this);
        mContext = this;
        isGBLanguage = Language.LANGUAGE_GB.getLanguage().equals(LanguageUtil.getLanguageType());
        resultData = getResources().getString(R.string.home_search_btm);
        parseIntent();
        initParams();
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reads "from" only when both the intent and its extras exist. Otherwise it stays 0, which
     * selects the SearchCarActivity exit path.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            from = intent.getExtras().getInt("from", 0);
        }
    }

    private void initParams() {
        // "isNew" is read with a default of "2", the all-cars code, while most other keys use the
        // one-argument getParams.
        sIsNew = SearchCarHelper.getParams("isNew", "2");
        sPostcode = SearchCarHelper.getParams("postcode");
        sCityName = SearchCarHelper.getParams("cityName");
        sLocation = SearchCarHelper.getParams("location");
        sDistanceName = SearchCarHelper.getParams("distanceName");
        sDistance = SearchCarHelper.getParams("radius");
        sFilterText = SearchCarHelper.getParams("filterText");
        sFilterJson = SearchCarHelper.getParams("filterJson");
        // Runs after sFilterJson is assigned on the line above, because getMakeInfoList reads that
        // field.
        sMakeInfoList = getMakeInfoList();
        // An absent or unparsable value falls back to 0, the cash mode.
        sPayMethod = StringUtil.parse(SearchCarHelper.getParams("payMethod"), 0);
        sMinPriceName = SearchCarHelper.getParams("minPriceName");
        sMaxPriceName = SearchCarHelper.getParams("maxPriceName");
        sMinPrice = SearchCarHelper.getParams("minPrice");
        sMaxPrice = SearchCarHelper.getParams("maxPrice");
        sMinYear = SearchCarHelper.getParams("minYear");
        sMaxYear = SearchCarHelper.getParams("maxYear");
        sMinMileageName = SearchCarHelper.getParams("minMileageName");
        sMaxMileageName = SearchCarHelper.getParams("maxMileageName");
        sMinMileage = SearchCarHelper.getParams("minMileage");
        sMaxMileage = SearchCarHelper.getParams("maxMileage");
        sBodyStyle = SearchCarHelper.getParams("bodyStyle");
        sFuelType = SearchCarHelper.getParams("fuelType");
        sGearBox = SearchCarHelper.getParams("gearBox");
        sMinSeats = SearchCarHelper.getParams("minSeats");
        sMaxSeats = SearchCarHelper.getParams("maxSeats");
        sDoorsName = SearchCarHelper.getParams("doorsName");
        sDoors = SearchCarHelper.getParams("doors");
        sColor = SearchCarHelper.getParams("color");
        sFuelEconomyName = SearchCarHelper.getParams("fuelEconomyName");
        sFuelEconomy = SearchCarHelper.getParams("fuelEconomy");
        sGuarantee = SearchCarHelper.getParams("guarantee");
        sCheckbookMaintained = SearchCarHelper.getParams("checkbookMaintained");
        // The gearbox, fuel-type, fuel-economy and featured lists are loaded for every language.
        // The language-specific lists follow below.
        gearboxList = Arrays.asList(getResources().getStringArray(R.array.gearbox));
        fuelTypeList = Arrays.asList(getResources().getStringArray(R.array.fuel_type));
        fuelEconomyList = Arrays.asList(getResources().getStringArray(R.array.fuel_economy));
        featuredList = Arrays.asList(getResources().getStringArray(R.array.featured_key));
        featuredValueList = Arrays.asList(getResources().getStringArray(R.array.featured_value));
        featuredName = SearchCarHelper.getParams("featuredName");
        // Only non-GB restores power filters. Only GB loads the engine-size, CO2 and acceleration
        // key/value arrays, so those lists stay null for other languages, and their pickers are
        // hidden there.
        if (!isGBLanguage) {
            sPowerUnit = SearchCarHelper.getParams("powerType", "kM");
            sMinPower = SearchCarHelper.getParams("minPower");
            sMaxPower = SearchCarHelper.getParams("maxPower");
        } else {
            engineSizeList = Arrays.asList(getResources().getStringArray(R.array.engine_size_key));
            co2emissionList = Arrays.asList(getResources().getStringArray(R.array.co2_emission_key));
            accelerationList = Arrays.asList(getResources().getStringArray(R.array.acceleration_key));
            engineSizeValueList = Arrays.asList(getResources().getStringArray(R.array.engine_size_value));
            co2emissionValueList = Arrays.asList(getResources().getStringArray(R.array.co2_emission_value));
            accelerationValueList = Arrays.asList(getResources().getStringArray(R.array.acceleration_value));
            engineSizeName = SearchCarHelper.getParams("engineSizeName");
            co2emissionName = SearchCarHelper.getParams("co2emissionName");
            accelerationName = SearchCarHelper.getParams("accelerationName");
        }
    }

    /**
     * Pushes the restored state into the views and attaches the listeners. Each listener first
     * resets the suggestion list's selection when it is showing, then updates a field, stores or
     * queries it through SearchCarHelper, and logs an analytics event.
     */
    private void initView() {
        titleLayout.setBackOnClickListener(view -> onBackPressed());
        titleLayout.setLeftText(getResources().getString(R.string.app_back));
        titleLayout.setRightText(getResources().getString(R.string.advanced_filter_reset));
        titleLayout.setRightTextOnClickListener(view -> {
            reset();
            onEvent("dealer_find_a_new_car_reset_click");
        });

        // Restores the condition button before the listener below is attached, so this restore
        // does not trigger a query.
        if ("0".equals(sIsNew)) {
            rbFilterNew.setChecked(true);
        } else if ("1".equals(sIsNew)) {
            rbFilterUsed.setChecked(true);
        } else {
            rbFilterAll.setChecked(true);
        }
        // Maps the checked button back to "0", "1" or "2" and queries with the key "isNew". For
        // example, tapping the used-car button sends ("isNew", "1").
        rgFilterLayout.setOnCheckedChangeListener((radioGroup, id) -> {
            if (postCodeAdapter != null && postcodeRecyclerView.getVisibility() == View.VISIBLE) {
                postCodeAdapter.setDefaultSelect();
            }
            switch (radioGroup.getCheckedRadioButtonId()) {
                case R.id.filter_new_car:
                    sIsNew = "0";
                    break;
                case R.id.filter_used_car:
                    sIsNew = "1";
                    break;
                default:
                    sIsNew = "2";
                    break;
            }
            SearchCarHelper.query("isNew", sIsNew, this);
            onEvent("dealer_find_a_new_car_used_click");
        });

        //邮编列表
        GridLayoutManager manager = new GridLayoutManager(mContext, 1);
        postcodeRecyclerView.setLayoutManager(manager);
        postcodeRecyclerView.setVisibility(View.GONE);
        postCodeAdapter = new PostCodeAdapter(mContext);
        postcodeRecyclerView.setAdapter(postCodeAdapter);
        postCodeAdapter.setOnItemClickListener(this);
        // SearchCarUtil watches the postcode field and reports changes to onPostcodeChange,
        // because this activity is passed as the IPostcodeChangeListener.
        SearchCarUtil.addPostcodeChangeListener(mContext, llPostcodeLayout, etPostcode, tvDistance, isGBLanguage, this);

        // Picks the text shown in the postcode field. A located city (locationType "0") shows the
        // city name alone. Otherwise GB shows the postcode, and other languages show
        // "postcode,city", for example "12345,SomeCity". With no city name, the postcode or an
        // empty string is shown.
        if (!TextUtils.isEmpty(sCityName)) { // 城市名优先
            if ("0".equals(SearchCarHelper.getParams("locationType"))) { // 定位直接设置城市名
                etPostcode.setText(sCityName);
            } else {
                if (!TextUtils.isEmpty(sPostcode)) {
                    etPostcode.setText(isGBLanguage ? sPostcode : sPostcode + "," + sCityName);
                } else {
                    etPostcode.setText(sCityName);
                }
            }
        } else {
            etPostcode.setText(!TextUtils.isEmpty(sPostcode) ? sPostcode : "");
        }
        // Moves the cursor to the end of any restored text so further typing appends.
        String postcode = etPostcode.getText().toString();
        if (!TextUtils.isEmpty(postcode)) {
            etPostcode.setSelection(postcode.length());
        }
        // GB postcodes mix letters and digits, so a text keyboard is used. Other languages get a
        // numeric keyboard.
        if (isGBLanguage) {
            etPostcode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        } else {
            etPostcode.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // Search, Done, Go and Next all hide the keyboard, let SearchCarUtil check the field, and
        // consume the event by returning true. Any other action returns false so the default
        // handling still runs.
        etPostcode.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_NEXT) {
                KeyboardUtil.hideKeyboard((Activity) mContext);
                SearchCarUtil.onKeyboardHideCheck(mContext, llPostcodeLayout, etPostcode, isGBLanguage);
                postCodeAdapter.setDefaultSelect();
                return true;
            }
            postCodeAdapter.setDefaultSelect();
            return false;
        });
        if (!TextUtils.isEmpty(sFilterText)) {
            tvMakeModel.setText(sFilterText);
        }
        // Exactly one of the two buttons is checked for sPayMethod 0 or 1. Any other stored value
        // leaves both unchecked.
        rbCashPrice.setChecked(sPayMethod == 0);
        rbMonthlyCost.setChecked(sPayMethod == 1);
        // Switching the payment mode changes what prices mean. The listener sets the finance
        // defaults for monthly mode or clears them for cash, swaps the hints, clears both price
        // bounds in fields, views and stored params, and then re-queries through
        // searchCarsByPrice.
        rgPayMethodLayout.setOnCheckedChangeListener((radioGroup, id) -> {
            if (postCodeAdapter != null && postcodeRecyclerView.getVisibility() == View.VISIBLE) {
                postCodeAdapter.setDefaultSelect();
            }
            switch (radioGroup.getCheckedRadioButtonId()) {
                case R.id.monthly_cost:
                    sPayMethod = 1;
                    // Fixed finance assumptions for monthly mode. searchCarsByPrice sends them
                    // only when the language is GB.
                    sFinMonth = "60";
                    sFinDeposits = "1000,1000";
                    sFinAnnualMileage = "10000,10000";
                    tvMinPrice.setHint(getResources().getString(R.string.home_min_cost_name));
                    tvMaxPrice.setHint(getResources().getString(R.string.home_max_cost_name));
                    break;
                case R.id.cash_price:
                default:
                    sPayMethod = 0;
                    sFinMonth = "";
                    sFinDeposits = "";
                    sFinAnnualMileage = "";
                    tvMinPrice.setHint(getResources().getString(R.string.home_min_price_any_name));
                    tvMaxPrice.setHint(getResources().getString(R.string.home_max_price_any_name));
                    break;
            }
            // Both bounds are dropped because a cash price and a monthly cost are not on the same
            // scale. The next wheel open rebuilds its list for the new mode.
            sMinPrice = "";
            sMinPriceName = "";
            sMaxPrice = "";
            sMaxPriceName = "";
            tvMinPrice.setText("");
            tvMaxPrice.setText("");
            SearchCarHelper.putSearchParams("payMethod", String.valueOf(sPayMethod));
            SearchCarHelper.putSearchParams("minPrice", sMinPrice);
            SearchCarHelper.putSearchParams("minPriceName", sMinPriceName);
            SearchCarHelper.putSearchParams("maxPrice", sMaxPrice);
            SearchCarHelper.putSearchParams("maxPriceName", sMaxPriceName);
            searchCarsByPrice();
            onEvent("dealer_find_a_new_car_to_select_financing_solution_click");
        });
        tvMinPrice.setText(!TextUtils.isEmpty(sMinPriceName) ? sMinPriceName : "");
        tvMaxPrice.setText(!TextUtils.isEmpty(sMaxPriceName) ? sMaxPriceName : "");
        tvMinYear.setText(!TextUtils.isEmpty(sMinYear) ? sMinYear : "");
        tvMaxYear.setText(!TextUtils.isEmpty(sMaxYear) ? sMaxYear : "");
        tvMinMileage.setText(!TextUtils.isEmpty(sMinMileageName) ? sMinMileageName : "");
        tvMaxMileage.setText(!TextUtils.isEmpty(sMaxMileageName) ? sMaxMileageName : "");
        tvSelectBodyType.setText(!TextUtils.isEmpty(sBodyStyle) ? sBodyStyle : "");
        tvFilterFuelType.setText(!TextUtils.isEmpty(sFuelType) ? sFuelType : "");
        tvFilterGearBox.setText(!TextUtils.isEmpty(sGearBox) ? sGearBox : "");
        tvFilterDoors.setText(!TextUtils.isEmpty(sDoorsName) ? sDoorsName : "");
        tvMinSeats.setText(!TextUtils.isEmpty(sMinSeats) ? sMinSeats : "");
        tvMaxSeats.setText(!TextUtils.isEmpty(sMaxSeats) ? sMaxSeats : "");
        tvFilterColor.setText(!TextUtils.isEmpty(sColor) ? sColor : "");
        tvFulConsumption.setText(!TextUtils.isEmpty(sFuelEconomyName) ? sFuelEconomyName : "");
        featuredView.setText(!TextUtils.isEmpty(featuredName) ? featuredName : "");
        engineSizeView.setText(!TextUtils.isEmpty(engineSizeName) ? engineSizeName : "");
        co2emissionView.setText(!TextUtils.isEmpty(co2emissionName) ? co2emissionName : "");
        accelerationView.setText(!TextUtils.isEmpty(accelerationName) ? accelerationName : "");
        // The non-GB branch hides the three GB-only pickers and shows the power block, which uses
        // the restored unit.
        if (!isGBLanguage) {
            engineSizeView.setVisibility(View.GONE);
            co2emissionView.setVisibility(View.GONE);
            accelerationView.setVisibility(View.GONE);
            llPowerLayout.setVisibility(View.VISIBLE);
            // Any unit other than "PS", including an empty string, selects the kM button.
            if ("PS".equals(sPowerUnit)) {
                rbPowerPSUnit.setChecked(true);
            } else {
                rbPowerKMUnit.setChecked(true);
            }
            // Changing the unit clears both power bounds, because labels such as "100 kM" no
            // longer match the other unit's list. The new unit is stored, but no query is sent
            // here.
            rgPowerLayout.setOnCheckedChangeListener((radioGroup, id) -> {
                if (postCodeAdapter != null && postcodeRecyclerView.getVisibility() == View.VISIBLE) {
                    postCodeAdapter.setDefaultSelect();
                }
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.power_by_km:
                        sPowerUnit = "kM";
                        break;
                    case R.id.power_by_ps:
                    default:
                        sPowerUnit = "PS";
                        break;
                }
                sMinPower = "";
                sMaxPower = "";
                SearchCarHelper.putSearchParams("minPower", "");
                SearchCarHelper.putSearchParams("maxPower", sMaxPower);
                SearchCarHelper.putSearchParams("powerType", sPowerUnit);
                tvMinPower.setText("");
                tvMaxPower.setText("");
                onEvent("dealer_find_a_new_car_power_click");
            });
            tvMinPower.setText(!TextUtils.isEmpty(sMinPower) ? sMinPower : "");
            tvMaxPower.setText(!TextUtils.isEmpty(sMaxPower) ? sMaxPower : "");
            searchHistoryLayout.setVisibility(View.VISIBLE);
            // The history check boxes hold "1" when ticked and an empty string otherwise.
            cbHistoryAssurance.setChecked("1".equals(sGuarantee));
            cbHistoryMaintenance.setChecked("1".equals(sCheckbookMaintained));
            // Each tick both stores the value and queries with it, so the count updates straight
            // away.
            cbHistoryAssurance.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (postCodeAdapter != null && postcodeRecyclerView.getVisibility() == View.VISIBLE) {
                    postCodeAdapter.setDefaultSelect();
                }
                sGuarantee = isChecked ? "1" : "";
                SearchCarHelper.putSearchParams("guarantee", sGuarantee);
                SearchCarHelper.query("guarantee", sGuarantee, this);
                onEvent("dealer_find_a_new_car_history_click");
            });
            cbHistoryMaintenance.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (postCodeAdapter != null && postcodeRecyclerView.getVisibility() == View.VISIBLE) {
                    postCodeAdapter.setDefaultSelect();
                }
                sCheckbookMaintained = isChecked ? "1" : "";
                SearchCarHelper.putSearchParams("checkbookMaintained", sCheckbookMaintained);
                SearchCarHelper.query("checkbookMaintained", sCheckbookMaintained, this);
                onEvent("dealer_find_a_new_car_history_click");
            });
        }
    }

    /**
     * Restores every filter field to its default. The radius becomes "1200" instead of empty, and
     * resetUI does the matching view changes.
     */
    private void resetParams() {
        sIsNew = "2";
        // The stored location survives a reset only when the language is DE.
        if(!LanguageUtil.isDELanguage()){
            sLocation = "";
        }
        sDistance = "1200";
        sFilterText = "";
        sFilterJson = "";
        sMakeInfoList = "";
        sPayMethod = 0;
        sMinPriceName = "";
        sMaxPriceName = "";
        sMinPrice = "";
        sMaxPrice = "";
        sMinYear = "";
        sMaxYear = "";
        sMinMileageName = "";
        sMaxMileageName = "";
        sMinMileage = "";
        sMaxMileage = "";
        sBodyStyle = "";
        sGearBox = "";
        sMinSeats = "";
        sMaxSeats = "";
        sDoors = "";
        sDoorsName = "";
        sColor = "";
        sFuelType = "";
        sFuelEconomyName = "";
        sFuelEconomy = "";
        sPowerUnit = "kM";
        sMinPower = "";
        sMaxPower = "";
        sGuarantee = "";
        sCheckbookMaintained = "";
        engineSizeName = "";
        co2emissionName = "";
        accelerationName = "";
        featuredName = "";
        featureds = "";
    }

    /**
     * Clears the views to match resetParams. Checking the all, cash and kM buttons can fire the
     * group listeners set in initView, which write params. reset() clears all params after this
     * runs.
     */
    private void resetUI() {
        rbFilterAll.setChecked(true);
        tvDistance.setText("");
        tvMakeModel.setText("");
        rbCashPrice.setChecked(true);
        tvMinPrice.setText("");
        tvMaxPrice.setText("");
        tvMinYear.setText("");
        tvMaxYear.setText("");
        tvMinMileage.setText("");
        tvMaxMileage.setText("");
        tvSelectBodyType.setText("");
        tvFilterFuelType.setText("");
        tvFilterGearBox.setText("");
        tvFilterDoors.setText("");
        tvMinSeats.setText("");
        tvMaxSeats.setText("");
        tvFilterFuelType.setText("");
        tvFilterColor.setText("");
        // Only the non-GB power and history views and only the GB engine, CO2 and acceleration
        // views are cleared, matching the views that initView shows for each language.
        if (!isGBLanguage) {
            rbPowerKMUnit.setChecked(true);
            tvMinPower.setText("");
            tvMaxPower.setText("");
            cbHistoryAssurance.setChecked(false);
            cbHistoryMaintenance.setChecked(false);
        } else {
            engineSizeView.setText("");
            co2emissionView.setText("");
            accelerationView.setText("");
        }
        tvFulConsumption.setText("");
        featuredView.setText("");
    }

    /**
     * The order is params, then views, then the store. resetSearchParams wipes whatever the
     * listeners fired by resetUI wrote. The radius is written back so the default distance
     * survives, and then one query is made with the reset state.
     */
    private void reset() {
        resetParams();
        resetUI();
        SearchCarHelper.resetSearchParams();
        SearchCarHelper.putSearchParams("radius", sDistance);
        SearchCarHelper.query(this);
    }

    /**
     * One handler for every clickable filter view. Most cases build a list or open a dialog whose
     * save callback stores the choice and queries again. The search button case validates the
     * location and leaves the screen.
     */
    @OnClick({R.id.et_postcode, R.id.tv_distance, R.id.tv_make_and_model, R.id.tv_min_price, R.id.tv_max_price
            , R.id.tv_min_year, R.id.tv_max_year, R.id.tv_min_mileage, R.id.tv_max_mileage, R.id.tv_select_body_type
            , R.id.tv_fuel_type, R.id.tv_filter_gearbox, R.id.tv_filter_doors, R.id.tv_search_result
            , R.id.tv_filter_color, R.id.tv_min_power, R.id.tv_max_power, R.id.tv_min_seats, R.id.tv_max_seats
            , R.id.tv_fuel_consumption, R.id.iv_location, R.id.tv_engine_tv, R.id.tv_co2emission_tv
            , R.id.tv_featured_tv, R.id.tv_acceleration_tv})
    public void onViewClicked(View view) {
        // Any interaction first resets the suggestion list's selection when that list is visible.
        if (postCodeAdapter != null && postcodeRecyclerView.getVisibility() == View.VISIBLE) {
            postCodeAdapter.setDefaultSelect();
        }
        switch (view.getId()) {
            case R.id.et_postcode:  //关键字
                // SearchCarUtil gets the container, the field and the location icon to update the
                // postcode input state.
                SearchCarUtil.clickPostcodeView(llPostcodeLayout, etPostcode, ivLocation);
                break;
            case R.id.iv_location:
                // Fills the postcode field from the device location. The callback needs positive
                // longitude and latitude and an address with a sub-locality. It then marks the
                // location type as "0", stores the district name and "lat,lon", and shows the name
                // in the field.
                LocationUtils.getLocation(this, new SimpleLocationListener() {
                    @Override
                    public void getLastKnownLocation(Location location) {
                        super.getLastKnownLocation(location);
                        // A null location, or one with a coordinate at or below zero, skips
                        // reverse geocoding and re-runs the current query instead.
                        if (location != null
                                && location.getLongitude() > 0
                                && location.getLatitude() > 0) {
                            double lon = location.getLongitude();
                            double lat = location.getLatitude();
                            Address address = LocationUtils.getAddress(AdvancedFilterActivity.this, lat, lon);
                            if (address != null && !TextUtils.isEmpty(address.getSubLocality())) {
                                SearchCarUtil.setPostcodeLocationType("0");
                                String districtName = address.getSubLocality();
                                SearchCarHelper.putSearchParams("cityName", districtName);
                                String sLon = String.valueOf(lon);
                                String sLat = String.valueOf(lat);
                                // The values come from String.valueOf on doubles, so they are not
                                // empty, and this stores "lat,lon".
                                SearchCarHelper.putSearchParams("location", TextUtils.isEmpty(sLon) && TextUtils.isEmpty(sLat) ? ""
                                        : lat + "," + lon);
                                etPostcode.setText(districtName);
                                etPostcode.setSelection(districtName.length());
                            }
                        } else {
                            SearchCarHelper.query(AdvancedFilterActivity.this);
                        }
                        // Unregisters after each callback, whatever the result, so the listener is
                        // not kept past one reading.
                        LocationUtils.unregister();
                    }
                });
                break;
            case R.id.tv_distance:
                // The distance wheel only opens when the field holds a postcode that SearchCarUtil
                // accepts for the current language.
                if (SearchCarUtil.isValidPostcode(etPostcode.getText().toString(), isGBLanguage)) {
                    showSelectDialog("distance", distanceKey);
                    onEvent("dealer_find_a_new_car_distance_content_click");
                }
                break;
            case R.id.tv_make_and_model:
                SelectModeNewDialog dialog = new SelectModeNewDialog(this);
                // Passes the current JSON so the dialog opens with the existing selections.
                dialog.setSearchMap(sFilterJson);
                dialog.show();
                // A null or empty result clears the make/model filter. Otherwise JsonUtil splits
                // it into the display text and the JSON, and makeInfoList is rebuilt from that
                // JSON. The text and JSON are stored for the next visit, and only makeInfoList is
                // queried.
                dialog.setOnSaveButtonClickListener(result -> {
                    if (result == null || result.isEmpty()) {
                        sFilterText = "";
                        sFilterJson = "";
                        sMakeInfoList = "";
                    } else {
                        Map<String, String> saveMap = JsonUtil.getSearchResultText(result);
                        sFilterText = saveMap.get("filterText");
                        sFilterJson = saveMap.get("filterJson");
                        sMakeInfoList = getMakeInfoList();
                    }
                    SearchCarHelper.putSearchParams("filterText", sFilterText);
                    SearchCarHelper.putSearchParams("filterJson", sFilterJson);
                    tvMakeModel.setText(sFilterText);
                    SearchCarHelper.query("makeInfoList", sMakeInfoList, this);
                });
                onEvent("dealer_find_a_new_car_make_content_click");
                break;
            case R.id.tv_min_price:
                // The list is rebuilt on every open because it depends on the current max price
                // and payment mode, and building it also refills minPriceMap.
                minPriceList = getMinPriceList();
                showSelectDialog("minPrice", minPriceList);
                onEvent("dealer_find_a_new_car_to_select_financing_solution_click");
                break;
            case R.id.tv_max_price:
                maxPriceList = getMaxPriceList();
                showSelectDialog("maxPrice", maxPriceList);
                onEvent("dealer_find_a_new_car_to_select_financing_solution_click");
                break;
            case R.id.tv_min_year:
                minYearList = getMinYear();
                showSelectDialog("minYear", minYearList);
                onEvent("dealer_find_a_new_car_to_display_year_list_click");
                break;
            case R.id.tv_max_year:
                maxYearList = getMaxYear();
                showSelectDialog("maxYear", maxYearList);
                onEvent("dealer_find_a_new_car_to_display_year_list_click");
                break;
            case R.id.tv_min_mileage:
                minMileageList = getMinMileage();
                showSelectDialog("minMileage", minMileageList);
                onEvent("dealer_find_a_new_car_mileage_click");
                break;
            case R.id.tv_max_mileage:
                maxMileageList = getMaxMileage();
                showSelectDialog("maxMileage", maxMileageList);
                onEvent("dealer_find_a_new_car_mileage_click");
                break;
            case R.id.tv_select_body_type:  //车型
                BodyDialog bodyDialog = new BodyDialog(this);
                bodyDialog.setCacheData(sBodyStyle);
                bodyDialog.show();
                bodyDialog.setOnSaveButtonClickListener(result -> {
                    sBodyStyle = result;
                    SearchCarHelper.putSearchParams("bodyStyle", sBodyStyle);
                    tvSelectBodyType.setText(sBodyStyle);
                    SearchCarHelper.query("bodyStyle", sBodyStyle, this);
                });
                onEvent("dealer_find_a_new_car_to_display_bodytype_list_click");
                break;
            case R.id.tv_fuel_type:  //燃料类型
                String fuelType = getResources().getString(R.string.advanced_filter_fuel_type);
                // The third argument is a key passed to the dialog. setCacheData preselects the
                // current choice before the options are set.
                OrdinaryDialog ordinaryDialog = new OrdinaryDialog(this, fuelType, "fuelType");
                ordinaryDialog.setCacheData(sFuelType);
                ordinaryDialog.setData(getFuelType());
                ordinaryDialog.show();
                ordinaryDialog.setOnSaveButtonClickListener(result -> {
                    // The dialog returns a map of the picked options. Their names, joined by
                    // commas, become both the display text and the query value, and an empty
                    // result clears the filter.
                    sFuelType = result == null || result.isEmpty() ? "" : getParamsName(result);
                    SearchCarHelper.putSearchParams("fuelType", sFuelType);
                    tvFilterFuelType.setText(sFuelType);
                    SearchCarHelper.query("fuelType", sFuelType, this);
                });
                onEvent("dealer_find_a_new_car_to_display_fueltype_list_click");
                break;
            case R.id.tv_filter_gearbox:    //变速箱
                String gearBoxType = getResources().getString(R.string.search_advanced_gearbox);
                OrdinaryDialog gearBoxDialog = new OrdinaryDialog(this, gearBoxType, "gearBox");
                gearBoxDialog.setCacheData(sGearBox);
                gearBoxDialog.setData(getGearBox());
                gearBoxDialog.show();
                gearBoxDialog.setOnSaveButtonClickListener(result -> {
                    // Gearbox choices are joined the same way and queried under "gearBox". Unlike
                    // fuel type, no putSearchParams call is made here.
                    sGearBox = result == null || result.isEmpty() ? "" : getParamsName(result);
                    tvFilterGearBox.setText(sGearBox);
                    SearchCarHelper.query("gearBox", sGearBox, this);
                });
                onEvent("dealer_find_a_new_car_to_display_gearbox_list_click");
                break;
            case R.id.tv_filter_doors:  //车门
                String doors = getResources().getString(R.string.search_advanced_doors);
                OrdinaryDialog doorsDialog = new OrdinaryDialog(this, doors, "doors");
                // The door dialog is preselected with the display name. The query uses the mapped
                // numbers instead, so for GB picks "2-Doors" and "4-Doors" the value is "2,4".
                doorsDialog.setCacheData(sDoorsName);
                doorsDialog.setData(getDoors());
                doorsDialog.show();
                doorsDialog.setOnSaveButtonClickListener(result -> {
                    if (result == null || result.isEmpty()) {
                        sDoorsName = "";
                        SearchCarHelper.putSearchParams("doorsName", sDoorsName);
                        sDoors = "";
                        tvFilterDoors.setText("");
                    } else {
                        sDoorsName = getParamsName(result);
                        SearchCarHelper.putSearchParams("doorsName", sDoorsName);
                        sDoors = getParamsValue(result);
                        tvFilterDoors.setText(sDoorsName);
                    }
                    SearchCarHelper.query("doors", sDoors, this);
                });
                onEvent("dealer_find_a_new_car_to_display_door_list_click");
                break;
            case R.id.tv_filter_color:  //颜色
                ColourDialog colourDialog = new ColourDialog(this);
                // The colour dialog returns one string, which is shown and queried as it is.
                colourDialog.setCacheData(sColor);
                colourDialog.show();
                colourDialog.setOnSaveButtonClickListener(results -> {
                    sColor = results;
                    tvFilterColor.setText(sColor);
                    SearchCarHelper.query("color", sColor, this);
                });
                onEvent("dealer_find_a_new_car_to_display_colour_list_click");
                break;
            case R.id.tv_min_power: //引擎功率最小
                List<String> minPowerList = getMinPower();
                showSelectDialog("minPower", minPowerList);
                onEvent("dealer_find_a_new_car_power_click");
                break;
            case R.id.tv_max_power: //引擎功率最大
                List<String> maxPowerList = getMaxPower();
                showSelectDialog("maxPower", maxPowerList);
                onEvent("dealer_find_a_new_car_power_click");
                break;
            case R.id.tv_min_seats: //座位数最小
                List<String> minSeatsList = getMinSeats();
                showSelectDialog("minSeats", minSeatsList);
                onEvent("dealer_find_a_new_car_to_display_seat_list_click");
                break;
            case R.id.tv_max_seats: //座位数最大
                List<String> maxSeatsList = getMaxSeats();
                showSelectDialog("maxSeats", maxSeatsList);
                onEvent("dealer_find_a_new_car_to_display_seat_list_click");
                break;
            case R.id.tv_fuel_consumption:  // 油耗
                // The fuel-economy wheel shows the resource array directly. Its value is parsed
                // from the label in showSelectDialog.
                List<String> fuelEconomy = fuelEconomyList;
                showSelectDialog("fuelEconomy", fuelEconomy);
                onEvent("dealer_find_a_new_car_to_display_consumption_list_click");
                break;
            case R.id.tv_featured_tv: // 特色功能
                String fuelFeaturedType = getResources().getString(R.string.advanced_featured_cost);
                OrdinaryDialog featuredDialog = new OrdinaryDialog(this, fuelFeaturedType, "tag");
                // The featured dialog is preselected with both the joined names and the joined
                // values, and its result is handled like the door result, with names shown and
                // values queried under "tag".
                featuredDialog.setCacheData(featuredName, featureds);
                featuredDialog.setData(getFeatured());
                featuredDialog.show();
                featuredDialog.setOnSaveButtonClickListener(result -> {
                    if (result == null || result.isEmpty()) {
                        featuredName = "";
                        SearchCarHelper.putSearchParams("featuredName", featuredName);
                        featureds = "";
                        featuredView.setText("");
                    } else {
                        featuredName = getParamsName(result);
                        SearchCarHelper.putSearchParams("featuredName", featuredName);
                        featureds = getParamsValue(result);
                        featuredView.setText(featuredName);
                    }
                    SearchCarHelper.query("tag", featureds, this);
                });
                break;
            case R.id.tv_engine_tv:  // 排量
                List<String> engineSize = engineSizeList;
                showSelectDialog("engineSize", engineSize);
                break;
            case R.id.tv_co2emission_tv:  // 二氧化碳排放量
                List<String> co2Lists = co2emissionList;
                showSelectDialog("co2Emission", co2Lists);
                break;
            case R.id.tv_acceleration_tv:  // 0-100加速
                List<String> accelerations = accelerationList;
                showSelectDialog("acceleration", accelerations);
                break;
            case R.id.tv_search_result:
                // The search cannot go ahead until SearchCarUtil accepts the location input. When
                // it fails, nothing is saved and the screen stays open.
                if (!SearchCarUtil.checkLocationLayout(mContext, llPostcodeLayout, etPostcode, ivLocation, isGBLanguage)) {
                    break;
                }
                // Saves the current params before leaving so the next screen, or a later visit,
                // restores them.
                SearchCarHelper.saveSearchParams(this);
                HashMap<String, String> priceParams = new HashMap<>();
                // The event reports the postcode, or the city name when there is none, along with
                // the radius, the active price range and the make list.
                priceParams.put("postcode", !TextUtils.isEmpty(sPostcode) ? sPostcode : sCityName);
                priceParams.put("distance", sDistance);
                // Reports the monthly range key in monthly mode and the cash range key otherwise,
                // matching the keys that searchCarsByPrice writes.
                priceParams.put("price_range", SearchCarHelper.getParams(sPayMethod == 1 ? "finMonthPay" : "price"));
                priceParams.put("makeInfoList", sMakeInfoList);
                onEvent("dealer_find_a_new_car_search_cars_click", priceParams);
                Intent intent = new Intent();
                // When launched with from 0, an ExitEvent is posted and SearchCarActivity is
                // opened marked as coming from this filter. Otherwise the row count goes back as
                // the result and as a local broadcast, and this screen finishes.
                if (from == 0) {
                    EventBus.getDefault().post(new ExitEvent(true));
                    intent.setClass(this, SearchCarActivity.class);
                    intent.putExtra("comeFrom", "advancedFilter");
                    startActivity(intent);
                } else {
                    Intent intent2 = new Intent();
                    intent2.putExtra("rowCount", sRowCount);
                    intent2.setAction("action_check_filter_num");
                    setResult(RESULT_OK, intent2);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2); // 广播通知数据刷新
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a wheel of labels and applies the picked index for the given key. A null or empty list
     * shows nothing. The key picks how the label becomes a stored and queried value, often through
     * a map filled when the list was built.
     */
    private void showSelectDialog(String key, List<String> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        WheelViewDialog wheelViewDialog = new WheelViewDialog(this, dataList);
        wheelViewDialog.setOnClickListener((index, str) -> {
            // The pick may arrive after the activity started finishing, and then it is ignored.
            if (AdvancedFilterActivity.this.isFinishing()) {
                return;
            }
            switch (key) {
                case "distance":
                    // The label comes from distanceKey rather than dataList. The two are the same
                    // list here, because the distance wheel is opened with distanceKey.
                    sDistanceName = distanceKey.get(index);
                    SearchCarUtil.selectDistance(sDistanceName);
                    tvDistance.setText(sDistanceName);
                    // Looks up the radius from the label, using the map that initData filled.
                    sDistance = distanceMap.get(sDistanceName);
                    SearchCarHelper.query("radius", sDistance, this);
                    break;
                case "minPrice":
                    // Index errors from a stale list are swallowed, so a bad pick leaves the price
                    // unchanged.
                    try {
                        sMinPriceName = dataList.get(index);
                        sMinPrice = minPriceMap.get(sMinPriceName);
                        tvMinPrice.setText(sMinPriceName);
                        SearchCarHelper.putSearchParams("minPriceName", sMinPriceName);
                        SearchCarHelper.putSearchParams("minPrice", sMinPrice);
                        searchCarsByPrice();
                    } catch (IndexOutOfBoundsException ignore) {
                    }
                    break;
                case "maxPrice":
                    try {
                        sMaxPriceName = dataList.get(index);
                        sMaxPrice = maxPriceMap.get(sMaxPriceName);
                        tvMaxPrice.setText(sMaxPriceName);
                        SearchCarHelper.putSearchParams("maxPriceName", sMaxPriceName);
                        SearchCarHelper.putSearchParams("maxPrice", sMaxPrice);
                        searchCarsByPrice();
                    } catch (IndexOutOfBoundsException ignore) {
                    }
                    break;
                case "minYear":
                    // The raw label is stored even when it is the any-year label, so the picker
                    // restores the label. Only the field is blanked for the query, and
                    // searchCarByYear also treats that label as empty.
                    sMinYear = dataList.get(index);
                    SearchCarHelper.putSearchParams("minYear", sMinYear);
                    if (getResources().getString(R.string.advanced_filter_min_any_year).equals(sMinYear)) {
                        tvMinYear.setText(sMinYear);
                        sMinYear = "";
                    } else {
                        tvMinYear.setText(sMinYear);
                    }
                    searchCarByYear();
                    break;
                case "maxYear":
                    sMaxYear = dataList.get(index);
                    SearchCarHelper.putSearchParams("maxYear", sMaxYear);
                    if (getResources().getString(R.string.advanced_filter_max_any_year).equals(sMaxYear)) {
                        tvMaxYear.setText(sMaxYear);
                        sMaxYear = "";
                    } else {
                        tvMaxYear.setText(sMaxYear);
                    }
                    searchCarByYear();
                    break;
                case "minMileage":
                    // The value comes from minMileageMap, which getMinMileage filled when it built
                    // this list. For example, the label for 5000 maps to "5000", and the any label
                    // maps to "".
                    sMinMileageName = dataList.get(index);
                    sMinMileage = minMileageMap.get(sMinMileageName);
                    tvMinMileage.setText(sMinMileageName);
                    SearchCarHelper.putSearchParams("minMileageName", sMinMileageName);
                    SearchCarHelper.putSearchParams("minMileage", sMinMileage);
                    searchCarByMileage();
                    break;
                case "maxMileage":
                    sMaxMileageName = dataList.get(index);
                    sMaxMileage = maxMileageMap.get(sMaxMileageName);
                    tvMaxMileage.setText(sMaxMileageName);
                    SearchCarHelper.putSearchParams("maxMileageName", sMaxMileageName);
                    SearchCarHelper.putSearchParams("maxMileage", sMaxMileage);
                    searchCarByMileage();
                    break;
                case "minPower":
                    sMinPower = dataList.get(index);
                    SearchCarHelper.putSearchParams("minPower", sMinPower);
                    tvMinPower.setText(sMinPower);
                    searchCarByPower();
                    break;
                case "maxPower":
                    sMaxPower = dataList.get(index);
                    SearchCarHelper.putSearchParams("maxPower", sMaxPower);
                    tvMaxPower.setText(sMaxPower);
                    searchCarByPower();
                    break;
                case "minSeats":
                    sMinSeats = dataList.get(index);
                    SearchCarHelper.putSearchParams("minSeats", sMinSeats);
                    tvMinSeats.setText(sMinSeats);
                    searchCarBySeats();
                    break;
                case "maxSeats":
                    sMaxSeats = dataList.get(index);
                    SearchCarHelper.putSearchParams("maxSeats", sMaxSeats);
                    tvMaxSeats.setText(sMaxSeats);
                    searchCarBySeats();
                    break;
                case "fuelEconomy":
                    sFuelEconomyName = dataList.get(index);
                    SearchCarHelper.putSearchParams("fuelEconomyName", sFuelEconomyName);
                    // Picking the any-consumption label clears the name, the value and the view.
                    // The label itself was already stored before the check.
                    if (getResources().getString(R.string.advanced_filter_any_consumption).equals(sFuelEconomyName)) {
                        sFuelEconomyName = "";
                        sFuelEconomy = "";
                        tvFulConsumption.setText("");
                    } else if (!TextUtils.isEmpty(sFuelEconomyName)) {
                        if (!isGBLanguage) {
                            // Non-GB labels become a min,max pair. For example, "0-5 l/100km"
                            // first becomes "0-5" and then "0,5".
                            sFuelEconomy = sFuelEconomyName.replace(" l/100km", "").replace("-", ",");
                        } else {
                            // GB labels become an open-ended minimum. For example, "40+mpg"
                            // becomes "40,".
                            sFuelEconomy = sFuelEconomyName.replace("+mpg", ",");
                        }
                        tvFulConsumption.setText(sFuelEconomyName);
                    }
                    SearchCarHelper.query("fuelEconomy", sFuelEconomy, this);
                    break;
                case "engineSize": // 排量
                    // The name is only taken when the value list has an entry at this index, so a
                    // longer label list cannot select a name that has no value.
                    if (engineSizeValueList.size() > index) {
                        engineSizeName = dataList.get(index);
                        SearchCarHelper.putSearchParams("engineSizeName", engineSizeName);
                    }
                    // Index 0 is the no-limit entry. It clears the stored name and the view and
                    // queries with an empty value.
                    if (index == 0) {
                        SearchCarHelper.putSearchParams("engineSizeName", "");
                        engineSizeView.setText("");
                        SearchCarHelper.query("engineSize", "", this);
                    } else {
                        // The query only runs when the picked name differs from what is shown, so
                        // picking the same entry again does not send a duplicate request.
                        if (!TextUtils.isEmpty(engineSizeName) && !engineSizeName.contentEquals(engineSizeView.getText())) {
                            engineSizeView.setText(engineSizeName);
                            SearchCarHelper.query("engineSize", engineSizeValueList.get(index), this);
                        }
                    }
                    break;
                case "co2Emission": // 二氧化碳排放量
                    if (co2emissionValueList.size() > index) {
                        co2emissionName = dataList.get(index);
                        SearchCarHelper.putSearchParams("co2emissionName", co2emissionName);
                    }
                    if (index == 0) {
                        SearchCarHelper.putSearchParams("co2emissionName", "");
                        co2emissionView.setText("");
                        SearchCarHelper.query("co2Emission", "", this);
                    } else {
                        if (!TextUtils.isEmpty(co2emissionName) && !co2emissionName.contentEquals(co2emissionView.getText())) {
                            co2emissionView.setText(co2emissionName);
                            SearchCarHelper.query("co2Emission", co2emissionValueList.get(index), this);
                        }
                    }
                    break;
                case "acceleration": // 0-100加速
                    if (accelerationValueList.size() > index) {
                        accelerationName = dataList.get(index);
                        SearchCarHelper.putSearchParams("accelerationName", accelerationName);
                    }
                    if (index == 0) {
                        SearchCarHelper.putSearchParams("accelerationName", "");
                        accelerationView.setText("");
                        SearchCarHelper.query("acceleration", "", this);
                    } else {
                        if (!TextUtils.isEmpty(accelerationName) && !accelerationName.contentEquals(accelerationView.getText())) {
                            accelerationView.setText(accelerationName);
                            SearchCarHelper.query("acceleration", accelerationValueList.get(index), this);
                        }
                    }
                    break;
                case "featured": // 特色功能
                    // Unlike the three cases above, this one has no index-0 branch. It queries the
                    // value at the picked index whenever the name changed.
                    if (featuredValueList.size() > index) {
                        featuredName = dataList.get(index);
                        SearchCarHelper.putSearchParams("featuredName", featuredName);
                    }
                    if (!TextUtils.isEmpty(featuredName) && !featuredName.contentEquals(featuredView.getText())) {
                        featuredView.setText(featuredName);
                        SearchCarHelper.query("tag", featuredValueList.get(index), this);
                    }
                    break;
                case "postcode":
                    // A missing city list, an index past its end or a null entry clears the
                    // location and the field. Otherwise the city's name and "lat,lon" are used.
                    if (cityBeans == null || cityBeans.isEmpty() || index >= cityBeans.size() || cityBeans.get(index) == null) {
                        sLocation = "";
                        etPostcode.setText("");
                    } else {
                        CityBean cityBean = cityBeans.get(index);
                        sCityName = cityBean.getCity(); // 城市名
                        SearchCarHelper.putSearchParams("postcodeName", sCityName);
                        if (!TextUtils.isEmpty(sCityName)) {
                            etPostcode.setText(sCityName);
                            etPostcode.setSelection(sCityName.trim().length());
                        } else {
                            etPostcode.setText("");
                        }
                        String sLatitude = cityBean.getLatitude();   // 纬度
                        String sLongitude = cityBean.getLongitude(); // 经度
                        // The location is empty only when both coordinates are empty. If just one
                        // is missing, the pair still gets built, for example "51.5,".
                        sLocation = TextUtils.isEmpty(sLongitude) && TextUtils.isEmpty(sLatitude) ? "" : sLatitude + "," + sLongitude;
                    }
                    // Postcode and location are queried together in one call, so both are sent in
                    // the same request.
                    Map<String, String> param = new HashMap<>();
                    param.put("postcode", sPostcode);
                    param.put("location", sLocation);
                    SearchCarHelper.query(param, this);
                    break;
                default:
                    break;
            }
        });
        // Showing a dialog on a finishing activity would fail, so the wheel only shows while the
        // activity is still live.
        if (!isFinishing()) {
            wheelViewDialog.show();
        }
    }

    /**
     * Sends one query for the restored state, so the search button shows a count straight away,
     * and builds the distance map. disValues must have at least as many entries as disKeys, or the
     * loop throws.
     */
    private void initData() {
        SearchCarHelper.query(this);
        String[] disKeys = getResources().getStringArray(R.array.homepage_distance_key);
        distanceKey = Arrays.asList(disKeys);
        String[] disValues = getResources().getStringArray(R.array.homepage_distance_value);
        for (int i = 0; i < disKeys.length; i++) {
            distanceMap.put(disKeys[i], disValues[i]);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onQueryDeCity(String keywords, List<CityBean> cityBeans) {
        // City results can come back after the user has typed further. They are shown only when
        // the request's keywords still equal the field text, so stale lists are dropped.
        String editString = etPostcode.getText().toString();
        if (cityBeans != null && !TextUtils.isEmpty(keywords) && keywords.equals(editString)) {
            postcodeRecyclerView.setVisibility(View.VISIBLE);
            // Creates the adapter again only if it is null, although initView normally creates it.
            if (postCodeAdapter == null) {
                postCodeAdapter = new PostCodeAdapter(mContext);
                postcodeRecyclerView.setAdapter(postCodeAdapter);
                postCodeAdapter.setOnItemClickListener(this);
            }
            postCodeAdapter.setData(cityBeans, keywords, false);
            etPostcode.setTextColor(Color.parseColor("#FF1B1B1B"));
        }
    }

    @Override
    public void onPostcodeChange(String postcode, Map<String, String> params) {
        // Non-GB input that SearchCarHelper says needs a lookup starts a city query, while other
        // input hides the suggestion list. For every language, the params are then sent through
        // the debounce below.
        MyLog.i(TAG, "onPostcodeChange " + postcode + " params " + params.toString());
        if (!isGBLanguage) {
            if (SearchCarHelper.isDeQueryPostcode(postcode)) {
                // 请求邮编列表
                SearchCarHelper.queryDeCity(postcode, this);
            } else {
                postcodeRecyclerView.setVisibility(View.GONE);
            }
        }
        // Debounce: each change cancels the pending task and schedules a new one 800 ms later.
        // Typing four characters within 800 ms therefore sends only the last params.
        if (searchCarTask != null) {
            handler.removeCallbacks(searchCarTask);
            searchCarTask = null;
        }
        searchCarTask = new SearchCarTask(params);
        handler.postDelayed(searchCarTask, 800);
    }

    /**
     * Builds every price-related key at once, so switching modes also clears the keys of the other
     * mode. Monthly mode fills empty bounds with 0 and 1000. For example, with an empty min and a
     * max of "300" it sends finMonthPay "0,300" and an empty price.
     */
    private void searchCarsByPrice() {
        Map<String, String> priceParams = new HashMap<>();
        if (sPayMethod == 1) {
            if (isGBLanguage) {
                priceParams.put("finMonth", sFinMonth);
                priceParams.put("finDeposits", sFinDeposits);
                priceParams.put("finAnnualMileage", sFinAnnualMileage);
            }
            // These defaults mean the finMonthPay check below is never empty in monthly mode, so
            // the range is always sent.
            String minCost = TextUtils.isEmpty(sMinPrice) ? "0" : sMinPrice;
            String maxCost = TextUtils.isEmpty(sMaxPrice) ? "1000" : sMaxPrice;
            priceParams.put("finMonthPay", TextUtils.isEmpty(minCost) && TextUtils.isEmpty(maxCost) ? "" : minCost + "," + maxCost);
            priceParams.put("price", "");
        } else {
            priceParams.put("finMonth", "");
            priceParams.put("finDeposits", "");
            priceParams.put("finAnnualMileage", "");
            priceParams.put("finMonthPay", "");
            // In cash mode a single bound leaves the other side empty. For example, min "5000"
            // with no max sends "5000,", and both empty sends "".
            priceParams.put("price", TextUtils.isEmpty(sMinPrice) && TextUtils.isEmpty(sMaxPrice) ? "" : sMinPrice + "," + sMaxPrice);
        }
        SearchCarHelper.query(priceParams, this);
    }

    /**
     * GB queries a "year" range of plain years. For example, min 2010 with any max sends "2010,".
     * Other languages convert the bounds to timestamps and query "firstRegisDate".
     */
    private void searchCarByYear() {
        if (isGBLanguage) {
            // The any labels are compared again in case a restored value still holds the label
            // text.
            String minYear = getResources().getString(R.string.advanced_filter_min_any_year).equals(sMinYear) ? "" : sMinYear;
            String maxYear = getResources().getString(R.string.advanced_filter_max_any_year).equals(sMaxYear) ? "" : sMaxYear;
            SearchCarHelper.query("year",
                    TextUtils.isEmpty(minYear) && TextUtils.isEmpty(maxYear) ? "" : minYear + "," + maxYear, this);
        } else {
            // 按首次注册日期的时间戳查询
            String firstYearTime = DateUtils.getTheFirstYearTimeStamp(sMinYear);
            // The first bound is taken from the start of the min year and the second from the end
            // of the max year, so both whole years are included.
            String lastYearTime = DateUtils.getTheLastYearTimeStamp(sMaxYear);
            SearchCarHelper.query("firstRegisDate",
                    TextUtils.isEmpty(firstYearTime) && TextUtils.isEmpty(lastYearTime) ? "" : firstYearTime + "," + lastYearTime, this);
        }
    }

    /**
     * The values come from the mileage maps. For example, 10000 and 50000 send "10000,50000", and
     * any/any sends "".
     */
    private void searchCarByMileage() {
        SearchCarHelper.query("mileage",
                TextUtils.isEmpty(sMinMileage) && TextUtils.isEmpty(sMaxMileage) ? "" : sMinMileage + "," + sMaxMileage, this);
    }

    /**
     * The any-seat labels become empty sides. For example, min 2 with any max sends "2,".
     */
    private void searchCarBySeats() {
        String minSeats = getResources().getString(R.string.advanced_filter_min_any_seats).equals(sMinSeats) ? "" : sMinSeats;
        String maxSeats = getResources().getString(R.string.advanced_filter_max_any_seats).equals(sMaxSeats) ? "" : sMaxSeats;
        SearchCarHelper.query("seats",
                TextUtils.isEmpty(minSeats) && TextUtils.isEmpty(maxSeats) ? "" : minSeats + "," + maxSeats, this);
    }

    /**
     * Power labels carry the unit, for example "120 kM". Removing " kM" gives "120", the min/max
     * placeholder labels count as empty, and both the unit and the range go in one query.
     */
    private void searchCarByPower() {
        String unit = " " + sPowerUnit;
        String minPw = !getResources().getString(R.string.filter_min).equals(sMinPower) && !TextUtils.isEmpty(sMinPower)
                ? sMinPower.replace(unit, "") : "";
        String maxPw = !getResources().getString(R.string.filter_max).equals(sMaxPower) && !TextUtils.isEmpty(sMaxPower)
                ? sMaxPower.replace(unit, "") : "";
        String powerRange = TextUtils.isEmpty(minPw) && TextUtils.isEmpty(maxPw) ? "" : minPw + "," + maxPw;
        Map<String, String> powerParams = new HashMap<>(2);
        powerParams.put("powerType", sPowerUnit);
        powerParams.put("powerRange", powerRange);
        SearchCarHelper.query(powerParams, this);
    }

    /**
     * Called when a suggested city is tapped. It ignores items without a city name, stores the
     * city and "lat,lon", shows "postcode,city" in the field and hides the list.
     */
    @Override
    public void onCityItemClick(String postcode, CityBean item, boolean isClickAdd) {
        if (item == null || TextUtils.isEmpty(item.getCity())) {
            return;
        }
        // 重新构建底层查询接口传入的条件数据
        KeyboardUtil.hideKeyboard(this);
        String cityName = item.getCity(); // 城市名
        SearchCarHelper.putSearchParams("cityName", cityName);

        String sLatitude = item.getLatitude();   // 纬度
        String sLongitude = item.getLongitude(); // 经度
        SearchCarHelper.putSearchParams("location",
                TextUtils.isEmpty(sLongitude) && TextUtils.isEmpty(sLatitude) ? "" : sLatitude + "," + sLongitude);

        // Setting this text also goes through the postcode watcher that SearchCarUtil attached to
        // the field.
        String sb = postcode + "," + cityName; // 文本框
        etPostcode.setText(sb);
        etPostcode.setSelection(sb.length());
        postcodeRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Returning null leaves the base activity without screen event params. Events here are sent
     * through onEvent instead.
     */
    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        return null;
    }

    /**
     * 延迟执行的搜索数量查询
     */
    class SearchCarTask implements Runnable {

        /**
         * A snapshot taken when the change happened. The task sends exactly these params when it
         * runs, even if the field has changed since.
         */
        private Map<String, String> searchParams;

        public SearchCarTask(Map<String, String> searchParams) {
            this.searchParams = searchParams;
        }

        @Override
        public void run() {
            MyLog.d(TAG, "SearchCarTask query " + searchParams.toString());
            SearchCarHelper.query(searchParams, AdvancedFilterActivity.this);
        }
    }

    /**
     * A null result or a row count of "0" both show 0. Otherwise the count is formatted with
     * FormatUnitUtil.keepDecimal, put into the button template and rendered as HTML.
     */
    @Override
    public void onSearchCarCount(StoctListBean.ResultBean resultBean) {
        String resultRowCount = "0";
        if (resultBean != null && !"0".equals(resultBean.getRowcount())) {
            resultRowCount = resultBean.getRowcount();
        }
        sRowCount = resultRowCount;
        String rowCount = String.format(resultData, FormatUnitUtil.keepDecimal(resultRowCount));
        tvSearchResult.setText(Html.fromHtml(rowCount));
    }

    /**
     * Finance terms, set only by the payment-mode listener. They stay empty until monthly mode is
     * chosen during this visit.
     */
    private String sFinMonth = ""; // 分期期限
    private String sFinDeposits = ""; // 首付金额
    private String sFinAnnualMileage = ""; // 年平均里程数

    /**
     * The list starts with the any label (value "") and a zero entry (value "0"), followed by
     * formatted base prices for the current mode. When a real max is chosen, the loop stops at the
     * first price that is not below it.
     */
    private List<String> getMinPriceList() {
        String any = sPayMethod == 0 ? getResources().getString(R.string.home_min_price_name)
                : getResources().getString(R.string.home_min_cost_name);
        String max = sPayMethod == 0 ? getResources().getString(R.string.home_max_price_name)
                : getResources().getString(R.string.home_max_cost_name);
        minPriceMap.clear();
        List<String> minPriceList = new ArrayList<>();
        minPriceMap.put(any, "");
        minPriceList.add(any);
        // Zero is added on its own so that 0 can be picked as an explicit minimum.
        String jin = FormatUnitUtil.floorKeepDecimalMonetary(0, 0.0); //最小价格0也要加
        minPriceMap.put(jin, "0");
        minPriceList.add(jin);
        int[] prices = null;
        if (sPayMethod == 1) {
            prices = HomePageFragment.BASE_COST_PRICE;
        } else {
            prices = HomePageFragment.BASE_PRICE;
        }
        // The max-price placeholder label counts as no max, so the full list is shown.
        if (!TextUtils.isEmpty(sMaxPrice) && !max.equals(sMaxPriceName)) {
            int maxP = StringUtil.parse(sMaxPrice);
            for (int price : prices) {
                if (price < maxP) {
                    String pText = FormatUnitUtil.floorKeepDecimalMonetary(0, price);
                    minPriceMap.put(pText, String.valueOf(price));
                    minPriceList.add(pText);
                } else {
                    // Returns at the first price at or above the max. For example, with a max of
                    // 20000 and prices 5000, 10000, 20000, 30000, the list ends after 10000.
                    return minPriceList;
                }
            }
        } else {
            for (int price : prices) {
                String pText = FormatUnitUtil.floorKeepDecimalMonetary(0, price);
                minPriceMap.put(pText, String.valueOf(price));
                minPriceList.add(pText);
            }
        }
        return minPriceList;
    }

    /**
     * The list starts with the max label (value ""), then only prices above a chosen min, or all
     * prices if none is chosen. Unlike the min builder, it keeps scanning past skipped prices.
     */
    private List<String> getMaxPriceList() {
        String any = sPayMethod == 0 ? getResources().getString(R.string.home_min_price_name)
                : getResources().getString(R.string.home_min_cost_name);
        String max = sPayMethod == 0 ? getResources().getString(R.string.home_max_price_name)
                : getResources().getString(R.string.home_max_cost_name);
        maxPriceMap.clear();
        List<String> maxPriceList = new ArrayList<>();
        maxPriceMap.put(max, "");
        maxPriceList.add(max);
        int[] prices = null;
        if (sPayMethod == 1) {
            prices = HomePageFragment.BASE_COST_PRICE;
        } else {
            prices = HomePageFragment.BASE_PRICE;
        }
        // The min-side placeholder is compared using the same min label resources that
        // getMinPriceList puts first.
        if (!TextUtils.isEmpty(sMinPrice) && !any.equals(sMinPriceName)) {
            int minP = StringUtil.parse(sMinPrice);
            for (int price : prices) {
                if (price > minP) {
                    String pText = FormatUnitUtil.floorKeepDecimalMonetary(0, price);
                    maxPriceMap.put(pText, String.valueOf(price));
                    maxPriceList.add(pText);
                }
            }
        } else {
            for (int price : prices) {
                String pText = FormatUnitUtil.floorKeepDecimalMonetary(0, price);
                maxPriceMap.put(pText, String.valueOf(price));
                maxPriceList.add(pText);
            }
        }
        // Cash mode gets an extra open-ended top entry labelled with the formatted amount 100000
        // and a plus sign, with the currency symbol placed according to language. It maps to 100 *
        // 1000000, which is 100000000.
        if (sPayMethod == 0) {
            String cText = "";
            if (isGBLanguage) {
                cText = "\u00a3 " + FormatUnitUtil.keepDecimal(100000.0) + "+";
            } else {
                cText = FormatUnitUtil.keepDecimal(100000.0) + "+ \u20ac";
            }
            maxPriceMap.put(cText, String.valueOf(100 * 1000000));
            maxPriceList.add(cText);
        }
        return maxPriceList;
    }

    /**
     * Years run from 2021 down to 1980, after the any label. With a max year of 2010 the list
     * holds any, 2009, 2008 and so on down to 1980.
     */
    private List<String> getMinYear() {
        String any = getResources().getString(R.string.advanced_filter_min_any_year);
        String max = getResources().getString(R.string.advanced_filter_max_any_year);
        List<String> minYearList = new ArrayList<>();
        minYearList.add(any);
        // The max-any label is treated as no max.
        if (!TextUtils.isEmpty(sMaxYear) && !max.equals(sMaxYear)) {
            int sMaxY = StringUtil.parse(sMaxYear);
            for (int year = 2021; year >= 1980; year--) {
                if (year < sMaxY) {
                    String yText = String.valueOf(year);
                    minYearList.add(yText);
                }
            }
        } else {
            for (int year = 2021; year >= 1980; year--) {
                String yText = String.valueOf(year);
                minYearList.add(yText);
            }
        }
        return minYearList;
    }

    private List<String> getMaxYear() {
        String any = getResources().getString(R.string.advanced_filter_min_any_year);
        String max = getResources().getString(R.string.advanced_filter_max_any_year);
        List<String> maxYearList = new ArrayList<>();
        maxYearList.add(max);
        if (!TextUtils.isEmpty(sMinYear) && !any.equals(sMinYear)) {
            int sMinY = StringUtil.parse(sMinYear);
            // This loop stops before 1980, so the last year offered as a max is 1981. With a min
            // of 2010 the list holds the max label followed by 2021 down to 2011.
            for (int year = 2021; year > 1980; year--) {
                if (year > sMinY) {
                    String yText = String.valueOf(year);
                    maxYearList.add(yText);
                }
            }
        } else {
            for (int year = 2021; year > 1980; year--) {
                String yText = String.valueOf(year);
                maxYearList.add(yText);
            }
        }
        return maxYearList;
    }

    /**
     * After the any and zero entries come steps of 5000 up to 200000, formatted by FormatUnitUtil,
     * each mapped back to its number. With a max of 20000, only 5000, 10000 and 15000 follow the
     * zero entry.
     */
    private List<String> getMinMileage() {
        String any = getResources().getString(R.string.advanced_filter_min_any_mileage);
        String max = getResources().getString(R.string.advanced_filter_max_any_mileage);
        minMileageMap.clear();
        List<String> minMileageList = new ArrayList<>();
        minMileageMap.put(any, "");
        minMileageList.add(any);
        // The zero label is "0" followed by the distance unit string, and it maps to "0".
        String yText = "0" + getResources().getString(R.string.distance_unit);
        minMileageMap.put(yText, "0");
        minMileageList.add(yText);
        if (!TextUtils.isEmpty(sMaxMileage) && !max.equals(sMaxMileageName)) {
            int sMaxM = StringUtil.parse(sMaxMileage);
            // 5000 to 200000 in steps of 5000 gives 40 candidate values.
            for (int mile = 5000; mile <= 200000; mile = mile + 5000) {
                if (mile < sMaxM) {
                    String mText = FormatUnitUtil.floorKeepDecimalLength(mile);
                    minMileageMap.put(mText, String.valueOf(mile));
                    minMileageList.add(mText);
                }
            }
        } else {
            for (int mile = 5000; mile <= 200000; mile = mile + 5000) {
                String mText = FormatUnitUtil.floorKeepDecimalLength(mile);
                minMileageMap.put(mText, String.valueOf(mile));
                minMileageList.add(mText);
            }
        }
        return minMileageList;
    }

    /**
     * Offers only steps above a chosen min, then always appends an open-ended entry mapped to 1000
     * * 1000000, which is 1000000000. With a min of 190000 the list holds the max label, 195000,
     * 200000 and the open entry.
     */
    private List<String> getMaxMileage() {
        String any = getResources().getString(R.string.advanced_filter_min_any_mileage);
        String max = getResources().getString(R.string.advanced_filter_max_any_mileage);
        maxMileageMap.clear();
        List<String> maxMileageList = new ArrayList<>();
        maxMileageMap.put(max, "");
        maxMileageList.add(max);
        if (!TextUtils.isEmpty(sMinMileage) && !any.equals(sMinMileageName)) {
            int sMinM = StringUtil.parse(sMinMileage);
            for (int mile = 5000; mile <= 200000; mile = mile + 5000) {
                if (mile > sMinM) {
                    String mText = FormatUnitUtil.floorKeepDecimalLength(mile);
                    maxMileageMap.put(mText, String.valueOf(mile));
                    maxMileageList.add(mText);
                }
            }
        } else {
            for (int mile = 5000; mile <= 200000; mile = mile + 5000) {
                String mText = FormatUnitUtil.floorKeepDecimalLength(mile);
                maxMileageMap.put(mText, String.valueOf(mile));
                maxMileageList.add(mText);
            }
        }
        // The label is the formatted 200000 with a plus sign, followed by the miles or km unit for
        // the language.
        String cText = FormatUnitUtil.keepDecimal(200000.0) + "+" + " ";
        cText += isGBLanguage ? " miles" : "km";
        maxMileageList.add(cText);
        maxMileageMap.put(cText, String.valueOf(1000 * 1000000));
        return maxMileageList;
    }

    /**
     * Each fuel type is both the label and the value, and LinkedHashMap keeps the resource order.
     */
    private LinkedHashMap<String, String> getFuelType() {
        LinkedHashMap<String, String> fuelTypeMap = new LinkedHashMap<>();
        for (String fuelType : fuelTypeList) {
            fuelTypeMap.put(fuelType, fuelType);
        }
        return fuelTypeMap;
    }

    /**
     * 最小功率列表，只保留小于已选最大功率的值
     */
    private List<String> getMinPower() {
        // The unit chooses the kM or PS array, and each entry is shown as "number unit".
        String any = getResources().getString(R.string.filter_min);
        if ("kM".equals(sPowerUnit)) {
            powerList = Arrays.asList(getResources().getStringArray(R.array.power_km));
        } else {
            powerList = Arrays.asList(getResources().getStringArray(R.array.power_ps));
        }
        List<String> minPower = new ArrayList<>();
        minPower.add(any);
        // The unit is stripped from the stored max before parsing. An empty max gets
        // Integer.MAX_VALUE as the fallback, so every entry passes. For example, a max of "150 PS"
        // keeps the entries below 150.
        int sMaxPw = StringUtil.parse(sMaxPower.replace(" " + sPowerUnit, ""), Integer.MAX_VALUE);
        for (String power : powerList) {
            if (StringUtil.parse(power) < sMaxPw) {
                minPower.add(power.concat(" ").concat(sPowerUnit));
            }
        }
        return minPower;
    }

    /**
     * Each array value is offered plus one. For example, "100" becomes "101 kM". The entries above
     * the chosen min (fallback 0) are kept, so a min of "100 kM" still offers 101.
     */
    private List<String> getMaxPower() {
        List<String> maxPower = new ArrayList<>();
        String any = getResources().getString(R.string.filter_max);
        maxPower.add(any);
        if ("kM".equals(sPowerUnit)) {
            powerList = Arrays.asList(getResources().getStringArray(R.array.power_km));
        } else {
            powerList = Arrays.asList(getResources().getStringArray(R.array.power_ps));
        }
        int sMinPw = StringUtil.parse(sMinPower.replace(" " + sPowerUnit, ""), 0);
        for (String power : powerList) {
            int sPw = StringUtil.parse(power) + 1;
            if (sPw > sMinPw) {
                maxPower.add(String.valueOf(sPw).concat(" ").concat(sPowerUnit));
            }
        }
        return maxPower;
    }

    private LinkedHashMap<String, String> getGearBox() {
        LinkedHashMap<String, String> gearBoxMap = new LinkedHashMap<>();
        for (String gearBox : gearboxList) {
            gearBoxMap.put(gearBox, gearBox);
        }
        return gearBoxMap;
    }

    /**
     * GB offers one to six doors, each with its own number. Other languages group door counts and
     * map each pair to its upper number.
     */
    private LinkedHashMap<String, String> getDoors() {
        LinkedHashMap<String, String> doorsMap = new LinkedHashMap<>();
        if (isGBLanguage) {
            doorsMap.put("1-Doors", "1");
            doorsMap.put("2-Doors", "2");
            doorsMap.put("3-Doors", "3");
            doorsMap.put("4-Doors", "4");
            doorsMap.put("5-Doors", "5");
            doorsMap.put("6-Doors", "6");
        } else {
            doorsMap.put("2 / 3 Türen", "3");
            doorsMap.put("4 / 5 Türen", "5");
            doorsMap.put("6 / 7 Türen", "7");
        }
        return doorsMap;
    }

    /**
     * Pairs labels with values by index. The value array must be at least as long as the label
     * array, or get(i) throws.
     */
    private LinkedHashMap<String, String> getFeatured() {
        LinkedHashMap<String, String> featuredMap = new LinkedHashMap<>();
        for (int i = 0; i < featuredList.size(); i++) {
            featuredMap.put(featuredList.get(i), featuredValueList.get(i));
        }
        return featuredMap;
    }

    /**
     * Fixed label-to-value pairs per language, with GB open minimums such as "30," and other
     * languages as dash ranges.
     */
    private LinkedHashMap<String, String> getFuelEconomy() {
        LinkedHashMap<String, String> fuelEconomyMap = new LinkedHashMap<>();
        if (isGBLanguage) {
            fuelEconomyMap.put("30+mpg", "30,");
            fuelEconomyMap.put("40+mpg", "40,");
            fuelEconomyMap.put("50+mpg", "50,");
        } else {
            fuelEconomyMap.put("0-3 l/100km", "0-3");
            fuelEconomyMap.put("0-4 l/100km", "0-4");
            fuelEconomyMap.put("0-5 l/100km", "0-5");
            fuelEconomyMap.put("0-7 l/100km", "0-7");
            fuelEconomyMap.put("0-8 l/100km", "0-8");
            fuelEconomyMap.put("0-9 l/100km", "0-9");
            fuelEconomyMap.put("0-10 l/100km", "0-10");
            fuelEconomyMap.put("0-12 l/100km", "0-12");
            fuelEconomyMap.put("0-15 l/100km", "0-15");
        }
        return fuelEconomyMap;
    }

    /**
     * Offers 1 to 8 seats below a chosen max after the any label. With no parsable max the
     * fallback is 9, so all eight show. For example, a max of 5 gives 1 to 4.
     */
    private List<String> getMinSeats() {
        List<String> minSeatsList = new ArrayList<>();
        String anySeats = getResources().getString(R.string.advanced_filter_min_any_seats);
        minSeatsList.add(anySeats);
        int sMaxSeat = StringUtil.parse(sMaxSeats, 9);
        for (int i = 1; i < 9; i++) {
            if (i < sMaxSeat) {
                minSeatsList.add(String.valueOf(i));
            }
        }
        return minSeatsList;
    }

    /**
     * Offers 1 to 8 seats above the chosen min. For example, a min of 3 gives 4 to 8.
     */
    private List<String> getMaxSeats() {
        List<String> minSeatsList = new ArrayList<>();
        String anySeats = getResources().getString(R.string.advanced_filter_max_any_seats);
        minSeatsList.add(anySeats);
        int sMinSeat = StringUtil.parse(sMinSeats);
        for (int i = 1; i < 9; i++) {
            if (i > sMinSeat) {
                minSeatsList.add(String.valueOf(i));
            }
        }
        return minSeatsList;
    }

    /**
     * 将所选项的名称用逗号拼接
     *
     * @param map map
     * @return String
     */
    private String getParamsName(Map<String, String> map) {
        // Joins the keys in the map's own iteration order. For example, keys "Petrol" and "Diesel"
        // give "Petrol,Diesel", and an empty map gives "".
        StringBuilder paramsName = new StringBuilder();
        boolean isFirstFlag = true;
        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            if (isFirstFlag) {
                isFirstFlag = false;
            } else {
                paramsName.append(",");
            }
            paramsName.append(key);
        }
        return paramsName.toString();
    }

    /**
     * Joins the mapped values the same way as getParamsName. For example, the door entries
     * "2-Doors" and "5-Doors" give "2,5".
     */
    private String getParamsValue(Map<String, String> map) {
        StringBuilder paramsValue = new StringBuilder();
        boolean isFirstFlag = true;
        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            if (isFirstFlag) {
                isFirstFlag = false;
            } else {
                paramsValue.append(",");
            }
            paramsValue.append(map.get(key));
        }
        return paramsValue.toString();
    }

    /**
     * 将已选品牌车型 JSON 转为 makeInfoList 参数
     *
     * @return makeId:modelId-modelId,makeId
     */
    private String getMakeInfoList() {
        // Empty or invalid JSON yields an empty list, so a bad stored value clears the make filter
        // instead of throwing from Gson.
        if (TextUtils.isEmpty(sFilterJson) || !JsonUtil.validate(sFilterJson)) {
            return "";
        }
        // TypeToken keeps the generic type BaseBean<SelectorDataBean>, which a plain class literal
        // would lose.
        Type type = new TypeToken<BaseBean<SelectorDataBean>>() {
        }.getType();
        BaseBean<SelectorDataBean> baseBean = new Gson().fromJson(sFilterJson, type);
        if (baseBean == null) {
            return "";
        }
        // Makes are separated by commas. For example, make 12 with models 3 and 7 followed by make
        // 20 with no models gives "12:3-7,20".
        ArrayList<SelectorDataBean> makes = baseBean.getResult();
        StringBuilder dataArray = new StringBuilder();
        boolean isFirstFlag = true;
        for (SelectorDataBean make : makes) {
            if (isFirstFlag) {
                isFirstFlag = false;
            } else {
                dataArray.append(",");
            }
            String makeId = make.getMakeId();
            dataArray.append(makeId);
            ArrayList<SelectorItemDataBean> models = make.getModel();
            // A make with no models, or with a single model whose id is 0, is written as the bare
            // make id with no colon.
            if (models == null || models.isEmpty()
                    || (models.size() == 1 && models.get(0).getModelId() == 0)) {
                continue;
            }
            // Model ids follow a colon and are separated by dashes. A model named with the
            // all-models label adds no id.
            dataArray.append(":");
            boolean isSecondFlag = true;
            for (SelectorItemDataBean model : models) {
                if (isSecondFlag) {
                    isSecondFlag = false;
                } else {
                    dataArray.append("-");
                }
                String md = model.getModelName();
                if (!getResources().getString(R.string.select_make_model_all).equals(md)) {
                    Integer modelId = model.getModelId();
                    dataArray.append(modelId);
                }
            }
        }
        return dataArray.toString();
    }


    /**
     * Always returns the row count. From 0 it becomes the activity result, and from any other
     * value it goes out as the "action_check_filter_num" local broadcast, before the normal back
     * handling runs.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("rowCount", sRowCount);
        if (from == 0) {
            setResult(RESULT_OK, intent);
        } else {
            intent.setAction("action_check_filter_num");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent); // 广播通知数据刷新
        }
        super.onBackPressed();
    }

    private void onEvent(String eventName) {
        onEvent(eventName, null);
    }

    /**
     * Sends an analytics event with a fixed source id under the "product_search_list" page. Extra
     * params are attached only when the map is non-null and non-empty.
     */
    private void onEvent(String eventName, HashMap<String, String> params) {
        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        entity.setSource_id("18184");
        if (params != null && !params.isEmpty()) {
            entity.setExtraParams(params);
        }
        UmsHelper.onEvent(mContext, eventName, "product_search_list", UmsParamUtil.getParams(entity));
    }
}
