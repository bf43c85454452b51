/*
 * Runs the home screen: a news feed with load-more, whose header row holds a rotating banner, a
 * horizontal autoplaying video strip, two horizontal deal lists and a search panel that switches
 * between stock search and research. Each content block shows a DataWrapper cached response first,
 * then replaces it on a non-empty network reply, and callbacks check getContext() so replies
 * arriving after detach are dropped. The panel keeps its filters in fields; filter changes go
 * through resetEmpty or searchCars, whose row count reaches the button through httpHandler only
 * while the car type and payment method still match. One MyVideoView is moved into whichever strip
 * card is most visible, with mCurVideoPosition and mLastPos tracking it across scrolling and
 * pause/resume. Exposure, click and page-view analytics go through UmsHelper along the way.
 */
package com.veldadex.android.home.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calbedor.commontools.android.ScreenUtils;
import com.veldadex.android.App;
import com.veldadex.android.MainActivity;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppScreenMgr;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.CountDownTimreUtils;
import com.veldadex.android.Utils.DensityUtils;
import com.veldadex.android.Utils.DeviceIdUtil;
import com.veldadex.android.Utils.FiguresUtil;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.Utils.NetUtil;
import com.veldadex.android.Utils.cache.DataWrapper;
import com.veldadex.android.base.BaseFragment;
import com.veldadex.android.base.ChangeTabEvent;
import com.veldadex.android.base.DaggerDeps;
import com.veldadex.android.base.LocationUpdateEvent;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.home.adapter.HomeNewCarAdapter;
import com.veldadex.android.home.adapter.HomeTopAdapter;
import com.veldadex.android.home.adapter.HomeVideosAdapter;
import com.veldadex.android.home.adapter.RecommendBannerAdapter;
import com.veldadex.android.home.bean.BannerBean;
import com.veldadex.android.home.bean.CityBean;
import com.veldadex.android.home.bean.HomeVideoBean;
import com.veldadex.android.home.bean.HotSerideBean;
import com.veldadex.android.home.bean.SearchDealerBean;
import com.veldadex.android.home.bean.StockListParms;
import com.veldadex.android.home.bean.TopVideoBean;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.more.view.WebActivity;
import com.veldadex.android.net.NetworkModule;
import com.veldadex.android.news.adapter.NewsHomeAdapter;
import com.veldadex.android.news.bean.NewsBean;
import com.veldadex.android.news.bean.NewsItem;
import com.veldadex.android.news.bean.TopDealsBean;
import com.veldadex.android.news.bean.TopNewsBean;
import com.veldadex.android.research.bean.BrandItem;
import com.veldadex.android.research.bean.SubsystemItem;
import com.veldadex.android.research.view.CarSystemSummaryActivity;
import com.veldadex.android.research.view.ResearchBrandHomeActivity;
import com.veldadex.android.research.view.ResearchSubsystemActivity;
import com.veldadex.android.search.bean.StoctListBean;
import com.veldadex.android.search.view.SearchAdvancedActivity;
import com.veldadex.android.search.view.SearchCarActivity;
import com.veldadex.android.ums.RecyclerViewExposeUtil;
import com.veldadex.android.ums.Ums3rdHelper;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.ums.UmsParamsFeedUtil;
import com.veldadex.android.widgets.WheelViewDialog;
import com.veldadex.android.widgets.videoview.MyVideoView;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.kevin.wraprecyclerview.WrapAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.yesauto.http.RxHttp;
import com.yesauto.http.callback.SimpleCallBack;
import com.yesauto.http.exception.ApiException;
import com.yesauto.http.model.HttpParams;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 首页fragment
 */
public class HomeFragment extends BaseFragment {
    private static final String TAG = "HomeFragment";
    /**
     * The three DEFAULT values are the finance terms seeded when monthly cost is chosen: deposit
     * and annual-mileage ranges in "min,max" form and a term in months. The payment listener and
     * onActivityResult assign the same strings as literals into finDeposits, finAnnualMileage and
     * finMonth.
     */
    public static final String DEFAULT_DEPOSITS = "1000,1000";
    public static final String DEFAULT_ANNUAL_MILEAGE = "10000,10000";
    public static final String DEFAULT_MONTH = "60";
    /**
     * Modes for showData: STATE_NORMAL replaces the feed list, STATE_MORE appends a load-more
     * page. The mode is set before getForYou fires and read when its response arrives.
     */
    private static final int STATE_NORMAL = 1;
    private static final int STATE_MORE = 3;
    /**
     * Request code for SearchAdvancedActivity; onActivityResult acts on any RESULT_OK without
     * comparing the request code.
     */
    private static final int RETURN_CODE_PRICE = 9;
    /**
     * Lower bounds of the default mileage and deposit ranges.
     */
    public static final String DEFAULT_ANNUAL_MILEAGE_MIN = "10000";
    public static final String DEFAULT_DEPOSITS_MIN = "1000";

    /**
     * Static, so shared by all instances. Cleared whenever a feed row detaches; while it is true
     * autoNewPlayVideo starts no feed video.
     */
    public static boolean isNewsVideoPlaying = false;

    private Context mContext;
    private WrapAdapter<NewsHomeAdapter> mWrapAdapter;
    private SmartRefreshLayout refreshLayout;
    private NewsHomeAdapter mNewAdapter;
    private RecyclerView ryNews;
    private HomeTopAdapter mTopAdapter;
    private HomeNewCarAdapter mNewCarAdapter;
    private HomeVideosAdapter mHomeVideosAdapter;
    private CountDownTimreUtils countDownTimreUtils;

    /**
     * Corner radius in pixels for the strip player, 4 dp converted in onCreateView before
     * getTopVideos creates the player, so initVideoView reads the final value.
     */
    private int videoRadius;


    /**
     * Positions already reported as shown, stored as strings. A position is removed when it
     * scrolls out, so entering view again reports it again.
     */
    private List<String> topPvPositionList = new ArrayList<>();
    private List<String> newCarPvPositionList = new ArrayList<>();
    /**
     * True when the app language is the GB type. Gates the debounced search, the finance
     * parameters, the postal-code keyboard type and the monthly-cost hint.
     */
    private boolean isGBLanguage = true;
    /**
     * Running sum of vertical scroll deltas of the feed, reset to 0 in onCreateView.
     */
    private int scrollPosition;
    /**
     * Set at the end of onCreateView. The first onResume clicks tvCars and clears it; while it is
     * true that click forces the car type to all.
     */
    private boolean isFirstEnter = false;

    //视频播放
    private MyVideoView mVideoView;
    /**
     * Adapter position of the strip card holding the player, -1 when none; startPlay returns at
     * once when asked for this same position.
     */
    private int mCurVideoPosition = -1;
    /**
     * Read by checkVerticalScrolled: its first visible pass starts position 0, later passes only
     * resume the player.
     */
    private boolean hasBeenPlayed = false;
    /**
     * Set by pausePlay when the strip player was playing at onPause; resumePlay restarts mLastPos
     * only then.
     */
    private boolean pausePlaying = false;
    private LinearLayoutManager videoLayoutManager;

    /**
     * Cached feed data is shown only until the first successful feed response, after which
     * getForYou skips the cache.
     */
    private boolean isLoadNewsCache = true;

    /**
     * Position to restart on resume: copied from mCurVideoPosition when the player goes idle or
     * when onPause finds it playing.
     */
    protected int mLastPos = -1;

    @BindView(R.id.ry_video)
    RecyclerView ryVideo;
    @BindView(R.id.ry_new_car)
    RecyclerView ryNewCar;
    @BindView(R.id.ry_top)
    RecyclerView ryTop;
    @BindView(R.id.tv_search_cars)
    TextView mTvSearchCars;
    /**
     * Cash and monthly buttons of the payment group; the group listener keeps payMethod and the
     * finance fields in step with them.
     */
    @BindView(R.id.cash_price)
    RadioButton crashPrice;
    @BindView(R.id.monthly_cost)
    RadioButton monthlyCost;
    @BindView(R.id.monthly_cost_hint)
    TextView monthlyCostHint;
    @BindView(R.id.ll_payment_method)
    RadioGroup paymentMethod;
    /**
     * Car type group; new, used and all map to cars values "0", "1" and "2".
     */
    @BindView(R.id.ll_cbx)
    RadioGroup ll_cbx;

