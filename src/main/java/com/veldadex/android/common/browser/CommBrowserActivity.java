/*
 * Hosts an in-app web page in a SuperWebView. The static invoke methods pass the URL and an
 * optional style as Intent extras; a view intent can instead carry url or link and style values as
 * query parameters. onCreate binds the views, and parseIntent validates the URL and sets up the
 * title bar, chrome client and loading; a Firebase dynamic-link lookup may then load the page or
 * redirect. Style and sub-style are bit masks read through isFlag, and the chrome client swaps in
 * a fullscreen custom view for video, forcing landscape until it is hidden.
 */
package com.veldadex.android.common.browser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.Utils.NetUtil;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.webview.BaseChromeClient;
import com.veldadex.android.widgets.ShareActionSheetDialog;
import com.veldadex.android.widgets.SuperWebView;
import com.veldadex.android.widgets.TitleLayout;
import com.google.firebase.FirebaseApp;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import java.net.URLDecoder;
import java.util.List;
import java.util.regex.Pattern;

public class CommBrowserActivity extends BaseActivity implements SuperWebView.OnGoBackClickListener, SuperWebView.OnShareClickListener {

    /**
     * Sub-style values for the right title button; initView shows the button only for a sub-style
     * greater than zero, so 0x0 never shows it.
     */
    public final static int STYLE_RIGHT_SETTING_ICON = 0x0;
    public final static int STYLE_RIGHT_SEARCH_ICON = 0x1;
    public final static int STYLE_RIGHT_LIST_ICON = 0x2;

    /**
     * Bit flags combined in mStyle and tested with isFlag; for example, style 3 both hides the
     * left title text and shows the page title.
     */
    public final static int STYLE_HIDE_TITLE_LEFT_TEXT = 0x1;
    public final static int STYLE_SHOW_TITLE = 0x2;

    private static final String TAG = "CommBrowserActivity";
    public static final String M_URL_KEY = "url";
    public static final String M_LINK_KEY = "link";
    public static final String STYLE_KEY = "style";
    public static final String SUB_STYLE_KEY = "subStyle";
    /**
     * -1 has every bit set, so isFlag(STYLE_DEFAULT, flag) is true for any flag: the default style
     * hides the left text and shows the title.
     */
    public final static int STYLE_DEFAULT = -1;

    @BindView(R.id.comon_browser_webview)
    SuperWebView mWebView;
    @BindView(R.id.tl_news_web)
    TitleLayout titleLayout;
    @BindView(R.id.web_layout)
    RelativeLayout layout;

    /**
     * The fullscreen view the WebView currently supplies, or null when none is shown;
     * onShowCustomView uses it to reject a second view.
     */
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /** Intent传来的页面加载的url */
    private String mUrl;
    private Context mContext;
    private int mStyle = STYLE_DEFAULT;
    private int mSubStyle = STYLE_DEFAULT;

