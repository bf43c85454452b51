/*
 * Hosts the app's H5 pages in a customised WebView and bridges them to native screens. Setup fixes
 * the settings, user agent and cookie policy. Every load through the overridden loadUrl records
 * the URL in mWebUrl and writes a token cookie first. Page callbacks track the started URL in
 * webUrl and copy the token, locale, version and recent search keywords into localStorage. They
 * also use the isError and isFinish flags to pick the error view or the normal view once per page.
 * Pages call App.postMessage with JSON, and a switch turns each type into an activity launch, an
 * EventBus tab change or a listener callback, with mHandler moving some results onto the main
 * looper.
 */
package com.veldadex.android.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veldadex.android.App;
import com.veldadex.android.Consts;
import com.veldadex.android.MainActivity;
import com.veldadex.android.Utils.AppApplicationMgr;
import com.veldadex.android.Utils.AppNativeUtils;
import com.veldadex.android.Utils.AppSharePreferenceMgr;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.base.ChangeTabEvent;
import com.veldadex.android.base.TaskInfo;
import com.veldadex.android.common.browser.CommBrowserActivity;
import com.veldadex.android.common.utils.TaskHelper;
import com.veldadex.android.common.utils.UserAgentHelper;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.dealer.view.ConsultationActivity;
import com.veldadex.android.dealer.view.ContactDealerActivity;
import com.veldadex.android.dealer.view.DealerDetailsActivity;
import com.veldadex.android.dealer.view.DealerListActivity;
import com.veldadex.android.home.bean.SearchBean;
import com.veldadex.android.home.bean.SearchDealerBean;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.more.view.AccountSetActivity;
import com.veldadex.android.more.view.WebActivity;
import com.veldadex.android.more.view.comment.MyCommentsActivity;
import com.veldadex.android.news.bean.WebBean;
import com.veldadex.android.news.view.NewsPlayVideoActivity;
import com.veldadex.android.news.view.NewsWebActivity;
import com.veldadex.android.research.view.CarSystemSummaryActivity;
import com.veldadex.android.research.view.ResearchBrandHomeActivity;
import com.veldadex.android.research.view.ResearchSubsystemActivity;
import com.veldadex.android.research.view.ReviewVideoActivity;
import com.veldadex.android.research.view.SummaryResActivity;
import com.veldadex.android.research.view.TouchImageActivity;
import com.veldadex.android.search.view.SearchCarActivity;
import com.veldadex.android.search.view.SearchCarInfoActivity;
import com.veldadex.android.sign.view.SignInActivity;
import com.veldadex.android.tags.view.ContentTagActivity;
import com.veldadex.android.webview.BaseChromeClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Silences lint for enabled JavaScript, the exposed JavaScript interface, calls guarded by runtime
 * API checks and the HashMap use.
 */
@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "NewApi", "UseSparseArrays"})
public class SuperWebView extends WebView {

    // Log tag used when postMessage logs each incoming message type.
    private static final String TAG="SuperWebView";
    // The listener fields below are all optional; while one is null, its message is either ignored
    // or falls back to launching a default screen.
    private OnReplayClickListener onReplayClickListener;
    private OnSummaryClickListener mOnSummaryClickListener;
    private OnShareClickListener mShareClickListener;
    private OnStepClickListener mStepClickListener;
    private OnMapClickListener mMapClickListener;
    private OnGoBackClickListener mOnGoBackClickListener;
    private OnWebCallBackListener mCallBackListener;
    private OnOverrideUrlLoadingListener mOnOverrideUrlLoadingListener;
    private onWriteNewReviewClick onWriteNewReviewClick;
    // Last URL requested through loadUrl or setWebUrl, starting at the H5 base address; the
    // no-argument loadUrl and onWindowVisibilityChanged reuse it.
    private String mWebUrl = UrlContact.BASEUR_H5;
    // Set only from the data of a need_login message, so once true it stays true until a later
    // need_login message carries false; while true, each return to visibility reloads the page.
    private boolean isRefresh=false;
    // Context used to start every activity; when it is an Activity, several messages also finish
    // it.
    private Context context;
    private NavigationBarListener navigationBarListener;
    // Guards the completion work in onPageFinished so it runs once per page; onPageStarted clears
    // it, and either branch of onPageFinished sets it.
    private boolean isFinish=false;
    // Raised by main-frame load or HTTP errors, read by the title callback and onPageFinished, and
    // cleared only after the error view has been shown, not when a new page starts.
    private boolean isError=false;
    // Overlay placed into the parent layout by showErrorPage and taken out by hideErrorPage.
    private View mErrorView;
    // Default user agent captured before it is replaced, so getUAStringData always builds from the
    // WebView's own string rather than an already customised one.
    private String mBaseUAString;

    // All three constructors pass through the WebView constructor and then initView. Field
    // initializers such as mHandler run between those two steps, so they are ready during setup.
    public SuperWebView(Context context) {
        super(context);
        initView(context);
    }