    @BindView(R.id.ll_select)
    LinearLayout llSelect;
    @BindView(R.id.tv_cars)
    TextView tvCars;
    @BindView(R.id.tv_research)
    TextView tvResearch;
    @BindView(R.id.tv_select_make)
    TextView tvSelectMake;
    @BindView(R.id.tv_select_model)
    TextView tvSelectModel;
    @BindView(R.id.tv_select_year)
    TextView tvSelectYear;
    @BindView(R.id.tv_select_trim)
    TextView tvSelectTrim;
    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.et_min_price)
    EditText etMinPrice;
    @BindView(R.id.et_max_price)
    EditText etMaxPrice;
    @BindView(R.id.et_postcode)
    EditText etPostcode;
    @BindView(R.id.rl_reset)
    RelativeLayout rlReset;
    @BindView(R.id.tv_research_reset)
    TextView tvResearchReset;
    @BindView(R.id.tv_reset)
    TextView tvReset;
    @BindView(R.id.reviews_vp)
    ViewPager reviewsVp;
    @BindView(R.id.reviews_rg)
    RadioGroup reviewsRg;
    @BindView(R.id.recommend_banner_vp)
    ViewPager recommendBannerVp;
    @BindView(R.id.tv_car_title)
    TextView tvCarTitle;
    @BindView(R.id.tv_sub_title)
    TextView tvSubTitle;
    @BindView(R.id.rg_splash_indicator)
    RadioGroup rgSplashIndicator;
    @BindView(R.id.ll_postcode)
    LinearLayout llPostcode;
    @BindView(R.id.ll_year)
    LinearLayout llYear;
    @BindView(R.id.tv_more_options)
    TextView tvMoreOptions;
    @BindView(R.id.ll_view)
    LinearLayout llView;
    @BindView(R.id.ll_price)
    LinearLayout llPrice;
    @BindView(R.id.cbx_new_car)
    RadioButton cbxNewCar;
    @BindView(R.id.cbx_used_cars)
    RadioButton cbxUsedCars;
    @BindView(R.id.cbx_all_cars)
    RadioButton cbxAllCars;

    /**
     * Posts delayRun for the debounced price and postcode search; removeCallbacks on it cancels a
     * pending run. Handler() binds to the looper of the thread constructing the fragment.
     */
    private Handler handler = new Handler();
    /**
     * Latitude and longitude as "lat,lng" from the chosen city. Sent only when the language is not
     * GB, and cleared when the postcode lookup returns nothing or fails.
     */
    private String location;
    /**
     * Distance choices as "0-max". Picking one stores it with the dash turned into a comma, so
     * "0-500" becomes mDistance "0,500" and a radius of "500" in searchCars.
     */
    private List<String> distanceList = new ArrayList<String>() {{
        add("0-100");
        add("0-500");
        add("0-1000");
        add("0-3000");
        add("0-5000");
        add("0-10000");
        add("0-20000");
        add("0-100000");
    }};
    /**
     * Runs 800 ms after the last edit of the price or postcode fields; each edit cancels the
     * pending run first, so typing "250" fires a single search after the last digit. Only the GB
     * language searches here.
     */
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            if (isGBLanguage) {
                searchCars();
            }
        }
    };
    /**
     * Created in headerView once banners arrive; until then the timer's ticks are dropped because
     * it is null.
     */
    private MyHandler mHandler;
    /**
     * Counts banner show reports. Once it reaches the banner count, later page selections report
     * nothing, so cycling pages does not repeat reports.
     */
    private int showCount = 0;
    @BindView(R.id.tv_new_car_more)
    TextView tvNewCarMore;
    @BindView(R.id.tv_top_more)
    TextView tvTopMore;

    /**
     * 定时任务
     */
    private Timer timer;
    /**
     * Current banner page, static so shared by all instances; onDestroyView resets it to 0 when a
     * timer exists. The banner shown is always this modulo the banner count.
     */
    private static int index = 0;
    /**
     * False while a finger is down or moving on the banner, so auto-advance pauses during a drag.
     */
    private boolean isContinue = true;
    private RecommendBannerAdapter vpAdapter;
    private List<BannerBean.ResultBean._$2Bean> bannerBeans;
    /**
     * Flips on each feed response: true means the next response begins a page view, false means it
     * ends one.
     */
    private boolean pvBegin = true;

    /**
     * Holder of the strip card the player was last moved into by startPlay; its thumbnail and
     * duration views follow the player's state.
     */
    private HomeVideosAdapter.HomeNewCarViewHolder carViewHolder;

    /**
     * Brand tree from getBrandsWithSeries. brandList holds its names in the same order, so dialog
     * index k selects mList.get(k).
     */
    private List<BrandItem> mList = new ArrayList<>();
    private List<String> brandList = new ArrayList<>();
    private List<String> subBrandList = new ArrayList<>();
    private List<String> subYearList = new ArrayList<>();
    private List<String> subTrimList = new ArrayList<>();
    private List<String> subTrimIdList = new ArrayList<>();
    /**
     * The four string lists below feed the model, year and trim dialogs; subTrimIdList holds ids
     * in the same order as the labels in subTrimList.
     */
    private List<SubsystemItem> subYearAndTrimList;//保存没有筛选的年款车系，用于获取配型
    private List<CityBean> cityBeans = new ArrayList<>();

    /**
     * Option labels from the stock params call, index-aligned with dealerList and dealerModelList,
     * whose keys become makeId and modelId.
     */
    private List<String> DealerBrandList = new ArrayList<>();
    private List<String> DealerSubBrandList = new ArrayList<>();
    /**
     * Index of the last chosen make in brandList or DealerBrandList; SubBrandList reads the series
     * of mList at this index.
     */
    private int flag = 0;

    /**
     * Search filters. makeId and modelId are empty when unset; mDistance is "0,max" or empty;
     * mTrim holds a trim id from subTrimIdList, not its label.
     */
    private String makeId = "";
    private String modelId = "";
    private String mDistance = "";
    private String mTrim = "";
    private String mYear;
    private int selectId;
    /**
     * Car type: "0" new, "1" used, "2" all, matching the type radio buttons.
     */
    private String cars = "2";
    /**
     * True in stock-search mode (tvCars), false in research mode (tvResearch). Decides which lists
     * the dialogs show and whether resetEmpty runs a count search.
     */
    private boolean search;
    /**
     * Price bounds as typed. In monthly mode searchCars and isValidPrice fill empty bounds with
     * "0" and "1000"; in cash mode searchCars turns those two values back into empty.
     */
    private String maxPic = "";
    private String minPic = "";
    /**
     * Raw text of the postcode field, which after a city pick is "postcode,city"; getPostcode cuts
     * it at the comma before sending.
     */
    private String postcode = "";

    /**
     * 0 for cash price, 1 for monthly cost. The fin strings are empty in cash mode and hold the
     * defaults in monthly mode.
     */
    private int payMethod = 0;
    private String finMonth = "";
    private String finDeposits = "";
    private String finAnnualMileage = "";

    /**
     * Sent to the feed API as the operation parameter: 0 for the first page, 2 for load-more.
     */
    private int operation;
    private int state = STATE_NORMAL;
    /**
     * Cleared when a feed response has no items; load-more then only finishes its indicator.
     */
    boolean isLoadMore = true;

    /**
     * Feed items in adapter data order. autoNewPlayVideo reads video urls from it by data index
     * and stores parsed urls back into its items.
     */
    private NewsBean newsBean;
    private List<NewsItem> mForYouList = new ArrayList<>();

    /**
     * Inflates the feed, then the search and banner header, binds it, and starts the feed, banner,
     * brand, video, hot series and top deals requests. Scroll and attach listeners on both lists
     * drive video autoplay. EventBus registration comes last and is guarded, so a second call does
     * not register twice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mContext = getActivity();
        isGBLanguage = Language.LANGUAGE_GB.getLanguage().equals(LanguageUtil.getLanguageType());
        ryNews = view.findViewById(R.id.ry_news);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        TextView statusBarTV = view.findViewById(R.id.tv_status_bar);
        ViewGroup.LayoutParams statusParams = statusBarTV.getLayoutParams();
        // Sizes the spacer view to the status bar height so the header content starts below it.
        statusParams.height = AppScreenMgr.getStatusHeight(mContext);
        statusBarTV.setLayoutParams(statusParams);
        mNewAdapter = new NewsHomeAdapter(mContext, 2);
        mNewAdapter.setPageType(1);
        mWrapAdapter = new WrapAdapter<>(mNewAdapter);

        GridLayoutManager mGridLayoutManager1 = new GridLayoutManager(mContext, 1);
        ryNews.setLayoutManager(mGridLayoutManager1);
        mWrapAdapter.adjustSpanSize(ryNews);
        ryNews.setAdapter(mWrapAdapter);

        /*******************header****************************/
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.home_header, null);
        ButterKnife.bind(this, headerView);
        mWrapAdapter.addHeaderView(headerView);
        // Pull-to-refresh is off; the layout only drives load-more.
        refreshLayout.setEnableRefresh(false);
        refreshLoadMore();
        getFocus();
        // Loads the first feed page, showing the cached page first.
        normalShowData();
        initData();
        videoRadius = DensityUtils.dip2px(mContext, 4);

        mHomeVideosAdapter = new HomeVideosAdapter(mContext);
        videoLayoutManager = new LinearLayoutManager(mContext);
        ryVideo.setLayoutManager(videoLayoutManager);
        videoLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // 15 dp gap between strip cards.
        int dividerSize = DensityUtils.dip2px(mContext, 15);
        ryVideo.addItemDecoration(new SpaceItemDecoration(dividerSize));
        ryVideo.setAdapter(mHomeVideosAdapter);

        ScreenUtils.getScreenHeight(getActivity());
        scrollPosition = 0;
        // Every scroll step and every settle of the feed re-checks the video strip and the feed
        // videos, since the strip moves with the feed header.
        ryNews.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Passes ryVideo, not the feed list: the strip cards' own visibility decides
                    // their autoplay.
                    autoPlayVideo(ryVideo, true);
                    autoNewPlayVideo(ryNews);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                autoPlayVideo(ryVideo, true);
                autoNewPlayVideo(ryNews);
                scrollPosition += dy;
            }
        });

        ryNews.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Any feed row leaving the window clears the feed-video flag, letting
                // autoNewPlayVideo start a video again.
                isNewsVideoPlaying = false;
            }
        });

        // Horizontal scrolling of the strip re-checks which card should play.
        ryVideo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayVideo(recyclerView, false);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                autoPlayVideo(recyclerView, false);
            }
        });

        ryVideo.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                View itemView = ((FrameLayout) view.findViewById(R.id.player_container)).getChildAt(0);
                if (itemView != null && itemView == ryVideo) {
                    releaseVideoView();
                }
            }
        });

        mTopAdapter = new HomeTopAdapter(mContext);
        LinearLayoutManager topLayoutManager = new LinearLayoutManager(mContext);
        ryTop.setLayoutManager(topLayoutManager);
        topLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        int dp15 = DensityUtils.dip2px(mContext, 15);
        ryTop.addItemDecoration(new SpaceItemDecoration(dp15));
        ryTop.setAdapter(mTopAdapter);
        getHotVehicleStockList();//获得热销车源
        // Exposure tracking is attached by a post on the list 100 ms later, so it runs on the main
        // thread after setup returns; the new-car row attaches at 200 ms.
        ryTop.postDelayed(new Runnable() {
            @Override
            public void run() {
                topDealsExpose();
            }
        }, 100);


        mNewCarAdapter = new HomeNewCarAdapter(mContext);
        LinearLayoutManager newCarLayoutManager = new LinearLayoutManager(mContext);
        ryNewCar.setLayoutManager(newCarLayoutManager);
        newCarLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        ryNewCar.addItemDecoration(new SpaceItemDecoration(dp15));
        ryNewCar.setAdapter(mNewCarAdapter);
        ryNewCar.postDelayed(new Runnable() {
            @Override
            public void run() {
                newCarDealsExpose();
            }
        }, 200);

        getTopVideos();//获取顶部视频
        getHotSeries();//获取热门车系
        // Changing the car type stores it in cars, then resetEmpty clears the other filters and,
        // in search mode, reruns the count search. The all-cars event uses the onEvent form
        // without a page name.
        ll_cbx.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                int radioButtonId = radioGroup.getCheckedRadioButtonId();
                if (radioButtonId == R.id.cbx_new_car) {
                    cars = "0";
                    resetEmpty();
                    UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
                    umsParamsEntity.setIsNew(cars);
                    UmsHelper.onEvent(mContext, "homepage_homepage_turn_to_search_new_cars_at_top_search_click", "homepage", UmsParamUtil.getParams(umsParamsEntity));
                } else if (radioButtonId == R.id.cbx_used_cars) {
                    cars = "1";
                    resetEmpty();
                    UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
                    umsParamsEntity.setIsNew(cars);
                    UmsHelper.onEvent(mContext, "homepage_homepage_search_cars_used_click", "homepage", UmsParamUtil.getParams(umsParamsEntity));
                } else if (radioButtonId == R.id.cbx_all_cars) {
                    cars = "2";
                    resetEmpty();
                    UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
                    umsParamsEntity.setIsNew(cars);
                    UmsHelper.onEvent(mContext, "homepage_homepage_search_cars_all_click", UmsParamUtil.getParams(umsParamsEntity));
                }
            }
        });
        // Cash clears the finance terms; monthly seeds the default term, deposit and mileage
        // values. Either way resetEmpty clears the filters and, in search mode, recounts.
        paymentMethod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                int radioButtonId = radioGroup.getCheckedRadioButtonId();
                if (radioButtonId == R.id.cash_price) {
                    if (isGBLanguage) {
                        monthlyCostHint.setVisibility(View.GONE);
                    }
                    payMethod = 0;
                    finMonth = "";
                    finDeposits = "";
                    finAnnualMileage = "";
                    resetEmpty();
                } else if (radioButtonId == R.id.monthly_cost) {
                    if (isGBLanguage) {
                        monthlyCostHint.setVisibility(View.VISIBLE);
                    }
                    payMethod = 1;
                    finMonth = "60";
                    finDeposits = "1000,1000";
                    finAnnualMileage = "10000,10000";
                    resetEmpty();
                    UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
                    umsParamsEntity.setIsNew(cars);
                    UmsHelper.onEvent(mContext, "homepage_search_monthlycost_click", "homepage", UmsParamUtil.getParams(umsParamsEntity));
                }
            }
        });

        inputListener();

        // Marks the first entry so onResume switches the panel into search mode once.
        isFirstEnter = true;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    /**
     * RecyclerViewExposeUtil reports each row of ryTop as it enters or leaves view. An entering
     * position not yet in topPvPositionList is recorded and, if the adapter has a row there, a
     * show event carries its stock, series, dealer and model ids. A leaving position is removed so
     * it can be reported again.
     */
    private void topDealsExpose() {
        RecyclerViewExposeUtil recyclerViewExposeUtil = new RecyclerViewExposeUtil();
        recyclerViewExposeUtil.setRecyclerItemExposeListener(ryTop, (isExpose, position) -> {
            if (mTopAdapter != null && mTopAdapter.getmList() != null
                    && isExpose && !topPvPositionList.contains(String.valueOf(position))) {
                topPvPositionList.add(String.valueOf(position));
                List<StoctListBean.ResultBean.ListBean> list = mTopAdapter.getmList();
                if (list != null && list.size() > position) {
                    if (list.get(position) != null) {
                        StoctListBean.ResultBean.ListBean listBean = list.get(position);
                        UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
                        umsParamsEntity.setObject_id(listBean.getId());
                        umsParamsEntity.setSub_series_id(listBean.getSubmodelid());
                        umsParamsEntity.setDealer_id(listBean.getDealerid());
                        umsParamsEntity.setIsNew(listBean.getIsNew());
                        umsParamsEntity.setSpec_id(listBean.getModelid());
                        UmsHelper.onEvent(mContext, "homepage_homepage_top_deals_show", UmsParamUtil.getParams(umsParamsEntity));
                    }
                }
            } else if (!isExpose) {
                topPvPositionList.remove(String.valueOf(position));
            }
        });
    }

    /**
     * Same exposure rule as topDealsExpose for the new-car row, reporting only the series id as
     * the object id.
     */
    private void newCarDealsExpose() {
        RecyclerViewExposeUtil recyclerViewExposeUtil = new RecyclerViewExposeUtil();
        recyclerViewExposeUtil.setRecyclerItemExposeListener(ryNewCar, (isExpose, position) -> {
            if (mNewCarAdapter != null && mNewCarAdapter.getList() != null
                    && isExpose && !newCarPvPositionList.contains(String.valueOf(position))) {
                newCarPvPositionList.add(String.valueOf(position));
                List<HotSerideBean.ResultBean> list = mNewCarAdapter.getList();
                if (list != null && list.size() > position && list.get(position) != null) {

                    HotSerideBean.ResultBean hotSerideBean = list.get(position);
                    UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
                    umsParamsEntity.setObject_id(hotSerideBean.getId());
                    UmsHelper.onEvent(mContext, "homepage_homepage_new_car_deals_show", UmsParamUtil.getParams(umsParamsEntity));
                }
            } else if (!isExpose) {
                newCarPvPositionList.remove(String.valueOf(position));
            }
        });
    }


    /**
     * On first entry, 20 ms after resuming, clicks tvCars so the panel enters search mode and
     * counts stock; payMethod is reset to cash if the cash button is checked. A new 30 s countdown
     * is created on each resume and cancelled in onPause, then the strip video restarts if it was
     * playing at pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isFirstEnter) {
            tvCars.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (crashPrice.isChecked()) {
                        payMethod = 0;
                    }
                    tvCars.performClick();
                    isFirstEnter = false;
                }
            }, 20);
        }
        countDownTimreUtils = new CountDownTimreUtils();
        countDownTimreUtils.isShow(30 * 1000L, mContext);
        resumePlay();
    }

    /**
     * Cancels the countdown created in onResume and records whether the strip player was playing,
     * for resumePlay.
     */
    @Override
    public void onPause() {
        super.onPause();

        countDownTimreUtils.cancelTimer();//摧毁计时器
        pausePlay();
    }


    /**
     * 获取顶部车系视频
     */
    private void getTopVideos() {
        // Shows the cached video cards first, then asks for up to 7 feature videos.
        TopVideoBean cacheData = DataWrapper.instance().getCacheData(mContext, "getTopVideos", TopVideoBean.class);
        if (cacheData != null) {
            if (cacheData.getResult() != null && cacheData.getResult().getData() != null) {
                mHomeVideosAdapter.setData(cacheData.getResult().getData());
            }
        }
        HttpParams params = new HttpParams();
        params.put("tagType", "modelFeature");
        params.put("pageSize", "7");
        RxHttp.get("video/feature_video/query_videolist_by_tagtype_and_autoinfo").baseUrl(UrlContact.BASE_URL)
                .params(params).execute(new SimpleCallBack<HomeVideoBean>() {
            @Override
            public void onSuccess(HomeVideoBean mHomeVideoBean) {
                if (mHomeVideoBean.getData() != null && getContext() != null) {
                    // videoCards feeds startPlay, and only this response fills it, so cached cards
                    // are shown but cannot autoplay before the network reply.
                    videoCards = mHomeVideoBean.getData();
                    mHomeVideosAdapter.setData(videoCards);
                }
            }

            @Override
            public void onError(ApiException e) {
                MyLog.e(TAG, "getTopVideos() >> " + e.getMessage());
            }
        });
        // Creates the single strip player here, after videoRadius is set; it joins a card only in
        // startPlay.
        initVideoView();
    }


    /**
     * 获取首页探索更多车系
     */
    private void getHotSeries() {
        // Cache first, then network; a null or empty reply leaves whatever is shown.
        HotSerideBean cacheData = DataWrapper.instance().getCacheData(mContext, "getHotSeries", HotSerideBean.class);
        if (cacheData != null) {
            if (cacheData.getResult() != null && !cacheData.getResult().isEmpty()) {
                mNewCarAdapter.setData(cacheData.getResult());
            }
        }
        RxHttp.get("car/basic/getHotSeries").baseUrl(UrlContact.BASE_URL)
                .execute(new SimpleCallBack<List<HotSerideBean.ResultBean>>() {
                    @Override
                    public void onSuccess(List<HotSerideBean.ResultBean> hotSerideBeans) {
                        if (getContext() != null && hotSerideBeans != null && !hotSerideBeans.isEmpty()) {
                            mNewCarAdapter.setData(hotSerideBeans);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        MyLog.e(TAG, "getHotSeries() >> " + e.getMessage());
                    }
                });
    }


    /**
     * 获取首页热销车源列表
     */
    private void getHotVehicleStockList() {
        // Same cache-then-network pattern as getHotSeries, against the dealer base URL; an empty
        // reply keeps the current rows.
        TopDealsBean cacheData = DataWrapper.instance().getCacheData(mContext, "getHotVehicleStockList", TopDealsBean.class);
        if (cacheData != null) {
            if (cacheData.getResult() != null && !cacheData.getResult().isEmpty()) {
                mTopAdapter.setData(cacheData.getResult());
            }
        }
        RxHttp.get("openapi/stock/getHotVehicleStockList").baseUrl(UrlContact.BASEUR_DEALER)
                .execute(new SimpleCallBack<List<StoctListBean.ResultBean.ListBean>>() {
                    @Override
                    public void onSuccess(List<StoctListBean.ResultBean.ListBean> listBeans) {
                        if (getContext() != null && listBeans != null && !listBeans.isEmpty()) {
                            mTopAdapter.setData(listBeans);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        MyLog.e(TAG, "getHotVehicleStockList() >> " + e.getMessage());
                    }
                });
    }

    /**
     * All three fields share delayRun, so an edit in any of them postpones the single pending
     * search.
     */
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
                    handler.removeCallbacks(delayRun);
                }
                maxPic = s.toString();
                handler.postDelayed(delayRun, 800);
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
                minPic = s.toString();
                handler.postDelayed(delayRun, 800);
            }
        });

        etPostcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (delayRun != null) {
                    handler.removeCallbacks(delayRun);
                }
                postcode = editable.toString();
                handler.postDelayed(delayRun, 800);
                // Asks for a Done key on the postcode keyboard.
                etPostcode.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
        });

        etPostcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                MyLog.d(TAG, "PostCode onFocusChange " + hasFocus);
            }
        });

        // Go, Done or Next hides the keyboard and looks up cities for the typed postcode;
        // returning true consumes the action, any other action falls through.
        etPostcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    queryCity();
                    return true;
                }
                return false;
            }
        });
        // GB postcodes mix letters and digits, so the field takes text with the postal-address
        // variation; other languages keep the layout's input type.
        if (isGBLanguage) {
            etPostcode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        }
    }

    /**
     * Requests type 2 focus items, at most 10. Only a non-empty list builds the banner, so an
     * empty reply leaves the header as inflated.
     */
    private void getFocus() {
        RxHttp.get("banners-api/focus/get_focus").baseUrl(UrlContact.BASE_URL)
                .params("types", "2")
                .params("each_max_count", "10")
                .execute(new SimpleCallBack<BannerBean.ResultBean>() {
                    @Override
                    public void onSuccess(BannerBean.ResultBean bannerBean) {
                        if (getContext() != null && bannerBean != null) {
                            if (bannerBean.get_$2() != null && bannerBean.get_$2().size() > 0) {
                                headerView(bannerBean.get_$2());
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        MyLog.e(TAG, "getFocus() >> " + e.getMessage());
                    }
                });
    }

    /**
     * Sets up the banner pager: titles from the first banner, adapter, page listener, dots, the
     * auto-advance timer and click reporting.
     */
    private void headerView(List<BannerBean.ResultBean._$2Bean> beans) {

        this.bannerBeans = beans;
        tvCarTitle.setText(beans.get(0).getTitle());
        tvSubTitle.setText(beans.get(0).getSub_title());
        recommendBannerVp.setOffscreenPageLimit(0);
        vpAdapter = new RecommendBannerAdapter(mContext, beans);
        recommendBannerVp.setAdapter(vpAdapter);
        mHandler = new MyHandler((MainActivity) getActivity());
        addListener(beans);
        // Starts on page size times 100, a multiple of the banner count, so index % size is 0 and
        // the first banner matches the titles set above; with 3 banners the start page is 300.
        recommendBannerVp.setCurrentItem(beans.size() * 100);
        //添加点
        initpoint(beans.size(), rgSplashIndicator);
        startSwitch(beans);
        // The object id is the article_id query value when that key appears after the first
        // character of the path, else the text after the last slash, so a path ending in "/987"
        // gives "987". Title and 1-based position come from the current page: page 301 with 3
        // banners gives position 2.
        vpAdapter.setItemClickListener(path -> {
            MyLog.e("hzq", path);
            UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
            if (!TextUtils.isEmpty(path)) {
                umsParamsEntity.setObject_id(path.indexOf("article_id=") > 0 ? Uri.parse(path).getQueryParameter("article_id") : path.substring(path.lastIndexOf("/") + 1));
            }
            umsParamsEntity.setSource_id("18147");
            HashMap<String, String> extraParams = new HashMap<>();
            extraParams.put("title", bannerBeans.get(index % bannerBeans.size()).getTitle());
            extraParams.put("position", (index % bannerBeans.size()) + 1 + "");
            extraParams.put("operation_id", "homepage_top_banner");
            umsParamsEntity.setExtraParams(extraParams);
            UmsHelper.onEvent(mContext, "operation_click", "homepage", UmsParamUtil.getParams(umsParamsEntity));
            // Paths starting with the internal prefix, over http or https, are reported but open
            // nothing; every other path opens WebActivity.
            if (path != null && (path.startsWith("http://internal.pano.yesauto.com") || path.startsWith("https://internal.pano.yesauto.com")))
                return;

            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("url", path);
            startActivity(intent);
        });
    }

    /**
     * Maps a page index to a banner by modulo, e.g. index 7 with 3 banners gives banner 1; returns
     * "" when no banners are loaded or the lookup throws.
     */
    private String getBannerTargetUrl(int index) {
        if (bannerBeans != null && !bannerBeans.isEmpty()) {
            try {
                int realPosition = index % bannerBeans.size();
                return bannerBeans.get(realPosition).getTarget_url();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * The TimerTask runs off the main thread, so it only sends message 1 to mHandler, which moves
     * the pager on the main thread. A single banner or a finger on the pager skips the tick.
     */
    public void startSwitch(List<BannerBean.ResultBean._$2Bean> beans) {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isContinue) {
                    if (beans.size() == 1) {
                        return;
                    }
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(1);
                    }
                }
            }
        }, 5000, 5000);
    }

    /**
     * Page selection updates index, dot and titles, then reports a show event until showCount
     * reaches the banner count.
     */
    private void addListener(List<BannerBean.ResultBean._$2Bean> images) {
        recommendBannerVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                index = position;
                setCurrentDot(index % images.size());
                tvCarTitle.setText(images.get(index % images.size()).getTitle());
                tvSubTitle.setText(images.get(index % images.size()).getSub_title());
                if (bannerBeans == null || bannerBeans.isEmpty()
                        || showCount >= bannerBeans.size()) {
                    //页面滑动时防止缓存导致重复上报
                    return;
                }
                UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
                umsParamsEntity.setSource_id("18147");
                String path = getBannerTargetUrl(index);
                if (!TextUtils.isEmpty(path)) {
                    umsParamsEntity.setObject_id(path.indexOf("article_id=") > 0 ? Uri.parse(path).getQueryParameter("article_id") : path.substring(path.lastIndexOf("/") + 1));
                }
                HashMap<String, String> extraParams = new HashMap<>();
                extraParams.put("title", bannerBeans.get(index % images.size()).getTitle());
                extraParams.put("position", (index % images.size()) + 1 + "");
                extraParams.put("operation_id", "homepage_top_banner");
                umsParamsEntity.setExtraParams(extraParams);
                UmsHelper.onEvent(mContext, "operation_sight_show", "homepage", UmsParamUtil.getParams(umsParamsEntity));
                showCount++;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Down and move pause auto-advance, any other action resumes it. Returning true for a
        // single banner consumes the touch, so it cannot be swiped.
        recommendBannerVp.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    isContinue = false;
                    break;
                default:
                    isContinue = true;
            }
            return images.size() == 1;
        });
    }

    /**
     * Checking one dot in the RadioGroup unchecks the previous one; a position with no dot is
     * ignored.
     */
    private void setCurrentDot(int positon) {
        if (rgSplashIndicator.getChildAt(positon) != null) {
            ((RadioButton) rgSplashIndicator.getChildAt(positon)).setChecked(true);
        }
    }

    /**
     * 添加点
     *
     * @param count       总数量
     * @param rgIndicator 需要添加点的集合
     */
    private void initpoint(int count, RadioGroup rgIndicator) {
        // Adds one dot per banner and checks the first; with a single banner the indicator is
        // hidden and no dot is added.
        for (int i = 0; i < count; i++) {
            RadioButton radioButton = getRadioButton();
            if (count == 1) {
                rgIndicator.setVisibility(View.GONE);
                return;
            }
            rgIndicator.addView(radioButton);
            ((RadioButton) rgIndicator.getChildAt(0)).setChecked(true);
        }
    }

    /**
     * Builds a 7 dp dot with an 8 dp left margin; the empty bitmap drawable hides the radio
     * circle, leaving the selector background to show the checked state.
     */
    private RadioButton getRadioButton() {
        RadioButton radioButton = new RadioButton(mContext);
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(DensityUtils.dip2px(App.getContext(), 7), DensityUtils.dp2px(App.getContext(), 7));
        layoutParams.leftMargin = DensityUtils.dp2px(App.getContext(), 8);
        radioButton.setLayoutParams(layoutParams);
        radioButton.setBackgroundResource(R.drawable.selector_point_bg);
        radioButton.setButtonDrawable(new BitmapDrawable((Bitmap) null));
        return radioButton;
    }

    /**
     * 轮播图自动翻到下一页
     */
    public class MyHandler extends Handler {
        /**
         * Weak reference to the host activity: once it is collected, ticks stop moving the pager.
         */
        private WeakReference<MainActivity> weakReference;

        public MyHandler(MainActivity mainActivity) {
            weakReference = new WeakReference<>(mainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference.get() != null) {
                // Advances the static index by one page; setCurrentItem then fires onPageSelected,
                // which refreshes the dot and titles.
                index++;
                recommendBannerVp.setCurrentItem(index);
            }
            super.handleMessage(msg);
        }
    }


    //获取查询城市
    private void queryCity() {
        // cityBeans is cleared before the request and refilled on success in reply order, so
        // dialog index k picks cityBeans.get(k). selectId 6 routes the pick to the city branch of
        // showSelectDialog.
        cityBeans.clear();
        RxHttp.get("openapi/stateCity/queryCityByPostCode").baseUrl(UrlContact.BASEUR_DEALER)
                .params("postCode", postcode)
                .execute(new SimpleCallBack<List<CityBean>>() {
                    @Override
                    public void onSuccess(List<CityBean> cityBeans1) {
                        if (cityBeans1 != null && !cityBeans1.isEmpty()) {
                            cityBeans.addAll(cityBeans1);
                            List<String> mListName = new ArrayList<>();
                            for (CityBean cityBean : cityBeans1) {
                                mListName.add(postcode + ", " + cityBean.getCity());
                            }
                            selectId = 6;
                            showSelectDialog(mListName);
                        } else {
                            postcode = "";
                            location = "";
                            searchCars();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        MyLog.e("MoreFragment", "queryCity error " + e.getMessage());
                        // A failed lookup clears location but keeps the typed postcode.
                        location = "";
                    }
                });
    }

    /**
     * Builds the stock-list query from the current filters and asks for page 1 of 10 only to learn
     * the row count, which reaches the button through httpHandler. Called from delayRun, filter
     * picks, resets and the city lookup.
     */
    private void searchCars() {
        synchronized (HomeFragment.this) {
            Map<String, String> map = new HashMap<>();
            map.put("isNew", cars);
            map.put("makeId", makeId);
            map.put("modelIds", modelId);
            // getPostcode drops everything from the first comma, removing a city added by a city
            // pick.
            map.put("postcode", getPostcode(postcode));//增加位置信息
            String distance = mDistance;
            if (!isGBLanguage && !TextUtils.isEmpty(location)) {
                map.put("location", location);
            }
            // A postcode with no distance chosen, either empty or still showing the placeholder
            // label, searches a radius of 100000.
            if (!TextUtils.isEmpty(postcode) && (TextUtils.isEmpty(distance) || TextUtils.equals(getResources().getString(R.string.home_distance), distance))) {
                distance = "100000";
            }
            // mDistance is stored as "0,max", and dropping "0," leaves the radius: "0,500" becomes
            // "500". The unchanged pair still goes out as sortKey.
            if (!TextUtils.isEmpty(distance)) {
                distance = distance.replace("0,", "");
            }
            map.put("radius", distance);
            map.put("sortKey", mDistance);
            // Monthly mode sends the budget as finMonthPay and, for GB, the finance terms. Empty
            // bounds become "0" and "1000" and stay in the fields: an empty min with max "300"
            // sends "0,300".
            if (payMethod == 1) {
                if (isGBLanguage) {
                    map.put("finMonth", finMonth);
                    map.put("finDeposits", finDeposits);
                    map.put("finAnnualMileage", finAnnualMileage);
                }
                if (TextUtils.isEmpty(minPic)) {
                    minPic = "0";
                }
                if (TextUtils.isEmpty(maxPic)) {
                    maxPic = "1000";
                }
                map.put("finMonthPay", minPic + "," + maxPic);
            } else {
                // Cash mode turns "0" and "1000" back into open bounds, so those values send price
                // ",".
                if ("0".equals(minPic)) {
                    minPic = "";
                }
                if ("1000".equals(maxPic)) {
                    maxPic = "";
                }
                map.put("price", minPic + "," + maxPic);
            }
            // Entries with empty values are dropped by FiguresUtil before the request.
            map = FiguresUtil.removeMapEmptyValue(map);

            RxHttp.get("openapi/stock/list").baseUrl(UrlContact.BASEUR_DEALER)
                    .params(map)
                    .params("pageIndex", "1")
                    .params("pageSize", "10")
                    .execute(new SimpleCallBack<StoctListBean.ResultBean>() {
                        @Override
                        public void onSuccess(StoctListBean.ResultBean resultBean) {
                            if (getContext() != null) {
                                // The isNew and price values are read when the reply arrives;
                                // httpHandler compares them with the fields again when it handles
                                // the message.
                                String totalCount = String.format(getResources().getString(R.string.home_search_btm), resultBean.getRowcount());
                                Message message = new Message();
                                message.obj = totalCount;
                                message.what = 0;
                                Bundle bundle = new Bundle();
                                bundle.putString("isNew", cars);
                                bundle.putInt("price", payMethod);
                                message.setData(bundle);
                                httpHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            MyLog.e(TAG, "searchCars >> " + e.getMessage());
                        }
                    });
        }
    }

    /**
     * Stops the banner timer and resets the shared page index, then tells the feed adapter to drop
     * its cache.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (timer != null) {
            index = 0;
            timer.cancel();
        }

        if (mNewAdapter != null) {
            mNewAdapter.removeCache();
        }
        MyLog.e("hzq", "onDestroyView");
    }

    /**
     * Unregisters from EventBus, releases the strip player and clears pending banner messages.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        releaseVideoView();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Shows the count only if the car type and payment method still match those in the message; in
     * research mode it shows the research label instead.
     */
    private Handler httpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 && msg.obj != null) {
                String str = String.valueOf(msg.obj);
                if (!TextUtils.isEmpty(str)) {
                    Bundle bundle = msg.getData();
                    String isNew = bundle.getString("isNew", "2");
                    int price = bundle.getInt("price", 0);

                    if (!TextUtils.isEmpty(isNew) && isNew.equals(cars) && payMethod == price) {
                        if (search) {
                            mTvSearchCars.setText(str);
                        } else {
                            mTvSearchCars.setText(getResources().getString(R.string.home_research_btm));
                        }
                    }
                }
            }
        }
    };

    /**
     * @return eventId
     * @description 获取埋点中的eventId
     */
    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        // The page-view entity carries the car type and series id current when it is built.
        UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
        umsParamsEntity.setEventId("homepage_homepage_pv");
        umsParamsEntity.setActivity("homepage");
        umsParamsEntity.setIsNew(cars);
        umsParamsEntity.setSeries_id(modelId);
        return umsParamsEntity;
    }

    /**
     * One handler for all header buttons, bound through ButterKnife and chosen by view id. The
     * list dialogs need the level above them chosen, judged by comparing that label with its
     * placeholder text.
     */
    @OnClick({R.id.tv_search, R.id.tv_distance, R.id.tv_select_make, R.id.tv_select_model, R.id.tv_select_trim, R.id.tv_video, R.id.tv_select_year, R.id.tv_search_cars, R.id.tv_reset, R.id.tv_cars, R.id.tv_research, R.id.tv_research_reset, R.id.tv_more_options, R.id.tv_new_car_more, R.id.tv_top_more})
    public void onViewClicked(View view) {
        UmsParamUtil.UmsParamsEntity umsParamsEntity;
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.tv_video:
                EventBus.getDefault().post(new ChangeTabEvent(3, 4));
                break;
            case R.id.tv_cars:
                umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
                umsParamsEntity.setPvareaid("6839662");
                UmsHelper.onEvent(mContext, "homepage_homepage_turn_to_search_new_cars_at_top_search_click", "homepage", UmsParamUtil.getParams(umsParamsEntity));
                // search is set before resetEmpty so the reset reruns the count search;
                // getStockListParams then loads dealer make and model options for the current
                // type.
                search = true;
                if (isFirstEnter) {
                    cars = "2";
                }
                resetEmpty();
                monthlyCostHint.setVisibility(monthlyCost.isChecked() ? View.VISIBLE : View.GONE);
                getStockListParams();
                tvCars.setSelected(true);
                tvResearch.setSelected(false);
                tvCars.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                tvResearch.setTextColor(mContext.getResources().getColor(R.color.color_main_text));
                updateTypeView(false);
                break;
            case R.id.tv_research:
                tvCars.setSelected(false);
                tvResearch.setSelected(true);
                umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
                UmsHelper.onEvent(mContext, "homepage_homepage_turn_to_research_at_top_search_click", "homepage", UmsParamUtil.getParams(umsParamsEntity));
                // Reloads the brand tree for the research dialogs; search is cleared before
                // resetEmpty so no count search runs.
                initData();
                search = false;
                resetEmpty();
                monthlyCostHint.setVisibility(View.GONE);
                tvCars.setTextColor(mContext.getResources().getColor(R.color.color_main_text));
                tvResearch.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                mTvSearchCars.setText(getResources().getString(R.string.home_research_btm));
                updateTypeView(true);
                break;
            case R.id.tv_new_car_more:
                umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
                umsParamsEntity.setIsNew(cars);
                umsParamsEntity.setPvareaid("6839925");
                UmsHelper.onEvent(mContext, "homepage_homepage_new_car_deals_see_more_click", "homepage", UmsParamUtil.getParams(umsParamsEntity));
                ((MainActivity) getActivity()).goResearch();
                break;
            case R.id.tv_top_more:
                umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
                umsParamsEntity.setIsNew(cars);
                umsParamsEntity.setPvareaid("6839421");
                UmsHelper.onEvent(mContext, "homepage_homepage_top_deals_see_more_click", UmsParamUtil.getParams(umsParamsEntity));
                // All car types with every other filter blank.
                SearchDealerBean searchDealerBean = new SearchDealerBean("2", "", "", "", "", "", "");
                intent.setClass(mContext, SearchCarActivity.class);
                intent.putExtra("SearchDealerBean", searchDealerBean);
                startActivity(intent);
                break;
            case R.id.tv_select_make://选择品牌
                // Search mode offers dealer makes, research mode the brand tree.
                selectId = 1;
                if (search) {
                    showSelectDialog(DealerBrandList);
                } else {
                    showSelectDialog(brandList);
                }
                break;
            case R.id.tv_select_model:
                selectId = 2;
                // Models need a chosen make; research mode builds them from the brand tree in
                // SubBrandList.
                if (search) {
                    if (!tvSelectMake.getText().toString().equals(getResources().getString(R.string.home_select_make))) {
                        showSelectDialog(DealerSubBrandList);
                    }
                } else {
                    if (!tvSelectMake.getText().toString().equals(getResources().getString(R.string.home_select_make))) {
                        SubBrandList();
                    }
                }
                break;
            case R.id.tv_select_year:
                selectId = 3;
                // Year needs a model and trim needs a year, judged by the label no longer showing
                // its placeholder.
                if (!tvSelectModel.getText().toString().equals(getResources().getString(R.string.home_select_model))) {
                    showSelectDialog(subYearList);
                }
                break;
            case R.id.tv_select_trim:
                selectId = 5;
                if (!tvSelectYear.getText().toString().equals(getResources().getString(R.string.home_select_year))) {
                    showSelectDialog(subTrimList);
                }
                break;
            case R.id.tv_distance:
                selectId = 4;
                showSelectDialog(distanceList);
                break;
            case R.id.tv_reset:
                // Both reset buttons clear the filters and check default buttons; checking a
                // button whose state changes fires its group listener, which runs resetEmpty
                // again. tv_reset also searches explicitly.
                UmsHelper.onEvent(mContext, "homepage_homepage_search_cars_reset_click", "homepage", UmsParamUtil.getParams(null));
                resetEmpty();
                cbxAllCars.setChecked(true);
                crashPrice.setChecked(true);
                searchCars();
                break;
            case R.id.tv_research_reset:
                UmsHelper.onEvent(mContext, "homepage_homepage_research_reset_click", "homepage", UmsParamUtil.getParams(null));
                resetEmpty();
                cbxUsedCars.setChecked(true);
                crashPrice.setChecked(true);
                break;
            case R.id.tv_search:
                UmsHelper.onEvent(mContext, "homepage_homepage_search_cars_click", "homepage", UmsParamUtil.getParams(null));
                // Opens the search page with no transition animation.
                intent.setClass(mContext, HomeSearchActivity.class);
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(0, 0);
                break;
            case R.id.tv_search_cars:
                search();
                break;
            case R.id.tv_more_options:
                UmsHelper.onEvent(mContext, "homepage_homepage_view_more_options_at_top_search_click", "homepage", UmsParamUtil.getParams(null));
                // Monthly mode must pass isValidPrice, which also stores the normalized bounds in
                // minPic and maxPic; cash mode forwards the raw field text.
                String min = etMinPrice.getText().toString().trim();
                String max = etMaxPrice.getText().toString().trim();
                if (payMethod == 1 && !isValidPrice(min, max)) {
                    return;
                }
                intent.setClass(mContext, SearchAdvancedActivity.class);
                intent.putExtra("payMethod", payMethod);
                intent.putExtra("fromOption", true);
                if (payMethod == 1) {
                    if (isGBLanguage) {
                        intent.putExtra("finMonth", finMonth);
                        intent.putExtra("finDeposits", finDeposits);
                        intent.putExtra("finAnnualMileage", finAnnualMileage);
                    }
                    intent.putExtra("minPrice", minPic);
                    intent.putExtra("maxPrice", maxPic);
                } else {
                    intent.putExtra("minPrice", min);
                    intent.putExtra("maxPrice", max);
                }
                startActivityForResult(intent, RETURN_CODE_PRICE);
                break;
        }
    }

    /**
     * Handles any RESULT_OK return. A payMethod of 0 checks cash; any other value, including -1
     * when the extra is absent, checks monthly and, for GB, reseeds the default terms. Checking
     * the buttons fires the payment listener, which sets payMethod and the terms again and resets
     * the filters.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            payMethod = data.getIntExtra("payMethod", -1);
            if (payMethod == 0) {
                crashPrice.setChecked(true);
                monthlyCost.setChecked(false);
            } else {
                crashPrice.setChecked(false);
                monthlyCost.setChecked(true);
                if (isGBLanguage) {
                    finMonth = "60";
                    finDeposits = "1000,1000";
                    finAnnualMileage = "10000,10000";
                }
            }
            resetEmpty();
        }
    }

    /**
     * Research mode shows the year row and research reset and hides type, payment, price, postcode
     * and reset rows; search mode is the reverse. The search-show event is sent only when the
     * payment group ends up visible, i.e. in search mode.
     */
    private void updateTypeView(boolean research) {
        ll_cbx.setVisibility(research ? View.GONE : View.VISIBLE);
        paymentMethod.setVisibility(research ? View.GONE : View.VISIBLE);
        llPrice.setVisibility(research ? View.GONE : View.VISIBLE);
        llYear.setVisibility(research ? View.VISIBLE : View.GONE);
        llPostcode.setVisibility(research ? View.GONE : View.VISIBLE);
        rlReset.setVisibility(research ? View.GONE : View.VISIBLE);
        tvResearchReset.setVisibility(research ? View.VISIBLE : View.GONE);
        if (paymentMethod.getVisibility() == View.VISIBLE) {
            UmsHelper.onEvent(mContext, "homepage_search_show", "homepage", UmsParamUtil.getParams(null));
        }
    }

    private void resetEmpty() {
        // getResources needs an attached activity, so a detached fragment returns here.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // Restores every filter label to its placeholder and empties the ids. Clearing the price
        // and postcode fields fires their watchers, which queue delayRun; in search mode
        // searchCars also runs at once.
        tvSelectMake.setText(getResources().getString(R.string.home_res_pic_make));
        makeId = "";
        tvSelectModel.setText(getResources().getString(R.string.home_res_pic_model));
        modelId = "";
        tvSelectYear.setText(getResources().getString(R.string.home_select_year));
        mYear = "";
        tvDistance.setText(getResources().getString(R.string.home_distance));
        mDistance = "";
        tvSelectTrim.setText(getResources().getString(R.string.home_select_trim));
        mTrim = "";
        etMinPrice.getText().clear();
        etMaxPrice.getText().clear();
        etPostcode.getText().clear();
        if (search) {
            searchCars();
        }
    }

    /**
     * Empty bounds default to 0 and 1000. GB rejects a max above 1000 or min above max; other
     * languages also reject a negative min. Only a valid pair is written to minPic and maxPic:
     * ("", "") stores "0" and "1000", while ("500", "200") shows the hint and returns false.
     */
    private boolean isValidPrice(String min, String max) {
        if (TextUtils.isEmpty(min)) {
            min = "0";
        }
        if (TextUtils.isEmpty(max)) {
            max = "1000";
        }
        Double minPrice = 0D;
        Double maxPrice = 0D;
        try {
            if (!TextUtils.isEmpty(min)) {
                minPrice = Double.parseDouble(min);
            }
            if (!TextUtils.isEmpty(max)) {
                maxPrice = Double.parseDouble(max);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isGBLanguage) {
            if (maxPrice > 1000 || minPrice > maxPrice) {
                AppToastMgr.shortToast(mContext, getString(R.string.home_price_invalid_hint), 3);
                return false;
            }
        } else {
            if (minPrice < 0 || maxPrice > 1000 || minPrice > maxPrice) {
                AppToastMgr.shortToast(mContext, getString(R.string.home_price_invalid_hint), 3);
                return false;
            }
        }
        minPic = min;
        maxPic = max;
        return true;
    }

    /**
     * Opens SearchCarActivity with a SearchDealerBean. Monthly mode uses the bounds normalized by
     * isValidPrice and stops on invalid input; cash mode uses the raw text. The distance passed is
     * the label text, which may still be the placeholder.
     */
    private void doSearch() {
        String mBrand = tvSelectMake.getText().toString().trim();
        String mModel = tvSelectModel.getText().toString().trim();
        String postcode = etPostcode.getText().toString().trim();

        String min = etMinPrice.getText().toString().trim();
        String max = etMaxPrice.getText().toString().trim();

        String distance = tvDistance.getText().toString();
        SearchDealerBean searchDealerBean;
        if (payMethod == 1) {
            if (!isValidPrice(min, max)) {
                return;
            }
            searchDealerBean = new SearchDealerBean(cars, makeId, modelId, minPic, maxPic, postcode, distance);
        } else {
            searchDealerBean = new SearchDealerBean(cars, makeId, modelId, min, max, postcode, distance);
        }
        searchDealerBean.setPaymentMethod(payMethod);
        // GB adds the finance terms; other languages add the city location when one was picked.
        if (isGBLanguage) {
            searchDealerBean.setDeposits(finDeposits);
            searchDealerBean.setTerms(finMonth);
            searchDealerBean.setAnnualMileage(finAnnualMileage);
        } else if (!TextUtils.isEmpty(location)) {
            searchDealerBean.setLocation(location);
        }
        Intent intent = new Intent(mContext, SearchCarActivity.class);
        intent.putExtra("SearchDealerBean", searchDealerBean);
        startActivity(intent);
    }

    /**
     * Opens the deepest level chosen: make, model, year and trim open the trim summary with model
     * id and trim id; make and model open the model page; a make alone opens the brand page;
     * nothing chosen switches to the research tab.
     */
    private void research() {
        if (StringUtils.isNotBlank(makeId) && StringUtils.isNotBlank(modelId) && StringUtils.isNotBlank(mYear) && StringUtils.isNotBlank(mTrim)) {
            Intent intent = new Intent(mContext, CarSystemSummaryActivity.class);
            intent.putExtra("id", modelId);
            intent.putExtra("idSub", mTrim);
            intent.putExtra("name", tvSelectTrim.getText().toString().trim());
            startActivity(intent);
        } else if (StringUtils.isNotBlank(makeId) && StringUtils.isNotBlank(modelId)) {
            Intent intent = new Intent(mContext, ResearchSubsystemActivity.class);
            intent.putExtra("seriesId", modelId);
            intent.putExtra("name", tvSelectModel.getText().toString().trim());
            startActivity(intent);
        } else if (StringUtils.isNotBlank(makeId)) {
            Intent intent = new Intent(mContext, ResearchBrandHomeActivity.class);
            intent.putExtra("id", makeId);
            intent.putExtra("name", tvSelectMake.getText().toString().trim());
            startActivity(intent);
        } else {
            ((MainActivity) getActivity()).goResearch();
        }
    }

    /**
     * Routes the search button by mode after sending analytics; the brand and series map goes to
     * Ums3rdHelper in both modes.
     */
    private void search() {
        Map<String, String> map = new HashMap<>(3);
        map.put("brand_id", makeId);
        map.put("series_id", modelId);
        if (search) {
            if (payMethod == 1) {
                UmsHelper.onEvent(mContext, "homepage_search_searchbutton_click", "homepage", UmsParamUtil.getParams(null));
            } else {
                UmsHelper.onEvent(mContext, "homepage_homepage_search_cars_search_click", "homepage", UmsParamUtil.getParams(null));
                UmsHelper.onEvent(mContext, "homepage_search_cashprice_click", "homepage", UmsParamUtil.getParams(null));
            }
            Ums3rdHelper.onEvent(mContext, "homepage_search_cars_search_click", map);
            doSearch();
        } else {
            UmsHelper.onEvent(mContext, "homepage_homepage_research_search_click", "homepage", UmsParamUtil.getParams(null));
            Ums3rdHelper.onEvent(mContext, "homepage_research_search_click", map);
            research();
        }
    }

    /**
     * Replaces mList and rebuilds brandList in the same order; an empty reply leaves brandList
     * empty, so the make dialog opens nothing.
     */
    private void initData() {
        RxHttp.get("car/basic/getBrandsWithSeries").baseUrl(UrlContact.BASE_URL)
                .execute(new SimpleCallBack<List<BrandItem>>() {
                    @Override
                    public void onSuccess(List<BrandItem> list) {
                        if (getContext() != null) {
                            mList = list;
                            brandList.clear();
                            if (mList != null && mList.size() > 0) {
                                for (BrandItem brandItem : mList) {
                                    brandList.add(brandItem.getName());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        MyLog.e(TAG, "initData() >> " + e.getMessage());
                    }
                });
    }

    /**
     * Creates the single strip player: rounded corners, no audio focus, looping, no controller.
     */
    private void initVideoView() {
        mVideoView = new MyVideoView(getActivity());
        mVideoView.setBorderRadius(videoRadius);
        mVideoView.setEnableAudioFocus(false);
        mVideoView.setLooping(true);
        mVideoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                //监听VideoViewManager释放，重置状态
                if (playState == VideoView.STATE_IDLE) {
                    removeViewFormParent(mVideoView);
                    mLastPos = mCurVideoPosition;
                    mCurVideoPosition = -1;
                }
            }
        });
        mVideoView.setVideoController(null);
    }

    private List<HomeVideoBean.VideoCard> videoCards;

    /**
     * Loads filter options for the current type and make. Make options are replaced only when no
     * make is chosen, so picking a make keeps the make list while the model options follow it.
     */
    private void getStockListParams() {
        RxHttp.get("openapi/stock/list/params")
                .params("isNew", cars)
                .params("makeId", makeId)
                .baseUrl(UrlContact.BASEUR_DEALER).execute(new SimpleCallBack<StockListParms>() {
            @Override
            public void onSuccess(StockListParms stockListParms) {
                if (getContext() != null) {
                    List<StockListParms.ParamsBean> params = stockListParms.getParams();
                    for (StockListParms.ParamsBean paramsBean : params) {

                        if (paramsBean.getParamname().equals("make")) {
                            if (TextUtils.isEmpty(makeId)) {
                                dealerList = paramsBean.getOptions();
                                DealerBrandList.clear();
                                if (dealerList != null) {
                                    for (StockListParms.ParamsBean.OptionsBean options : dealerList) {
                                        DealerBrandList.add(options.getValue());
                                    }
                                }
                            }
                        } else if (paramsBean.getParamname().equals("model")) {
                            dealerModelList = paramsBean.getOptions();
                            DealerSubBrandList.clear();
                            if (dealerModelList != null) {
                                for (StockListParms.ParamsBean.OptionsBean options : dealerModelList) {
                                    DealerSubBrandList.add(options.getValue());
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                MyLog.e(TAG, "getStockListParams() >> " + e.getMessage());
            }
        });
    }

    private List<StockListParms.ParamsBean.OptionsBean> dealerList;
    private List<StockListParms.ParamsBean.OptionsBean> dealerModelList;

    /**
     * Builds model names from the series of the brand at flag; an out-of-range flag leaves the
     * list empty and the dialog does not open.
     */
    private void SubBrandList() {
        if (mList != null && mList.size() > 0) {
            subBrandList.clear();
            List<SubsystemItem> mListSub = null;//二级品牌
            try {
                mListSub = mList.get(flag).getSeriesList();
            } catch (IndexOutOfBoundsException e) {
            }
            if (mListSub != null && mListSub.size() > 0) {
                for (SubsystemItem subsystemItem : mListSub) {
                    subBrandList.add(subsystemItem.getName());
                }
            }
            selectId = 2;
            showSelectDialog(subBrandList);
        }
    }

    /**
     * Opens a wheel dialog for a non-empty list. The pick's index, named flag, shadows the field
     * this.flag; selectId, set by the caller, decides which filter changes and is reset to 0 after
     * each pick.
     */
    private void showSelectDialog(List<String> list) {
        if (list != null && list.size() > 0) {
            WheelViewDialog wheelViewDialog = new WheelViewDialog(mContext, list);
            wheelViewDialog.setOnClickListener((flag, msg) -> {
                if (getContext() == null) return;
                if (selectId == 1) {
                    // A new make clears model, year and distance before the make itself is stored.
                    tvSelectModel.setText(getResources().getString(R.string.home_select_model));
                    modelId = "";
                    mYear = "";
                    mDistance = "";
                    if (search) {
                        tvDistance.setText(getResources().getString(R.string.home_distance));
                        etMaxPrice.getText().clear();
                        etMinPrice.getText().clear();
                        etPostcode.getText().clear();
                        try {
                            String s = DealerBrandList.get(flag);
                            tvSelectMake.setText(s);
                            this.flag = flag;
                            // makeId is the key from dealerList at the same index as the label.
                            makeId = dealerList.get(flag).getKey();
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                        // Reloads model options for the new make, then recounts.
                        getStockListParams();
                        searchCars();

                        UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
                        umsParamsEntity.setIsNew(cars);
                        umsParamsEntity.setObject_type("800001");
                        umsParamsEntity.setSeries_id(modelId);
                        UmsHelper.onEvent(mContext, "homepage_homepage_make_content_click", "homepage", UmsParamUtil.getParams(umsParamsEntity));
                    } else {
                        tvSelectYear.setText(getResources().getString(R.string.home_select_year));
                        tvSelectTrim.setText(getResources().getString(R.string.home_select_trim));
                        try {
                            String s = brandList.get(flag);
                            tvSelectMake.setText(s);
                            this.flag = flag;
                            // Research mode takes the brand id from mList at the picked index.
                            makeId = mList.get(flag).getId();
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                        UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
                        umsParamsEntity.setIsNew(cars);
                        umsParamsEntity.setSeries_id(modelId);
                        UmsHelper.onEvent(mContext, "homepage_homepage_research_make_content_click", "homepage", UmsParamUtil.getParams(umsParamsEntity));
                    }
                } else if (selectId == 2) {
                    if (search) {
                        etMaxPrice.getText().clear();
                        etMinPrice.getText().clear();
                        etPostcode.getText().clear();
                        tvDistance.setText(getResources().getString(R.string.home_distance));
                        try {
                            String s = DealerSubBrandList.get(flag);
                            tvSelectModel.setText(s);
                            // modelId is the dealer model key at the picked index.
                            modelId = dealerModelList.get(flag).getKey();
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                        searchCars();

                        UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
                        umsParamsEntity.setIsNew(cars);
                        umsParamsEntity.setSeries_id(modelId);
                        UmsHelper.onEvent(mContext, "homepage_homepage_model_content_click", "homepage", UmsParamUtil.getParams(umsParamsEntity));
                    } else {
                        try {
                            String s = subBrandList.get(flag);
                            tvSelectModel.setText(s);
                            tvSelectYear.setText(getResources().getString(R.string.home_select_year));
                            tvSelectTrim.setText(getResources().getString(R.string.home_select_trim));
                            // The series is looked up inside the brand chosen earlier, in the same
                            // order SubBrandList used for the labels.
                            modelId = mList.get(this.flag).getSeriesList().get(flag).getId() + "";
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                        mYear = "";
                        // Fetches the model's years and trims for the next dialogs.
                        getSeriesSubById(modelId);

                        UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
                        umsParamsEntity.setIsNew(cars);
                        umsParamsEntity.setSeries_id(modelId);
                        UmsHelper.onEvent(mContext, "homepage_homepage_research_model_content_click", "homepage", UmsParamUtil.getParams(umsParamsEntity));

                        if (search) {
                            searchCars();
                        }
                    }
                } else if (selectId == 3) {
                    tvSelectTrim.setText(getString(R.string.home_select_trim));
                    try {
                        String s = subYearList.get(flag);
                        tvSelectYear.setText(s);
                        mYear = subYearList.get(flag);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    mTrim = "";
                    // Rebuilds the trim list for the chosen year, so the trim dialog offers only
                    // that year's trims.
                    setTrimData(mYear);

                    UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
                    umsParamsEntity.setIsNew(cars);
                    umsParamsEntity.setSeries_id(modelId);
                    UmsHelper.onEvent(mContext, "homepage_homepage_research_year_content_click", "homepage", UmsParamUtil.getParams(umsParamsEntity));
                } else if (selectId == 4) {
                    try {
                        String s = distanceList.get(flag);
                        tvDistance.setText(s);
                        // A pick of "0-1000" stores "0,1000".
                        mDistance = StringUtils.replace(s, "-", ",");
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    searchCars();

                    UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
                    umsParamsEntity.setIsNew(cars);
                    umsParamsEntity.setSeries_id(modelId);
                    UmsHelper.onEvent(mContext, "homepage_homepage_distance_content_click", "homepage", UmsParamUtil.getParams(umsParamsEntity));
                } else if (selectId == 5) {
                    try {
                        String s = subTrimList.get(flag);
                        tvSelectTrim.setText(s);
                        // mTrim takes the id at the same index, not the label.
                        mTrim = subTrimIdList.get(flag);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
                    umsParamsEntity.setIsNew(cars);
                    umsParamsEntity.setSeries_id(modelId);
                    UmsHelper.onEvent(mContext, "homepage_homepage_research_trim_content_click", "homepage", UmsParamUtil.getParams(umsParamsEntity));
                } else if (selectId == 6) {
                    try {
                        CityBean cityBean = cityBeans.get(flag);
                        // A city without coordinates is ignored. The text shown is
                        // "postcode,city", cut to 18 characters plus "..." when longer. Setting it
                        // fires the postcode watcher, so postcode becomes this text and
                        // getPostcode cuts it back at the comma.
                        if (!TextUtils.isEmpty(cityBean.getLongitude()) && !TextUtils.isEmpty(cityBean.getLatitude())) {
                            String city = postcode + "," + cityBean.getCity();
                            if (city.length() > 18) {
                                etPostcode.setText(city.substring(0, 18) + "...");
                                etPostcode.setSelection(etPostcode.getText().toString().trim().length());
                            } else {
                                etPostcode.setText(city);
                                etPostcode.setSelection(city.trim().length());
                            }
                            if (!TextUtils.isEmpty(cityBean.getLongitude()) && !TextUtils.isEmpty(cityBean.getLatitude())) {
                                location = cityBean.getLatitude() + "," + cityBean.getLongitude();
                            }
                            searchCars();
                        }
                    } catch (IndexOutOfBoundsException e) {
                    }
                }
                selectId = 0;
            });
            if (getContext() != null) {
                wheelViewDialog.show();
            }
        }
    }

    /**
     * Collects names and ids of every trim whose year name equals year, in matching order; entries
     * with empty year names are skipped.
     */
    private void setTrimData(String year) {
        subTrimList.clear();
        subTrimIdList.clear();
        if (subYearAndTrimList != null && !subYearAndTrimList.isEmpty()) {
            for (SubsystemItem subsystemItem : subYearAndTrimList) {
                if (!TextUtils.isEmpty(subsystemItem.getSeriesYearName())) {
                    if (subsystemItem.getSeriesYearName().equals(year)) {
                        subTrimList.add(subsystemItem.getName());
                        subTrimIdList.add(subsystemItem.getId() + "");
                    }
                }
            }
        }
    }

    /***
     * desc 获取配型
     * @param seriesId 系列id
     *
     */
    private void getSeriesSubById(String seriesId) {
        // Keeps the full list for setTrimData and collects distinct year names in first-seen
        // order; an empty reply keeps the previous lists.
        RxHttp.get("car/basic/getSeriesSub").baseUrl(UrlContact.BASE_URL).params("seriesId", seriesId)
                .execute(new SimpleCallBack<List<SubsystemItem>>() {
                    @Override
                    public void onSuccess(List<SubsystemItem> list) {
                        if (getContext() != null && list != null && !list.isEmpty()) {
                            subYearAndTrimList = list;
                            subYearList.clear();
                            for (SubsystemItem subsystemItem : subYearAndTrimList) {
                                if (!subYearList.contains(subsystemItem.getSeriesYearName())) {
                                    subYearList.add(subsystemItem.getSeriesYearName());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        MyLog.e("hzq", "getSeriesSubById() onError " + e.getMessage());
                    }
                });
    }

    private void refreshLoadMore() {
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // While more pages exist, load-more fetches the next page; otherwise it only
                // finishes the indicator.
                if (isLoadMore) {
                    initMore();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    private void initMore() {
        // operation and state are set before the request because showData reads state when the
        // reply arrives.
        operation = 2;
        state = STATE_MORE;
        getForYou();
    }

    private void normalShowData() {
        state = STATE_NORMAL;
        operation = 0;
        getForYou();
    }

    private void getForYou() {
        // Before the first successful reply, the cached page is shown under the current state.
        if (isLoadNewsCache) {
            TopNewsBean cacheData = DataWrapper.instance().getCacheData(mContext, "getTopNewsData", TopNewsBean.class);
            if (cacheData != null && cacheData.getResult() != null
                    && cacheData.getResult() != null && cacheData.getResult().getData() != null) {
                mNewAdapter.setEventData(cacheData.getResult());
                showData(cacheData.getResult().getData());
            }
        }

        Map<String, String> map = new HashMap<>();
        map.put("deviceid", DeviceIdUtil.getDeviceId(mContext));
        map.put("operation", "" + operation);
        map.put("source", "app");
        map.put("version", "1");
        map.put("outmedia", "-1");
        map.put("outmedia1","27");//新闻广告，需要拼接此处outmedia1参数
        map.put("country", "" + LanguageUtil.getLanguageType());
        map.put("cms_tags", "");
        // Channel "2" for the DE language, "1" for every other.
        map.put("channel", LanguageUtil.getLanguageType().equals(Language.LANGUAGE_DE.getLanguage()) ? "2" : "1");
        // Debug builds add a random test type from getRandomString.
        if (UrlContact.DEBUG) {
            map.put("testNeedType", getRandomString());
        }
        map = FiguresUtil.removeMapEmptyValue(map);

        RxHttp.get("autooverseas/lands").baseUrl(UrlContact.BASEUR_FOR_YOU)
                .params(map)
                .execute(new SimpleCallBack<NewsBean>() {
                    @Override
                    public void onSuccess(NewsBean newsBean) {
                        if (getContext() != null && newsBean != null) {
                            // Every non-null reply reports a request-show event and flips the
                            // page-view begin/end state.
                            postEventShow(newsBean);
                            if (newsBean.getData() != null && newsBean.getData().size() > 0) {
                                isLoadMore = true;
                                mNewAdapter.setEventData(newsBean);
                                showData(newsBean.getData());
                            } else {
                                // An empty page ends load-more and shows the no-more-data footer.
                                isLoadMore = false;
                                refreshLayout.finishRefreshWithNoMoreData();
                            }
                            isLoadNewsCache = false;
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // A failed request still stops the refresh and load-more indicators.
                        loadFinish();
                        MyLog.e("hzq", "getForYou() onError " + e.getMessage());
                    }
                });
    }

    /**
     * Keeps newsBean and mForYouList holding the same items in the same order: replaced together
     * on a normal load, appended together on load-more. Feed positions from findNewsPlayPosition
     * therefore index both.
     */
    private void showData(List<NewsItem> list) {
        switch (state) {
            case STATE_NORMAL:
                if (newsBean == null) {
                    newsBean = new NewsBean();
                    this.newsBean.setData(list);
                } else {
                    newsBean.getData().clear();
                    this.newsBean.getData().addAll(list);
                }
                mForYouList.clear();
                mForYouList.addAll(list);
                mNewAdapter.setData(mForYouList);
                break;
            case STATE_MORE:
                if (newsBean == null) {
                    newsBean = new NewsBean();
                    this.newsBean.setData(list);
                } else {
                    this.newsBean.getData().addAll(list);
                }
                mForYouList.addAll(list);
                mNewAdapter.setData(mForYouList);
                refreshLayout.finishLoadMore();
                break;
        }
    }

    /**
     * Stops both indicators; any exception is swallowed.
     */
    private void loadFinish() {
        try {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        } catch (Exception e) {

        }
    }

    /**
     * Runnable that forwards one analytics record by its type key: PV_begin and PV_end start and
     * end a page view, show and click send an event with the data map, and anything else is
     * logged. A null map does nothing.
     */
    static class ReportPvThread implements Runnable {
        private Map<String, Object> maps;
        private Context context;

        public ReportPvThread(Context context, Map<String, Object> maps) {
            this.context = context;
            this.maps = maps;
        }

        @Override
        public void run() {
            if (maps == null) return;
            String type = (String) maps.get("type");
            if ("PV_begin".equals(type)) {
                UmsHelper.pvBegin(context, (String) maps.get("eventId"), (String) maps.get("pageName"), null);
            } else if ("PV_end".equals(type)) {
                UmsHelper.pvEnd(context, (String) maps.get("eventId"), (String) maps.get("pageName"));
            } else if ("show".equals(type) || "click".equals(type)) {
                String eventIdStr = (String) maps.get("eventId");
                if (!TextUtils.isEmpty(eventIdStr)) {
                    String pageName = (String) maps.get("pageName");
                    HashMap hashMap = (HashMap) maps.get("data");
                    UmsHelper.onEvent(context, eventIdStr, pageName, UmsParamUtil.getMapParams(hashMap));
                }
            } else {
                MyLog.e(TAG, "Unrecognized pv type");
            }
        }
    }

    /**
     * Each feed reply sends a request-show event. The page view alternates: the first reply begins
     * it, the second ends it, the third begins it again.
     */
    private void postEventShow(NewsBean eventData) {
        UmsHelper.onEvent(mContext, "recm_req_show", "homepage", UmsParamsFeedUtil.getParams("0902", "recm_req_show", eventData));
        if (pvBegin) {
            UmsHelper.pvBegin(mContext, "homepage_homepage_pv", "homepage", UmsParamsFeedUtil.getParams("0902", "recm_req_show", eventData));
            pvBegin = false;
        } else {
            UmsHelper.pvEnd(mContext, "homepage_homepage_pv", "homepage");
            pvBegin = true;
        }
    }

    /**
     * On a location update, rebuilds the Dagger dependencies with an HTTP cache in the activity's
     * responses cache directory, injects this fragment, then reloads banner, feed, brands, top
     * deals and hot series. Needs an attached activity for the cache directory.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocationUpdateEvent event) {
        // 定位获取到用户经纬度后重新获取信息流接口
        File cacheFile = new File(getActivity().getCacheDir(), "responses");
        deps = DaggerDeps.builder()
                .networkModule(new NetworkModule(cacheFile))
                .build();
        deps.inject(HomeFragment.this);
        getFocus();
        normalShowData();
        initData();
        getHotVehicleStockList();//获得热销车源
        getHotSeries();
    }

    @Override
    protected void lazyLoad() {
    }

    /**
     * 随机返回一个调试用的 groupType
     */
    private String getRandomString() {
        // nextInt(6) yields 0 to 5, one index into the six ids, each equally likely.
        Random random = new Random();
        int i = random.nextInt(6);
        int data[] = new int[]{800001, 800002, 800009, 800010, 800014, 800015};
        return String.valueOf(data[i]);
    }

    /**
     * 检查垂直滚动状态发生变化时是否切换播放器及是否显示隐藏iconview
     */
    private void checkVerticalScrolled() {
        // Uses the card holding the player if any, else the first strip child. More than half of
        // it visible starts position 0 on the first pass or resumes the player later; otherwise a
        // playing player is paused and its thumbnail and duration shown.
        if (ryVideo == null || ryVideo.getChildAt(0) == null) {
            return;
        }
        View cardStateView;
        ImageView thumbView;
        TextView timeView;

        if (carViewHolder != null && carViewHolder.playerContainer != null) {  //如果不为null直接尝试播放当前可视页面的video
            cardStateView = carViewHolder.playerContainer;
            thumbView = carViewHolder.videoThumb;
            timeView = carViewHolder.durationTime;
        } else {
            cardStateView = ryVideo.getChildAt(0).findViewById(R.id.player_container);
            thumbView = ryVideo.getChildAt(0).findViewById(R.id.iv_video_thumb);
            timeView = ryVideo.getChildAt(0).findViewById(R.id.tv_duration_time);
        }
        Rect rect = new Rect();
        boolean isVisible = cardStateView.getGlobalVisibleRect(rect);
        if (isVisible && cardStateView.getHeight() / 2 < rect.height()) {
            if (!hasBeenPlayed) {
                ryVideo.post(() -> startPlay(0));
                hasBeenPlayed = true;
            } else {
                if (mVideoView != null) {
                    thumbView.setVisibility(View.GONE);
                    timeView.setVisibility(View.GONE);
                    mVideoView.resume();
                }
            }
        } else {
            if (mVideoView != null && mVideoView.isPlaying()) {
                thumbView.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.VISIBLE);
                mVideoView.pause();
            }
        }
    }

    /**
     * For each strip card whose media layout is partly visible, checks whether at least half the
     * player height shows; the first such card starts playPosition, while a card below half
     * updates the overlay and ends the scan.
     */
    private void autoPlayVideo(RecyclerView view, boolean videoShow) {
        if (view == null) {
            return;
        }
        boolean isPlaying;
        int firstVisiblePosition = findFirstPosition();
        int playPosition = findPlayPosition(firstVisiblePosition);
        int startPosition = 0;

        int childCount = view.getChildCount();
        for (int i = startPosition; i < childCount; i++) {
            View itemView = view.getChildAt(i);
            if (itemView == null) continue;
            HomeVideosAdapter.HomeNewCarViewHolder holder = (HomeVideosAdapter.HomeNewCarViewHolder) itemView.getTag();
            if (holder == null) continue;

            Rect rect = new Rect();
            boolean isVisible = holder.mediaLayout.getLocalVisibleRect(rect);
            if (isVisible) {
                int playHeight = holder.playerContainer.getHeight() / 2;
                // isPlaying is true when the visible height is under half the player height: a 200
                // px container showing 80 px gives 80 < 100, so the scan stops there.
                isPlaying = rect.height() < playHeight;

                refreshVideoLayout(isPlaying, videoShow);

                if (!isPlaying) {
                    startPlay(playPosition);
                } else {
                    return;
                }
            }
        }
    }

    private int findFirstPosition() {
        int first = 0;
        // Falls back to 0 when the strip has no layout manager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) ryVideo.getLayoutManager();
        if (layoutManager != null) {
            first = layoutManager.findFirstVisibleItemPosition();
        }
        return first;
    }

    private int findPlayPosition(int first) {
        int position = first;
        View firstItem = ((LinearLayoutManager) ryVideo.getLayoutManager()).findViewByPosition(position);
        if (firstItem != null) {
            // Moves to the next card when the first is scrolled left past half its width: width
            // 300 at x -160 gives 150 - 160 < 0, so the next card plays; at x -100 the first card
            // stays. No view at that position gives 0.
            if (firstItem.getX() < 0 && firstItem.getWidth() / 2 + (int) firstItem.getX() < 0) {
                position += 1;
            }
        } else {
            position = 0;
        }
        return position;
    }

    /**
     * The player's grandparent is the card view holding the thumbnail and duration. They show when
     * the card is under half visible or the player is not playing, and hide while it plays.
     */
    private void refreshVideoLayout(boolean isPlaying, boolean videoShow) {
        if (mVideoView == null) {
            return;
        }

        if (mVideoView.getParent() != null) {
            View itemView = (View) mVideoView.getParent().getParent();
            ImageView thumbView = itemView.findViewById(R.id.iv_video_thumb);
            TextView timeView = itemView.findViewById(R.id.tv_duration_time);
            if (thumbView != null && timeView != null) {
                if (isPlaying) {
                    thumbView.setVisibility(View.VISIBLE);
                    timeView.setVisibility(View.VISIBLE);
                } else if (mVideoView.isPlaying()) {
                    thumbView.setVisibility(View.GONE);
                    timeView.setVisibility(View.GONE);
                } else {
                    thumbView.setVisibility(View.VISIBLE);
                    timeView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Moves the single player into the card at position and starts it muted and looping. The same
     * position returns at once, and nothing happens without loaded video cards.
     */
    private void startPlay(int position) {
        if (mCurVideoPosition == position) {
            return;
        }

        if (videoCards == null || videoCards.isEmpty()) {
            MyLog.e(TAG, "startPlay videoCards is empty, play failed ");
            return;
        }

        // Releasing resets mCurVideoPosition to -1 before the new card is set up.
        if (mCurVideoPosition != -1) {
            releaseVideoView();
        }

        List<String> playSource4AppList = videoCards.get(position).getPreplay_source4_app_list();
        if (playSource4AppList == null || playSource4AppList.isEmpty()) return;
        // The second entry of the source list is the one played, or the only entry if it has one.
        String playUrl = playSource4AppList.get(Math.min(1, playSource4AppList.size() - 1));
        mVideoView.setUrl(playUrl);

        // The URL is already set; if the card has no view, playback does not start.
        View item = videoLayoutManager.findViewByPosition(position);
        if (item == null) {
            MyLog.e(TAG, "startPlay item is null, play failed ");
            return;
        }
        carViewHolder = ((HomeVideosAdapter.HomeNewCarViewHolder) item.getTag());

        removeViewFormParent(mVideoView);
        // Inserted at index 0 so the card's other children are drawn above the player.
        carViewHolder.playerContainer.addView(mVideoView, 0);
        //将此播放器添加到VideoViewManager
        VideoViewManager.instance().add(mVideoView, "HomeVideoList");

        mVideoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                if (mVideoView.isPlaying() && carViewHolder.videoThumb.getVisibility() == View.VISIBLE) {
                    MyLog.e(TAG, "onPlayStateChanged position "
                            + position + " playState " + playState
                            + " videoThumb isVisibility:" + carViewHolder.videoThumb.getVisibility());
                }
                switch (playState) {
                    case VideoView.STATE_ERROR:
                    case VideoView.STATE_IDLE:
                    case VideoView.STATE_PREPARING:
                    case VideoView.STATE_PREPARED:
                    case VideoView.STATE_START_ABORT:
                        carViewHolder.videoThumb.setVisibility(View.VISIBLE);
                        carViewHolder.durationTime.setVisibility(View.VISIBLE);
                        break;
                    case VideoView.STATE_PLAYING:
                        // The thumbnail hides 300 ms after playback starts, while the duration
                        // hides at once.
                        mVideoView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                carViewHolder.videoThumb.setVisibility(View.GONE);
                            }
                        }, 300);
                        carViewHolder.durationTime.setVisibility(View.GONE);
                        break;
                }
            }
        });

        mVideoView.setLooping(true);
        mVideoView.setEnableAudioFocus(false);
        mVideoView.start();
        mVideoView.setMute(true);
        // Recorded last, so an early return above leaves the previous value.
        mCurVideoPosition = position;
    }

    private void resumePlay() {
        // startPlay returns at once if that card is still recorded as current.
        if (mLastPos != -1 && pausePlaying) {
            startPlay(mLastPos);
        }
    }

    private void pausePlay() {
        // Remembers the playing card for resumePlay; a paused or missing player clears the resume
        // flag.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mLastPos = mCurVideoPosition;
            pausePlaying = true;
        } else {
            pausePlaying = false;
        }
    }

    /**
     * Releases the player, returns the activity to portrait if it was changed, and marks no card
     * as current.
     */
    private void releaseVideoView() {
        mVideoView.release();
        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mCurVideoPosition = -1;
    }

    /**
     * 将view从其所属的ViewGroup中移除
     *
     * @param view
     */
    private void removeViewFormParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // Only FrameLayout parents are handled, matching the card player containers.
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).removeView(view);
        }
    }

    /**
     * Needs a network. For each feed video row: an invisible one pauses; one under 80% visible
     * pauses and ends the scan; otherwise the item at playPosition plays unless no feed is loaded,
     * the position is out of range or another feed video is playing.
     */
    private void autoNewPlayVideo(RecyclerView mRecycler) {
        RecyclerView.ViewHolder viewHolder;
        if (mRecycler == null) {
            return;
        }

        if (!NetUtil.checkNetworkState(getActivity())) {
            return;
        }

        int firstVisiblePosition = findNewsFirstPosition();
        int playPosition = findNewsPlayPosition(firstVisiblePosition);

        int childCount = mRecycler.getChildCount();
        Rect rect;
        for (int i = 0; i < childCount; i++) {
            View itemView = mRecycler.getChildAt(i);
            if (itemView == null) continue;
            viewHolder = mRecycler.getChildViewHolder(itemView);
            if (viewHolder == null) continue;
            if (viewHolder instanceof NewsHomeAdapter.VideoViewHolder) {
                NewsHomeAdapter.VideoViewHolder holder = (NewsHomeAdapter.VideoViewHolder) viewHolder;
                rect = new Rect();
                boolean visible = holder.mediaContainer.getLocalVisibleRect(rect);
                if (!visible) {
                    holder.pausePlay();
                } else {
                    // A 400 px container showing 300 px gives 300 < 320, so it pauses.
                    boolean isPlaying = rect.height() < holder.mediaContainer.getHeight() * 0.80f;
                    if (isPlaying) {
                        holder.pausePlay();
                        return;
                    }
                    if (newsBean == null || newsBean.getData().size() <= playPosition || isNewsVideoPlaying) {
                        return;
                    }

                    // Without a direct URL the item's preplay JSON is read; an empty one starts
                    // with "", and a parsed URL is stored on the item so later passes skip
                    // parsing.
                    if (TextUtils.isEmpty(newsBean.getData().get(playPosition).getVideoUrl())) {
                        String preplay_app_jump = newsBean.getData().get(playPosition).getPreplay_app_jump();
                        if (TextUtils.isEmpty(preplay_app_jump) || preplay_app_jump.isEmpty()) {
                            holder.startPlay("");
                            return;
                        }
                        try {
                            JSONObject mPrePlayObj = new JSONObject(preplay_app_jump);
                            String videoUrl = mPrePlayObj.optString("200", "");
                            if (TextUtils.isEmpty(videoUrl) || videoUrl.isEmpty()) {
                                return;
                            }
                            newsBean.getData().get(playPosition).setVideoUrl(videoUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    holder.startPlay(newsBean.getData().get(playPosition).getVideoUrl());
                }
            }
        }
    }

    private String getPostcode(String location) {
        // Digits-only or comma-free text is returned as is; "code,City" returns "code".
        if (!TextUtils.isEmpty(location) && !TextUtils.isDigitsOnly(location)) {
            if (location.contains(",")) {
                return location.substring(0, location.indexOf(","));
            }
        }
        return location;
    }

    private int findNewsFirstPosition() {
        int first = 0;
        // Falls back to 0 when the feed has no layout manager.
        GridLayoutManager layoutManager = (GridLayoutManager) ryNews.getLayoutManager();
        if (layoutManager != null) {
            first = layoutManager.findFirstVisibleItemPosition();
        }
        return first;
    }

    /**
     * Picks the first item of type 2 between the first and last visible positions and returns its
     * index in the feed data, past the header rows. Returns 0 when none is found or no feed is
     * loaded.
     */
    private int findNewsPlayPosition(int first) {
        int position = first;
        int maxPosition = first;
        GridLayoutManager layoutManager = (GridLayoutManager) ryNews.getLayoutManager();
        if (layoutManager != null) {
            maxPosition = layoutManager.findLastVisibleItemPosition();
        }

        if (newsBean == null || newsBean.getData() == null) return 0;
        // Adapter positions include header rows, so they are shifted by the header count: with 1
        // header and first visible position 3, scanning starts at data index 2.
        for (int i = position - mWrapAdapter.getHeadersCount(); i <= maxPosition - mWrapAdapter.getHeadersCount(); i++) {
            if (newsBean.getData().size() > i && i >= 0 && newsBean.getData().get(i).getType() == 2)
                return i;
        }
        return 0;
    }
}
