/*
 * Drives the home tab: a car search form (postcode or city, distance, cash or monthly price range,
 * make/model filter) with a live result count, plus a banner carousel, operation tiles, a
 * treasure-box entry, a floating ball in the host activity, hot deals and a paged news feed. Form
 * state lives in SearchCarHelper's shared search params. initParams copies those params into the
 * s-prefixed fields and initView pushes the fields into the widgets. Each user edit writes back
 * through putSearchParams or a SearchCarHelper.query call, and the count returns through
 * onSearchCarCount and httpHandler. The content sections are each drawn first from a DataWrapper
 * cache and then redrawn from a network response, and most interactions also send a UmsHelper
 * analytics event.
 */
package com.veldadex.android.home.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calbedor.commontools.android.ScreenUtils;
import com.veldadex.android.DialogActivity;
import com.veldadex.android.MainActivity;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppSharePreferenceMgr;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.CountDownTimreUtils;
import com.veldadex.android.Utils.DateUtils;
import com.veldadex.android.Utils.DensityUtils;
import com.veldadex.android.Utils.DeviceIdUtil;
import com.veldadex.android.Utils.FiguresUtil;
import com.veldadex.android.Utils.FlutterSharePreference;
import com.veldadex.android.Utils.FormatUnitUtil;
import com.veldadex.android.Utils.GlideLoadUtils;
import com.veldadex.android.Utils.JsonUtil;
import com.veldadex.android.Utils.KeyboardUtil;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.Utils.LocationUtils;
import com.veldadex.android.Utils.LoginUtil;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.Utils.NetUtil;
import com.veldadex.android.Utils.StatusBarUtil;
import com.veldadex.android.Utils.StringUtil;
import com.veldadex.android.Utils.cache.DataWrapper;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.banner.BannerCircleView;
import com.veldadex.android.base.BaseBean;
import com.veldadex.android.base.BaseFragment;
import com.veldadex.android.base.ChangeAppLanguageBean;
import com.veldadex.android.base.ChangeTabEvent;
import com.veldadex.android.base.DaggerDeps;
import com.veldadex.android.base.LanguageUpdateEvent;
import com.veldadex.android.base.LocationUpdateEvent;
import com.veldadex.android.common.listener.SimpleLocationListener;
import com.veldadex.android.common.utils.SearchCarHelper;
import com.veldadex.android.common.utils.SearchCarUtil;
import com.veldadex.android.common.view.AppBarLayoutBehavior;
import com.veldadex.android.common.view.DisInterceptNestedScrollView;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.dialog.selectModel.SelectModeNewDialog;
import com.veldadex.android.dialog.selectModel.bean.SelectorDataBean;
import com.veldadex.android.dialog.selectModel.bean.SelectorItemDataBean;
import com.veldadex.android.home.adapter.HotDealAdapter;
import com.veldadex.android.home.adapter.PostCodeAdapter;
import com.veldadex.android.home.adapter.RecommendBannerAdapter;
import com.veldadex.android.home.bean.BannerBean;
import com.veldadex.android.home.bean.CityBean;
import com.veldadex.android.home.bean.SearchDealerBean;
import com.veldadex.android.language.CommSharedUtil;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.more.view.PersonalCenterActivity;
import com.veldadex.android.more.view.WebActivity;
import com.veldadex.android.net.NetworkModule;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.ErrorCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.news.adapter.NewsHomeAdapter;
import com.veldadex.android.news.bean.NewsBean;
import com.veldadex.android.news.bean.NewsItem;
import com.veldadex.android.news.bean.TopDealsBean;
import com.veldadex.android.news.bean.TopNewsBean;
import com.veldadex.android.research.bean.FinancialExtraBean;
import com.veldadex.android.saved.bean.DealerCarDeatilsBean;
import com.veldadex.android.search.bean.StoctListBean;
import com.veldadex.android.search.view.AdvancedFilterActivity;
import com.veldadex.android.search.view.SearchCarActivity;
import com.veldadex.android.search.view.SearchCarFragment;
import com.veldadex.android.search.view.SearchCarInfoActivity;
import com.veldadex.android.ums.RecyclerViewExposeUtil;
import com.veldadex.android.ums.Ums3rdHelper;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.ums.UmsParamsFeedUtil;
import com.veldadex.android.widgets.SearchExampleDialog;
import com.veldadex.android.widgets.WheelViewDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.yesauto.http.RxHttp;
import com.yesauto.http.callback.SimpleCallBack;
import com.yesauto.http.exception.ApiException;
import com.yesauto.http.request.GetRequest;

import io.intercom.android.sdk.Intercom;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives callbacks from several sources: hot-deal row clicks, search counts and German city
 * lookups from SearchCarHelper, debounced postcode edits from SearchCarUtil, and city picks from
 * the postcode dropdown adapter.
 */