    /**
     * Starts the browser with only a URL, so both styles stay STYLE_DEFAULT; a null context or an
     * empty URL is ignored without any message.
     */
    public static void invoke(Context context, String url) {

        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, CommBrowserActivity.class);
        intent.putExtra(M_URL_KEY, url);
        context.startActivity(intent);
    }

    /**
     * Also stores style under STYLE_KEY, but no sub-style, so that stays STYLE_DEFAULT and no
     * right button appears.
     */
    public static void invoke(Context context, String url, int style) {

        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, CommBrowserActivity.class);
        intent.putExtra(M_URL_KEY, url);
        intent.putExtra(STYLE_KEY, style);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        setContentView(R.layout.activity_common_browser);
        ButterKnife.bind(this);

        // parseIntent can finish() the activity early; initDynamicLinks still runs, and its
        // asynchronous callback checks mWebView, which onDestroy sets to null.
        parseIntent();
        initDynamicLinks();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mWebView) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mWebView) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Cookies are cleared and the WebView is destroyed before the reference is dropped; later
        // callbacks such as the dynamic-link listener check for null.
        if (null != mWebView) {
            mWebView.clearWebViewCookieCache();
            mWebView.destroy();
            mWebView = null;
        }

    }

    /**
     * Two input paths: with no data URI, the URL and styles come from extras; with a data URI they
     * come from query parameters. There, url wins over link, and any non-empty link marks a link
     * launch (isBranch), which skips initData.
     */
    private void parseIntent() {

        Intent intent = getIntent();
        if (null == intent) return;

        boolean isBranch = false;
        Uri data = intent.getData();
        if (data == null) {
            mUrl = intent.getStringExtra(M_URL_KEY);
            mStyle = intent.getIntExtra(STYLE_KEY, STYLE_DEFAULT);
            mSubStyle = intent.getIntExtra(SUB_STYLE_KEY, STYLE_DEFAULT);
        } else {
            String urlPara = data.getQueryParameter("url");
            String link = data.getQueryParameter("link");
            isBranch = !TextUtils.isEmpty(link);
            mUrl = (TextUtils.isEmpty(urlPara)) ? link : urlPara;
            String tmp = data.getQueryParameter(STYLE_KEY);
            if (!TextUtils.isEmpty(tmp)) {
                mStyle = parseStyle(tmp);
            }

            tmp = data.getQueryParameter(SUB_STYLE_KEY);
            if (!TextUtils.isEmpty(tmp)) {
                mSubStyle = parseStyle(tmp);
            }
        }

        //空地址直接结束页面
        if (TextUtils.isEmpty(mUrl)) {
            finish();
            return;
        }
        if ((!mUrl.startsWith("http://")) && (!mUrl.startsWith("https://")) && !mUrl.startsWith("file://")) {
            mUrl = URLDecoder.decode(mUrl);
        }
        MyLog.i(TAG, "browser url:" + mUrl);

        if (!URLUtil.isHttpUrl(mUrl) && !URLUtil.isHttpsUrl(mUrl)) {
            finish();
            return;
        }

        // 初始化视图
        initView();

        // For link launches initData does not run, so no go-back or share listeners are set and
        // mUrl is never loaded here; only dealDynamicLinks can load a page.
        if (!isBranch) {
            // 初始化数据
            initData();

        }
    }

    /**
     * Asks Firebase Dynamic Links to resolve the launching intent; a success with no link data
     * passes null, which dealDynamicLinks ignores, and a failure is only logged.
     */
    private void initDynamicLinks() {
        FirebaseApp.initializeApp(mContext);
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(dynamicLinkData -> {
                    Uri deepLink = null;
                    if (dynamicLinkData != null) {
                        deepLink = dynamicLinkData.getLink();
                    }
                    MyLog.d("DynamicLink", "getDynamicLink:onSuccess " + deepLink);
                    dealDynamicLinks(deepLink);
                })
                .addOnFailureListener(e -> MyLog.e("MainActivity", "getDynamicLink:onFailure " + e.getMessage()));
    }

    private void dealDynamicLinks(Uri deepLink) {

        if (deepLink == null || mWebView == null) {
            return;
        }
        String webLink = deepLink.toString();
        if (TextUtils.isEmpty(deepLink.getPath())) {
            mWebView.loadUrl(webLink);
            return;
        }
        try {
            String reformedLink = "yesauto" + webLink.substring(deepLink.getScheme().length());
            reformedLink = reformedLink.replaceFirst(Pattern.quote(deepLink.getHost()+"/"), "");

            PackageManager packageManager = mContext.getPackageManager();
            Intent uriIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(reformedLink));
            List<ResolveInfo> activities = packageManager.queryIntentActivities(uriIntent, 0);

            if(!activities.isEmpty()){
                startActivity(uriIntent);
                finish();
            }else{
                MyLog.e(TAG, "unvalid uri");
                mWebView.loadUrl(webLink);
            }
        } catch (Exception ignored){
            mWebView.loadUrl(webLink);
        }
    }

    private void initView() {
        // 设置点击标题 ，分享等 callback
        mWebView.setWebCallBackListener(new SuperWebView.OnWebCallBackListener() {
            @Override
            public void showTitle(String title) {

                // The page title is applied only when mStyle has STYLE_SHOW_TITLE, which
                // STYLE_DEFAULT includes.
                if (isFlag(mStyle, STYLE_SHOW_TITLE)) {
                    titleLayout.setTitle(title);
                }
            }

            @Override
            public void isLoadError(boolean isLoadError) {

            }

        });

        if (isFlag(mStyle, STYLE_HIDE_TITLE_LEFT_TEXT)) {
            titleLayout.setLeftTextVisibility(false);
        }

        //右侧按钮
        if (mSubStyle > 0) {
            // Reached only for a positive sub-style, so STYLE_DEFAULT (-1) and
            // STYLE_RIGHT_SETTING_ICON (0) leave the button hidden.
            titleLayout.setRightImageVisiblity(true);
            titleLayout.setRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only the list sub-style acts on a click; it opens the credits-order page in
                    // a new instance of this browser with the default style.
                    if (mSubStyle == STYLE_RIGHT_LIST_ICON) {
                        String url = UrlContact.BASEUR_H5 + "my/credits-order";
                        CommBrowserActivity.invoke(mContext, url);
                    }

                }
            });

            // isFlag tests bits, so sub-style 3 (list plus search bits) also gets the list image,
            // while the click handler above requires exactly 2.
            if (isFlag(mSubStyle, STYLE_RIGHT_LIST_ICON)) {
                titleLayout.setRightImage(R.mipmap.iv_list);
            }

        }


        // 设置web 为全屏播放视频的模式
        mWebView.setWebChromeClient(new BaseChromeClient(this) {

            // A second custom view arriving while one is shown is dismissed at once through its
            // callback, which keeps a single fullscreen view in layout.
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                // The view is added to layout, the WebView is hidden and landscape is forced;
                // onHideCustomView reverses each step.
                mCustomView = view;
                mCustomView.setVisibility(View.VISIBLE);
                mCustomViewCallback = callback;
                //隐藏mWebView, 显示自定义View
                mWebView.setVisibility(View.GONE);
                mWebView.setVisibility(View.GONE);
                mCustomView.setVisibility(View.VISIBLE);
                layout.addView(mCustomView);
                //强制横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                // Returns early when nothing is shown, so repeated hide calls do nothing after the
                // first.
                if (mCustomView == null)
                    return;
                mCustomView.setVisibility(View.GONE);

                layout.removeView(mCustomView);
                mCustomView = null;
                // Exceptions from the WebView's callback are swallowed so that showing the WebView
                // and restoring portrait below still run.
                try {
                    mCustomViewCallback.onCustomViewHidden();
                } catch (Exception e) {
                }
                //显示mWebView, 隐藏自定义View
                mWebView.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.VISIBLE);
                //强制竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
    }

    /**
     * Registers the go-back and share listeners, then shows an empty page when offline or loads
     * mUrl with a loading overlay.
     */
    private void initData() {

        mWebView.setGoBackClickListener(this);
        mWebView.setShareClickListener(this);


        if (!NetUtil.checkNetworkState(this)) {
            // 初始化空 view
            addPageEmpty(this, mWebView);
        } else {
            //加载页面
            mWebView.loadUrl(mUrl);
            //开启加载页
            loadingUtils.showLoading(this, true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first moves through the WebView history and leaves the activity only when there is
        // none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {

        return null;
    }

    /**
     * 当webview在全屏播放视屏时屏幕旋转，视窗不能自动切换适应
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape turns the window fullscreen and portrait turns fullscreen off again, matching
        // the orientations the custom-view callbacks force.
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    /**
     * 将数字转化成对应的style
     */
    private int parseStyle(String style) {

        // Empty or non-numeric text yields STYLE_DEFAULT; for example, "3" gives 3 and "abc" gives
        // -1, which isFlag then treats as every flag set.
        if (TextUtils.isEmpty(style)) {
            return STYLE_DEFAULT;
        }

        try {
            return Integer.parseInt(style);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return STYLE_DEFAULT;

    }

    /**
     * webView 返回按钮问题
     */
    @Override
    public void onGoBackClick() {
        // Same history-first rule as onBackPressed, but it ends with finish() rather than the
        // default back handling.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * 分享页面请求
     */
    @Override
    public void onShareClick(String title, String content, String shareUrl, String thumbUrl) {
        // Each share action is reported as an event chosen by its view id; any other id is not
        // reported.
        ShareActionSheetDialog.newInstance()
                .setShareTitle(title)
                .setShareUrl(shareUrl)
                .setShareThumbUrl(thumbUrl)
                .setShareContent(content)
                .setShareCopyLink(true)
                .setActionClickListener(new ShareActionSheetDialog.ShareActionClickListener() {
                    @Override
                    public void onActionClick(int shareAction) {
                        //点击上报
                        switch (shareAction) {
                            case R.id.tv_copy_link:
                                UmsHelper.onEvent(mContext, "personal_task_list_copy_link_click", "task_list", UmsParamUtil.getParams(null));
                                break;
                            case R.id.tv_item_face_book:
                                UmsHelper.onEvent(mContext, "personal_task_list_share_on_facebook_click", "task_list", UmsParamUtil.getParams(null));
                                break;
                            case R.id.tv_item_twitter:
                                UmsHelper.onEvent(mContext, "personal_task_list_get_credits_of_share_on_twitter_click", "task_list", UmsParamUtil.getParams(null));
                                break;
                        }

                    }
                })
                .setShareStatusListener(new ShareActionSheetDialog.SharedStatusCallBack() {
                    @Override
                    public void onShareStatus(int state) {
                        // Only status 200 notifies the page, by running its global sharecallback()
                        // function through a javascript: URL.
                        if (state == 200) {
                            mWebView.loadUrl("javascript:sharecallback()");
                        }
                    }
                })
                .show(getSupportFragmentManager(), "WebActivity");
    }

    private boolean isFlag(int style, int flag) {

        // True only when every bit of flag is set in style; for example, style 2 with flag 1 gives
        // 2 & 1 = 0, which is not 1, so false.
        return (style & flag) == flag;
    }

}