    public SuperWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SuperWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // Fires for visibility changes of this view or any ancestor. Example: a page sends need_login
    // with refresh true, the sign-in screen covers this one, and on return the view becomes
    // VISIBLE again and reloads so the page sees the new session.
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE && isRefresh) {
            reload();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // The context is stored before anything else because getUAStringData reads it. The default
    // user agent must be read before setUserAgentString overwrites it.
    @SuppressLint("SetJavaScriptEnabled")
    private void initView(Context context) {
        this.context = context;
        initErrorPage();
        this.setVerticalScrollBarEnabled(false);
        WebSettings settings = this.getSettings();
        // JavaScript must be on for evaluateJavascript, the localStorage writes and the App bridge
        // to work.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        // With zoom support off, pinch zoom is disabled; the built-in controls are enabled but
        // setDisplayZoomControls(false) keeps their buttons from being drawn.
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setDatabaseEnabled(true);
        // Pins text zoom at 100 percent.
        settings.setTextZoom(100);
        // Wide viewport plus overview mode lays the page out at its viewport width and scales it
        // to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(false);

        // The helper receives the untouched default string, and its result becomes the user agent
        // for every request from this view.
        mBaseUAString = settings.getUserAgentString();
        String userAgentString = getUAStringData();
        settings.setUserAgentString(userAgentString);
        // LOAD_NO_CACHE makes each load go to the network instead of the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(settings.getMixedContentMode());
        }
        // Lets page script open windows through window.open without a user gesture.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true);
        // Application cache limit is 1024 * 1024 * 8 = 8,388,608 bytes, stored under the app's
        // cache directory.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        settings.setAppCachePath(context.getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setAcceptThirdPartyCookies exists only from API 21, hence the version check; it
            // applies to this WebView alone.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this ,true);
        }

        // Forwards each page title to the callback listener, blanking it while isError is set so
        // the host screen does not show the title of a failed load.
        this.setWebChromeClient(new BaseChromeClient(context) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                MyLog.d("CommBrowserActivity#WebViewClient", "----- onReceivedTitle:" + title);

                if (isError) {
                    title = "";
                }

                if (mCallBackListener != null) {
                    mCallBackListener.showTitle(title);
                }
            }
        });
        // Routes navigation, records load errors and runs the per-page start and finish work.
        this.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                MyLog.d("CommBrowserActivity#WebViewClient", "----- shouldOverrideUrlLoading:" + url);

                // A URL with "../" after its first character is swallowed and nothing loads;
                // "../x" has the match at index 0, so it is not caught here and moves on to the
                // later branches.
                if (!TextUtils.isEmpty(url) && url.indexOf("../") > 0) {
                    return true;
                } else if (mOnOverrideUrlLoadingListener != null && mOnOverrideUrlLoadingListener.onUrlLoadingListener(url)) {
                    return true;
                } else if (!TextUtils.isEmpty(url) && url.indexOf("jumpmode") > 0) {
                    try {
                        Uri uri = Uri.parse(url);
                        if ("other".equals(uri.getQueryParameter("jumpmode"))) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        view.loadUrl(url);
                    }
                    return true;
                } else {
                    // Loads through the overridden loadUrl, so the target gets the token cookie
                    // when its host passes isAppHost.
                    view.loadUrl(url);
                    return true;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This older callback reports failures of the main page load, so it marks the
                // whole page as failed.
                isError = true;
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Only the main document counts: a 404 on an image leaves isError alone, while a
                // 500 on the page itself sets it.
                if (request.isForMainFrame()) {
                    isError = true;
                }
                super.onReceivedHttpError(view, request, errorResponse);
            }

            /**
             * 接收到请求开始的回调
             */
            @Override
            public void onPageStarted(WebView view, String s, Bitmap bitmap) {
                // webUrl must be set before setCookie and writeData because writeData decides
                // through it whether the token goes into localStorage. postMessage later uses the
                // same value to accept or ignore messages.
                webUrl = s;
                // Reopens the once-per-page completion step in onPageFinished.
                isFinish=false;
                setCookie(webUrl);
                // Writes the shared values again each time a page starts loading, in addition to
                // the writes from onPageFinished and onWindowVisibilityChanged.
                writeData();
                super.onPageStarted(view, s, bitmap);
            }

            /**
             * 加载完成
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                // The result comes back JSON-encoded. With a stored token abc, s is "\"abc\"",
                // which matches the quoted form, so nothing happens. && binds tighter than ||, so
                // a reload also follows when s is "null" and the app token is empty. The reload
                // and writeData then store an empty string, so the next check sees "\"\"", matches
                // the quoted empty token, and stops.
                if (isAppHost(url)) {
                    evaluateJavascript("window.localStorage.getItem('tk')", s -> {
                        if (!s.equals(Consts.USER_TOKEN) && !s.equals("\"" + Consts.USER_TOKEN + "\"")
                                || (TextUtils.isEmpty(s) || s.equals("\"\"") || s.equals("null"))
                                && !TextUtils.isEmpty(Consts.USER_TOKEN)) {
                            reload();
                            writeData();
                        }
                    });
                }

                // Reports the error state on every finish, including finishes caused by the token
                // reload above.
                if (mCallBackListener != null) {

                    mCallBackListener.isLoadError(isError);
                }

                // Failure path: dismisses the loading indicator at once, shows the error view and
                // clears isError. Setting isFinish makes the success block below skip this page.
                if (isError && !isFinish) {
                    mHandler.sendEmptyMessageDelayed(1, 0);
                    isFinish = true;
                    isError = false;
                    showErrorPage();
                }
                if (!isFinish) {
                    // Calls the page's jsGetParams with jsParams inserted as raw script; with the
                    // field's initial empty string the call is jsGetParams().
                    jsGetParams(jsParams);
                    hideErrorPage();
                    // On success the loading indicator is dismissed 800 ms later, through message
                    // 1 on mHandler.
                    mHandler.sendEmptyMessageDelayed(1, 800);
                    isFinish = true;
                }

                super.onPageFinished(view, url);
            }
        });

        // Exposes the inner class to page script as window.App. From API 17 only methods marked
        // @JavascriptInterface, here postMessage, are callable.
        this.addJavascriptInterface(new JavascriptInterface(), "App");

        // This is a static switch, so it turns off remote debugging for every WebView in the
        // process, not just this one.
        this.setWebContentsDebuggingEnabled(false);
    }

    // 获取 UserAgent 字符串.
    private String getUAStringData(){
        return UserAgentHelper.getUAString(context ,mBaseUAString);
    }

    // Runs on the main looper so results from the JavaScript bridge reach listeners on the UI
    // thread. Message 1 dismisses the loading indicator, 3 delivers a WebItem to onStepClick, and
    // 4 delivers a string to onCanBack.
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        public void handleMessage(Message msg) {
            if(msg.what==1){
                loadingUtils.cancelLoading();
            }else if(msg.what==2){

            }else if(msg.what==3) {

                // obj is the data item from a set_review_step message and may be null when that
                // message had no data.
                WebBean.WebItem _webItem = (WebBean.WebItem) msg.obj;

                if (mStepClickListener != null) {

                    mStepClickListener.onStepClick(_webItem);
                }
            }else if(msg.what==4){

                // The raw JSON-encoded result of isBackUp(); a JavaScript true arrives as the text
                // true and a string arrives with its quotes.
                String canBackValue = (String) msg.obj;

                if (mStepClickListener != null) {

                    mStepClickListener.onCanBack(canBackValue);
                }
            }

        };
    };

    // Inserted verbatim into the jsGetParams call, so any value put here must be valid script,
    // such as JSON object text.
    private String jsParams = "";
    // URL of the page most recently started, set by onPageStarted; unlike mWebUrl, it reflects
    // redirects and in-page navigations.
    private String webUrl = "";

    // Reads the per-language search history, reverses it, and writes the two entries that were
    // last in storage. A stored [a, b, c] becomes [c, b, a], giving query_keyword c and
    // pre_query_keyword b. The token, email and nickname go only to pages that pass isAppHost.
    // Region, device, app version and keywords go to every page.
    public void writeData(){
        long time = System.currentTimeMillis();
        boolean appPage = isAppHost(webUrl);
        // The preference key joins the history key with the language type, so each language keeps
        // its own list.
        String mSearchRecord = (String) AppSharePreferenceMgr.get(context, Consts.SP_SEARCH_HISTORY+LanguageUtil.getLanguageType(),"");
        List<SearchBean> keyList = null;
        if (!TextUtils.isEmpty(mSearchRecord)){
            Gson gson = new Gson();
            // The null and size checks below cover a stored value that parses to null or to an
            // empty list.
            keyList = gson.fromJson(mSearchRecord,new TypeToken<List<SearchBean>>(){}.getType());
            if (keyList!=null&&keyList.size()>0){
                Collections.reverse(keyList);
            }
        }
        // evaluateJavascript exists from API 19. Older versions run each write as a javascript:
        // URL through the overridden loadUrl, which also stores that string in mWebUrl.
        if (Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT) {
            if (appPage) {
                // JSONObject.quote emits a quoted, escaped literal, so a token such as ab"c
                // becomes "ab\"c" and cannot break out of the setItem call.
                this.evaluateJavascript("window.localStorage.setItem('tk'," + JSONObject.quote(Consts.USER_TOKEN) + ");", null);
            }
            // The language type is placed between single quotes without escaping.
            this.evaluateJavascript("window.localStorage.setItem('region','" + LanguageUtil.getLanguageType() + "');",null);
            this.evaluateJavascript("window.localStorage.setItem('device','Android');",null);
            this.evaluateJavascript("window.localStorage.setItem('appversion','" + AppApplicationMgr.getVersionName(App.getContext()) + "');",null);
            if (keyList!=null&&keyList.size()>0) {
                this.evaluateJavascript("window.localStorage.setItem('query_keyword'," + JSONObject.quote(keyList.get(0).getKey()) + ");", null);
            }
            if (keyList!=null&&keyList.size()>1) {
                this.evaluateJavascript("window.localStorage.setItem('pre_query_keyword'," + JSONObject.quote(keyList.get(1).getKey()) + ");", null);
            }
        } else {
            if (appPage) {
                this.loadUrl("javascript:(function({window.localStorage.setItem('tk','" + Consts.USER_TOKEN + "')})()");
            }
            this.loadUrl("javascript:(function({window.localStorage.setItem('region','" + LanguageUtil.getLanguageType() + "')})()");
            this.loadUrl("javascript:(function({window.localStorage.setItem('device','Android')})()");
            this.loadUrl("javascript:(function({window.localStorage.setItem('appversion','" + AppApplicationMgr.getVersionName(App.getContext()) + "')})()");
            if (keyList!=null&&keyList.size()>0) {
                this.loadUrl("javascript:(function({window.localStorage.setItem('query_keyword','" + keyList.get(0).getKey() + "')})()");
            }
            if (keyList!=null&&keyList.size()>1) {
                this.loadUrl("javascript:(function({window.localStorage.setItem('pre_query_keyword','" + keyList.get(1).getKey() + "')})()");
            }
        }

        // Email and nickname are written only on app hosts, only when non-empty, and outside the
        // API-level branch above.
        if (appPage && !TextUtils.isEmpty(Consts.USER_EMAIL)){
            this.evaluateJavascript("window.localStorage.setItem('email'," + JSONObject.quote(Consts.USER_EMAIL) + ");",null);
        }

        if (appPage && !TextUtils.isEmpty(Consts.USER_NICKNANME)){
            this.evaluateJavascript("window.localStorage.setItem('nickname'," + JSONObject.quote(Consts.USER_NICKNANME) + ");",null);
        }
    }

    // Goes through the overridden loadUrl, so mWebUrl and the cookie are updated too.
    public void webLoadUrl(String url){
        this.loadUrl(url);
    }

    /**
     *  公共参数
     */
    public Map<String, String> publicParameters(Map<String, String> params) {
        Map<String, String> _params = params;
        if (_params == null) {

            _params = new HashMap<String, String>();
        }
        if (Consts.USER_BEAN != null) {

            _params.put("uid", Consts.USER_BEAN.getUser_id() + "");
        }
        _params.put("region", LanguageUtil.getLanguageType());
        return _params;
    }

    // Builds a query string in the map's iteration order, skipping empty keys and empty values.
    // {q="red car"} gives "?q=red+car&", and the last character is then cut to give "?q=red+car".
    // If every entry is skipped, only "?" remains and deleting it returns "". A value of "  "
    // passes the emptiness check but encodes to "", giving "k=".
    public String changeMapToArguments(Map<String, String> params) {
        if (params == null || params.size() == 0)
            return "";
        Set keys = params.keySet();
        StringBuilder sb = new StringBuilder("?");
        for (Iterator it = keys.iterator(); it.hasNext();) {
            String key = (String) it.next();
            if (TextUtils.isEmpty(params.get(key)) || TextUtils.isEmpty(key)) {
                continue;
            }
            sb.append(key + "=" + urlEncoderText(params.get(key)) + "&");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    // Receives title and load-error updates; a null listener silences both.
    public void setWebCallBackListener(OnWebCallBackListener mCallBackListener) {

        this.mCallBackListener = mCallBackListener;
    }

    /**
     * 向H5传值
     */
    public void jsGetParams(String content) {
        this.evaluateJavascript("javascript:jsGetParams(" + content + ")", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    // Calls the page's setStepNum with the number as a numeric literal; the result is discarded.
    public void setStepNum(int step) {
        this.evaluateJavascript("javascript:setStepNum(" + step + ")", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    /**
     * 检查是否能向上跳转
     */
    public void jsCanGoBack() {
        // Asks the page's isBackUp() and passes the encoded answer to onCanBack through message 4
        // on mHandler.
        this.evaluateJavascript("javascript:isBackUp()", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {
                Message msg = new Message();
                msg.what = 4;
                msg.obj = value;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 上拉加载
     */
    public void jsLoadMore() {
        // Triggers the page's loadMore() for pull-up loading; no result is read.
        this.evaluateJavascript("javascript:loadMore()", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    // 客户交互回调JS - 传参.
    public void interactionJs(Map<String, String> params) {
        // Wraps the map as {"data": {...}}: {id=7} becomes jsCallback({"data":{"id":"7"}}), with
        // every value as a JSON string.
        JSONObject jsonObject = new JSONObject(params);
        String content = "{" + "\"data\":" + jsonObject.toString() + "}";
        this.evaluateJavascript("javascript:jsCallback(" + content + ")", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    // 停止播放视频
    public void pauseVideo(){
        // Pauses every video element on the current page, then logs the script's result.
        final String pause = "var videos = document.querySelectorAll(\"video\"); for (var i = videos.length - 1; i >= 0; i--) { videos[i].pause(); };";
        this.evaluateJavascript(pause,s -> MyLog.e("asmith",s));
    }

    // 停止播放音频
    public void pauseAudio(){
        // Same loop as pauseVideo but over audio elements.
        final String pause = "var videos = document.querySelectorAll(\"audio\"); for (var i = videos.length - 1; i >= 0; i--) { videos[i].pause(); };";
        this.evaluateJavascript(pause,s -> MyLog.e("asmith",s));
    }

    // 开始播放视频
    public void startVideo(){
        // Calls play() on every video element, whether or not it was playing before the last
        // pause.
        String start = "var videos = document.querySelectorAll(\"video\"); for (var i = videos.length - 1; i >= 0; i--) { videos[i].play(); };";
        this.evaluateJavascript(start,s -> MyLog.e("asmith",s));
    }

    // 开始播放音频
    public void startAudio(){
        // Calls play() on every audio element, whether or not it was playing before the last
        // pause.
        String start = "var audios = document.querySelectorAll(\"audio\"); for (var i = audios.length - 1; i >= 0; i--) { audios[i].play(); };";
        this.evaluateJavascript(start,s -> MyLog.e("asmith",s));
    }

    // text must be non-null because it is trimmed before checking. Blank or whitespace-only text
    // returns "". Other text is UTF-8 form-encoded, so a space becomes "+". The encoding exception
    // cannot occur for UTF-8 but would also fall through to "".
    public String urlEncoderText(String text) {
        if (!TextUtils.isEmpty(text.trim())) {
            try {
                String result = URLEncoder.encode(text, "utf-8");
                return result;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private void initErrorPage() {
    }

    /**
     * 显示错误页
     */
    private void showErrorPage() {
        // Expects this view's parent to be a RelativeLayout; any exception, such as a different
        // parent type, is swallowed and no error view appears. The view is first detached from any
        // earlier parent because a view can have only one. addView converts the LinearLayout
        // params into the parent's own type and keeps MATCH_PARENT.
        try {
            RelativeLayout webParentView = (RelativeLayout) this.getParent();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (mErrorView.getParent() != null) {
                ((RelativeLayout) mErrorView.getParent()).removeView(mErrorView);
            }
            webParentView.addView(mErrorView, lp);
        } catch (Exception e) {
        }
    }

    /**
     * 隐藏错误页
     */
    private void hideErrorPage() {
        // Removes the error view from whichever parent holds it; exceptions are swallowed as in
        // showErrorPage.
        try {
            if (mErrorView.getParent() != null) {
                ((RelativeLayout) mErrorView.getParent()).removeView(mErrorView);
            }
        } catch (Exception e) {
        }
    }

    // Decides which pages receive the token cookie, the tk value, email and nickname, and the JS
    // bridge. The host is lowercased with Locale.ROOT so device locales cannot change letters
    // before the suffix test. Because each suffix starts with a dot, a host equal to the bare
    // domain does not match. The debug suffix counts only when UrlContact.DEBUG is set. Empty URLs
    // and URLs without a host return false.
    private boolean isAppHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.endsWith(".carportal.example") || (UrlContact.DEBUG && host.endsWith(".devcars.example"));
    }

    /**
     * True when url has the host of base, one of the app's own H5 addresses.
     */
    private boolean isH5Host(String url, String base) {
        // Compares only hosts, case-insensitively, ignoring scheme and path; base must parse to a
        // host or getHost returns null and the call throws.
        return !TextUtils.isEmpty(url) && Uri.parse(base).getHost().equalsIgnoreCase(Uri.parse(url).getHost());
    }

    // Only app hosts get the cookie. All session cookies in the WebView's store are removed first,
    // for every host, and then user_token is set for this URL. With an empty token the cookie is
    // still written, as user_token= with no value.
    private void setCookie(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (isAppHost(url)) {
            String cookie = "user_token=" + Consts.USER_TOKEN;

            CookieManager cookieManager = CookieManager.getInstance();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From API 21 the removal takes a callback, passed here as null; flush writes the
                // store to disk. Older versions use the deprecated removal plus a
                // CookieSyncManager sync.
                cookieManager.removeSessionCookies(null);
                cookieManager.flush();

            }else {
                cookieManager.removeSessionCookie();
                CookieSyncManager.getInstance().sync();
            }
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, cookie);

        }
    }

    // Removes every cookie for every host. CookieSyncManager.createInstance must run before its
    // getInstance on older platforms, which throw otherwise. Nothing happens when context is null.
    public void clearWebViewCookieCache() {
        if (context != null) {
            CookieSyncManager.createInstance(context);
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }

    }

    // Page script calls postMessage on a WebView background thread, not the UI thread. This is why
    // view work from it goes through mHandler or post, as in set_review_step, tel and logout.
    private class JavascriptInterface {

        @android.webkit.JavascriptInterface
        public void postMessage(String json){

            // Messages are accepted only while the last started page is on an app host or on the
            // host of one of the two H5 base URLs; anything else is ignored.
            if (!isAppHost(webUrl) && !isH5Host(webUrl, Consts.WEB_BASE_URL) && !isH5Host(webUrl, Consts.NEWS_BASE_URL)) {
                return;
            }

            // This message is a bare string rather than a JSON object, so it is matched before
            // parsing and opens the review guideline page.
            if("AQ_GUIDELINE_REVIEW".equals(json)){

                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", Consts.WEB_BASE_URL + "guideline/review");
                context.startActivity(intent);

                return;
            }

            // Gson throws on malformed JSON and nothing here catches it. A message without a type
            // makes the string switch throw NullPointerException.
            WebBean webBean = new Gson().fromJson(json, WebBean.class);
            WebBean.WebItem data = webBean.getData();

            // One intent is shared across the cases; each case sets its own target class and
            // extras.
            Intent intent = new Intent();

            MyLog.e(TAG, "---------- postMessage type:" + webBean.getType());

            switch (webBean.getType()) {
                // Stores the page's refresh flag for onVisibilityChanged, then opens sign-in.
                case "need_login":
                    if(data!=null) {
                        isRefresh = data.isRefresh();
                    }
                    intent.setClass(context, SignInActivity.class);
                    context.startActivity(intent);
                    break;
                case "open_series_index":
                    intent.setClass(context, ResearchSubsystemActivity.class);
                    intent.putExtra("seriesId", data!=null ? data.getSeriesId():"");
                    intent.putExtra("name", data!=null ? data.getSeriesName():"");
                    context.startActivity(intent);
                    break;
                case "open_series_detail":
                    intent.setClass(context, CarSystemSummaryActivity.class);
                    intent.putExtra("id", data!=null ? data.getSeriesId():"");
                    intent.putExtra("idSub", data!=null ? data.getSeriesSubId():"");
                    context.startActivity(intent);
                    break;
                case "open_photos":
                    // A summary listener takes over with code 1 for photos, 2 for videos and 3 for
                    // the 360 view. Without a listener, photos and videos open the summary screen
                    // with the same type number, and the 360 view does nothing.
                    if (mOnSummaryClickListener!=null) {
                        mOnSummaryClickListener.onSummaryClick(1);
                        break;
                    }
                    intent.setClass(context, SummaryResActivity.class);
                    intent.putExtra("seriesSubId", data!=null ? data.getSeriesSubId():"");
                    intent.putExtra("seriesId", data!=null ? data.getObj_id():"");
                    intent.putExtra("name", data!=null ? data.getSeriesName():"");
                    intent.putExtra("type", 1);
                    intent.putExtra("categoryCode",data!=null ? data.getCategory_Code():"");
                    context.startActivity(intent);
                    break;
                case "open_videos":
                    if (mOnSummaryClickListener!=null) {
                        mOnSummaryClickListener.onSummaryClick(2);
                        break;
                    }
                    intent.setClass(context, SummaryResActivity.class);
                    intent.putExtra("seriesSubId", data!=null ? data.getSeriesSubId():"");
                    intent.putExtra("seriesId", data!=null ? data.getObj_id():"");
                    intent.putExtra("name", data!=null ? data.getSeriesName():"");
                    intent.putExtra("type", 2);
                    intent.putExtra("categoryCode",data!=null ? data.getCategory_Code():"");
                    context.startActivity(intent);
                    break;
                case "open_vr360":
                    if (mOnSummaryClickListener!=null) {
                        mOnSummaryClickListener.onSummaryClick(3);
                        break;
                    }
                    break;
                case "write_newreview":
                    if(onWriteNewReviewClick !=null){
                        onWriteNewReviewClick.onWriteReviewClick();
                    }
                    break;
                case "my_credits_center_task":       // 任务中心
                    // A task type is required. If the context is an Activity, it is finished and
                    // the main screen is started before the tab event is posted.
                    if (data == null || data.getTaskType() == null) {
                        break;
                    }
                    String taskType = data.getTaskType();
                    String toastStr = data.getTaskToast();
                    TaskInfo taskInfo = new TaskInfo(taskType ,toastStr);

                    // finish() does not destroy the activity at once, so it can still start
                    // MainActivity right after.
                    if (context instanceof Activity) {

                        ((Activity) context).finish();
                        context.startActivity(new Intent(context, MainActivity.class));
                    }

                    // Every listed type posts a ChangeTabEvent with its own pair of numbers.
                    // save_car and share_article also save the task through TaskHelper first. An
                    // unlisted type posts nothing, even though the activity has already been
                    // finished.
                    switch (taskType){
                        case "save_car" :
                            TaskHelper.saveTask(taskInfo);
                            EventBus.getDefault().post(new ChangeTabEvent(1, 0 ,taskInfo));
                            break;
                        case "share_article" :
                            TaskHelper.saveTask(taskInfo);
                            EventBus.getDefault().post(new ChangeTabEvent(3 ,1 ,taskInfo));
                            break;
                        case "browse_article" :
                            EventBus.getDefault().post(new ChangeTabEvent(3 ,1 ,taskInfo));
                            break;
                        case "browse_small_video" :
                            EventBus.getDefault().post(new ChangeTabEvent(3 ,4 ,taskInfo));
                            break;
                        case "browse_car" :
                            EventBus.getDefault().post(new ChangeTabEvent(4 ,0, taskInfo));
                            break;
                        case "browse_video" :
                            EventBus.getDefault().post(new ChangeTabEvent(3 ,0 ,taskInfo));
                            break;
                        case "browse_stock" :
                            EventBus.getDefault().post(new ChangeTabEvent(1 ,0 ,taskInfo));
                            break;
                    }
                    break;
                case "open_credits_shop":   // 积分商城
                    intent.setClass(context, CommBrowserActivity.class);
                    intent.putExtra("url", UrlContact.BASEUR_H5 + "my/credits-shop");
                    // The style extras are added only when the message carries data.
                    if (data != null) {
                        intent.putExtra("style", 3);
                        intent.putExtra("subStyle", data.getRight_icon_sytle());
                    }
                    context.startActivity(intent);
                    break;
                case "vehicle_detail_id":
                    // Expects data with a non-null url. One leading slash is dropped before
                    // joining with the web base, so "/car/9" becomes base + "car/9".
                    String linkurl = data.getUrl();
                    if(linkurl.startsWith("/"))
                    {
                        linkurl = linkurl.substring(1, linkurl.length());
                    }

                    intent.setClass(context, SearchCarInfoActivity.class);
                    intent.putExtra("stockid", data.getStockid());
                    intent.putExtra("url", Consts.WEB_BASE_URL + linkurl);
                    intent.putExtra("from", "protocol");
                    context.startActivity(intent);
                    break;
                case "contact_dealer":
                    intent.setClass(context, ContactDealerActivity.class);
                    intent.putExtra("vehicle_information", data!=null ? data.getSpecName():"");
                    intent.putExtra("vehicle_id", data!=null ? data.getStockid():"");
                    intent.putExtra("vehicle_dealer_id", data!=null ? data.getDealerId():"");
                    context.startActivity(intent);
                    break;
                case "contact_dealer_financial":
                    // The brand, new-flag and page-source extras are fixed values; only id and
                    // configtype come from the message.
                    intent.setClass(context, ConsultationActivity.class);
                    intent.putExtra("id",data!=null ? data.getId():"");
                    intent.putExtra("brand_id","0");
                    intent.putExtra("is_new", "0");
                    intent.putExtra("page_source", "3");
                    intent.putExtra("configtype", data!=null ? data.getConfigType():"");
                    context.startActivity(intent);
                    break;
                case "user_info":
                    intent.setClass(context, AccountSetActivity.class);
                    intent.putExtra("fromH5", true);
                    context.startActivity(intent);
                    break;
                case "find_deals":
                    // Expects data to be present; the first argument and the four empty strings
                    // are fixed, while the make list and text come from the message.
                    SearchDealerBean searchDealerBean = new SearchDealerBean("2" ,data.getMakeInfoList() ,data.getMakeInfoText()
                            ,"","","","");
                    intent.setClass(context, SearchCarActivity.class);
                    intent.putExtra("SearchDealerBean",searchDealerBean);
                    context.startActivity(intent);
                    break;
                case "news_polymerization":
                    // Returns to the main screen and posts a tab change, the same sequence as the
                    // task messages.
                    if (context instanceof Activity) {

                        ((Activity) context).finish();
                        context.startActivity(new Intent(context, MainActivity.class));
                    }
                    EventBus.getDefault().post(new ChangeTabEvent(3 ,0));
                    break;
                case "koubei_polymerization":
                    if (context instanceof Activity) {

                        ((Activity) context).finish();
                        context.startActivity(new Intent(context, MainActivity.class));
                    }
                    EventBus.getDefault().post(new ChangeTabEvent(3 ,5));
                    break;
                case "review_home":
                    intent.setClass(context, CarSystemSummaryActivity.class);
                    intent.putExtra("id", data!=null ? data.getId():"");
                    intent.putExtra("idSub", data!=null ? data.getSeriesSubId():"");
                    intent.putExtra("type", 1);
                    context.startActivity(intent);
                    break;
                case "open_model_detail":
                    // Expects data; its url is joined to the web base as it stands, with no slash
                    // stripping.
                    MyLog.e("jdoe",data.getUrl());

                    intent.setClass(context, WebActivity.class);
                    intent.putExtra("url", Consts.WEB_BASE_URL + data.getUrl());
                    intent.putExtra("type","1");
                    intent.putExtra("SpecId", data.getSpecId());
                    intent.putExtra("SeriesId", data.getSpecId());
                    intent.putExtra("SeriesSubId", data.getSeriesSubId());
                    context.startActivity(intent);


                    break;
                case "details_index":
                    // A map listener handles dealer details itself; otherwise
                    // DealerDetailsActivity opens with the dealer id and distance.
                    if (mMapClickListener!=null) {
                        mMapClickListener.onGoDetailsIndex(data!=null ? data.getDealerId():"");
                        break;
                    }
                    intent.setClass(context, DealerDetailsActivity.class);
                    intent.putExtra("dealer_id",data!=null ? data.getDealerId():"");
                    intent.putExtra("dealer_miles",data!=null ? data.getDistance():"");
                    context.startActivity(intent);
                    break;
                case "details_car_map":
                    if(mMapClickListener!=null){
                        mMapClickListener.onCarMapClick();
                    }
                    break;
                case "details_car_nav":
                    if(mMapClickListener!=null){
                        mMapClickListener.onCarNavClick();
                    }
                    break;
                case "review_detail":
                    intent.setClass(context, NewsWebActivity.class);
                    intent.putExtra("id",data!=null ? data.getId():"");
                    intent.putExtra("appId", 3);
                    context.startActivity(intent);
                    break;
                case "open_tagdetail":
                    MyLog.d(TAG, "info " + json);
                    String tagName = "";
                    // The item type picks the extra key for the object id: 1 gives tag_id, 2
                    // car_brand_ids, 3 cms_series_ids and 4 sub_cms_series_ids. Any other type, or
                    // missing data, sends only tag_name, which is empty without data.
                    if (data != null) {
                        String tagid = data.getObj_id();
                        tagName = data.getTag_name();

                        if(data.getType() == 1)
                        {
                            intent.putExtra("tag_id", tagid);
                        }
                        else if(data.getType() == 2)
                        {
                            intent.putExtra("car_brand_ids", tagid);
                        }
                        else if(data.getType() == 3)
                        {
                            intent.putExtra("cms_series_ids", tagid);
                        }
                        else if(data.getType() == 4)
                        {
                            intent.putExtra("sub_cms_series_ids", tagid);
                        }
                    }
                    intent.putExtra("tag_name", tagName);

                    intent.setClass(context, ContentTagActivity.class);
                    context.startActivity(intent);
                    break;

                case "open_alsolike_detail" :
                    // Only type 800010 with a non-empty id opens the native news screen; any other
                    // item opens its raw url in WebActivity. data must be present.
                    if(!TextUtils.isEmpty(data.getId()) && data.getType() == 800010)
                    {
                        intent.setClass(context, NewsWebActivity.class);
                        intent.putExtra("id", data.getId());
                        intent.putExtra("objtype", "" +  data.getType());
                        intent.putExtra("isTgc", true);
                    }
                    else
                    {
                        intent.setClass(context, WebActivity.class);
                        intent.putExtra("url", data.getUrl());
                    }
                    context.startActivity(intent);
                    break;
                case "open_brand_index":
                    intent.setClass(context, ResearchBrandHomeActivity.class);
                    intent.putExtra("id", data!=null ? data.getId():"");
                    context.startActivity(intent);
                    break;
                case "push_new_web":
                    // With use_app_int_env equal to 1, an empty url is ignored, and a url starting
                    // with "/" loses that slash and is joined to the H5 base, so "/a/b" becomes
                    // base + "a/b". Other urls, and any url when the flag is not 1, are opened as
                    // given.
                    if (data != null) {
                        String url = data.getUrl();
                        if (data.getUse_app_int_env() == 1) {
                            if (!TextUtils.isEmpty(url)) {
                                if (url.startsWith("/")) {
                                    CommBrowserActivity.invoke(context, UrlContact.BASEUR_H5 + url.replaceFirst("/", ""), 1);
                                } else {
                                    CommBrowserActivity.invoke(context, url, 1);
                                }
                            }
                        } else {
                            CommBrowserActivity.invoke(context, url, 1);
                        }
                    }
                    break;
                case "reply_delete":
                    if (onReplayClickListener != null) {
                        // Passes the reply id to the host listener; the message must carry data.
                        onReplayClickListener.onDelClick(webBean.getData().getReply_id());
                    }
                    break;
                case "search_cars":
                    // Missing data, or missing price values, become empty strings before the
                    // search bean is built.
                    String makeInfoList = data!=null ? data.getMakeInfoList():"";
                    String makeInfoText = data!=null ? data.getMakeInfoText():"";
                    String isNew = data!=null ? data.getIsNew():"";
                    String minPrice = data!=null ? data.getMinPrice() !=null ? data.getMinPrice() :"":"";
                    String maxPrice = data!=null ? data.getMaxPrice() !=null ? data.getMaxPrice() :"":"";
                    SearchDealerBean mSearchDealerBean = new SearchDealerBean(isNew,makeInfoList,makeInfoText,minPrice,maxPrice,"","");
                    intent.setClass(context, SearchCarActivity.class);
                    intent.putExtra("SearchDealerBean",mSearchDealerBean);
                    intent.putExtra("comeFrom","protocol");
                    context.startActivity(intent);
                    break;
                case "set_review_step":
                    // The item reaches onStepClick on the main looper through message 3.
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = data;
                    mHandler.sendMessage(msg);
                    break;
                case "goto_resource_detail":
                    // Types 1 and 800001 open an article with appId 1. Types 2 and 800002 open the
                    // video player with appId 2, plus screenScaleType 0 only inside
                    // MyCommentsActivity. Any other type opens the news screen with appId equal to
                    // the type, so type 5 gives appId 5.
                    if(data.getType() == 1 || data.getType() == 800001){
                        intent.setClass(context, NewsWebActivity.class);
                        intent.putExtra("id",data.getId());
                        intent.putExtra("appId", 1);
                        intent.putExtra("isComment", false);
                    }
                    else if (data.getType() == 2 || data.getType() == 800002){
                        intent.setClass(context, NewsPlayVideoActivity.class);
                        intent.putExtra("id",data.getId());
                        intent.putExtra("appId", 2);
                        intent.putExtra("type", 0);
                        if(context != null && context instanceof MyCommentsActivity) {
                            intent.putExtra("screenScaleType", 0);
                        }
                    }else {
                        intent.setClass(context, NewsWebActivity.class);
                        intent.putExtra("id", data.getId());
                        intent.putExtra("appId", data.getType());
                        intent.putExtra("isComment", false);
                    }
                    context.startActivity(intent);
                    break;
                case "preview_srclist":
                    if (data == null) {
                        break;
                    }
                    // Opens the image viewer with the url list and the starting index.
                    ArrayList<String> images = data.getUrls();
                    intent.setClass(context, TouchImageActivity.class);
                    intent.putExtra("images", images);
                    intent.putExtra("position",data.getIdx());
                    context.startActivity(intent);
                    break;
                case "reply_comment":
                    if (onReplayClickListener != null) {
                        onReplayClickListener.onReplayClick(webBean.getData().getReply_id());
                    }
                    break;
                case "tel":
                    String content = data != null ? data.getContent() : null;
                    if (!TextUtils.isEmpty(content)) {
                        // Posted to the view's UI thread because the bridge runs on a background
                        // thread; blank content places no call.
                        SuperWebView.this.post(() -> AppNativeUtils.call(context, content));
                    }
                    break;
                case "compare":
                    intent.setClass(context, WebActivity.class);
                    intent.putExtra("SpecId", data!=null ? data.getSpecId():"");
                    intent.putExtra("SeriesId", data!=null ? data.getSpecId():"");
                    intent.putExtra("SeriesSubId", data!=null ? data.getSeriesSubId():"");
                    // The compare URL carries the spec id as a query parameter, empty when there
                    // is no data.
                    intent.putExtra("url", Consts.WEB_BASE_URL + "compare?specId=" + (data!=null ? data.getSpecId():""));
                    context.startActivity(intent);
                    break;
                case "preview_video":
                    if (data == null) {
                        break;
                    }
                    intent.setClass(context, ReviewVideoActivity.class);
                    intent.putExtra("url",data.getUrl());
                    context.startActivity(intent);
                    break;
                case "dealer_list":
                    intent.setClass(context, DealerListActivity.class);
                    intent.putExtra("dealer_makeid",data!=null ? data.getId():"");
                    intent.putExtra("dealer_modelid",data!=null ? data.getSeriesId():"");
                    intent.putExtra("dealer_postcode","");
                    intent.putExtra("dealer_name","");
                    context.startActivity(intent);
                    break;
                case "share":
                    if (mShareClickListener != null && data != null) {
                        // Needs both a listener and data; it passes the item's title, content, url
                        // and thumbnail url in that order.
                        mShareClickListener.onShareClick(data.getTitle() ,data.getContent() ,data.getUrl() ,data.getThumburl());
                    }
                    break;
                case "navi_config":
                    if (navigationBarListener != null) {
                        // The listener receives the message's data item, which may be null.
                        navigationBarListener.onNavigationBarListener(data);
                    }
                    break;
                case "goback":
                    ((Activity) context).finish();
                    break;

                case "logout":
                    //退出登录逻辑处理
                    new Handler(Looper.getMainLooper()).post(() -> {
                        Consts.USER_BEAN = null;
                        Consts.USER_TOKEN = "";
                        AppSharePreferenceMgr.put(context ,"user_token" ,"");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            SuperWebView.this.evaluateJavascript("window.localStorage.removeItem('tk');", null);
                        } else {
                            SuperWebView.this.loadUrl("javascript:(function({window.localStorage.removeItem('tk')})()");
                        }
                    });
                    break;
                case "go2_model_list" :
                    intent.setClass(context, WebActivity.class);
                    // Expects data; the url is joined to the web base without slash stripping, and
                    // the back and type extras are fixed.
                    intent.putExtra("url", Consts.WEB_BASE_URL + data.getUrl());

                    intent.putExtra("back", true);
                    intent.putExtra("type","2");
                    intent.putExtra("SeriesSubId", data.getSeriesSubId());
                    context.startActivity(intent);


                    break;

                case "task_browse_carlist" : // 任务：浏览汽车
                    // Returns to the main screen, then posts a tab change without task info.
                    if (context instanceof Activity) {

                        ((Activity) context).finish();
                        context.startActivity(new Intent(context, MainActivity.class));
                    }

                    EventBus.getDefault().post(new ChangeTabEvent(1 ,0));
                    break;
                case "task_browse_smallvideo" : // 任务：浏览小视频
                    // Same sequence as task_browse_carlist with a different tab pair.
                    if (context instanceof Activity) {

                        ((Activity) context).finish();
                        context.startActivity(new Intent(context, MainActivity.class));
                    }
                    EventBus.getDefault().post(new ChangeTabEvent(3 ,4));
                    break;
            }

        }

    }

    // Called for write_newreview messages.
    public interface onWriteNewReviewClick{

        public void onWriteReviewClick();
    }

    // isLoadError runs on every page finish; showTitle receives an empty title while a load error
    // is flagged.
    public interface OnWebCallBackListener {

        public void isLoadError(boolean isError);

        public void showTitle(String title);
    }

    // Receives 1, 2 or 3 for photos, videos and the 360 view; when set, it replaces the default
    // screens.
    public interface OnSummaryClickListener {

        public void onSummaryClick(int type);
    }

    // Both methods receive the reply id from the message data.
    public interface OnReplayClickListener {

        public void onDelClick(String id);

        public void onReplayClick(String id);
    }

    // Both calls arrive on the main looper through mHandler; canBackValue is the JSON-encoded
    // script result.
    public interface OnStepClickListener {

        public void onStepClick(WebBean.WebItem data);

        public void onCanBack(String canBackValue);
    }

    // When set, onGoDetailsIndex replaces the default dealer details screen; the map and
    // navigation calls have no fallback.
    public interface OnMapClickListener {

        public void onGoDetailsIndex(String dealerId);

        public void onCarMapClick();

        public void onCarNavClick();
    }

    public interface OnGoBackClickListener {

        public void onGoBackClick();
    }

    public interface OnShareClickListener{

        /**
         * Called with the item's title, content, url and thumbnail url, in that order.
         */
        void onShareClick(String Id ,String title ,String shareUrl ,String imageUrl);
    }

    public interface OnOverrideUrlLoadingListener {
        /**
         * Return true to consume the URL; the built-in routing in shouldOverrideUrlLoading then
         * stops.
         */
        public boolean onUrlLoadingListener(String url);
    }

    // 标题栏导航.
    public interface NavigationBarListener{

        /**
         * Receives the data of a navi_config message.
         */
        void onNavigationBarListener(WebBean.WebItem item);
    }

    // Each setter replaces the previous listener; passing null turns the callback off.
    public void setReplayClickListener(OnReplayClickListener onReplayClickListener) {

        this.onReplayClickListener = onReplayClickListener;
    }

    public void setSummaryClickListener(OnSummaryClickListener mOnSummaryClickListener) {

        this.mOnSummaryClickListener = mOnSummaryClickListener;
    }

    public void setStepClickListener(OnStepClickListener mStepClickListener) {

        this.mStepClickListener = mStepClickListener;
    }

    public void setMapClickListener(OnMapClickListener map) {

        this.mMapClickListener = map;
    }

    public void setGoBackClickListener(OnGoBackClickListener mOnGoBackClickListener) {

        this.mOnGoBackClickListener = mOnGoBackClickListener;
    }

    public void setOnWriteNewReviewClick(onWriteNewReviewClick o){
        this.onWriteNewReviewClick = o;
    }

    public void setShareClickListener(OnShareClickListener shareClickListener) {

        this.mShareClickListener = shareClickListener;
    }

    public void setOverrideUrlLoadingListener(OnOverrideUrlLoadingListener listener) {
        this.mOnOverrideUrlLoadingListener = listener;
    }

    public void setNavigationBarListener(NavigationBarListener listener){
        this.navigationBarListener = listener;
    }

    /**
     *  停止视频、音频播放.
     */
    @Override
    public void onPause() {
        // Pauses the WebView first, then runs scripts that pause every video and audio element on
        // the page.
        super.onPause();

        pauseVideo();
        pauseAudio();
    }

    /**
     * 重写onResume() 方法 恢复视频、音频播放.
     */
    @Override
    public void onResume() {
        // After resuming the WebView, starts every video and audio element, including ones that
        // were paused before onPause.
        super.onResume();

        startVideo();
        startAudio();
    }

    public void setWebUrl(String url) {
        // loadUrl records the URL and sets the cookie again, so these two steps happen twice.
        this.mWebUrl = url;
        setCookie(url);
        loadUrl(url);
    }

    @Override
    public void loadUrl(String url) {
        // Every load through this view, javascript: URLs included, becomes mWebUrl and gets the
        // token cookie first when its host passes isAppHost.
        this.mWebUrl = url;
        setCookie(url);
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        // Same bookkeeping as the single-argument load, with the extra request headers passed
        // through.
        this.mWebUrl = url;
        setCookie(url);
        super.loadUrl(url, headers);
    }

    public void loadUrl() {
        // Reloads the last URL recorded in mWebUrl.
        loadUrl(mWebUrl);
    }

    /**
     * 再次显示时, 检查User信息一致性.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (visibility == View.VISIBLE) {
            // The check runs asynchronously. If storage holds no token, seen as "", "\"\"" or
            // "null", and the app has one, the shared values are written again. A stored token
            // that differs is left for onPageFinished to handle.
            this.evaluateJavascript("window.localStorage.getItem('tk')", s -> {
                if (TextUtils.isEmpty(s) || s.equals("\"\"") || s.equals("null")) {
                    if (TextUtils.isEmpty(Consts.USER_TOKEN)) {
                    } else {
                        writeData();
                    }
                }
            });

            // Refreshes the cookie for the last requested URL only while a token exists, right
            // away and without waiting for the script above.
            if(!TextUtils.isEmpty(Consts.USER_TOKEN)) {
                setCookie(mWebUrl);
            }
        }
    }

}