public class HomePageFragment extends BaseFragment implements HotDealAdapter.OnItemClickListener,
        SearchCarHelper.ISearchCarCallback,
        SearchCarHelper.IQueryDeCityCallback,
        SearchCarUtil.IPostcodeChangeListener,
        PostCodeAdapter.OnItemClickListener {
    private static final String TAG = "HomePageFragment";

    /**
     * Fallback radius used by initParams when no "radius" param has been stored yet.
     */
    public static final String DEFAULT_DISTANCE = "1200";
    //首付
    public static final String DEFAULT_DEPOSITS = "1000,1000";
    /**
     * DEFAULT_DEPOSITS and DEFAULT_ANNUAL_MILEAGE are "min,max" pairs used when monthly mode is
     * picked. The _MIN single values replace either pair in onLoanExampleClick, so "10000,10000"
     * becomes "10000".
     */
    public static final String DEFAULT_DEPOSITS_MIN = "1000";
    //年里程
    public static final String DEFAULT_ANNUAL_MILEAGE = "10000,10000";
    public static final String DEFAULT_ANNUAL_MILEAGE_MIN = "10000";
    //期数（月）
    public static final String DEFAULT_MONTH = "60";

    /**
     * Stored value of the open-ended top entry that getMaxPriceList appends in cash mode.
     */
    public static final int MAX_PRICE = 100000000;

    /**
     * Value behind the formatted zero entry that getMinPriceList places right after the "any"
     * label.
     */
    private static final int MIN_PRICE = 0;
    /**
     * Cash price steps, which must stay ascending: getMinPriceList stops at the first step at or
     * above the chosen maximum, and getMaxPriceList keeps only the steps above the chosen minimum.
     */
    public final static int[] BASE_PRICE = {500, 1000, 1500, 2000, 2500, 3000, 3500, 4000, 4500, 5000, 6000, 7000, 8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000, 17500, 20000, 22500, 25000, 27500, 30000, 32500, 35000, 37500, 40000, 45000, 50000, 55000, 60000, 65000, 70000, 75000, 80000, 85000, 90000, 95000, 100000};
    /**
     * Monthly-cost steps, used in place of BASE_PRICE whenever sPayMethod is 1.
     */
    public final static int[] BASE_COST_PRICE = {100, 200, 300, 400, 500, 600, 700, 800, 900, 1000};

    /**
     * Host activity captured in onCreate; many methods cast it to Activity or MainActivity, so it
     * is assumed to be a MainActivity.
     */
    private Context mContext;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_more_options)
    TextView tvMoreOptions;
    @BindView(R.id.tv_search_cars)
    TextView mTvSearchCars;
    @BindView(R.id.ry_news)
    RecyclerView ryNews;
    @BindView(R.id.top_deals)
    RecyclerView topDeals;
    @BindView(R.id.hot_deals_layout)
    LinearLayout hotDealLayout;
    @BindView(R.id.shrink_layout)
    RelativeLayout shrinkLayout;
    @BindView(R.id.tv_top_more)
    TextView tvTopMore;
    @BindView(R.id.tv_search_result)
    TextView searchResultText;
    @BindView(R.id.recommend_banner_vp)
    ViewPager recommendBannerVp;
    @BindView(R.id.rg_splash_indicator)
    BannerCircleView rgSplashIndicator;
    /**
     * Latest banner list, read by the banner click handler and getBannerTargetUrl through index %
     * size.
     */
    private List<BannerBean.ResultBean._$2Bean> bannerBeans;
    /**
     * Auto-advance timer for the banner; startSwitch replaces it, and onDestroyView and onDestroy
     * cancel it.
     */
    private Timer timer;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private NewsHomeAdapter mNewAdapter;
    private HotDealAdapter mTopAdapter;
    @BindView(R.id.placeholder_image)
    ImageView placeholderView;

    /**
     * Created in initBannerLayout on the main thread, so timer ticks sent from the Timer thread
     * are handled on the main thread, where the ViewPager may be touched.
     */
    private MyHandler mHandler;

    /**
     * Holds one snapshot of query params; onPostcodeChange posts it on a delay and cancels the
     * previous one, so only the last edit in a burst reaches SearchCarHelper.
     */
    class SearchCarTask implements Runnable {
        private Map<String, String> searchParams;

        public SearchCarTask(Map<String, String> searchParams) {
            this.searchParams = searchParams;
        }

        @Override
        public void run() {
            MyLog.d(TAG, "SearchCarTask query " + searchParams.toString());
            // Passing the fragment as callback routes the resulting count into onSearchCarCount.
            SearchCarHelper.query(searchParams, HomePageFragment.this);
        }
    }

    /**
     * Moves the banner one page forward per message; the weak reference only decides whether to
     * act, so ticks are ignored once the activity is collected.
     */
    public class MyHandler extends Handler {
        private WeakReference<MainActivity> weakReference;

        public MyHandler(MainActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference.get() != null) {
                // index is static and never wrapped here. onPageSelected sets it back to the real
                // position, and titles use position % size: with 3 banners, page 4 shows item 1.
                ++index;
                recommendBannerVp.setCurrentItem(index);
            }
            super.handleMessage(msg);
        }
    }

    private RecommendBannerAdapter vpAdapter;
    /**
     * 8dp converted to pixels in onCreate and passed to GlideLoadUtils.load for every operation
     * tile image.
     */
    private int operationRadio;
    @BindView(R.id.operate_car_layout)
    LinearLayout operateLayout;
    @BindView(R.id.operate_car_1_layout)
    FrameLayout operateImage1Layout;
    @BindView(R.id.operate_car_1)
    ImageView operateImage1;
    @BindView(R.id.operate_car_1_title)
    TextView operateImage1Title;
    @BindView(R.id.operate_car_1_desc)
    TextView operateImage1Desc;
    @BindView(R.id.operate_car_2_layout)
    FrameLayout operateImage2Layout;
    @BindView(R.id.operate_car_2)
    ImageView operateImage2;
    @BindView(R.id.operate_car_2_title)
    TextView operateImage2Title;
    @BindView(R.id.operate_car_2_desc)
    TextView operateImage2Desc;
    @BindView(R.id.operate_car_3_layout)
    FrameLayout operateImage3Layout;
    @BindView(R.id.operate_car_3)
    ImageView operateImage3;
    @BindView(R.id.operate_car_3_title)
    TextView operateImage3Title;
    @BindView(R.id.operate_car_3_desc)
    TextView operateImage3Desc;
    /**
     * Last non-empty list given to initOperateView; the tile click cases index into it after
     * checking its size.
     */
    private List<BannerBean.ResultBean._$2Bean> operateBeans;
    @BindView(R.id.appbar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.banner_title)
    TextView bannerTitle;
    @BindView(R.id.banner_desc)
    TextView bannerDesc;


    @BindView(R.id.tv_filter_result_text)
    TextView tvFilterResult;
    @BindView(R.id.cash_price)
    RadioButton crashPrice;
    @BindView(R.id.monthly_cost)
    RadioButton monthlyCost;
    @BindView(R.id.monthly_cost_hint)
    TextView monthlyCostHint;
    @BindView(R.id.ll_payment_method)
    RadioGroup paymentMethod;
    @BindView(R.id.et_min_price)
    TextView etMinPrice;
    @BindView(R.id.et_max_price)
    TextView etMaxPrice;
    @BindView(R.id.more_deals)
    TextView topDealHintView;
    @BindView(R.id.dis_intercept_scroll_view)
    DisInterceptNestedScrollView scrollView;
    @BindView(R.id.reviews_vp)
    ViewPager reviewsVp;
    @BindView(R.id.reviews_rg)
    RadioGroup reviewsRg;
    @BindView(R.id.treasure_box_view)
    ImageView treasureBoxView;
    @BindView(R.id.treasure_box_hint_view)
    View treasureBoxHintView;
    @BindView(R.id.treasure_box_hint_toast)
    TextView treasureBoxHintToast;
    @BindView(R.id.shrink_treasure_box_layout)
    RelativeLayout shrinkTreasureBoxLayout;
    @BindView(R.id.shrink_treasure_box_hint_view)
    View shrinkTreasureBoxHintView;
    @BindView(R.id.shrink_treasure_box_view)
    ImageView shrinkTreasureBoxView;
    @BindView(R.id.treasure_box_layout)
    RelativeLayout treasureBoxLayout;

    //获取 sp中的 状态
    private String sIsNew = "2";
    /**
     * The s-prefixed fields mirror the shared search params. initParams reloads them, and handlers
     * update a field and its shared param together, so the two stay in step until the next
     * initParams.
     */
    private String sMakeInfoList = "";//车型
    private String sMakeInfoText = "";//车型
    private String sPostcode = "";//邮编
    private String sCityName = "";//城市
    private String sDistanceName = "";//距离
    /**
     * Radius value sent with queries, taken from distanceMap; sDistanceName holds the label shown
     * in tvDistance.
     */
    private String sDistance = "";
    private String sMinPriceName = "";//最低价格
    /**
     * Price values are plain integer strings or "" for no bound. The matching *Name fields hold
     * the labels shown in the price views, and minPriceMap and maxPriceMap map each label back to
     * its value.
     */
    private String sMinPrice = "";//最低价格
    private String sMaxPriceName = "";//最高价格
    private String sMaxPrice = "";//最高价格

    /**
     * 0 for cash price and 1 for monthly cost, as set by the payment RadioGroup listener and read
     * by initView, the price lists and searchCarsByPrice.
     */
    private int sPayMethod = 0;
    /**
     * Finance terms are empty in cash mode and set to the DEFAULT_ pairs in monthly mode;
     * searchCarsByPrice sends them only in monthly mode with GB language.
     */
    private String sFinMonth = "";
    private String sFinDeposits = "";
    private String sFinAnnualMileage = "";

    /**
     * Set by filterReceiver when a filter-count broadcast arrives; onResume clears it and reloads
     * params and view once.
     */
    private boolean needRefresh = false;

    @BindView(R.id.iv_location)
    ImageView ivLocation;
    @BindView(R.id.postcode_layout)
    LinearLayout llPostcodeLayout;
    @BindView(R.id.et_postcode)
    EditText etPostcode;

    @BindView(R.id.ll_postcode)
    LinearLayout llPostcode;
    @BindView(R.id.ll_view)
    LinearLayout llView;
    @BindView(R.id.ll_select)
    LinearLayout llSelect;
    @BindView(R.id.ll_price)
    LinearLayout llPrice;
    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.postcode_selector_recycler_view)
    RecyclerView postcodeRecyclerView;
    @BindView(R.id.postcode_selector_layout)
    FrameLayout postcodeLayout;
    @BindView(R.id.conversation_coordinator)
    CoordinatorLayout coordinatorLayout;
    /**
     * Created lazily by initAdapter or onQueryDeCity, and replaced by a fresh instance each time
     * the onResume layout listener fires.
     */
    private PostCodeAdapter postCodeAdapter;

    @BindView(R.id.shrink_intercom_entry)
    ImageView shrinkPersonalCenterEntry;
    @BindView(R.id.intercom_entry)
    ImageView intercomEntry;
    @BindView(R.id.shrink_result_text)
    TextView shrinkResultText;
    @BindView(R.id.shrink_filter_text)
    TextView shrinkFilterText;
    @BindView(R.id.home_layout_top_driver)
    View homeTopDriver;
    @BindView(R.id.im_iv)
    ImageView imIcon;

    /**
     * Chooses how showData treats a feed page: STATE_NORMAL replaces the list, STATE_MORE appends
     * to it.
     */
    private int state = STATE_NORMAL;
    private static final int STATE_NORMAL = 1;
    private static final int STATE_MORE = 3;
    /**
     * Cleared when a feed response has no items; the load-more listener then only stops its
     * spinner.
     */
    boolean isLoadMore = true;//是否可以加载更多，默认是true
    /**
     * List handed to the news adapter. newsBean keeps a parallel copy that autoNewPlayVideo reads
     * by position.
     */
    private List<NewsItem> mForYouList = new ArrayList<>();
    private NewsBean newsBean;
    /**
     * Alternates per feed response between starting and ending the page-view event in
     * postEventShow.
     */
    private boolean pvBegin = true;
    /**
     * Static flag cleared whenever a news row leaves the window; while it is true,
     * autoNewPlayVideo starts no new video.
     */
    public static boolean isNewsVideoPlaying = false;
    public static boolean isRecreate = false;
    private String resultData;
    /**
     * Floating-ball data; checkData clears both at the start of every run.
     */
    public static String targetUrl;
    public static String secSourceUrl;
    private String sourceUrl;
    /**
     * Counts banner exposure events. Reporting stops once it reaches the list size: with 3
     * banners, only the first three exposures are sent, whichever pages they are.
     */
    private int showCount = 0;
    /**
     * Sent as the feed's "operation" param: 0 for a first page, 2 for load more.
     */
    private int operation;
    /**
     * Fixed in onCreate. It picks the postcode format and input type, the price hints, the
     * currency label of the open-ended price, whether finance terms are sent, and whether German
     * city lookup runs.
     */
    private boolean isGBLanguage = true;
    /**
     * Static guard so only one startup location request runs at a time, even across fragment
     * instances; the location callback clears it.
     */
    private static boolean isLocation = false;
    /**
     * Cleared while a finger is down or moving on the banner, so timer ticks are skipped during a
     * drag.
     */
    private boolean isContinue = true;
    /**
     * Read by the "chooseCity" branch of showSelectDialog, which bounds-checks the picked position
     * against it.
     */
    private List<CityBean> cityBeans = new ArrayList<>();
    /**
     * Static current banner page, shared with MyHandler and the click and exposure handlers; reset
     * to 0 when the view or fragment is destroyed.
     */
    private static int index = 0;//轮播图index

    /**
     * Each loader reads its cache only while its flag is true. The flag is cleared after the first
     * usable network response, so later reloads such as LocationUpdateEvent go straight to the
     * network.
     */
    private boolean isLoadNewsCache = true;//是否先读新闻缓存
    private boolean isLoadFocusCache = true;//是否先读焦点图缓存
    private boolean isLoadDealCache = true;
    /**
     * Target of the treasure box, taken from the first item in initTreasureBoxView and opened in
     * WebActivity on tap.
     */
    private String treasureBoxUrl;
    /**
     * Computed from the "homepage_timestamp" preference, which either personal-center entry
     * rewrites on tap.
     */
    private boolean isNextDay = false;
    private boolean clickedGold = false;
    /**
     * Main-thread handler used only to debounce SearchCarTask.
     */
    private Handler handler = new Handler();
    private SearchCarTask searchCarTask;
    /**
     * Distance labels from resources. initData pairs them by index with the value array into
     * distanceMap, so the value array needs at least as many entries as the label array.
     */
    private List<String> distanceKey;
    private final Map<String, String> distanceMap = new HashMap<>();
    /**
     * Both price maps are cleared and rebuilt each time the matching list is built, so a label is
     * resolved against the list the user has just seen.
     */
    private final Map<String, String> minPriceMap = new HashMap<>();
    private final Map<String, String> maxPriceMap = new HashMap<>();
    private List<String> minPriceList;
    private List<String> maxPriceList;

    /**
     * Number of active advanced filters shown by refreshMoreOptions.
     */
    private int sFilterCount;
    private String sFilterText;
    private String sFilterJson;
    private BroadcastReceiver filterReceiver;
    /**
     * Local-broadcast action listened for by filterReceiver.
     */
    private static final String ACTION_CHECK_FILTER_NUM = "action_check_filter_num";
    /**
     * Last result count as a string, set from the filter screen result, the local broadcast or
     * onSearchCarCount.
     */
    private String sRowCount;
    /**
     * Top-deal positions already reported while visible; a position is removed when it leaves the
     * screen, so it is reported again on return.
     */
    private List<String> topPvPositionList = new ArrayList<>();
    /**
     * Postcode and city used by the LanguageUpdateEvent handler to rebuild the postcode field
     * text.
     */
    private static String postcodeIsFirst = "";
    private static String postcodeNameIsFirst = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // When the fragment is not attached the rest of setup is skipped, leaving operationRadio,
        // isGBLanguage and resultData at their defaults.
        if (mContext == null) return;
        operationRadio = DensityUtils.dip2px(mContext, 8);
        isGBLanguage = Language.LANGUAGE_GB.getLanguage().equals(LanguageUtil.getLanguageType());
        resultData = getResources().getString(R.string.home_search_btm);
        // EventBus rejects a second registration of the same subscriber, so registration happens
        // only if it has not already happened.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // On the first entry of a new day the clicked flag is reset, so onCreateView leaves the
        // entry icons as defined in the layout until the user taps one.
        isNextDay = DateUtils.isNextDay(mContext, "homepage_timestamp");
        if (isNextDay) {
            //第二天初次进来显示金色
            AppSharePreferenceMgr.put(mContext, "homepage_clicked_gold", false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that carries no Intent is ignored, even one with RESULT_OK.
        if (data == null) {
            return;
        }
        // 153 is the request code used when the more-options button opens AdvancedFilterActivity.
        if (resultCode == Activity.RESULT_OK && requestCode == 153) {
            sRowCount = data.getStringExtra("rowCount");
            // The filter screen writes its choices into SearchCarHelper, so params are re-read
            // before the widgets are redrawn.
            sFilterCount = SearchCarHelper.getFilterCount();
            initParams();
            initView();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.homepage_layout, container, false);
        // Views must be bound before any init method runs, since they all touch bound views.
        ButterKnife.bind(this, view);
        // initParams must come before initData, because initData decides from sPostcode and
        // sCityName whether to start a location lookup.
        initParams();
        initData();
        initOffsetChangedListener();

        mNewAdapter = new NewsHomeAdapter(mContext, 2);
        mNewAdapter.setPageType(1);
        GridLayoutManager manager = new GridLayoutManager(mContext, 1);
        ryNews.setLayoutManager(manager);
        ryNews.setAdapter(mNewAdapter);
        // The placeholder covers the banner area until initBannerLayout receives data; the
        // indicator starts with a single page.
        placeholderView.setVisibility(View.VISIBLE);
        recommendBannerVp.setVisibility(View.GONE);
        rgSplashIndicator.setViewPager(recommendBannerVp, 1);
        operateLayout.setVisibility(View.GONE);
        getFocus();
        normalShowData();
        initView();
        // The condition reduces to !isNextDay. On a new day the layout's own icons stay until an
        // entry is tapped, which rewrites the timestamp and the clicked flag.
        clickedGold = (boolean) AppSharePreferenceMgr.get(mContext, "homepage_clicked_gold", false);
        if (!isNextDay || (!isNextDay && clickedGold)) {
            intercomEntry.setImageResource(R.mipmap.personal_center);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intercomEntry.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.white)));
            }
            shrinkPersonalCenterEntry.setImageResource(R.mipmap.personal_center);
        }
        mTopAdapter = new HotDealAdapter(mContext);
        GridLayoutManager manager1 = new GridLayoutManager(mContext, 1);
        topDeals.setLayoutManager(manager1);
        // With no item animator, setSaveState updates redraw the row without a change animation.
        topDeals.setItemAnimator(null);
        topDeals.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(mContext, 15)));
        topDeals.setAdapter(mTopAdapter);
        mTopAdapter.setItemClickListener(this);
        getHotDeals();

        // Exposure tracking is attached 100 ms later, after the adapter has been set and the list
        // has had a layout pass.
        topDeals.postDelayed(this::topDealsExpose, 100);

        ryNews.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // A detached row can no longer be playing, so the flag is cleared to let another
                // video start.
                isNewsVideoPlaying = false;
            }
        });
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Every scroll of the outer view asks the news adapter to re-check its videos.
            mNewAdapter.addVideoObserver();
        });
        // The two modes use different price steps, so switching clears both price bounds, stores
        // the finance defaults or blanks, and searches again with the new mode.
        paymentMethod.setOnCheckedChangeListener((group, checkedId) -> {
            int id = group.getCheckedRadioButtonId();
            // Any open dropdown selection is reset to its default before the mode change is
            // applied.
            if (postCodeAdapter != null && postcodeRecyclerView.getVisibility() == View.VISIBLE) {
                setDefaultSelect();
            }
            if (id == R.id.cash_price) {//全款
                if (isGBLanguage) {
                    monthlyCostHint.setVisibility(View.GONE);
                }
                sPayMethod = 0;
                sFinMonth = "";
                sFinDeposits = "";
                sFinAnnualMileage = "";
                etMinPrice.setHint(getResources().getString(R.string.home_min_price_any_name));
                etMaxPrice.setHint(getResources().getString(R.string.home_max_price_any_name));
                UmsHelper.onEvent(mContext, "homepage_homepage_search_to_select_financing_solution_click", "homepage", UmsParamUtil.getParams(getFSUmsParams("cash_price")));
            } else if (id == R.id.monthly_cost) {//月租
                if (isGBLanguage) {
                    monthlyCostHint.setVisibility(View.VISIBLE);
                }
                sPayMethod = 1;
                sFinMonth = DEFAULT_MONTH;
                sFinDeposits = DEFAULT_DEPOSITS;
                sFinAnnualMileage = DEFAULT_ANNUAL_MILEAGE;
                etMinPrice.setHint(getResources().getString(R.string.home_min_cost_name));
                etMaxPrice.setHint(getResources().getString(R.string.home_max_cost_name));
                UmsHelper.onEvent(mContext, "homepage_homepage_search_to_select_financing_solution_click", "homepage", UmsParamUtil.getParams(getFSUmsParams("monthly_cost")));
                UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
                entity.setSource_id("18147");
                entity.setIsNew(sIsNew);
                UmsHelper.onEvent(mContext, "homepage_search_monthlycost_click", "homepage", UmsParamUtil.getParams(entity));
            }
            // Prices are cleared in the fields and in the shared params together, so a later
            // initParams does not restore bounds from the other mode.
            sMinPrice = "";
            sMinPriceName = "";
            sMaxPrice = "";
            sMaxPriceName = "";
            etMinPrice.setText("");
            etMaxPrice.setText("");
            SearchCarHelper.putSearchParams("payMethod", String.valueOf(sPayMethod));
            SearchCarHelper.putSearchParams("minPrice", sMinPrice);
            SearchCarHelper.putSearchParams("minPriceName", sMinPriceName);
            SearchCarHelper.putSearchParams("maxPrice", sMaxPrice);
            SearchCarHelper.putSearchParams("maxPriceName", sMaxPriceName);
            searchCarsByPrice();

        });

        initStatus();
        return view;
    }

    public void initParams() {
        if (mContext == null) return;
        // Missing params fall back to "2" for isNew, DEFAULT_DISTANCE for radius, and 0 for a pay
        // method that does not parse.
        sIsNew = SearchCarHelper.getParams("isNew", "2");
        sPostcode = SearchCarHelper.getParams("postcode");
        sCityName = SearchCarHelper.getParams("cityName");
        sDistance = SearchCarHelper.getParams("radius", DEFAULT_DISTANCE);
        sFilterText = SearchCarHelper.getParams("filterText");
        sFilterJson = SearchCarHelper.getParams("filterJson");
        // Must run after sFilterJson is assigned, because getMakeInfoList builds its result from
        // that field.
        sMakeInfoList = getMakeInfoList();
        sPayMethod = StringUtil.parse(SearchCarHelper.getParams("payMethod"), 0);
        sMinPriceName = SearchCarHelper.getParams("minPriceName");
        sMaxPriceName = SearchCarHelper.getParams("maxPriceName");
        sMinPrice = SearchCarHelper.getParams("minPrice");
        sMaxPrice = SearchCarHelper.getParams("maxPrice");
        // If the count read fails with ConcurrentModificationException, sFilterCount keeps its
        // previous value.
        try {
            sFilterCount = SearchCarHelper.getFilterCount();
        } catch (ConcurrentModificationException e) {
        }
    }

    private void initData() {
        String[] distanceKeyArray = getResources().getStringArray(R.array.homepage_distance_key);
        distanceKey = Arrays.asList(distanceKeyArray);
        String[] distanceValueArray = getResources().getStringArray(R.array.homepage_distance_value);
        // Labels and values are paired by index: label i maps to value i.
        for (int i = 0; i < distanceKeyArray.length; i++) {
            distanceMap.put(distanceKeyArray[i], distanceValueArray[i]);
        }

        // A location lookup starts only when postcode or city is missing and no other lookup is
        // already running.
        if (TextUtils.isEmpty(sPostcode) || TextUtils.isEmpty(sCityName)) {
            if (!isLocation) {
                isLocation = true;
                LocationUtils.getLocation((Activity) mContext, new SimpleLocationListener() {
                    @Override
                    public void getLastKnownLocation(Location location) {
                        super.getLastKnownLocation(location);
                        isLocation = false;
                        // Only positive latitude and longitude count as a fix; a fix at longitude
                        // -0.1 takes the no-location branch.
                        if (location != null && location.getLongitude() > 0 && location.getLatitude() > 0) {
                            double longitude = location.getLongitude();
                            double latitude = location.getLatitude();
                            Address address = LocationUtils.getAddress(mContext, latitude, longitude);
                            if (address != null && !TextUtils.isEmpty(address.getSubLocality())) {
                                // Location type "0" makes initView show the city name alone
                                // instead of a postcode.
                                SearchCarUtil.setPostcodeLocationType("0");
                                String cityName = address.getSubLocality();
                                SearchCarHelper.putSearchParams("cityName", cityName);
                                getCurrentLocale(location);
                            }
                        } else {
                            // Without a fix, the region dialog (type 2) opens only if no country
                            // is stored and the user has not cancelled that choice before.
                            String languageName3 = CommSharedUtil.getInstance(mContext).getString("location_country");
                            String languageCancel = (String) AppSharePreferenceMgr.get(mContext, "sp_current_country_cancel", "");
                            if (TextUtils.isEmpty(languageName3) && TextUtils.isEmpty(languageCancel)) {
                                LocationUtils.unregister();
                                setChangLanguage(2);
                            }
                        }
                        // The count query runs on both branches, so the result button reflects
                        // whatever params exist after the lookup.
                        SearchCarHelper.query(HomePageFragment.this);
                        LocationUtils.unregister();
                    }
                });
            }
        }
    }

    /**
     * Empty override of the base class's lazy-load hook; all loading starts from onCreateView.
     */
    @Override
    protected void lazyLoad() {
    }

    private void registerSearchCarListener() {
        // The receiver is created once and registered again on every initView call.
        if (filterReceiver == null) {
            filterReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // needRefresh is set here and consumed in onResume, so the reload happens when
                    // the page is next visible.
                    if (ACTION_CHECK_FILTER_NUM.equals(intent.getAction())) {
                        needRefresh = true;
                    }
                    // 接收searchCar请求后返回的数量
                    String rowCount = intent.getStringExtra("rowCount");
                    // An empty or unchanged count is ignored, keeping the previous sRowCount.
                    if (!TextUtils.isEmpty(rowCount) && !rowCount.equals(sRowCount)) {
                        sRowCount = rowCount;
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CHECK_FILTER_NUM);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(filterReceiver, filter);
    }

    private void unregisterSearchCarListener() {
        // Only a receiver that was created is unregistered.
        if (filterReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(filterReceiver);
        }
    }

    private void initOffsetChangedListener() {
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            int maxScroll = appBarLayout.getTotalScrollRange();
            // Fraction of the header that is collapsed: a 600px range at offset -300 gives 0.5,
            // making the compact bar half opaque and the status bar tint 127 of 255.
            float percentage = (float) Math.abs(verticalOffset) / maxScroll;
            if (shrinkLayout != null) {
                shrinkLayout.setAlpha(percentage);
                StatusBarUtil.setTranslucentForImageView(((Activity) mContext), (int) (percentage * 255),
                        null);
            }

            // Fully expanded hides the compact bar and toolbar. The host's publish indicator
            // shrinks to a ball while visible and expands back to a rectangle otherwise.
            if (percentage == 0) {
                shrinkLayout.setVisibility(View.GONE);
                toolbar.setVisibility(View.GONE);
                homeTopDriver.setVisibility(View.GONE);
                if (mContext instanceof MainActivity
                        && ((MainActivity) mContext).getVideoPublishProgress().getVisibility() == View.VISIBLE) {
                    ((MainActivity) mContext).shrinkToBall();
                } else if (mContext instanceof MainActivity) {
                    ((MainActivity) mContext).expandToRect();
                }
            } else if (percentage == 1) {
                // Fully collapsed shows the compact bar and its divider and always shrinks the
                // host's indicator to a ball.
                shrinkLayout.setVisibility(View.VISIBLE);
                homeTopDriver.setVisibility(View.VISIBLE);
                ((MainActivity) mContext).shrinkToBall();

            } else {
                toolbar.setVisibility(View.VISIBLE);
                homeTopDriver.setVisibility(View.GONE);
                // Once the header moves, the treasure-box hint is hidden for good: the preference
                // stops initTreasureBoxView from showing it again.
                if (treasureBoxHintToast.getVisibility() == View.VISIBLE) {
                    treasureBoxHintToast.setVisibility(View.GONE);
                    treasureBoxHintToast.removeCallbacks(null);
                    AppSharePreferenceMgr.put(((Activity) mContext), "showTreasureBoxHint", true);
                }
            }
        });

        ((AppBarLayoutBehavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior()).setOnProgressChangeListener((progress, isRelease) -> {
            // The progress callback only logs. The cast requires the app bar's layout behavior to
            // be an AppBarLayoutBehavior.
            MyLog.d(TAG, "onProgressChange progress:" + progress + " isRelease:" + isRelease);
        });

    }

    private void initView() {
        // Hooks the postcode field to SearchCarUtil, which calls back onPostcodeChange with the
        // params to query.
        SearchCarUtil.addPostcodeChangeListener(mContext, llPostcodeLayout, etPostcode, tvDistance, isGBLanguage, this);
        if (!TextUtils.isEmpty(sCityName)) {
            String locationType = SearchCarHelper.getParams("locationType");
            // Display rules: location type "0" or no postcode shows only the city. Otherwise a
            // stored postcode shows alone in GB and as "P,C" (postcode, comma, city) elsewhere.
            if ("0".equals(locationType)) {//为0 表示定位 手动获取城市
                etPostcode.setText(sCityName);
            } else if (!TextUtils.isEmpty(sPostcode)) {
                String postCode = isGBLanguage ? sPostcode : sPostcode + "," + sCityName;
                etPostcode.setText(postCode);
            } else {
                etPostcode.setText(sCityName);
            }
        } else {
            etPostcode.setText(!TextUtils.isEmpty(sPostcode) ? sPostcode : "");
        }
        // Puts the cursor at the end of whatever text was restored.
        String postcode = etPostcode.getText().toString();
        if (!TextUtils.isEmpty(postcode)) {
            etPostcode.setSelection(postcode.length());
        }
        // GB postcodes take letters, so the field takes text there and digits only otherwise.
        if (isGBLanguage) {
            etPostcode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        } else {
            etPostcode.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // IME next, done, go or search hides the keyboard, validates the postcode and consumes the
        // action. Any other action is passed on after resetting the dropdown selection.
        etPostcode.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtil.hideKeyboard((Activity) mContext);
                SearchCarUtil.onKeyboardHideCheck(mContext, llPostcodeLayout, etPostcode, isGBLanguage);
                setDefaultSelect();
                return true;
            }
            setDefaultSelect();
            return false;
        });
        tvFilterResult.setText(!TextUtils.isEmpty(sFilterText) ? sFilterText : "");
        // Once the RadioGroup listener is attached (on every call after onCreateView), a change of
        // checked button here runs it, clearing the price fields and params before the next lines
        // read sMinPriceName.
        if (sPayMethod == 1) {
            crashPrice.setChecked(false);
            monthlyCost.setChecked(true);
            if (isGBLanguage) {
                monthlyCostHint.setVisibility(View.VISIBLE);
            }
        } else {
            crashPrice.setChecked(true);
            monthlyCost.setChecked(false);
        }
        etMinPrice.setText(!TextUtils.isEmpty(sMinPriceName) ? sMinPriceName : "");
        etMaxPrice.setText(!TextUtils.isEmpty(sMaxPriceName) ? sMaxPriceName : "");
        refreshMoreOptions(sFilterCount);

        // With a known count both result texts show it. Without one the main button shows the
        // research text and the compact bar shows 0; that update is posted to the view's queue.
        if (!TextUtils.isEmpty(sRowCount)) {
            mTvSearchCars.setText(Html.fromHtml(String.format(resultData, FormatUnitUtil.keepDecimal(sRowCount))));
            shrinkResultText.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.home_shrink_result), sRowCount)));
        } else {
            mTvSearchCars.setText(getResources().getString(R.string.home_research_btm));
            shrinkResultText.post(() -> shrinkResultText.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.home_shrink_result), "0"))));
        }
        // Pull-to-refresh is off; only the load-more gesture is used, for the news feed.
        refreshLayout.setEnableRefresh(false);
        refreshLoadMore();
        registerSearchCarListener();
    }

    private void initStatus() {
        StatusBarUtil.setTransparentForImageView((Activity) mContext, null);

        // The compact bar and the toolbar get a top margin equal to the status bar height, because
        // the status bar is made transparent above them.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight((Activity) mContext);
        //上边距等于状态栏高度
        CollapsingToolbarLayout.LayoutParams p = (CollapsingToolbarLayout.LayoutParams) shrinkLayout.getLayoutParams();
        p.topMargin = statusBarHeight;
        shrinkLayout.setLayoutParams(p);
        CollapsingToolbarLayout.LayoutParams p1 = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        p1.topMargin = statusBarHeight;
        toolbar.setLayoutParams(p1);
    }

    private void topDealsExpose() {
        RecyclerViewExposeUtil exposeUtil = new RecyclerViewExposeUtil();
        // Each position is reported once per appearance, and only when the adapter holds an item
        // at that index.
        exposeUtil.setRecyclerItemExposeListener(topDeals, (isExpose, position) -> {
            if (mTopAdapter != null && mTopAdapter.getAllData() != null
                    && isExpose && !topPvPositionList.contains(String.valueOf(position))) {
                topPvPositionList.add(String.valueOf(position));
                List<StoctListBean.ResultBean.ListBean> topData = mTopAdapter.getAllData();
                // The list may have shrunk since the position was recorded, so the bounds are
                // checked again before reading the item.
                if (topData == null || topData.size() <= position || topData.get(position) == null) {
                    return;
                }
                StoctListBean.ResultBean.ListBean searchCarBean = topData.get(position);
                UmsParamUtil.UmsParamsEntity topEntity = new UmsParamUtil.UmsParamsEntity();
                topEntity.setObject_id(searchCarBean.getId());
                topEntity.setSub_series_id(searchCarBean.getSubmodelid());
                topEntity.setDealer_id(searchCarBean.getDealerid());
                topEntity.setIsNew(searchCarBean.getIsNew());
                topEntity.setSpec_id(searchCarBean.getModelid());
                UmsHelper.onEvent(mContext, "homepage_homepage_top_deals_show", UmsParamUtil.getParams(topEntity));
            } else if (!isExpose) {
                topPvPositionList.remove(String.valueOf(position));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload is posted to a view's queue, so it runs on the main thread after onResume
        // returns and the pending count is already in sFilterCount.
        if (needRefresh) {
            needRefresh = false;
            sFilterCount = SearchCarHelper.getFilterCount();
            mTvSearchCars.post(() -> {
                initParams();
                initView();
            });
        }
        // Waits for the postcode box to be measured, then sizes the dropdown to the same width,
        // places it 110dp down and 15dp in, installs a new adapter and removes itself.
        llPostcodeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int measuredWidth = llPostcodeLayout.getMeasuredWidth();
                if (measuredWidth != 0) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(measuredWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = ScreenUtils.dpToPxInt(mContext, 110);
                    layoutParams.leftMargin = ScreenUtils.dpToPxInt(mContext, 15);
                    postcodeLayout.setLayoutParams(layoutParams);
                    GridLayoutManager mGridLayoutManager = new GridLayoutManager(mContext, 1);
                    postcodeRecyclerView.setLayoutManager(mGridLayoutManager);
                    postcodeRecyclerView.setVisibility(View.GONE);
                    postCodeAdapter = new PostCodeAdapter(mContext);
                    postcodeRecyclerView.setAdapter(postCodeAdapter);
                    postCodeAdapter.setOnItemClickListener(HomePageFragment.this);
                    llPostcodeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // A new timer is created on every resume and cancelled in onPause.
        countDownTimreUtils = new CountDownTimreUtils();
        countDownTimreUtils.isShow(30000, mContext);
    }

    private CountDownTimreUtils countDownTimreUtils;

    @Override
    public void onPause() {
        super.onPause();
        countDownTimreUtils.cancelTimer();
    }

    private void getHotDeals() {
        // Cached deals are shown only before the first successful network load; an empty cache
        // hides the section until the network returns items.
        if (isLoadDealCache) {
            TopDealsBean topDealsBean = DataWrapper.instance().getCacheData(mContext, "getHotVehicleStockList", TopDealsBean.class);
            if (topDealsBean != null && topDealsBean.getResult() != null && !topDealsBean.getResult().isEmpty()) {
                hotDealLayout.setVisibility(View.VISIBLE);
                initAdapter();
                mTopAdapter.setData(topDealsBean.getResult());
            } else {
                hotDealLayout.setVisibility(View.GONE);
            }
        }
        ((GetRequest) RxHttp.get("openapi/stock/getHotVehicleStockList").baseUrl(UrlContact.BASEUR_DEALER))
                .execute(new SimpleCallBack<List<StoctListBean.ResultBean.ListBean>>() {
            @Override
            public void onError(ApiException e) {
                MyLog.e(TAG, "getHotVehicleStockList() >> " + e.getMessage());
            }

            @Override
            public void onSuccess(List<StoctListBean.ResultBean.ListBean> data) {
                // A detached fragment or an empty list is ignored, so earlier content stays on
                // screen and the cache flag stays set.
                if (getContext() == null || data == null || data.isEmpty()) {
                    return;
                }
                isLoadDealCache = false;
                initAdapter();
                mTopAdapter.setData(data);
                hotDealLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setDefaultSelect() {
        // The dropdown belongs to the German postcode flow, so GB mode has nothing to reset.
        if (isGBLanguage) {
            return;
        }
        initAdapter();
        postCodeAdapter.setDefaultSelect();
    }

    private void getFocus() {
        // Cached banners are drawn first, then redrawn when the network answers.
        if (isLoadFocusCache) {
            BannerBean bannerBean = DataWrapper.instance().getCacheData(mContext, "getFocus", BannerBean.class);
            if (bannerBean != null && bannerBean.getResult() != null) {
                dispatchFocusData(bannerBean.getResult());
            }
        }
        ((GetRequest) RxHttp.get("banners-api/focus/get_focus").baseUrl(UrlContact.BASE_URL)
                .params("types", "2,17,51,61,15")
                .params("each_max_count", "10"))
                .execute(new SimpleCallBack<BannerBean.ResultBean>() {
                    @Override
                    public void onError(ApiException e) {
                        MyLog.e(TAG, "getFocus() >> " + e.getMessage());
                    }

                    @Override
                    public void onSuccess(BannerBean.ResultBean data) {
                        // Nothing is drawn after detach or for an empty response, and the cache
                        // flag stays set for the next call.
                        if (getContext() == null || data == null) {
                            return;
                        }
                        isLoadFocusCache = false;
                        dispatchFocusData(data);
                    }
                });
    }

    private void dispatchFocusData(BannerBean.ResultBean resultBean) {
        // Each non-empty list is sent to its own renderer. An empty or missing list leaves that
        // section as it was, including content drawn from the cache.
        if (resultBean == null) {
            return;
        }
        if (resultBean.get_$2() != null && !resultBean.get_$2().isEmpty()) {
            initBannerLayout(resultBean.get_$2());
        }
        if (resultBean.get_$17() != null && !resultBean.get_$17().isEmpty()) {
            initTreasureBoxView(resultBean.get_$17());
        }
        if (resultBean.get_$51() != null && !resultBean.get_$51().isEmpty()) {
            initOperateView(resultBean.get_$51());
        }
        if (resultBean.get_$61() != null && !resultBean.get_$61().isEmpty()) {
            mNewAdapter.setVideoData(resultBean.get_$61());
        }
        if (resultBean.get_$15() != null && !resultBean.get_$15().isEmpty()) {
            checkData(resultBean.get_$15());
        }
    }


    public void checkData(List<BannerBean.ResultBean._$2Bean> floats) {
        // The static float fields are cleared first. If there is no list, no item or no image, the
        // method returns before showFloatView, so the host's floating ball is not touched.
        sourceUrl = "";
        targetUrl = "";
        secSourceUrl = "";
        if (floats == null || floats.isEmpty()) {
            return;
        }
        BannerBean.ResultBean._$2Bean floatItem = floats.get(0);
        if (floatItem == null) {
            return;
        }
        sourceUrl = floatItem.getSource_url();
        if (TextUtils.isEmpty(sourceUrl)) {
            return;
        }
        targetUrl = floatItem.getTarget_url();
        // add_on is optional JSON that may supply a second image. A parse failure is logged, and
        // the finally block still shows the ball.
        try {
            if (!TextUtils.isEmpty(floatItem.getAdd_on())) {
                JSONObject jsonObject = new JSONObject(floatItem.getAdd_on());
                secSourceUrl = jsonObject.optString("secSourceUrl");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            showFloatView();
        }
    }

    private void showFloatView() {
        // Works only when hosted by MainActivity, whose float views it drives directly.
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (TextUtils.isEmpty(sourceUrl)) {
                mainActivity.floatLayout.setVisibility(View.GONE);
                return;
            }
            mainActivity.floatLayout.setVisibility(View.VISIBLE);
            GlideLoadUtils.getInstance().glideLoad(mainActivity, sourceUrl, mainActivity.floatBallLayout);//浮球加载图片
            // Without a second image the ball is shown fully opaque. With one, the second image
            // goes to the holder view and the ball is made transparent.
            if (TextUtils.isEmpty(secSourceUrl)) {
                mainActivity.floatHolderLayout.setVisibility(View.GONE);
                mainActivity.floatBallLayout.setVisibility(View.VISIBLE);
                mainActivity.floatBallLayout.setAlpha(1f);
            } else {
                GlideLoadUtils.getInstance().glideLoad(mainActivity, secSourceUrl, mainActivity.floatHolderLayout);
                mainActivity.floatBallLayout.setAlpha(0f);
            }
        }
    }

    @Override
    public void onLikeClick(int position, StoctListBean.ResultBean.ListBean listBean, boolean isSave) {
        // Saving requires a signed-in user; otherwise the tap does nothing.
        if (!LoginUtil.isLogin(mContext)) {
            return;
        }
        // isSave is the current state: false saves the car, true cancels the save. The row changes
        // only after the server confirms.
        if (!isSave) {
            service.setCarSave(listBean.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult<Long>>() {
                        @Override
                        public void onSuccess(HttpResult<Long> result) {
                            initAdapter();
                            mTopAdapter.setSaveState(position, true);
                        }

                        @Override
                        public void onError(String msg) {
                            AppToastMgr.shortToast(mContext, msg, 1);
                        }
                    }, new ErrorCallBack());
        } else {
            service.setCarCancel(listBean.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseConsumerCallBack<HttpResult<Boolean>>() {
                        @Override
                        public void onSuccess(HttpResult<Boolean> result) {
                            initAdapter();
                            mTopAdapter.setSaveState(position, false);
                        }

                        @Override
                        public void onError(String msg) {
                            AppToastMgr.shortToast(mContext, msg, 1);
                        }
                    }, new ErrorCallBack());
        }
    }

    @Override
    public void onLoanExampleClick(StoctListBean.ResultBean.ListBean bean) {
        // Builds the loan-example inputs. The facility type comes from the listing's financial
        // block when present, and the other terms from a SearchDealerBean built from the form
        // fields.
        FinancialExtraBean financialExtraBean = new FinancialExtraBean();
        StoctListBean.ResultBean.Financial financial = bean.getFinancial();
        if (financial != null) {
            financialExtraBean.setFacilityType(financial.getLoantype());
        }
        SearchDealerBean bean1 = new SearchDealerBean(sIsNew, sMakeInfoList, sMakeInfoText, sMinPrice, sMaxPrice, sPostcode, sDistance);
        financialExtraBean.setTerm(bean1.getTerms());
        // Either default pair in mileage or deposit is swapped for its single minimum value before
        // use.
        if (bean1.getAnnualMileage().equals(DEFAULT_ANNUAL_MILEAGE) || bean1.getAnnualMileage().equals(DEFAULT_DEPOSITS)) {
            bean1.setAnnualMileage(DEFAULT_ANNUAL_MILEAGE_MIN);
        }
        if (bean1.getDeposits().equals(DEFAULT_ANNUAL_MILEAGE) || bean1.getDeposits().equals(DEFAULT_DEPOSITS)) {
            bean1.setDeposits(DEFAULT_DEPOSITS_MIN);
        }
        financialExtraBean.setDeposit(bean1.getDeposits());
        financialExtraBean.setAnnualMileage(bean1.getAnnualMileage());
        // A listing with isNew "0" is marked new for the dialog.
        financialExtraBean.setNew("0".equals(bean.getIsNew()) ? true : false);
        SearchExampleDialog dialog = SearchExampleDialog.newInstance(bean, financialExtraBean);
        dialog.setService(service);
        dialog.setDialogClickListener(searchCarBean -> {
            // A chosen listing opens its detail screen scrolled to the financial section.
            if (searchCarBean != null) {
                DealerCarDeatilsBean dealerCarDeatilsBean = new DealerCarDeatilsBean(searchCarBean.getDealerid(), searchCarBean.getMakename(), searchCarBean.getModelname(), searchCarBean.getId(), searchCarBean.getPrice(), searchCarBean.getRrp(), searchCarBean.getUserCollection());
                Intent intent = new Intent(mContext, SearchCarInfoActivity.class);
                intent.putExtra("listBean", dealerCarDeatilsBean);
                intent.putExtra("anchor", "financial");
                intent.putExtra("pvId", "6845730");
                mContext.startActivity(intent);
            }
        });
        // Requires the fragment to be attached, since getActivity() is dereferenced.
        dialog.show(getActivity().getSupportFragmentManager(), SearchCarFragment.class.getSimpleName());
    }


    @OnClick({R.id.im_iv, R.id.intercom_entry, R.id.iv_search_view, R.id.iv_location, R.id.tv_more_options, R.id.tv_search_cars, R.id.tv_search_result, R.id.shrink_result_text, R.id.more_deals, R.id.operate_car_1, R.id.operate_car_2, R.id.operate_car_3, R.id.treasure_box_layout, R.id.shrink_treasure_box_layout, R.id.shrink_intercom_entry, R.id.shrink_filter_text, R.id.tv_filter_result_text, R.id.tv_distance, R.id.et_min_price, R.id.et_max_price, R.id.et_postcode, R.id.tv_top_more, R.id.tv_new_car_more})
    public void onViewClicked(View view) {
        // Shared analytics entity; several cases add fields to it before sending.
        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        entity.setSource_id("18147");
        // Any click first resets an open postcode dropdown to its default selection.
        if (postCodeAdapter != null && postcodeRecyclerView.getVisibility() == View.VISIBLE) {
            setDefaultSelect();
        }
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.et_postcode:
                SearchCarUtil.clickPostcodeView(llPostcodeLayout, etPostcode, ivLocation);
                break;
            case R.id.iv_location://获取定位
                // Unlike the startup lookup, this one also stores "location" as "lat,lng" and
                // fills the field. Latitude 51.5 and longitude 0.1 give "51.5,0.1".
                LocationUtils.getLocation((Activity) mContext, new SimpleLocationListener() {
                    @Override
                    public void getLastKnownLocation(Location location) {
                        super.getLastKnownLocation(location);
                        if (location != null && location.getLongitude() > 0 && location.getLatitude() > 0) {
                            double longitude = location.getLongitude();
                            double latitude = location.getLatitude();
                            Address address = LocationUtils.getAddress(mContext, latitude, longitude);
                            if (address != null && !TextUtils.isEmpty(address.getSubLocality())) {
                                SearchCarUtil.setPostcodeLocationType("0");
                                String cityName = address.getSubLocality();
                                SearchCarHelper.putSearchParams("cityName", cityName);
                                String longitudeStr = String.valueOf(longitude);
                                String latitudeStr = String.valueOf(latitude);
                                String location1 = "";
                                if (!TextUtils.isEmpty(longitudeStr) || !TextUtils.isEmpty(latitudeStr)) {
                                    location1 = latitude + "," + longitude;
                                }
                                SearchCarHelper.putSearchParams("location", location1);
                                MyLog.i(TAG, "location cityName " + cityName + "(" + longitudeStr + ", " + latitudeStr + ")");
                                etPostcode.setText(cityName);
                                etPostcode.setSelection(cityName.length());
                            }
                        } else {
                            String languageName3 = CommSharedUtil.getInstance(mContext).getString("location_country");
                            String languageCancel = (String) AppSharePreferenceMgr.get(mContext, "sp_current_country_cancel", "");
                            if (TextUtils.isEmpty(languageName3) && TextUtils.isEmpty(languageCancel)) {
                                setChangLanguage(2);
                            }
                            // Without a fix the count is refreshed with the existing params after
                            // the region check.
                            SearchCarHelper.query(HomePageFragment.this);
                        }
                        LocationUtils.unregister();
                    }
                });
                break;
            case R.id.tv_distance:
                // A distance can be chosen only once the postcode text is valid for the current
                // language.
                boolean validPostcode = SearchCarUtil.isValidPostcode(etPostcode.getText().toString(), isGBLanguage);
                if (!validPostcode) {
                    return;
                }
                UmsHelper.onEvent(mContext, "homepage_homepage_search_to_display_distance_list_click", "homepage", UmsParamUtil.getParams(entity));
                showSelectDialog("distance", distanceKey);
                break;
            case R.id.et_min_price:
                // The list is rebuilt on each tap so it excludes steps at or above the current
                // maximum.
                minPriceList = getMinPriceList();
                showSelectDialog("minPrice", minPriceList);
                UmsHelper.onEvent(mContext, "homepage_homepage_search_to_select_financing_solution_click", "homepage", UmsParamUtil.getParams(getFSUmsParams("min_price")));
                break;
            case R.id.et_max_price:
                // Rebuilt on each tap so it holds only steps above the current minimum.
                maxPriceList = getMaxPriceList();
                showSelectDialog("maxPrice", maxPriceList);
                UmsHelper.onEvent(mContext, "homepage_homepage_search_to_select_financing_solution_click", "homepage", UmsParamUtil.getParams(getFSUmsParams("max_price")));
                break;
            case R.id.im_iv:
                // The messenger opens only for signed-in users.
                if (LoginUtil.isLogin(mContext)) {
                    Intercom.client().displayMessenger();
                }
                break;
            // Shows the personal-center icon, marks it clicked and stores the timestamp that the
            // next day's isNextDay check reads.
            case R.id.intercom_entry:
                intercomEntry.setImageResource(R.mipmap.personal_center);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intercomEntry.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.white)));
                }
                if (!(boolean) AppSharePreferenceMgr.get(mContext, "homepage_clicked_gold", false)) {
                    AppSharePreferenceMgr.put(mContext, "homepage_clicked_gold", true);
                }
                AppSharePreferenceMgr.put(mContext, "homepage_timestamp", System.currentTimeMillis());
                mContext.startActivity(new Intent(mContext, PersonalCenterActivity.class));
                break;
            case R.id.shrink_intercom_entry:
                shrinkPersonalCenterEntry.setImageResource(R.mipmap.personal_center);
                if (!(boolean) AppSharePreferenceMgr.get(mContext, "homepage_clicked_gold", false)) {
                    AppSharePreferenceMgr.put(mContext, "homepage_clicked_gold", true);
                }
                AppSharePreferenceMgr.put(mContext, "homepage_timestamp", System.currentTimeMillis());
                mContext.startActivity(new Intent(mContext, PersonalCenterActivity.class));
                break;
            case R.id.shrink_filter_text:
            case R.id.tv_filter_result_text:
                UmsHelper.onEvent(mContext, "homepage_homepage_search_to_display_make_list_click", "homepage", UmsParamUtil.getParams(entity));
                SelectModeNewDialog dialog = new SelectModeNewDialog(mContext);
                // The dialog starts from the current filter JSON, so earlier picks are
                // preselected.
                dialog.setSearchMap(sFilterJson);
                dialog.show();
                dialog.setOnSaveButtonClickListener(searchMap -> {
                    // An empty save clears filter text, JSON and make list. Otherwise the display
                    // text has the "all" label string removed before storing.
                    if (searchMap == null || searchMap.isEmpty()) {
                        sFilterText = "";
                        sFilterJson = "";
                        sMakeInfoList = "";
                    } else {
                        Map<String, String> searchResultText = JsonUtil.getSearchResultText(searchMap);
                        sFilterText = searchResultText.get("filterText").replace(mContext.getResources().getString(R.string.select_make_model_all), "");
                        sFilterJson = searchResultText.get("filterJson");
                        // Must follow the sFilterJson assignment, since getMakeInfoList reads that
                        // field.
                        sMakeInfoList = getMakeInfoList();
                    }
                    SearchCarHelper.putSearchParams("filterText", sFilterText);
                    SearchCarHelper.putSearchParams("filterJson", sFilterJson);
                    // Querying with the new make list refreshes the result count for the changed
                    // filter.
                    SearchCarHelper.query("makeInfoList", sMakeInfoList, this);
                    tvFilterResult.setText(sFilterText);
                });
                break;
            case R.id.tv_search_cars:
            case R.id.shrink_result_text:
                // Searching stops when the location row fails SearchCarUtil's check.
                boolean checkLocationLayout = SearchCarUtil.checkLocationLayout(mContext, llPostcodeLayout, etPostcode, ivLocation, isGBLanguage);
                if (!checkLocationLayout) {
                    return;
                }
                search();
                // The current params are persisted before the analytics event is sent.
                SearchCarHelper.saveSearchParams(mContext);
                UmsHelper.onEvent(mContext, "homepage_homepage_search_cars_click", "homepage", UmsParamUtil.getParams(getFilterUmsParams()));
                break;
            case R.id.tv_more_options:
                UmsHelper.onEvent(mContext, "homepage_homepage_view_more_options_at_top_search_click", "homepage", UmsParamUtil.getParams(entity));
                UmsHelper.onEvent(mContext, "homepage_homepage_search_more_click", "homepage", UmsParamUtil.getParams(getFilterUmsParams()));
                intent.setClass(mContext, AdvancedFilterActivity.class);
                intent.putExtra("from", 0);
                // Request code 153 is matched in onActivityResult.
                startActivityForResult(intent, 153);
                break;
            case R.id.shrink_treasure_box_layout:
            case R.id.treasure_box_layout:
                // Tapping the box hides every hint and records the visit, so initTreasureBoxView
                // stops showing the badge.
                if (treasureBoxHintToast.getVisibility() == View.VISIBLE) {
                    treasureBoxHintToast.setVisibility(View.GONE);
                }
                if (treasureBoxHintView.getVisibility() == View.VISIBLE) {
                    treasureBoxHintView.setVisibility(View.GONE);
                }
                if (shrinkTreasureBoxHintView.getVisibility() == View.VISIBLE) {
                    shrinkTreasureBoxHintView.setVisibility(View.GONE);
                }
                AppSharePreferenceMgr.put(mContext, "hasEnterTreasureBox", true);
                HashMap<String, String> map = new HashMap<>();
                if (operateBeans != null && !operateBeans.isEmpty()) {
                    // The title sent is that of the first operation tile, when one exists.
                    map.put("title", operateBeans.get(0).getTitle());
                }
                map.put("operation_id", "Treasure");
                entity.setExtraParams(map);
                UmsHelper.onEvent(mContext, "operation_click", "homepage", UmsParamUtil.getParams(entity));
                Intent intent1 = new Intent(mContext, WebActivity.class);
                intent1.putExtra("url", treasureBoxUrl);
                startActivity(intent1);
                break;
            case R.id.tv_search_result:
            case R.id.iv_search_view:
                UmsHelper.onEvent(mContext, "homepage_homepage_search_cars_click", "homepage", UmsParamUtil.getParams(entity));
                UmsHelper.onEvent(mContext, "homepage_homepage_freetext_search_click", "homepage", UmsParamUtil.getParams(entity));
                // The search screen opens with no transition animation.
                intent.setClass(mContext, HomeSearchActivity.class);
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(0, 0);

                break;
            case R.id.tv_top_more:
                entity.setIsNew(sIsNew);
                entity.setPvareaid("6839421");
                UmsHelper.onEvent(mContext, "homepage_homepage_top_deals_see_more_click", UmsParamUtil.getParams(entity));
                intent.setClass(mContext, SearchCarActivity.class);
                intent.putExtra("comeFrom", "homepage");
                startActivity(intent);
                break;
            case R.id.tv_new_car_more:
                entity.setIsNew(sIsNew);
                entity.setPvareaid("6839925");
                UmsHelper.onEvent(mContext, "homepage_homepage_new_car_deals_see_more_click", "homepage", UmsParamUtil.getParams(entity));
                ((MainActivity) getActivity()).goResearch();
                break;
            case R.id.more_deals:
                UmsParamUtil.UmsParamsEntity entity1 = new UmsParamUtil.UmsParamsEntity();
                entity1.setSource_id("18147");
                UmsHelper.onEvent(mContext, "homepage_homepage_see_more_stock_click", "homepage", UmsParamUtil.getParams(entity1));
                doHotSearch();
                break;
            case R.id.operate_car_1:
                // Each tile acts only if operateBeans holds an item at its index.
                if (operateBeans != null && operateBeans.size() > 0) {
                    setOperate(0);
                }
                break;
            case R.id.operate_car_2:
                if (operateBeans != null && operateBeans.size() > 1) {
                    setOperate(1);
                }
                break;
            case R.id.operate_car_3:
                if (operateBeans != null && operateBeans.size() > 2) {
                    setOperate(2);
                }
                break;
        }
    }

    //跳车源列表
    private void doSearch() {
        // Only the comeFrom marker travels in this intent.
        Intent intent = new Intent(mContext, SearchCarActivity.class);
        intent.putExtra("comeFrom", "homepage");
        startActivity(intent);
    }

    private void doHotSearch() {
        // Hot-deal search uses a fixed bean with isNew "1" and blank other fields, independent of
        // the form.
        SearchDealerBean searchDealerBean = new SearchDealerBean("1", "", "", "", "", "", "");
        Intent intent = new Intent(mContext, SearchCarActivity.class);
        intent.putExtra("SearchDealerBean", searchDealerBean);
        intent.putExtra("comeFrom", "hotdeal");
        startActivity(intent);
    }

    private void search() {
        // The make list doubles as series_id for the third-party event.
        String seriesId = sMakeInfoList;
        Map<String, String> map = new HashMap<>(3);
        map.put("series_id", seriesId);
        // Different analytics events are sent for monthly and cash searches before navigating.
        if (sPayMethod == 1) {
            UmsHelper.onEvent(mContext, "homepage_search_searchbutton_click", "homepage", UmsParamUtil.getParams(null));
        } else {
            UmsHelper.onEvent(mContext, "homepage_homepage_search_cars_search_click", "homepage", UmsParamUtil.getParams(null));
            UmsHelper.onEvent(mContext, "homepage_search_cashprice_click", "homepage", UmsParamUtil.getParams(null));
        }
        Ums3rdHelper.onEvent(mContext, "homepage_search_cars_search_click", map);
        doSearch();//跳到列表页
    }

    private void showSelectDialog(String key, List<String> models) {
        // A null or empty list shows no dialog.
        if (models == null || models.isEmpty()) {
            return;
        }
        WheelViewDialog dialog = new WheelViewDialog(mContext, models);
        dialog.setOnClickListener((pos, title) -> {
            if (getContext() == null) {
                return;
            }
            // key decides how the pick is applied: to distance, a price bound or a city.
            switch (key) {
                case "distance": {
                    String distance = distanceKey.get(pos);
                    SearchCarUtil.selectDistance(distance);
                    sDistanceName = distance;
                    tvDistance.setText(sDistanceName);
                    // The label resolves to its radius value through distanceMap before the count
                    // query.
                    sDistance = distanceMap.get(sDistanceName);
                    SearchCarHelper.query("radius", sDistance, this);

                    UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
                    entity.setIsNew(sIsNew);
                    entity.setSeries_id(sMakeInfoList);
                    UmsHelper.onEvent(mContext, "homepage_homepage_distance_content_click", "homepage", UmsParamUtil.getParams(entity));
                    break;
                }
                case "minPrice": {
                    // An out-of-range position is ignored; the "any" label maps to "", which
                    // clears the bound.
                    try {
                        sMinPriceName = models.get(pos);
                        sMinPrice = minPriceMap.get(sMinPriceName);
                        SearchCarHelper.putSearchParams("minPriceName", sMinPriceName);
                        SearchCarHelper.putSearchParams("minPrice", sMinPrice);
                        etMinPrice.setText(sMinPriceName);
                        searchCarsByPrice();
                    } catch (IndexOutOfBoundsException e) {
                    }
                    break;
                }
                case "maxPrice": {
                    try {
                        sMaxPriceName = models.get(pos);
                        sMaxPrice = maxPriceMap.get(sMaxPriceName);
                        SearchCarHelper.putSearchParams("maxPriceName", sMaxPriceName);
                        SearchCarHelper.putSearchParams("maxPrice", sMaxPrice);
                        etMaxPrice.setText(sMaxPriceName);
                        searchCarsByPrice();
                    } catch (IndexOutOfBoundsException e) {
                    }
                    break;
                }
                case "chooseCity": {//邮编带出来的城市选择
                    // A position outside cityBeans clears the field and the stored location.
                    if (cityBeans != null && !cityBeans.isEmpty() && (pos < cityBeans.size()) && cityBeans.get(pos) != null) {
                        CityBean cityBean = cityBeans.get(pos);
                        String cityName = cityBean.getCity();
                        if (!TextUtils.isEmpty(cityName)) {
                            SearchCarHelper.putSearchParams("cityName", cityName);
                            SearchCarUtil.setPostcodeLocationType("0");
                        }
                        String latitude = cityBean.getLatitude();
                        String longitude = cityBean.getLongitude();
                        // Empty only when both coordinates are missing; latitude "52.5" and
                        // longitude "13.4" give "52.5,13.4".
                        String location = TextUtils.isEmpty(longitude) && TextUtils.isEmpty(latitude) ? "" : latitude + "," + longitude;
                        etPostcode.setText(!TextUtils.isEmpty(cityName) ? cityName : "");
                        SearchCarHelper.putSearchParams("location", location);
                    } else {
                        etPostcode.setText("");
                        SearchCarHelper.putSearchParams("location", "");
                    }
                    break;
                }
            }
        });
        // No dialog is shown if the fragment detached while it was being built.
        if (getContext() != null)
            dialog.show();
    }

    private void refreshLoadMore() {
        refreshLayout.setOnLoadMoreListener((RefreshLayout refreshLayout) -> {
            // While more items exist a new page is requested; otherwise the spinner stops at once.
            if (isLoadMore) {
                initMore();
            } else {
                refreshLayout.finishLoadMore();
            }
        });
    }

    private void initMore() {
        // operation 2 and STATE_MORE make the next response append to the feed.
        operation = 2;
        state = STATE_MORE;
        getForYou();
    }

    private void normalShowData() {
        // operation 0 and STATE_NORMAL make the next response replace the feed.
        state = STATE_NORMAL;
        operation = 0;
        getForYou();
    }

    private void getForYou() {
        NewsBean forYouBean;
        // Cached news is drawn only until the first successful network response, using the current
        // state.
        if (isLoadNewsCache) {
            TopNewsBean topNewsBean = DataWrapper.instance().getCacheData(mContext, "getTopNewsData", TopNewsBean.class);
            if (topNewsBean != null && topNewsBean.getResult() != null && topNewsBean.getResult().getData() != null) {
                forYouBean = topNewsBean.getResult();
                mNewAdapter.setEventData(forYouBean);
                showData(forYouBean.getData());
            }
        }
        Map<String, String> checkMap = new HashMap<>();
        checkMap.put("deviceid", DeviceIdUtil.getDeviceId(mContext));
        checkMap.put("operation", operation + "");
        checkMap.put("source", "app");
        checkMap.put("version", "1");
        checkMap.put("outmedia", "-1");
        checkMap.put("outmedia1", "27");
        checkMap.put("number", "10");
        checkMap.put("country", LanguageUtil.getLanguageType() + "");
        checkMap.put("cms_tags", "");

        // The channel is "2" for the DE language and "1" for any other.
        String channel = LanguageUtil.getLanguageType().equals(Language.LANGUAGE_DE.getLanguage()) ? "2" : "1";
        checkMap.put("channel", channel);
        // Debug builds add one of six fixed test values, picked at random.
        if (UrlContact.DEBUG) {
            checkMap.put("testNeedType", getRandomString());
        }

        // The map returned by FiguresUtil.removeMapEmptyValue is what gets sent.
        Map<String, String> paraMap = FiguresUtil.removeMapEmptyValue(checkMap);
        ((GetRequest) ((GetRequest) RxHttp.get("autooverseas/lands").baseUrl(UrlContact.BASEUR_FOR_YOU)).params(paraMap))
                .execute(new SimpleCallBack<NewsBean>() {
                    @Override
                    public void onError(ApiException e) {
                        // A failed request still stops any refresh or load-more spinner.
                        loadFinish();
                        MyLog.e("devlog", "getForYou() onError " + e.getMessage());
                    }

                    @Override
                    public void onSuccess(NewsBean data) {
                        if (getContext() == null || data == null) {
                            return;
                        }
                        // Every non-null response is reported, even an empty one.
                        postEventShow(data);
                        // A non-empty page is shown and re-enables load more; an empty page ends
                        // paging.
                        if (data.getData() != null && data.getData().size() > 0) {
                            isLoadMore = true;
                            mNewAdapter.setEventData(data);
                            showData(data.getData());
                        } else {
                            isLoadMore = false;
                            refreshLayout.finishRefreshWithNoMoreData();
                        }
                        // Any non-null response ends cache reads, even an empty one.
                        isLoadNewsCache = false;
                    }
                });
    }

    private void showData(List<NewsItem> topNewsBeans) {
        switch (state) {
            case STATE_NORMAL: {
                // Replace mode swaps both copies for the new page; mForYouList is cleared and
                // refilled in place, so the adapter keeps the same list object.
                if (newsBean == null) {
                    newsBean = new NewsBean();
                    newsBean.setData(topNewsBeans);
                } else {
                    newsBean.getData().clear();
                    newsBean.getData().addAll(topNewsBeans);
                }
                mForYouList.clear();
                mForYouList.addAll(topNewsBeans);
                mNewAdapter.setData(mForYouList);
                break;
            }
            case STATE_MORE: {
                // Append mode adds the page to both copies and then stops the load-more spinner.
                if (newsBean == null) {
                    newsBean = new NewsBean();
                    newsBean.setData(topNewsBeans);
                } else {
                    newsBean.getData().addAll(topNewsBeans);
                }
                mForYouList.addAll(topNewsBeans);
                mNewAdapter.setData(mForYouList);
                refreshLayout.finishLoadMore();
                break;
            }
        }
    }

    private void loadFinish() {
        // Errors from the refresh layout are ignored so a late response cannot crash the page.
        try {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        } catch (Exception e) {
        }
    }

    private void postEventShow(NewsBean newsBean) {
        String eventName = "recm_req_show";
        UmsHelper.onEvent(mContext, eventName, "homepage", UmsParamsFeedUtil.getParams("0902", "recm_req_show", newsBean));
        // Responses alternate: the first starts the page-view timer, the second ends it, the third
        // starts it again.
        if (pvBegin) {
            UmsHelper.pvBegin(mContext, "homepage_homepage_pv", "homepage", UmsParamsFeedUtil.getParams("0902", "recm_req_show", newsBean));
            pvBegin = false;
        } else {
            UmsHelper.pvEnd(mContext, "homepage_homepage_pv", "homepage");
            pvBegin = true;
        }
    }


    private void getCurrentLocale(Location location) {
        // Falls back to the current activity when mContext was never set.
        if (mContext == null) {
            mContext = getActivity();
        }
        long currentLanguage = FlutterSharePreference.getLanguageType();
        String languageName3 = CommSharedUtil.getInstance(mContext).getString("location_country");
        String languageCancel = (String) AppSharePreferenceMgr.get(mContext, "sp_current_country_cancel", "");
        // Runs only when no language type is stored (0), no country is saved and the user has not
        // cancelled the choice before.
        if (currentLanguage == 0 && (TextUtils.isEmpty(languageName3) && TextUtils.isEmpty(languageCancel))) {
            Locale locale;
            // From API 24 the first entry of the system locale list is used, otherwise the default
            // locale.
            if (Build.VERSION.SDK_INT >= 24) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }
            String languageName = locale.getLanguage();
            Address address = LocationUtils.getAddress(mContext, location.getLatitude(), location.getLongitude());
            if (address != null && !TextUtils.isEmpty(address.getCountryCode())) {
                // If the country matches a supported market but the device language does not, a
                // type-1 dialog offers that market's language. Any other country opens the type-2
                // region dialog.
                if (address.getCountryCode().equals(Language.LANGUAGE_DE.getLanguage())) {
                    if (!languageName.equals(Language.LANGUAGE_DE.getRegion())) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, DialogActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("language", Language.LANGUAGE_DE.getLanguage());
                        startActivity(intent);
                    }

                } else if (address.getCountryCode().equals(Language.LANGUAGE_GB.getLanguage())) {
                    if (!languageName.equals(Language.LANGUAGE_GB.getRegion())) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, DialogActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("language", Language.LANGUAGE_GB.getLanguage());
                        startActivity(intent);
                    }
                } else {
                    setChangLanguage(2);
                }
            }
        }
    }

    private void setChangLanguage(int type) {
        if (mContext == null) {
            mContext = getActivity();
        }
        // Fragment.startActivity requires an attached fragment, so nothing opens after detach.
        if (isAdded()) {
            Intent regionIntent = new Intent();
            regionIntent.setClass(mContext, DialogActivity.class);
            regionIntent.putExtra("type", type);
            startActivity(regionIntent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocationUpdateEvent event) {
        // Network deps are rebuilt with a fresh cache directory, then all sections reload; the
        // cache flags are normally already cleared by now.
        File cacheFile = new File(getActivity().getCacheDir(), "responses");
        deps = DaggerDeps.builder().networkModule(new NetworkModule(cacheFile)).build();
        deps.inject(this);
        getFocus();
        normalShowData();
        getHotDeals();
        // Uses the s-prefixed fields as they are: a postcode shows alone in GB and as "P,C"
        // elsewhere, and otherwise the city, the postcode or nothing is shown.
        if (!TextUtils.isEmpty(sCityName)) {
            if (!TextUtils.isEmpty(sPostcode)) {
                String postCode = "";
                if (isGBLanguage) {
                    postCode = sPostcode;
                } else {
                    postCode = sPostcode + "," + sCityName;
                }
                etPostcode.setText(postCode);
                etPostcode.setSelection(postCode.trim().length());
            } else {
                etPostcode.setText(sCityName);
                etPostcode.setSelection(sCityName.length());
            }
        } else {
            if (!TextUtils.isEmpty(sPostcode)) {
                etPostcode.setText(sPostcode);
                etPostcode.setSelection(sPostcode.length());
            } else {
                etPostcode.setText("");
            }
        }
    }

    //监听语言变化
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LanguageUpdateEvent event) {
        // Rebuilds the field from the static postcode and city: both give "P,C", and either alone
        // is shown by itself.
        if (!TextUtils.isEmpty(postcodeNameIsFirst)) {
            if (!TextUtils.isEmpty(postcodeIsFirst)) {
                String postCode = postcodeIsFirst + "," + postcodeNameIsFirst;
                etPostcode.setText(postCode);
                etPostcode.setSelection(postCode.trim().length());
            } else {
                etPostcode.setText(postcodeNameIsFirst);
                etPostcode.setSelection(postcodeNameIsFirst.length());
            }
            etPostcode.setTextColor(Color.parseColor("#FF1B1B1B"));
        } else {
            if (!TextUtils.isEmpty(postcodeIsFirst)) {
                etPostcode.setText(postcodeIsFirst);
                etPostcode.setSelection(postcodeIsFirst.length());
                etPostcode.setTextColor(Color.parseColor("#FF1B1B1B"));
            } else {
                etPostcode.setText("");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeAppLanguage(ChangeAppLanguageBean bean) {
        // Only type 1 re-runs setup, and initData may start another location lookup.
        if (bean.getType() == 1) {
            initParams();
            initView();
            initData();
        }
    }

    private String getRandomString() {
        // The local index is separate from the static banner index; each of the six values has the
        // same chance.
        Random random = new Random();
        int index = random.nextInt(6);
        int[] arr = new int[]{
                800001,
                800002,
                800009,
                800010,
                800014,
                800015,
        };
        return String.valueOf(arr[index]);
    }

    private void autoNewPlayVideo(RecyclerView mRecyclerView) {
        // Nothing happens without a list or without a network connection.
        if (mRecyclerView == null) {
            return;
        }
        if (!NetUtil.checkNetworkState(getActivity())) {
            return;
        }
        int firstVisibleItem = findNewsFirstPosition();
        int currentItem = findNewsPlayPosition(firstVisibleItem);
        int count = mRecyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = mRecyclerView.getChildAt(i);
            if (view != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(view);
                if (holder instanceof NewsHomeAdapter.VideoViewHolder) {
                    NewsHomeAdapter.VideoViewHolder holder1 = (NewsHomeAdapter.VideoViewHolder) holder;
                    Rect rect = new Rect();
                    // Rows off screen are paused. Rows under 80% visible are paused and end the
                    // scan: a 500px container with 350px showing is below 400 and pauses.
                    if (!holder1.mediaContainer.getLocalVisibleRect(rect)) {
                        holder1.pausePlay();
                    } else {
                        boolean isPartVisible = rect.height() < holder1.mediaContainer.getHeight() * 0.8f;
                        if (isPartVisible) {
                            holder1.pausePlay();
                            return;
                        }
                        // Nothing starts if the feed is missing, the chosen index is out of range
                        // or another video is flagged as playing.
                        if (newsBean == null || newsBean.getData().size() <= currentItem || isNewsVideoPlaying) {
                            return;
                        }
                        String videoUrl = newsBean.getData().get(currentItem).getVideoUrl();
                        if (TextUtils.isEmpty(videoUrl)) {
                            String cdnJson = newsBean.getData().get(currentItem).getPreplay_app_jump();
                            if (TextUtils.isEmpty(cdnJson) || cdnJson.isEmpty()) {
                                holder1.startPlay("");
                                return;
                            }
                            try {
                                // 从 preplay_app_jump 的 JSON 中取 "200" 对应的地址
                                JSONObject jsonObject = new JSONObject(cdnJson);
                                // A missing key gives "" and stops; a found address is stored back
                                // into the item so later calls skip the parse.
                                videoUrl = jsonObject.optString("200", "");
                                if (TextUtils.isEmpty(videoUrl) || videoUrl.isEmpty()) {
                                    return;
                                }
                                newsBean.getData().get(currentItem).setVideoUrl(videoUrl);
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        }
                        holder1.startPlay(newsBean.getData().get(currentItem).getVideoUrl());
                    }
                }
            }
        }
    }


    private int findNewsFirstPosition() {
        // Returns 0 when the list or its layout manager is missing.
        int firstVisibleItem = 0;
        if (ryNews != null) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) ryNews.getLayoutManager();
            if (gridLayoutManager != null) {
                firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
            }
        }
        return firstVisibleItem;
    }

    private int findNewsPlayPosition(int firstVisibleItem) {
        int lastVisibleItem = firstVisibleItem;
        if (ryNews != null) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) ryNews.getLayoutManager();
            if (gridLayoutManager != null) {
                lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
            }
        }
        // Scans the visible range for the first item of type 2 and returns 0 when there is none,
        // so 0 also means not found. With items 3..6 visible and item 5 of type 2, it returns 5.
        int currentItem = 0;
        if (newsBean == null || newsBean.getData() == null) {
            return currentItem;
        }
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            if (newsBean.getData().size() > i && i >= 0 && newsBean.getData().get(i).getType() == 2) {
                currentItem = i;
                break;
            }
        }
        return currentItem;
    }

    private String getMakeInfoList() {
        // Empty or invalid JSON yields an empty make list.
        if (TextUtils.isEmpty(sFilterJson) || !JsonUtil.validate(sFilterJson)) {
            return "";
        }
        Type type = new TypeToken<BaseBean<SelectorDataBean>>() {
        }.getType();
        BaseBean<SelectorDataBean> searchCarFilterBean = new Gson().fromJson(sFilterJson, type);
        if (searchCarFilterBean == null) {
            return "";
        }
        ArrayList<SelectorDataBean> masterBeans = searchCarFilterBean.getResult();
        StringBuilder sb = new StringBuilder();
        boolean isFirstSecond = true;
        // Makes are joined by "," and each make's models follow ":" joined by "-". Make 5 with
        // models 11 and 12 plus make 7 with one model of id 0 gives "5:11-12,7".
        for (SelectorDataBean masterBean : masterBeans) {
            if (isFirstSecond) {
                isFirstSecond = false;
            } else {
                sb.append(",");
            }
            sb.append(masterBean.getMakeId());
            ArrayList<SelectorItemDataBean> slaveBeans = masterBean.getModel();
            if (slaveBeans != null && !slaveBeans.isEmpty()) {
                // A make whose single model has id 0 is sent without a model part.
                if (slaveBeans.size() == 1) {
                    if (slaveBeans.get(0).getModelId() == 0) {
                        continue;
                    }
                }
                sb.append(":");
                boolean isFirstThird = true;
                for (SelectorItemDataBean slaveBean : slaveBeans) {
                    // Models named with the "all" label are skipped, so make 5 with "all" and
                    // model 11 gives "5:11".
                    if (getResources().getString(R.string.select_make_model_all).equals(slaveBean.getModelName())) {
                        continue;
                    }
                    if (isFirstThird) {
                        isFirstThird = false;
                    } else {
                        sb.append("-");
                    }
                    sb.append(slaveBean.getModelId());
                }
            }
        }
        return sb.toString();
    }

    private List<String> getMinPriceList() {
        // Labels differ by mode: cash uses price names and monthly uses cost names.
        String minStr = sPayMethod == 0 ? getResources().getString(R.string.home_min_price_name) : getResources().getString(R.string.home_min_cost_name);
        String maxStr = sPayMethod == 0 ? getResources().getString(R.string.home_max_price_name) : getResources().getString(R.string.home_max_cost_name);
        minPriceMap.clear();
        List<String> temp = new ArrayList<>();
        // The "any" label maps to "", so picking it clears the bound; the zero entry maps to
        // MIN_PRICE.
        minPriceMap.put(minStr, "");
        temp.add(minStr);
        String tempMinStr = FormatUnitUtil.floorKeepDecimalMonetary(0, MIN_PRICE);
        minPriceMap.put(tempMinStr, String.valueOf(MIN_PRICE));
        temp.add(tempMinStr);
        int[] basePrice = sPayMethod == 1 ? BASE_COST_PRICE : BASE_PRICE;
        // With no maximum set, or the "any" maximum chosen, every step is offered.
        if (TextUtils.isEmpty(sMaxPrice) || maxStr.equals(sMaxPriceName)) {
            for (int i = 0, n = basePrice.length; i < n; i++) {
                String str = FormatUnitUtil.floorKeepDecimalMonetary(0, basePrice[i]);
                minPriceMap.put(str, String.valueOf(basePrice[i]));
                temp.add(str);
            }
            return temp;
        }
        // sMaxPrice must be an integer string. With a cash maximum of 3000 the list is any, 0,
        // 500, 1000, 1500, 2000, 2500, stopping at the first step at or above 3000.
        int maxPrice = Integer.parseInt(sMaxPrice);
        for (int i = 0, n = basePrice.length; i < n; i++) {
            if (basePrice[i] >= maxPrice) {
                break;
            }
            String str = FormatUnitUtil.floorKeepDecimalMonetary(0, basePrice[i]);
            minPriceMap.put(str, String.valueOf(basePrice[i]));
            temp.add(str);
        }
        return temp;
    }

    private List<String> getMaxPriceList() {
        String minStr = sPayMethod == 0 ? getResources().getString(R.string.home_min_price_name) : getResources().getString(R.string.home_min_cost_name);
        String maxStr = sPayMethod == 0 ? getResources().getString(R.string.home_max_price_name) : getResources().getString(R.string.home_max_cost_name);
        maxPriceMap.clear();
        List<String> temp = new ArrayList<>();
        // The "any" label heads the list and maps to "".
        maxPriceMap.put(maxStr, "");
        temp.add(maxStr);
        int[] basePrice = sPayMethod == 1 ? BASE_COST_PRICE : BASE_PRICE;
        if (TextUtils.isEmpty(sMinPrice) || minStr.equals(sMinPriceName)) {
            for (int i = 0, n = basePrice.length; i < n; i++) {
                String str = FormatUnitUtil.floorKeepDecimalMonetary(0, basePrice[i]);
                maxPriceMap.put(str, String.valueOf(basePrice[i]));
                temp.add(str);
            }
        } else {
            // Only steps above the minimum remain: a monthly minimum of 300 leaves 400 through
            // 1000.
            int minPrice = Integer.parseInt(sMinPrice);
            for (int i = 0, n = basePrice.length; i < n; i++) {
                if (basePrice[i] > minPrice) {
                    String str = FormatUnitUtil.floorKeepDecimalMonetary(0, basePrice[i]);
                    maxPriceMap.put(str, String.valueOf(basePrice[i]));
                    temp.add(str);
                }
            }
        }
        // Cash mode always ends with an open-ended entry valued MAX_PRICE; its currency symbol
        // leads the number in GB and follows it elsewhere.
        if (sPayMethod == 0) {
            String tempMaxStr;
            if (isGBLanguage) {
                tempMaxStr = "\u00a3 " + FormatUnitUtil.keepDecimal(100000.00) + "+";
            } else {
                tempMaxStr = FormatUnitUtil.keepDecimal(100000.00) + "+ \u20ac";
            }
            maxPriceMap.put(tempMaxStr, String.valueOf(MAX_PRICE));
            temp.add(tempMaxStr);
        }
        return temp;
    }

    private void initTreasureBoxView(List<BannerBean.ResultBean._$2Bean> treasures) {
        if (treasures == null || treasures.isEmpty()) {
            return;
        }

        // Only the first item is used, and both the expanded and the compact boxes are shown.
        treasureBoxLayout.setVisibility(View.VISIBLE);
        shrinkTreasureBoxLayout.setVisibility(View.VISIBLE);
        BannerBean.ResultBean._$2Bean treasure = treasures.get(0);
        treasureBoxUrl = treasure.getTarget_url();
        boolean showTreasureBoxHint = (boolean) AppSharePreferenceMgr.get(mContext, "showTreasureBoxHint", false);
        // The text hint appears until it has been shown once; after 7 seconds it hides and records
        // that.
        if (!showTreasureBoxHint) {
            treasureBoxHintToast.setVisibility(View.VISIBLE);
            String title = treasure.getTitle();
            if (!TextUtils.isEmpty(title)) {
                treasureBoxHintToast.setText(title);
            }
            treasureBoxHintToast.postDelayed(() -> {
                treasureBoxHintToast.setVisibility(View.GONE);
                AppSharePreferenceMgr.put(mContext, "showTreasureBoxHint", true);
            }, 7 * 1000);
        }
        boolean hasEnterTreasureBox = (boolean) AppSharePreferenceMgr.get(mContext, "hasEnterTreasureBox", false);
        // The badge stays until the box is opened once.
        if (!hasEnterTreasureBox) {
            treasureBoxHintView.setVisibility(View.VISIBLE);
            shrinkTreasureBoxHintView.setVisibility(View.VISIBLE);
        }
        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        entity.setSource_id("18147");
        HashMap<String, String> map = new HashMap<>();
        map.put("operation_id", "Treasure");
        entity.setExtraParams(map);
        UmsHelper.onEvent(mContext, "operation_sight_show", "homepage", UmsParamUtil.getParams(entity));

    }

    private void initOperateView(List<BannerBean.ResultBean._$2Bean> operates) {
        // A null or empty list hides the whole tile row.
        if (operates != null && operates.size() > 0) {
            operateBeans = operates;
            operateLayout.setVisibility(View.VISIBLE);
            String url_1_1 = "";
            try {
                // The large cover from add_on is preferred for one or two tiles. Invalid JSON
                // leaves it empty, and source_url is used instead.
                JSONObject jsonObject = new JSONObject(operates.get(0).getAdd_on());
                url_1_1 = jsonObject.optString("coverImgBig");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The tile count picks the layout: one tile, two tiles, or three with small covers.
            // More than three matches no case, so only the row's visibility and operateBeans
            // change.
            switch (operates.size()) {
                case 1: {
                    // Each visible tile sends one exposure event with its title, subtitle and slot
                    // id.
                    UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
                    entity.setSource_id("18147");
                    HashMap<String, String> map = new HashMap<>();
                    map.put("title", operates.get(0).getTitle());
                    map.put("operation_id", "OperationBanner_horizontal1");
                    map.put("Subtitle", operates.get(0).getSub_title());
                    entity.setExtraParams(map);
                    UmsHelper.onEvent(mContext, "operation_sight_show", "homepage", UmsParamUtil.getParams(entity));
                    String url = TextUtils.isEmpty(url_1_1) ? operates.get(0).getSource_url() : url_1_1;
                    GlideLoadUtils.load(mContext, url, R.mipmap.error_car_bg, operationRadio, operateImage1);
                    // Title and subtitle are set only when a title exists; otherwise the views
                    // keep their previous text.
                    if (!TextUtils.isEmpty(operates.get(0).getTitle())) {
                        operateImage1Title.setText(operates.get(0).getTitle());
                        operateImage1Desc.setText(operates.get(0).getSub_title());

                    }

                    operateImage1Layout.setVisibility(View.VISIBLE);
                    operateImage2Layout.setVisibility(View.GONE);
                    operateImage3Layout.setVisibility(View.GONE);
                    break;
                }
                case 2: {
                    UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
                    entity.setSource_id("18147");
                    HashMap<String, String> map = new HashMap<>();
                    map.put("title", operates.get(0).getTitle());
                    map.put("operation_id", "OperationBanner_horizontal1");
                    map.put("Subtitle", operates.get(0).getSub_title());
                    entity.setExtraParams(map);
                    UmsHelper.onEvent(mContext, "operation_sight_show", "homepage", UmsParamUtil.getParams(entity));

                    UmsParamUtil.UmsParamsEntity entity1 = new UmsParamUtil.UmsParamsEntity();
                    entity1.setSource_id("18147");
                    HashMap<String, String> map1 = new HashMap<>();
                    map1.put("title", operates.get(1).getTitle());
                    map1.put("operation_id", "OperationBanner_horizontal2");
                    map1.put("Subtitle", operates.get(1).getSub_title());
                    entity1.setExtraParams(map1);
                    UmsHelper.onEvent(mContext, "operation_sight_show", "homepage", UmsParamUtil.getParams(entity1));

                    String url_2_1 = "";
                    try {
                        JSONObject jsonObject = new JSONObject(operates.get(1).getAdd_on());
                        url_2_1 = jsonObject.optString("coverImgBig");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String url1 = TextUtils.isEmpty(url_1_1) ? operates.get(0).getSource_url() : url_1_1;
                    GlideLoadUtils.load(mContext, url1, R.mipmap.error_car_bg, operationRadio, operateImage1);
                    if (!TextUtils.isEmpty(operates.get(0).getTitle())) {
                        operateImage1Title.setText(operates.get(0).getTitle());
                        operateImage1Desc.setText(operates.get(0).getSub_title());

                    }
                    operateImage1Layout.setVisibility(View.VISIBLE);
                    String url2 = TextUtils.isEmpty(url_2_1) ? operates.get(1).getSource_url() : url_2_1;
                    GlideLoadUtils.load(mContext, url2, R.mipmap.error_car_bg, operationRadio, operateImage2);
                    if (!TextUtils.isEmpty(operates.get(1).getTitle())) {
                        operateImage2Title.setText(operates.get(1).getTitle());
                        operateImage2Desc.setText(operates.get(1).getSub_title());
                    }
                    operateImage2Layout.setVisibility(View.VISIBLE);
                    operateImage3Layout.setVisibility(View.GONE);
                    break;
                }
                case 3: {
                    UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
                    entity.setSource_id("18147");
                    HashMap<String, String> map = new HashMap<>();
                    map.put("title", operates.get(0).getTitle());
                    map.put("operation_id", "OperationBanner_horizontal1");
                    map.put("Subtitle", operates.get(0).getSub_title());
                    entity.setExtraParams(map);
                    UmsHelper.onEvent(mContext, "operation_sight_show", "homepage", UmsParamUtil.getParams(entity));

                    UmsParamUtil.UmsParamsEntity entity1 = new UmsParamUtil.UmsParamsEntity();
                    entity1.setSource_id("18147");
                    HashMap<String, String> map1 = new HashMap<>();
                    map1.put("title", operates.get(1).getTitle());
                    map1.put("operation_id", "OperationBanner_horizontal2");
                    map1.put("Subtitle", operates.get(1).getSub_title());
                    entity1.setExtraParams(map1);
                    UmsHelper.onEvent(mContext, "operation_sight_show", "homepage", UmsParamUtil.getParams(entity1));

                    UmsParamUtil.UmsParamsEntity entity2 = new UmsParamUtil.UmsParamsEntity();
                    entity2.setSource_id("18147");
                    HashMap<String, String> map2 = new HashMap<>();
                    map2.put("title", operates.get(2).getTitle());
                    map2.put("operation_id", "OperationBanner_vertical");
                    map2.put("Subtitle", operates.get(2).getSub_title());
                    entity2.setExtraParams(map2);
                    UmsHelper.onEvent(mContext, "operation_sight_show", "homepage", UmsParamUtil.getParams(entity2));

                    // Three tiles use the small cover from add_on, falling back to source_url.
                    String url_1_0 = "";
                    try {
                        JSONObject jsonObject = new JSONObject(operates.get(0).getAdd_on());
                        url_1_0 = jsonObject.optString("coverImgSmall");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String url1 = TextUtils.isEmpty(url_1_0) ? operates.get(0).getSource_url() : url_1_0;
                    GlideLoadUtils.load(mContext, url1, R.mipmap.error_car_bg, operationRadio, operateImage1);
                    if (!TextUtils.isEmpty(operates.get(0).getTitle())) {
                        operateImage1Title.setText(operates.get(0).getTitle());
                        operateImage1Desc.setText(operates.get(0).getSub_title());

                    }
                    operateImage1Layout.setVisibility(View.VISIBLE);

                    String url_2_0 = "";
                    try {
                        JSONObject jsonObject = new JSONObject(operates.get(1).getAdd_on());
                        url_2_0 = jsonObject.optString("coverImgSmall");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String url2 = TextUtils.isEmpty(url_2_0) ? operates.get(1).getSource_url() : url_2_0;
                    GlideLoadUtils.load(mContext, url2, R.mipmap.error_car_bg, operationRadio, operateImage2);
                    if (!TextUtils.isEmpty(operates.get(1).getTitle())) {
                        operateImage2Title.setText(operates.get(1).getTitle());
                        operateImage2Desc.setText(operates.get(1).getSub_title());
                    }
                    operateImage2Layout.setVisibility(View.VISIBLE);

                    String url_3_0 = "";
                    try {
                        JSONObject jsonObject = new JSONObject(operates.get(2).getAdd_on());
                        url_3_0 = jsonObject.optString("coverImgSmall");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String url3 = TextUtils.isEmpty(url_3_0) ? operates.get(2).getSource_url() : url_3_0;
                    GlideLoadUtils.load(mContext, url3, R.mipmap.error_car_bg, operationRadio, operateImage3);
                    if (!TextUtils.isEmpty((operates.get(2).getTitle()))) {
                        operateImage3Title.setText(operates.get(2).getTitle());
                        operateImage3Desc.setText(operates.get(2).getSub_title());
                    }

                    operateImage3Layout.setVisibility(View.VISIBLE);
                    break;
                }
            }
        } else {
            operateLayout.setVisibility(View.GONE);
        }
    }

    private UmsParamUtil.UmsParamsEntity getFSUmsParams(String operationUd) {
        // Analytics entity tagged with the control that changed the finance option.
        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        entity.setSource_id("18147");
        entity.setIsNew(sIsNew);
        HashMap<String, String> map = new HashMap<>();
        map.put("operation_id", operationUd);
        entity.setExtraParams(map);
        return entity;
    }

    private UmsParamUtil.UmsParamsEntity getFilterUmsParams() {
        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        entity.setSource_id("18147");
        entity.setIsNew(sIsNew);
        entity.setPostcode(sPostcode);
        HashMap<String, String> map = new HashMap<>();
        map.put("distance", sDistance);
        // Price range is sent as "min,max" with blanks kept; only a 3000 maximum gives ",3000".
        map.put("price_range", sMinPrice + "," + sMaxPrice);
        entity.setExtraParams(map);
        return entity;
    }

    private void searchCarsByPrice() {
        Map<String, String> map = new HashMap<>();
        // Monthly mode sends the finance terms only in GB and fills a missing bound with 0 or
        // 1000: no bounds give "0,1000". The cash price key is cleared.
        if (sPayMethod == 1) {
            if (isGBLanguage) {
                map.put("finMonth", sFinMonth);
                map.put("finDeposits", sFinDeposits);
                map.put("finAnnualMileage", sFinAnnualMileage);
            }

            String minPrice = TextUtils.isEmpty(sMinPrice) ? "0" : sMinPrice;
            String maxPrice = TextUtils.isEmpty(sMaxPrice) ? "1000" : sMaxPrice;
            String value = "";
            if (!TextUtils.isEmpty(minPrice) || !TextUtils.isEmpty(maxPrice)) {
                value = minPrice + "," + maxPrice;
            }
            map.put("finMonthPay", value);
            map.put("price", "");
        } else {
            // Cash mode clears every finance key and sends "min,max". No bounds give "", and a
            // 5000 maximum gives ",5000".
            String minPrice = sMinPrice;
            String maxPrice = sMaxPrice;

            map.put("finMonth", "");
            map.put("finDeposits", "");
            map.put("finAnnualMileage", "");
            map.put("finMonthPay", "");
            String value = "";
            if (!TextUtils.isEmpty(minPrice) || !TextUtils.isEmpty(maxPrice)) {
                value = minPrice + "," + maxPrice;
            }
            map.put("price", value);
        }
        // One query with the map updates the shared params and the result count.
        SearchCarHelper.query(map, this);
    }

    @Override
    public void onQueryDeCity(String postcode, List<CityBean> cityBeans) {
        String postcodeText = etPostcode.getText().toString();
        MyLog.i(TAG, "onQueryDeCity postcode " + postcode + " postcodeText " + postcodeText);
        // Answers for a postcode no longer in the field are dropped, so a slow reply cannot
        // overwrite newer input.
        if (cityBeans == null || TextUtils.isEmpty(postcode) || !postcode.equals(postcodeText)) {
            return;
        }

        postcodeRecyclerView.setVisibility(View.VISIBLE);
        if (postCodeAdapter == null) {
            postCodeAdapter = new PostCodeAdapter(mContext);
            postcodeRecyclerView.setAdapter(postCodeAdapter);
            postCodeAdapter.setOnItemClickListener(this);
        }
        postCodeAdapter.setData(cityBeans, postcode, false);
        etPostcode.setTextColor(Color.parseColor("#FF1B1B1B"));
    }

    @Override
    public void onPostcodeChange(String postcodeText, Map<String, String> queryParams) {
        MyLog.i(TAG, "onPostcodeChange " + postcodeText + " params " + queryParams.toString());
        // Outside GB, a postcode that SearchCarHelper accepts triggers a city lookup; any other
        // text hides the dropdown.
        if (!isGBLanguage) {
            if (SearchCarHelper.isDeQueryPostcode(postcodeText)) {
                SearchCarHelper.queryDeCity(postcodeText, this);
            } else {
                postcodeRecyclerView.setVisibility(View.GONE);
            }
        }
        // Debounce: each edit cancels the pending task and schedules a new one 800 ms later, so
        // three keystrokes within that window send one query.
        if (searchCarTask != null) {
            handler.removeCallbacks(searchCarTask);
            searchCarTask = null;
        }
        searchCarTask = new SearchCarTask(queryParams);
        handler.postDelayed(searchCarTask, 800);
    }

    @Override
    public void onSearchCarCount(StoctListBean.ResultBean resultBean) {
        // A null result counts as "0".
        sRowCount = resultBean != null ? resultBean.getRowcount() : "0";
        MyLog.d(TAG, "onSearchCarCount sRowCount >> " + sRowCount);
        String str = String.format(resultData, FormatUnitUtil.keepDecimal(sRowCount));
        Message message = new Message();
        message.obj = str;
        message.what = 0;
        Bundle bundle = new Bundle();
        // The mode at send time travels with the message, so httpHandler can drop counts for a
        // search that no longer applies.
        bundle.putString("isNew", sIsNew);
        bundle.putInt("payMethod", sPayMethod);
        message.setData(bundle);
        httpHandler.sendMessage(message);
    }

    /**
     * Main-thread handler that shows a count only if isNew and pay method still match the message;
     * a cash count arriving after a switch to monthly is dropped.
     */
    private final Handler httpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 && msg.obj != null) {
                String str = String.valueOf(msg.obj);
                if (!TextUtils.isEmpty(str)) {
                    Bundle data = msg.getData();
                    String isNew = data.getString("isNew", "2");
                    int payMethod = data.getInt("payMethod", 0);
                    if (!TextUtils.isEmpty(isNew)
                            && isNew.equals(sIsNew)
                            && sPayMethod == payMethod) {
                        mTvSearchCars.setText(Html.fromHtml(str));
                        // The compact text is formatted from the current sRowCount field, not from
                        // the message.
                        String s = String.format(mContext.getResources().getString(R.string.home_shrink_result), FormatUnitUtil.keepDecimal(sRowCount));
                        shrinkResultText.setText(Html.fromHtml(String.format(s)));
                    }
                }
            }
        }
    };

    private void refreshMoreOptions(int filterCount) {
        // A positive count uses the numbered label; zero or less shows the plain label.
        if (filterCount > 0) {
            String str = String.format(getResources().getString(R.string.home_more_options2), "" + filterCount);
            tvMoreOptions.setText(Html.fromHtml(str));
        } else {
            tvMoreOptions.setText(getResources().getString(R.string.home_more_options));
        }
    }

    /**
     * 初始化轮播图
     */
    private void initBannerLayout(List<BannerBean.ResultBean._$2Bean> items) {
        // A null list leaves the placeholder visible.
        if (items == null) {
            return;
        }
        placeholderView.setVisibility(View.GONE);
        recommendBannerVp.setVisibility(View.VISIBLE);
        bannerBeans = items;
        // ViewPager raises any limit below 1 to 1, so one page on each side is still kept.
        recommendBannerVp.setOffscreenPageLimit(0);
        vpAdapter = new RecommendBannerAdapter(mContext, items);
        recommendBannerVp.setAdapter(vpAdapter);
        rgSplashIndicator.setViewPager(recommendBannerVp, items.size());
        // A new handler per banner list; startSwitch cancels the previous timer, so only one tick
        // source remains.
        mHandler = new MyHandler((MainActivity) getActivity());
        addListener(items);
        // Exposure listeners are added before the reset to page 0 and the timer start.
        recommendBannerVp.setCurrentItem(0);
        startSwitch(items);
        if (!TextUtils.isEmpty(items.get(0).getTitle())) {
            bannerTitle.setText(items.get(0).getTitle());
            bannerDesc.setText(items.get(0).getSub_title());
        }
        // Each call adds another page listener; the title shown is items[position % size].
        recommendBannerVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int size = items.size();
                int pos = position % size;
                if (!TextUtils.isEmpty(items.get(pos).getTitle())) {
                    bannerTitle.setText(items.get(pos).getTitle());
                    bannerDesc.setText(items.get(pos).getSub_title());
                } else {
                    bannerTitle.setText("");
                    bannerDesc.setText("");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        vpAdapter.setItemClickListener(targetUrl -> {
            MyLog.e("devlog", targetUrl);
            UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
            if (!TextUtils.isEmpty(targetUrl)) {
                String id;
                // The object id is the article_id query value when present; otherwise it is the
                // last path segment, so "a/b/123" gives "123".
                if (targetUrl.indexOf("article_id=") > 0) {
                    id = Uri.parse(targetUrl).getQueryParameter("article_id");
                } else {
                    id = targetUrl.substring(targetUrl.lastIndexOf("/") + 1);
                }
                entity.setObject_id(id);
            }
            entity.setSource_id("18147");
            HashMap<String, String> map = new HashMap<>();
            // Title and position come from the current index, not from the clicked page.
            map.put("title", bannerBeans.get(index % bannerBeans.size()).getTitle());
            map.put("position", "" + ((index % bannerBeans.size()) + 1));
            map.put("operation_id", "homepage_top_banner");
            entity.setExtraParams(map);
            UmsHelper.onEvent(mContext, "operation_click", "homepage", UmsParamUtil.getParams(entity));
            // Links with this fixed prefix are only reported; nothing is opened for them.
            if (!TextUtils.isEmpty(targetUrl) && (targetUrl.startsWith("http://internal.pano.example") || targetUrl.startsWith("https://internal.pano.example"))) {
                return;
            }
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("url", targetUrl);
            startActivity(intent);
        });
    }

    private String getBannerTargetUrl(int index) {
        // Returns "" when there are no banners or the lookup throws.
        if (bannerBeans == null || bannerBeans.isEmpty()) {
            return "";
        }
        try {
            int size = bannerBeans.size();
            return bannerBeans.get(index % size).getTarget_url();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 滚动切换Banner
     */
    public void startSwitch(List<BannerBean.ResultBean._$2Bean> items) {
        //创建定时器
        if (timer != null) {
            // Cancelling first keeps one timer per fragment. Ticks start after 5 s and repeat
            // every 5 s, skipping a single banner and any tick during a drag.
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isContinue && items.size() != 1 && mHandler != null) {
                    mHandler.sendEmptyMessage(1);
                }
            }
        }, 5000, 5000);
    }

    /**
     * 添加监听
     */
    private void addListener(List<BannerBean.ResultBean._$2Bean> items) {
        // The first page is reported here only when index is 0, since no page-selected event fires
        // for it.
        if (index == 0 && items != null && !items.isEmpty() && showCount < items.size()) {
            UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
            entity.setSource_id("18147");
            String targetUrl = getBannerTargetUrl(index);
            if (!TextUtils.isEmpty(targetUrl)) {
                String id;
                if (targetUrl.indexOf("article_id=") > 0) {
                    id = Uri.parse(targetUrl).getQueryParameter("article_id");
                } else {
                    id = targetUrl.substring(targetUrl.lastIndexOf("/") + 1);
                }
                entity.setObject_id(id);
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("title", items.get(index % items.size()).getTitle());
            map.put("position", "" + ((index % items.size()) + 1));
            map.put("operation_id", "homepage_top_banner");
            entity.setExtraParams(map);
            UmsHelper.onEvent(mContext, "operation_sight_show", "homepage", UmsParamUtil.getParams(entity));
            showCount++;
        }
        recommendBannerVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the shared index equal to the real page, so MyHandler continues from
                // wherever the user swiped.
                index = position;
                if (items != null && !items.isEmpty() && showCount < items.size()) {
                    UmsParamUtil.UmsParamsEntity entity1 = new UmsParamUtil.UmsParamsEntity();
                    entity1.setSource_id("18147");
                    String targetUrl = getBannerTargetUrl(index);
                    if (!TextUtils.isEmpty(targetUrl)) {
                        String id;
                        if (targetUrl.indexOf("article_id=") > 0) {
                            id = Uri.parse(targetUrl).getQueryParameter("article_id");
                        } else {
                            id = targetUrl.substring(targetUrl.lastIndexOf("/") + 1);
                        }
                        entity1.setObject_id(id);
                    }
                    HashMap<String, String> map1 = new HashMap<>();
                    map1.put("title", items.get(index % items.size()).getTitle());
                    map1.put("position", "" + ((index % items.size()) + 1));
                    map1.put("operation_id", "homepage_top_banner");
                    entity1.setExtraParams(map1);
                    UmsHelper.onEvent(mContext, "operation_sight_show", "homepage", UmsParamUtil.getParams(entity1));
                    showCount++;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        recommendBannerVp.setOnTouchListener((view, motionEvent) -> {
            // 手指按下或拖动时暂停自动轮播
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    isContinue = false;
                    break;
                default:
                    isContinue = true;
                    break;
            }
            // Consuming the touch for a single banner stops swiping; with more banners the pager
            // handles it.
            if (items != null && items.size() == 1) {
                return true;
            } else {
                return false;
            }
        });


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // index is reset so a recreated view starts at page 0, and the timer stops ticking into a
        // destroyed view.
        if (timer != null) {
            index = 0;
            timer.cancel();
        }
        if (mNewAdapter != null) {
            mNewAdapter.removeCache();
        }
        MyLog.e("devlog", "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistered here, matching the registration in onCreate, so events cannot reach a
        // destroyed fragment.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        loadingUtils.removeContext(mContext);
        if (timer != null) {
            index = 0;
            timer.cancel();
        }
        // Pending banner ticks are dropped before the receiver is removed.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        unregisterSearchCarListener();
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        // Page-view entity read by the base class, carrying the current new/used choice and make
        // list.
        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        entity.setEventId("homepage_homepage_pv");
        entity.setActivity("homepage");
        entity.setIsNew(sIsNew);
        entity.setSeries_id(sMakeInfoList);
        return entity;

    }

    @Override
    public void onCityItemClick(String postcode, CityBean cityBean, boolean isEnd) {
        // Picks without a city name are ignored.
        if (cityBean == null || TextUtils.isEmpty(cityBean.getCity())) {
            return;
        }
        KeyboardUtil.hideKeyboard((Activity) mContext);
        String cityName = cityBean.getCity();
        SearchCarHelper.putSearchParams("cityName", cityName);
        //拿邮编 城市 经纬度
        String latitude, longitude;
        latitude = cityBean.getLatitude();
        longitude = cityBean.getLongitude();
        // Location is "lat,lng", or "" when both are missing; the field then shows "P,C" and the
        // dropdown closes.
        String location = TextUtils.isEmpty(longitude) && TextUtils.isEmpty(latitude) ? "" : latitude + "," + longitude;
        SearchCarHelper.putSearchParams("location", location);
        cityName = postcode + "," + cityName;
        etPostcode.setText(cityName);
        etPostcode.setSelection(cityName.length());
        postcodeRecyclerView.setVisibility(View.GONE);
    }

    private void setOperate(int position) {
        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        entity.setSource_id("18147");
        HashMap<String, String> map = new HashMap<>();
        // Sends the click with the tile's title, subtitle and slot id before acting on its target.
        map.put("title", operateBeans.get(position).getTitle());
        switch (position) {
            case 0:
                map.put("operation_id", "OperationBanner_horizontal1");
                break;
            case 1:
                map.put("operation_id", "OperationBanner_horizontal2");
                break;
            case 2:
                map.put("operation_id", "OperationBanner_vertical");
                break;
        }
        map.put("Subtitle", operateBeans.get(position).getSub_title());
        entity.setExtraParams(map);
        UmsHelper.onEvent(mContext, "operation_click", "homepage", UmsParamUtil.getParams(entity));
        String url = operateBeans.get(position).getTarget_url();
        // 站内跳转：切换底部 tab
        if (url.contains("yesauto://channel?")) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String tabId = uri.getQueryParameter("id");
                if (!TextUtils.isEmpty(tabId)) {
                    EventBus.getDefault().post(new ChangeTabEvent(Integer.parseInt(tabId)));
                }
            }
            return;
        }
        if (url.contains("yesauto://intercom")) {
            startImDialog();
            return;
        }
        if (url.contains("yesauto://")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return;
        }
        // Any other target opens in WebActivity.
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void startImDialog() {
        // The messenger opens only for signed-in users.
        if (LoginUtil.isLogin(mContext)) {
            Intercom.client().displayMessenger();
        }
    }

    private void initAdapter() {
        // Creates the dropdown adapter on first use so callers can use it without a null check.
        if (postCodeAdapter == null) {
            postCodeAdapter = new PostCodeAdapter(mContext);
            postcodeRecyclerView.setAdapter(postCodeAdapter);
            postCodeAdapter.setOnItemClickListener(this);
        }
    }

}
