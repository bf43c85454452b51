/*
 * Runs the main screen: a bottom bar switches among five tab fragments kept in a list, showing one
 * at a time with hide, show and add transactions in a content container, and EventBus
 * ChangeTabEvent posts can switch tabs from elsewhere. onCreate loads the stored session into
 * Consts, builds the fragments, shows the first tab and asks for location permission. A grant
 * leads through location() and getLocation() to an optional region-switch dialog and a
 * LocationUpdateEvent post. Two seconds after onCreate the activity resends failed reviews,
 * fetches the card entrance state, checks the app signature and loads the liked ids into the
 * static likeData set, which static helpers keep per language and which addLikeData trims to 20.
 * The rest drives the float banner's shrink and expand animations, the video-publish entry and
 * recorder launch, Intercom registration after a login broadcast, and a sampled upload of startup
 * time on resume.
 */
package com.veldadex.android;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.calbedor.commontools.java.UriUtils;
import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.support.LogReporter;
import com.veldadex.android.Utils.AppExit2Back;
import com.veldadex.android.Utils.AppSharePreferenceMgr;
import com.veldadex.android.Utils.AppToastMgr;
import com.veldadex.android.Utils.DeviceIdUtil;
import com.veldadex.android.Utils.FiguresUtil;
import com.veldadex.android.Utils.FlutterSharePreference;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.Utils.LocationUtils;
import com.veldadex.android.Utils.LoginUtil;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.Utils.SignHelper;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.base.ChangeTabEvent;
import com.veldadex.android.base.LocationUpdateEvent;
import com.veldadex.android.base.TaskInfo;
import com.veldadex.android.common.browser.CommBrowserActivity;
import com.veldadex.android.common.utils.NotchAdapter;
import com.veldadex.android.common.utils.TaskHelper;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.datebase.DBManager;
import com.veldadex.android.home.view.HomePageFragment;
import com.veldadex.android.language.CommSharedUtil;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.news.bean.ReviewPublishBean;
import com.veldadex.android.news.moudle.ReviewSendModule;
import com.veldadex.android.news.view.NewsFragment;
import com.veldadex.android.research.view.ResearchFragment;
import com.veldadex.android.saved.view.SavedNewsFragment;
import com.veldadex.android.search.view.SearchCarFragment;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.widgets.AnimationRadioView;
import com.veldadex.android.widgets.BubbleProgressView;
import com.veldadex.android.widgets.NoScrollViewPager;
import com.yesauto.http.RxHttp;
import com.yesauto.http.callback.SimpleCallBack;
import com.yesauto.http.exception.ApiException;
import com.yesauto.http.model.ApiResult;
import com.yesauto.http.model.HttpParams;
import com.yxp.permission.util.lib.PermissionUtil;
import com.yxp.permission.util.lib.callback.PermissionResultCallBack;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.identity.Registration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * The pager gets MainViewPagerAdapter in onCreate, but the tab switches in this class go
     * through changeFragmentTab, which places fragments into the main_layout_content container
     * instead.
     */
    @BindView(R.id.vp_main)
    NoScrollViewPager mViewPager;

    /**
     * Tab containers bound by ButterKnife.bind in onCreate; their clicks arrive in onClick, which
     * maps each id to a fragment index.
     */
    @BindView(R.id.main_home)
            LinearLayout mMainHome;
    @BindView(R.id.main_garage)
            LinearLayout mMainGarage;
    @BindView(R.id.main_saved)
            LinearLayout mMainSaved;
    @BindView(R.id.main_news)
            LinearLayout mMainNews;
    @BindView(R.id.main_research)
            LinearLayout mMainResearch;

    @BindView(R.id.main_more)
    LinearLayout mMainMore;

    /**
     * Icon and label pairs that setTabIndex toggles through updateTab; after each switch exactly
     * one of the five handled pairs is selected, and setTabIndex never changes the more pair.
     */
    @BindView(R.id.home_tab_icon)
    AnimationRadioView homeAnimView;
    @BindView(R.id.home_tab_text)
    TextView homeTabTextView;

    @BindView(R.id.car_tab_icon)
    AnimationRadioView carAnimView;
    @BindView(R.id.car_tab_text)
    TextView carTabTextView;

    @BindView(R.id.garage_tab_icon)
    AnimationRadioView garageAnimView;
    @BindView(R.id.garage_tab_text)
    TextView garageTabTextView;

    @BindView(R.id.news_tab_icon)
    AnimationRadioView newsAnimView;
    @BindView(R.id.news_tab_text)
    TextView newsTabTextView;

    @BindView(R.id.search_tab_icon)
    AnimationRadioView searchAnimView;
    @BindView(R.id.search_tab_text)
    TextView searchTabTextView;

    @BindView(R.id.more_tab_icon)
    AnimationRadioView moreAnimView;
    @BindView(R.id.more_tab_text)
    TextView moreTabTextView;

    /**
     * Set in onCreate from ARGB hex strings before any tab is selected, because updateTab reads
     * them on the first changeFragmentTab call.
     */
    private int tabNormalColor;
    private int tabSelectedColor;

    /**
     * Indexes into fragments; addFragment fixes the order as home page, search car, saved news,
     * news, research, so index 3 is the NewsFragment that onClick and changeTab cast to.
     */
    private static final int TAB_0 = 0;
    private static final int TAB_1 = 1;
    private static final int TAB_2 = 2;
    private static final int TAB_3 = 3;
    private static final int TAB_4 = 4;


    /**
     * Filled once by addFragment; changeTab and onClick index it directly, so it must hold five
     * entries before any tab switch.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private Context mContext;

    /**
     * The same instance as fragments index 0, kept typed so changeFragmentTab can call initParams
     * without a cast.
     */
    private HomePageFragment homepageFragment;
    /**
     * The fragment last shown; changeFragmentTab hides it on the next switch, and the
     * video-publish methods test whether it is a NewsFragment. It is null until the first switch
     * in onCreate.
     */
    private Fragment currentFragment;

    private Handler mHandler;
    private int sIsNew = 2;

    /**
     * Static, so shared by every instance and by callers of the static like helpers. It holds
     * numeric ids as strings, loaded by getLocalSaveData and saved as one comma-joined string per
     * language key.
     */
    public static HashSet<String> likeData = new HashSet<>();

    /**
     * Float banner views: the rectangular holder, the small ball and their container. shrinkToBall
     * and expandToRect swap the holder and the ball, while visibilityContent shows or hides the
     * whole container.
     */
    @BindView(R.id.float_holder_layout_bg_view)
    public ImageView floatHolderLayout;

    @BindView(R.id.float_ween_ball)
    public ImageView floatBallLayout;

    @BindView(R.id.float_holder_layout)
    public FrameLayout floatLayout;


    /**
     * Video-publish entry. onClick launches record from it only for a signed-in user, and
     * setVideoShotLayoutStatus, setFailToast and setSuccessToast decide whether it is visible.
     */
    @BindView(R.id.video_shot_layout)
    LinearLayout videoShotLayout;

    /**
     * Upload progress bubble; on API level 24 and up, setVideoShotLayoutStatus keeps the publish
     * entry hidden while this bubble is visible.
     */
    @BindView(R.id.video_publish_bubble_progress)
    BubbleProgressView videoPublishProgress;

    private String lastRegion = "";

    /**
     * The order matters here: the layout is set and the views bound before anything touches a
     * view, and the fragments are created before the first tab switch. Network work and the
     * signature check are held back 2000 ms through AppInit.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Orientation is left unlocked only on API level 26; every other level is locked to
        // portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        NotchAdapter.applyOfficialNotchStyle(this, 1);

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

    // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
    // registration from failing; onDestroy undoes it.
    if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        mContext = this;
        mHandler = new Handler(Looper.getMainLooper());


        tabNormalColor= Color.parseColor("#FF8E98B5");
        tabSelectedColor=Color.parseColor("#FF2681FF");
        // Session values copied from preferences into the static Consts; each one defaults to an
        // empty string when nothing was stored, and record and checkIntercom read them later.
        Consts.USER_TOKEN = (String) AppSharePreferenceMgr.get(this, "user_token", "");
        Consts.USER_ID = (String) AppSharePreferenceMgr.get(this, "user_id", "");
        Consts.USER_EMAIL = (String) AppSharePreferenceMgr.get(this, "user_mail", "");
        Consts.USER_NICKNANME = (String) AppSharePreferenceMgr.get(this, "user_nickname", "");
        LoginUtil.getUserInfo(service, this);
        // addFragment must run first, because fragments.get(TAB_0) below would throw on an empty
        // list.
        addFragment();
        mViewPager.setAdapter(new MainViewPagerAdapter(getSupportFragmentManager()));

        // Shows the home page and selects tab 0 at start; currentFragment is still null here, so
        // the fragment is added without hiding anything.
        changeFragmentTab(fragments.get(TAB_0), 0);



        FloatOperateHolder.checkData(this);
        getPermission();

        // These four steps run 2000 ms later, in this order. Until getLocalSaveData runs, likeData
        // may still be empty and getLikeString may return an empty string.
        AppInit.postDelayed(() -> {
            retrySendReviewData();

            getCardEntranceState();

            checkAppSign();

            getLocalSaveData();
        }, 2000);
        // Registered last and removed in onDestroy; from then on each login broadcast triggers
        // checkIntercom.
        registerLoginReceiver();
    }

    /**
     * Rebuilds likeData from the comma-joined string stored under the current language's key.
     * Tokens that are blank after trimming are skipped, and the rest are kept only if the
     * untrimmed token is an optional sign followed by digits. For "12, 34,abc,,-5" the kept ids
     * are "12" and "-5": " 34" fails on its leading space, "abc" fails and the empty token is
     * skipped. A lone "+" or "-" also matches, since the digit part may be empty.
     */
    private void getLocalSaveData() {
        String jsonStr = CommSharedUtil.getInstance(mContext).getString("localSaveLike_" + LanguageUtil.getLanguageType());
        if (!TextUtils.isEmpty(jsonStr)) {
            String[] split = jsonStr.split(",");
            Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
            for (int i = 0; i < split.length; i++) {
                if (TextUtils.isEmpty(split[i].trim())) {
                    continue;
                }
                if (pattern.matcher(split[i]).matches()) {
                    likeData.add(split[i]);
                }
            }
        }
    }

    /**
     * Overrides the BaseActivity hook with this screen's analytics event id and page name.
     */
    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        UmsParamUtil.UmsParamsEntity umsParamsEntity = new UmsParamUtil.UmsParamsEntity();
        umsParamsEntity.setEventId("app_android_main_activity");
        umsParamsEntity.setActivity("homepage");
        return umsParamsEntity;
    }

    /**
     * Adds the five tab fragments in index order. Once the list holds five, later calls return at
     * once, so the tabs are never duplicated.
     */
    private void addFragment() {
        if (fragments != null && fragments.size() == 5) {
            return;
        }
        fragments.add(homepageFragment = new HomePageFragment());
        fragments.add(new SearchCarFragment());
        fragments.add(new SavedNewsFragment());
        fragments.add(new NewsFragment());
        fragments.add(new ResearchFragment());
    }

    /**
     * Shows targetFragment in the content container and hides the previous one. A fragment not yet
     * added is added, an added one is only shown, and reselecting the current fragment changes no
     * fragments but still refreshes the tab bar. index only picks the tab highlight and is not
     * checked against the fragment. commitAllowingStateLoss lets a switch go through after the
     * state has been saved, but that transaction may then be lost.
     */
    public void changeFragmentTab(Fragment targetFragment, int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment).add(R.id.main_layout_content, targetFragment).commitAllowingStateLoss();
            } else {
                transaction.add(R.id.main_layout_content, targetFragment).commitAllowingStateLoss();
            }
        } else {
            if (currentFragment != targetFragment) {
                if (currentFragment != null) {
                    transaction.hide(currentFragment).show(targetFragment).commitAllowingStateLoss();
                } else {
                    transaction.show(targetFragment).commitAllowingStateLoss();
                }
            }
        }
        // Running the commit at once makes isAdded() true before the next call; otherwise a quick
        // second switch to the same fragment could try to add it twice, which FragmentManager
        // rejects.
        getSupportFragmentManager().executePendingTransactions();

        // The home page gets initParams on every switch to it, including when it is reselected
        // while already shown.
        if (targetFragment instanceof HomePageFragment) {
            homepageFragment.initParams();
        }

        currentFragment = targetFragment;
        setTabIndex(index);
    }

    /**
     * Indexes 0 to 4 select the home, car, garage, news or search pair in that order and clear the
     * other four; any other index leaves the bar as it is.
     */
    private void setTabIndex(int index) {
        switch (index) {
            case 0:
                updateTab(homeAnimView, homeTabTextView, true);
                updateTab(carAnimView, carTabTextView, false);
                updateTab(newsAnimView, newsTabTextView, false);
                updateTab(searchAnimView, searchTabTextView, false);
                updateTab(garageAnimView, garageTabTextView, false);
                break;
            case 1:
                updateTab(carAnimView, carTabTextView, true);
                updateTab(homeAnimView, homeTabTextView, false);
                updateTab(newsAnimView, newsTabTextView, false);
                updateTab(searchAnimView, searchTabTextView, false);
                updateTab(garageAnimView, garageTabTextView, false);
                break;
            case 2:
                updateTab(garageAnimView, garageTabTextView, true);
                updateTab(newsAnimView, newsTabTextView, false);
                updateTab(homeAnimView, homeTabTextView, false);
                updateTab(searchAnimView, searchTabTextView, false);
                updateTab(carAnimView, carTabTextView, false);
                break;
            case 3:
                updateTab(newsAnimView, newsTabTextView, true);
                updateTab(homeAnimView, homeTabTextView, false);
                updateTab(carAnimView, carTabTextView, false);
                updateTab(searchAnimView, searchTabTextView, false);
                updateTab(garageAnimView, garageTabTextView, false);
                break;
            case 4:
                updateTab(searchAnimView, searchTabTextView, true);
                updateTab(homeAnimView, homeTabTextView, false);
                updateTab(carAnimView, carTabTextView, false);
                updateTab(newsAnimView, newsTabTextView, false);
                updateTab(garageAnimView, garageTabTextView, false);
                break;
        }
    }

    /**
     * Sets the icon's checked state and paints the label in the selected or the normal color held
     * in the fields.
     */
    private void updateTab(final AnimationRadioView animView, TextView tabTextView, boolean checked) {
        animView.setChecked(checked);
        if (checked) {
            tabTextView.setTextColor(tabSelectedColor);
        } else {
            tabTextView.setTextColor(tabNormalColor);
        }
    }

    /**
     * Public shortcuts to fixed fragment indices; each one passes the same number as the tab
     * highlight.
     */
    public void goResearch() {
        changeFragmentTab(fragments.get(TAB_4), 4);
    }

    public void goBuyCar() {
        changeFragmentTab(fragments.get(TAB_1), 1);
    }

    public void goNews() {
        changeFragmentTab(fragments.get(TAB_3), 3);
    }


    /**
     * Click handler for the tab bar, the video entry and the float banner. Most tab buttons also
     * shrink the float banner to its ball and hide the video-publish entry. The home button leaves
     * the banner as it is, and the more button hides the whole float container instead. The
     * research button opens index 3, the news fragment, and lets that fragment set the publish
     * entry.
     */
    @OnClick({R.id.main_home,
            R.id.main_garage,
            R.id.main_news,
            R.id.main_saved,
            R.id.main_more,
            R.id.main_research,
            R.id.video_shot_layout,
            R.id.float_ween_ball,
            R.id.float_holder_layout_bg_view
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_research:
                changeFragmentTab(fragments.get(TAB_3), 3);
                shrinkToBall();
                ((NewsFragment) fragments.get(TAB_3)).setVideoPublishIcon(this);
                break;
            case R.id.main_home:
                changeFragmentTab(fragments.get(TAB_0), 0);
                getVideoPublishIcon().setVisibility(View.GONE);
                break;
            case R.id.main_news:
                changeFragmentTab(fragments.get(TAB_1), 1);
                shrinkToBall();
                getVideoPublishIcon().setVisibility(View.GONE);
                break;
            case R.id.main_saved:
                changeFragmentTab(fragments.get(TAB_4), 4);
                shrinkToBall();
                getVideoPublishIcon().setVisibility(View.GONE);
                break;
            case R.id.main_garage:
                changeFragmentTab(fragments.get(TAB_2), 2);
                shrinkToBall();
                getVideoPublishIcon().setVisibility(View.GONE);
                break;
            case R.id.main_more:
                changeFragmentTab(fragments.get(TAB_4), 4);
                getVideoPublishIcon().setVisibility(View.GONE);
                visibilityContent(View.GONE);
                // Reports a page-view event for the more page through UmsHelper.
                UmsHelper.onEvent(mContext, "others_more_pv", "more", null);
                break;
            case R.id.video_shot_layout:
                // A signed-out user gets no action here; only a signed-in user reaches record.
                if (LoginUtil.isLogin(mContext)) {
                    record();
                    return;
                }
                break;
            case R.id.float_ween_ball:
            case R.id.float_holder_layout_bg_view:
                // Both float views open the home page's targetUrl in the in-app browser; when the
                // URL is empty the click does nothing.
                if (!TextUtils.isEmpty(HomePageFragment.targetUrl)){
                    CommBrowserActivity.invoke(this, HomePageFragment.targetUrl, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Configures the video SDK through LvConfig and then opens its recording screen through a
     * custom-scheme URI whose query holds the launch options.
     */
    private void record() {
        // The SDK sends the signed-in user with its music, sticker and prop requests.
        LvConfig.getInstance().setUserId(Consts.USER_ID).setAuth(Consts.USER_TOKEN);
        // Route the video SDK's network requests through the app's HTTP client: 1 = GET, 2 = POST
        LvConfig.getInstance().init(this).setNetRequestClient((requestType, url, params, listener) -> {
            // When the url is empty, no request is made and null is returned. If a listener is
            // present, it gets failure code 120 and a log report is sent.
            if (TextUtils.isEmpty(url)) {
                if (listener != null) {
                    listener.onFailed(120, "network request, null url");
                    LogReporter.reportLogToNewSystem(145505, "network request, null url");
                }
                return null;
            }

            // Both request types send the map returned by FiguresUtil.removeMapEmptyValue, not the
            // raw params.
            Map<String, Object> avalidParams = FiguresUtil.removeMapEmptyValue(params);

            // A requestType other than 1 or 2 sends nothing and never calls the listener.
            if (requestType == 1) {
                RxHttp.get(url).params(avalidParams).execute(new SimpleCallBack<String>() {

                    @Override
                    public void onSuccess(String info) {
                        if (listener != null) {
                            listener.onSuccess(info);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (listener != null) {
                            listener.onFailed(e.getCode(), e.getMessage());
                        }
                    }
                });
            } else if (requestType == 2) {
                RxHttp.post(url).params(avalidParams).execute(new SimpleCallBack<String>() {

                    @Override
                    public void onSuccess(String info) {
                        if (listener != null) {
                            listener.onSuccess(info);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (listener != null) {
                            listener.onFailed(e.getCode(), e.getMessage());
                        }
                    }
                });
            }
            // Every path returns null; results reach the SDK only through the listener callbacks.
            return null;
        });
        // Each option becomes a query parameter on the URI built below; all values are strings,
        // the booleans included.
        String defaultTab = "1";
        String animationEnable = "0";
        Map<String, String> map = new HashMap();
        map.put("targetpage", "carsite://video_publish");
        map.put("canChangeDuration" , "1");
        map.put("businessId" , "3");
        map.put("defaultTab" , defaultTab);
        map.put("animationEnable" , animationEnable);
        map.put("channel" , "1");
        map.put("show_guide" , "0");
        map.put("uninstall_rec_CarNumberMask", "true");
        map.put("uninstall_edit_CarNumberMask", "true");
        map.put("uninstall_rec_CarRecognize", "true");
        map.put("uninstall_rec_prop", "true");
        map.put("uninstall_edit_CarRecognize", "true");
        map.put("uninstall_collect", "0");
        // The sticker data URL comes from getVideoUrl.
        map.put("lv_sticker_data_url", getVideoUrl());

        // The intent carries only this data URI, so the system picks the activity that handles the
        // scheme; startActivity throws ActivityNotFoundException if no activity handles it.
        Uri uri = UriUtils.addParameters("ahoverseamicrovideo://microvideo", map);
        Intent myIntent = new Intent();
        myIntent.setData(uri);
        startActivity(myIntent);
    }

    /**
     * No branch acts, and returning false leaves each long press unconsumed.
     */
    @OnLongClick({R.id.main_more, R.id.main_saved})
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.main_saved:
                break;
            case R.id.main_more:
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Every back press goes to AppExit2Back.exitApp. super.onKeyDown is never called, and false is
     * returned for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                AppExit2Back.exitApp(this);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Each resume may upload the startup time; uploadStartTime sends it on only some calls.
     */
    @Override
    public void onResume() {
        super.onResume();
        uploadStartTime();
    }


    @Override
    public void onPause(){
        super.onPause();
    }

    /**
     * Requests coarse and fine location together. Only the grant callback without arguments goes
     * on: it stores location=true and calls location(). The rationale callback stores
     * location=false, and the callbacks that take permission names do nothing.
     */
    private void getPermission() {
        PermissionUtil.getInstance().request(this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new PermissionResultCallBack() {
                    @Override
                    public void onPermissionGranted(String... permission) {

                    }

                    @Override
                    public void onPermissionGranted() {
                        AppSharePreferenceMgr.put(mContext, "location", true);
                        location();
                    }

                    @Override
                    public void onPermissionDenied(String... permission) {

                    }

                    @Override
                    public void onRationalShow(String... permission) {
                        AppSharePreferenceMgr.put(mContext, "location", false);
                    }
                });

    }

    /**
     * Location is read only when either LocationUtils check passes. The outcome is saved under
     * opengps either way, and when both checks fail nothing more happens.
     */
    private void location() {
        boolean gps = LocationUtils.isGpsEnabled(mContext);
        boolean network = LocationUtils.isLocationEnabled(mContext);
        if (gps || network) {
            AppSharePreferenceMgr.put(mContext, "opengps", true);
            getLocation();
            return;
        }
        AppSharePreferenceMgr.put(mContext, "opengps", false);

    }

    /**
     * Holds the region dialog builder last created by getLocation.
     */
    private AlertDialog.Builder builder;

    /**
     * Registers a listener through LocationUtils and handles the last known location. A fix with
     * latitude and longitude both exactly 0 is treated as no fix and skipped. Otherwise the
     * address is resolved and, when its region differs from the stored one, a dialog offers to
     * switch. The coordinates are then written to the Flutter preferences, even when no address
     * was found.
     */
    private void getLocation() {
        LocationUtils.register(mContext, 0, 0, new LocationUtils.OnLocationChangeListener() {
            @Override
            public void getLastKnownLocation(Location location) {
                Consts.LATITUDE = location.getLatitude();
                Consts.LONGITUDE = location.getLongitude();
                if (Consts.LATITUDE != 0 || Consts.LONGITUDE != 0) {
                    String currentCountryCode = (String) AppSharePreferenceMgr.get(mContext, "sp_current_country_code", Language.LANGUAGE_GB.getLanguage());
                    Address address = LocationUtils.getAddress(mContext, Consts.LATITUDE, Consts.LONGITUDE);
                    // The isFinishing check keeps a dialog from being shown for an activity that
                    // is closing.
                    if (address != null && !isFinishing()) {
                        // Only two regions exist: the German one when the address country code
                        // equals LANGUAGE_DE's code, and the GB one for every other country.
                        Language language = TextUtils.equals(address.getCountryCode(), Language.LANGUAGE_DE.getLanguage()) ?
                                Language.LANGUAGE_DE : Language.LANGUAGE_GB;
                        String countryCode = language.getLanguage();
                        String countryName = !TextUtils.isEmpty(address.getCountryName()) ?
                                address.getCountryName() : address.getCountryCode();
                        // sp_current_country_cancel holds the last country the dialog was handled
                        // for. If country X is seen twice, the first time the stored value
                        // differs, so X is stored and the dialog may show; the second time it
                        // matches, isCancel is true and no dialog appears. The dialog is therefore
                        // offered at most once per change of detected country, whatever the
                        // answer.
                        String countryCodeCancel = (String) AppSharePreferenceMgr.get(mContext, "sp_current_country_cancel", "");
                        boolean isCancel = false;
                        if (TextUtils.equals(address.getCountryCode(), countryCodeCancel)) {
                            isCancel = true;
                        } else {
                            AppSharePreferenceMgr.put(mContext, "sp_current_country_cancel", address.getCountryCode());
                        }
                        // A dialog appears only when the detected region differs from the stored
                        // one and this country was not already handled.
                        if (!TextUtils.equals(countryCode, currentCountryCode) && !isCancel) {
                            builder = new AlertDialog.Builder(mContext)
                                    .setMessage(String.format(
                                            getString(R.string.main_country_code_dialog_content),
                                            countryName,
                                            TextUtils.equals(currentCountryCode, "GB") ?
                                                    getString(R.string.main_country_code_dialog_uk) : getString(R.string.main_country_code_dialog_german),
                                            TextUtils.equals(countryCode, "GB") ?
                                                    getString(R.string.main_country_code_dialog_uk) : getString(R.string.main_country_code_dialog_german)
                                    ))
                                    .setPositiveButton(R.string.main_country_code_dialog_yes, (dialog, which) -> {
                                        // Accepting saves the region in both preference stores,
                                        // adds it to RxHttp as a common region param for later
                                        // requests, and posts LocationUpdateEvent for subscribers
                                        // to react to.
                                        AppSharePreferenceMgr.put(mContext, "sp_current_country_code", countryCode);
                                        AppSharePreferenceMgr.put(mContext, "sp_current_country_cancel", address.getCountryCode());
                                        FlutterSharePreference.put("flutter.region", countryCode);
                                        RxHttp.getInstance().addCommonParams(new HttpParams("region", countryCode));
                                        EventBus.getDefault().post(new LocationUpdateEvent());
                                    })
                                    .setNegativeButton(R.string.main_country_code_dialog_no, (dialog, which) -> {

                                        // Declining only records the country, so the same country
                                        // does not prompt again.
                                        AppSharePreferenceMgr.put(mContext, "sp_current_country_cancel", address.getCountryCode());
                                        dialog.dismiss();
                                    });
                            builder.create().show();
                        }
                    }

                    FlutterSharePreference.put("flutter.latitude", Consts.LATITUDE);
                    FlutterSharePreference.put("flutter.longitude", Consts.LONGITUDE);
                }

            }

            // Any location update or provider status change unregisters the listener, so listening
            // stops after the first callback of either kind.
            @Override
            public void onLocationChanged(Location location) {
                LocationUtils.unregister();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                LocationUtils.unregister();
            }
        });
    }

    /**
     * EventBus subscriber that runs on the main thread. position indexes fragments before the
     * switch, so a value outside 0 to 4 throws IndexOutOfBoundsException instead of reaching the
     * default branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeTab(ChangeTabEvent event) {
        int position = event.getPosition();
        int subPosition = event.getSubPosition();
        TaskInfo taskInfo = event.getTaskInfo();
        MyLog.d("eventbus", "position:" + position + " subPosition:" + subPosition);
        final Fragment targetFragment = fragments.get(position);
        switch (position) {
            case TAB_0:
            case TAB_1:
            case TAB_2:
                changeFragmentTab(targetFragment, position);
                break;
            case TAB_3:
                // For index 3 the switch is posted to the view's queue. When subPosition is 0 or
                // more, 200 ms later the research button is clicked, which runs onClick's research
                // branch, and then the news fragment is asked to select that sub tab.
                mMainResearch.post(() -> changeFragmentTab(targetFragment, position));
                if (subPosition >= 0) {
                    mMainResearch.postDelayed(() -> {
                        mMainResearch.performClick();
                        if (targetFragment instanceof NewsFragment) {
                            ((NewsFragment) targetFragment).performClick(subPosition);
                        }
                    }, 200);
                }
                break;
            case TAB_4:
                changeFragmentTab(targetFragment, position);
                break;
            default:
                break;
        }

        // A task is committed once per TaskInfo: the activated flag is set right after the commit,
        // so the same event object posted again does not commit twice. The task toast follows 2000
        // ms later.
        if (taskInfo != null && (!TextUtils.isEmpty(taskInfo.getTaskType())) && !taskInfo.isActivatedAgain()) {
            TaskHelper.commitTask(taskInfo.getTaskType());
            taskInfo.setActivatedAgain(true);
            mMainHome.postDelayed(() -> AppToastMgr.shortToast(this, taskInfo.getTaskToast(), 0), 2000);
        }
    }

    /**
     * Releases what onCreate and getLocation registered: the location listener, the EventBus
     * subscription and the login receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationUtils.unregister();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unregisterLoginReceiver();
    }

    private BroadcastReceiver loginReceiver;

    /**
     * The receiver is created once and reused; it listens only for the local action_login_success
     * broadcast.
     */
    private void registerLoginReceiver() {
        if (loginReceiver == null) {
            loginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    checkIntercom();
                }
            };
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_login_success");
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, intentFilter);
    }

    /**
     * Does nothing when the receiver was never created.
     */
    private void unregisterLoginReceiver() {
        if (loginReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        }
    }

    private void checkIntercom() {
        String userId = Consts.USER_ID;
        String email = Consts.USER_EMAIL;

        if (TextUtils.isEmpty(Consts.USER_ID)) {
            userId = DeviceIdUtil.getDeviceId(this);
        }
        if (TextUtils.isEmpty(Consts.USER_EMAIL)) {
            email = "";
        }
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(email)) {
            return;
        }

        // Copied into effectively final locals, because the anonymous callback can only capture
        // those.
        String finalUserId = userId;
        String finalEmail = email;
        RxHttp.post("user/intercom/generate_hmac")
                .baseUrl(UrlContact.BASE_URL)
                .params("user_token", Consts.USER_TOKEN)
                .params("appid", "android")
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String data) {
                        MyLog.d("generate_hmac", "generate_hmac onSuccess");
                        // The HMAC is read from the result field of the JSON body and set on the
                        // client before the identified user is registered. A body that does not
                        // parse as JSON leaves the client untouched.
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                String hmac = jsonObject.optString("result");
                                Intercom.client().setUserHash(hmac);
                                Intercom.client().registerIdentifiedUser(
                                        Registration.create()
                                                .withUserId(finalUserId)
                                                .withEmail(finalEmail));
                            } catch (JSONException e) {

                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        MyLog.d("generate_hmac", "generate_hmac onError " + e.getMessage());
                    }
                });
    }



    private void checkData() {
        final String token = (String) AppSharePreferenceMgr.get(this, "user_token", "");
    }

    /**
     * Resends each review stored as failed. A success deletes its row by record id, and a failure
     * keeps the row, so it is tried again the next time onCreate runs this step.
     */
    private void retrySendReviewData() {
        final ReviewSendModule module = new ReviewSendModule();
        final List<ReviewPublishBean> reviewPublishBeanList = DBManager.instance().queryFailureData();
        if (reviewPublishBeanList != null && !reviewPublishBeanList.isEmpty()) {
            for (final ReviewPublishBean publishBean : reviewPublishBeanList) {
                module.sendRequest(service, 0, false, publishBean, new ReviewSendModule.SendReqCallBack() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        DBManager.instance().delete(publishBean.getRecordId());
                    }

                    @Override
                    public void onError(String msg) {
                    }
                });
            }
        }
    }

    /**
     * Asks whether a card activity is available and stores the answer as an int under
     * card_entrance_state, only when getData() is not null.
     */
    private void getCardEntranceState() {
        RxHttp.get("activity-api/card/has_available_activity")
                .baseUrl(UrlContact.BASE_URL)
                .execute(new SimpleCallBack<ApiResult>() {

                    @Override
                    public void onSuccess(ApiResult result) {
                        if (result.getData() != null) {
                            try {
                                // Only a numeric result that arrives as a Double is stored,
                                // truncated, so 1.0 becomes 1. A null or a value of another type
                                // throws here and is caught, and the old stored value stays.
                                int state = ((Double) result.getResult()).intValue();
                                AppSharePreferenceMgr.put(mContext, "card_entrance_state", state);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        MyLog.e("MoreFragment", "query card switch error " + e.getMessage());
                    }
                });
    }

    /**
     * When SignHelper.checkSignature fails, a toast is shown and the process exits 3000 ms later
     * through System.exit.
     */
    private void checkAppSign() {
        boolean result = SignHelper.checkSignature();
        if (!result) {
            Toast.makeText(App.getInstance(), "You are currently using a pirated application, please go to google play to download the official version", Toast.LENGTH_SHORT).show();
            mMainHome.postDelayed(() -> {
                System.exit(0);
            }, 3000);
        }
    }

    /**
     * Forwards each result to every fragment the support manager holds at this moment. The local
     * array shadows the fragments field and is a snapshot, so changes to the manager during the
     * loop do not affect it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment[] fragments = getSupportFragmentManager().getFragments().toArray(new Fragment[0]);
        for (int i = 0, c = fragments.length; i < c; i++) {
            fragments[i].onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns the bound entry, or null when binding left it unset.
     */
    public LinearLayout getVideoPublishIcon() {
        if (videoShotLayout == null) {
            return null;
        }
        return videoShotLayout;
    }

    public BubbleProgressView getVideoPublishProgress() {
        if (videoPublishProgress == null) {
            return null;
        }
        return videoPublishProgress;
    }

    /**
     * From API level 24, the entry is hidden while the progress bubble is visible. Otherwise it is
     * visible only when the current fragment is a NewsFragment, isVideoTab is true and the
     * videoSwitch preference is true; that preference defaults to false. For example, with news
     * shown, isVideoTab true and videoSwitch never stored, the entry stays hidden. Below level 24
     * both views are hidden.
     */
    public void setVideoShotLayoutStatus(boolean isVideoTab) {
        if (Build.VERSION.SDK_INT>=24) {
            if (getVideoPublishProgress() != null && getVideoPublishProgress().getVisibility() == View.VISIBLE) {
                getVideoPublishIcon().setVisibility(View.GONE);
            }else if (getVideoPublishIcon() != null){
                Object videoSwitchValue = AppSharePreferenceMgr.get(this, "videoSwitch", false);
                if(videoSwitchValue != null){
                    boolean videoSwitch = (Boolean) videoSwitchValue;
                    getVideoPublishIcon().setVisibility(currentFragment instanceof NewsFragment && isVideoTab && videoSwitch ? View.VISIBLE : View.GONE);
                }
            }
        } else {
            if (getVideoPublishIcon() != null) {
                getVideoPublishIcon().setVisibility(View.GONE);
            }
            if (getVideoPublishProgress() != null) {
                getVideoPublishProgress().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the failure toast, then sets the entry's visibility from the current fragment and
     * isVideoTab alone, without the videoSwitch preference. It also hides the progress bubble and
     * resets its progress to 0 for the next upload.
     */
    public void setFailToast(boolean isVideoTab) {
        AppToastMgr.shortToast(this, getResources().getString(R.string.video_publish_net_fail), 1);
        if (getVideoPublishIcon() != null) {
            getVideoPublishIcon().setVisibility(currentFragment instanceof NewsFragment && isVideoTab  ? View.VISIBLE : View.GONE);
        }
        if (getVideoPublishProgress() != null) {
            getVideoPublishProgress().setVisibility(View.GONE);
            getVideoPublishProgress().setProgress(0);
        }
    }

    /**
     * Shows the success toast and sets the entry like setFailToast, but leaves the progress bubble
     * as it is.
     */
    public void setSuccessToast(boolean isVideoTab) {
        AppToastMgr.shortToast(this, getResources().getString(R.string.video_publish_success), 0);
        if (getVideoPublishIcon() != null) {
            getVideoPublishIcon().setVisibility(currentFragment instanceof NewsFragment && isVideoTab ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Replaces the stored intent, so later getIntent calls return the newest one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Joins the base video URL, the sticker info path and a fixed sceneId query parameter. No
     * slash is added between them, so the base must end with one.
     */
    private String getVideoUrl(){
        StringBuffer buffer = new StringBuffer();
        buffer.append(UrlContact.BASE_VIDEO_URL);
        buffer.append("arcarshow-api/costomize/get_stickers_info");
        buffer.append("?sceneId=");
        buffer.append("11110000");
        return buffer.toString();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Adds an id and saves the whole set under the current language's key; a duplicate is ignored
     * and nothing is written. Past 20 entries one is removed at once, so the set stays at 20. The
     * dropped id is whichever the iterator returns first, which for a HashSet follows hash order,
     * not insertion order, and may be the id just added.
     */
    public static void addLikeData(Context context, String id) {
        if (!likeData.contains(id)) {
            likeData.add(id);
            if (likeData.size() > 20) {
                Iterator<String> iterator = likeData.iterator();
                String first = iterator.next();
                likeData.remove(first);
            }
            String join = TextUtils.join(",", likeData);
            CommSharedUtil.getInstance(context).putString("localSaveLike_" + LanguageUtil.getLanguageType(), join);
        }
    }

    /**
     * Removes an id and rewrites the saved string; an absent id writes nothing. A set emptied this
     * way saves an empty string instead of removing the key.
     */
    public static void removeLikeData(Context context, String id) {
        if (likeData.contains(id)) {
            likeData.remove(id);
            String join = TextUtils.join(",", likeData);
            CommSharedUtil.getInstance(context).putString("localSaveLike_" + LanguageUtil.getLanguageType(), join);
        }
    }

    /**
     * Empties the set and removes the saved key for the current language only; the stores of other
     * languages stay.
     */
    public static void clearLikeData(Context context) {
        if (likeData != null) {
            likeData.clear();
            CommSharedUtil.getInstance(context).remove("localSaveLike_" + LanguageUtil.getLanguageType());
        }
    }

    /**
     * Returns the ids comma-joined in the set's iteration order, or an empty string for an empty
     * set.
     */
    public static String getLikeString() {
        if (likeData.size() <= 0) {
            return "";
        }
        return TextUtils.join(",", likeData);
    }

    /**
     * True from the moment shrinkToBall starts its animation until expandToRect runs; it is set
     * when the animation starts, not when it ends.
     */
    private boolean isShrinkStatus = false;
    /**
     * Shrinks the banner toward its right edge while fading the banner out and the ball in over
     * 250 ms, then hides the banner. Nothing happens without the home page's secSourceUrl. A
     * repeated call while shrunk only makes the container visible.
     */
    public void shrinkToBall() {
        if(TextUtils.isEmpty(HomePageFragment.secSourceUrl)){
            return;
        }

        visibilityContent(View.VISIBLE);
        int reSize = dpToPx(70);
        if (!isShrinkStatus) {
            if (floatBallLayout != null) {
                floatBallLayout.setVisibility(View.VISIBLE);
            }
            // Before layout the width is 0. Returning here without setting isShrinkStatus lets a
            // later call retry the animation.
            if (floatHolderLayout.getWidth() <= 0) {
                return;
            }
            // The scale that leaves the banner 70 dp wide. For example, density 3 gives 210 px,
            // and a 1080 px banner scales by 210/1080, about 0.194.
            float xScale = (float) reSize / floatHolderLayout.getWidth();

            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(floatHolderLayout, View.SCALE_X, 1f, xScale);
            // With the pivot at the full width, the right edge stays fixed while the banner
            // scales.
            floatHolderLayout.setPivotX(floatHolderLayout.getWidth());

            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(floatBallLayout, "alpha", 0f, 1f);
            ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(floatHolderLayout, "alpha", 1f, 0f);

            objectAnimatorX.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (floatBallLayout != null) {
                        floatHolderLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(objectAnimatorX).with(objectAnimator2).with(objectAnimator3);
            animatorSet.setDuration(250).start();
            isShrinkStatus = true;
        }
    }

    /**
     * Reverses shrinkToBall: the banner becomes visible and grows from zero width to full size
     * about its right edge while it fades in and the ball fades out over 250 ms, after which the
     * ball is hidden. It grows from scale 0, not from the shrunk scale. Nothing happens when the
     * banner is not shrunk or when secSourceUrl is empty.
     */
    public void expandToRect() {
        if(TextUtils.isEmpty(HomePageFragment.secSourceUrl)){
            return;
        }
        visibilityContent(View.VISIBLE);
        if (isShrinkStatus) {
            if (floatHolderLayout != null) {
                floatHolderLayout.setVisibility(View.VISIBLE);
            }
            ObjectAnimator ball2Holder = ObjectAnimator.ofFloat(floatBallLayout, "alpha", 1f, 0f);
            ObjectAnimator ball2Holder2 = ObjectAnimator.ofFloat(floatHolderLayout, "alpha", 0f, 1f);

            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(floatHolderLayout, View.SCALE_X, 0.0f, 1f);
            floatHolderLayout.setPivotX(floatHolderLayout.getWidth());

            objectAnimatorX.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (floatBallLayout != null) {
                        floatBallLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(ball2Holder).with(objectAnimatorX).with(ball2Holder2);
            animatorSet.setDuration(250).start();
            isShrinkStatus = false;
        }
    }

    /**
     * Shows or hides the whole float container; onClick's more branch passes GONE, and both float
     * animations pass VISIBLE first.
     */
    public void visibilityContent(int visibility) {
        floatLayout.setVisibility(visibility);
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel: 70 dp at density 2.625 is 183.75,
     * plus 0.5 is 184.25, which gives 184.
     */
    private int dpToPx(int dp){
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5);
    }

    /**
     * On a random half of calls, reports the time from the stored app_entry_time to now. A stored
     * 0 means no start was recorded, and nothing is sent. The stored value is reset to 0 right
     * after execute is called, not on success, so each recorded start is reported at most once.
     * For example, an entry time 1500 ms ago sends response_time "1500".
     */
    private void uploadStartTime() {
        if(new Random().nextBoolean()){
            long startTime = (long) AppSharePreferenceMgr.get(App.getContext(), "app_entry_time", 0l);
            if(startTime == 0){
                return;
            }
            long costTime = System.currentTimeMillis() - startTime;
            MyLog.i("AppEntryTime", "uploadStartTime cost "+ costTime + " ms");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appid", "android");
                jsonObject.put("page_name", "main_page");
                jsonObject.put("response_time", String.valueOf(costTime));
                jsonObject.put("version", "1.4.4");
                jsonObject.put("channel", "google_play");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RxHttp.post("pagemonitor/post_time_data")
                    .baseUrl("https://frontopen.api.carsite.example/")
                    .upJson(jsonObject.toString())
                    .execute(new SimpleCallBack<String>() {

                        @Override
                        public void onSuccess(String data) {
                            MyLog.i("AppEntryTime", "uploadStartTime onSuccess " + data);
                        }

                        @Override
                        public void onError(ApiException e) {
                            MyLog.e("AppEntryTime", "uploadStartTime onError " + e.getMessage());
                        }
                    });
            AppSharePreferenceMgr.put(this, "app_entry_time", 0l);
        }
    }
}
