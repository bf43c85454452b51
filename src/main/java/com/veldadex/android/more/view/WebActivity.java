/*
 * Shows a web page in a SuperWebView under a TitleLayout header. onCreate binds the views, then
 * initView wires page-title and navigation-bar styling callbacks, and initData reads the intent
 * extras, loads the url and installs a chrome client. That client swaps the page for full-screen
 * custom content in landscape and restores it afterwards. The title-bar back button, the hardware
 * back key and the page's go-back request all route through canBack. getUmsEvent builds an
 * analytics page-view event from the type extra and the url suffix.
 */
package com.veldadex.android.more.view;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;
import com.veldadex.android.Utils.NetUtil;
import com.veldadex.android.Utils.StringUtil;
import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.news.bean.WebBean;
import com.veldadex.android.ums.UmsHelper;
import com.veldadex.android.ums.UmsParamUtil;
import com.veldadex.android.webview.BaseChromeClient;
import com.veldadex.android.widgets.ShareActionSheetDialog;
import com.veldadex.android.widgets.SuperWebView;
import com.veldadex.android.widgets.TitleLayout;

/**
 * to show webPage
 */

public class WebActivity extends BaseActivity implements SuperWebView.OnGoBackClickListener,
        SuperWebView.OnShareClickListener, SuperWebView.NavigationBarListener {

    @BindView(R.id.tl_web)
    TitleLayout mTlWeb;
    @BindView(R.id.wv_web)
    SuperWebView mWvWeb;

    @BindView(R.id.web_layout)
    RelativeLayout layout;
    /**
     * Non-null only while full-screen custom content is attached to layout; it guards both
     * onShowCustomView and onHideCustomView.
     */
    private View mCustomView;
    private String url;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Set from the "back" extra; when true, canBack closes the activity instead of stepping back
     * through web history.
     */
    private boolean onlyFinish;
    private String type;
    private String SeriesSubId, SpecId, SeriesId;
    /**
     * Gates whether titles reported by the page replace the header title; it stays false unless
     * the "showTitle" extra is true.
     */
    private boolean showTitle = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Binding must happen before initView and initData, since both dereference the bound
        // fields.
        ButterKnife.bind(this);
        initView();
        initData();
        mTlWeb.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canBack();
            }
        });
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        UmsParamUtil.UmsParamsEntity entity = new UmsParamUtil.UmsParamsEntity();
        if (type != null) {
            if (type.equals("1")) {
                entity.setEventId("research_series_intro_more_detail_pv");
                entity.setActivity("series_intro_more_detail");
                entity.setSeries_id(SeriesId);
                entity.setSpec_id(SpecId);
                entity.setSub_series_id(SeriesSubId);
            } else if (type.equals("2")) {
                entity.setEventId("research_series_list_pv");
                entity.setActivity("series_list");
                entity.setSeries_id(SeriesId);
                entity.setSpec_id(SpecId);
                entity.setSub_series_id(SeriesSubId);
            }
        }
        if (!TextUtils.isEmpty(url) && url.endsWith("configurator")) {
            entity.setEventId("findacar_text_configurator_pv");
            entity.setActivity("text_configurator");
            entity.setSeries_id(SeriesId);
            entity.setSpec_id(SpecId);
            // Only the configurator event sets isNew, here to "0".
            entity.setIsNew("0");
            entity.setSub_series_id(SeriesSubId);
        }

        if (!TextUtils.isEmpty(url) && url.endsWith("compare")) {
            entity.setEventId("research_compare_pv");
            entity.setActivity("compare");
            entity.setSeries_id(SeriesId);
            entity.setSpec_id(SpecId);
            entity.setSub_series_id(SeriesSubId);
        }

        return entity;
    }


    private void initView() {
        mTlWeb.setLeftTextVisibility(false);
        mWvWeb.setWebCallBackListener(new SuperWebView.OnWebCallBackListener() {
            @Override
            public void isLoadError(boolean error) {

            }

            @Override
            public void showTitle(String title) {
                // Page titles are ignored unless showTitle was requested, so the header keeps its
                // own title.
                if (showTitle) {
                    mTlWeb.setTitle(title);
                }
            }
        });
        mWvWeb.setNavigationBarListener(this);
    }

    private void initData() {
        mWvWeb.setGoBackClickListener(this);
        mWvWeb.setShareClickListener(this);
        // With no network an empty page is shown and no extras are read, so url stays null and
        // getUmsEvent falls back to the type-free, url-free case.
        if (!NetUtil.checkNetworkState(this)) {
            addPageEmpty(this, mWvWeb);
        } else {
            loadingUtils.showLoading(this, true);
            url = getIntent().getStringExtra("url");
            if (TextUtils.isEmpty(url)) {
                // This early return also skips installing the chrome client below, so full-screen
                // video has no handler in this case.
                return;
            } else {
                type = getIntent().getStringExtra("type");
                SeriesSubId = getIntent().getStringExtra("SeriesSubId");
                SpecId = getIntent().getStringExtra("SpecId");
                SeriesId = getIntent().getStringExtra("SeriesId");
                onlyFinish = getIntent().getBooleanExtra("back", false);
                showTitle = getIntent().getBooleanExtra("showTitle", false);
                mWvWeb.loadUrl(url);
            }
        }
        // Installed after loadUrl, so it replaces any chrome client SuperWebView had set.
        mWvWeb.setWebChromeClient(new BaseChromeClient(this) {


            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // A second show request while content is already full screen is refused by telling
                // its callback it is hidden at once.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                mCustomView = view;
                mCustomViewCallback = callback;
                mWvWeb.setVisibility(View.GONE);
                mTlWeb.setVisibility(View.GONE);
                mCustomView.setVisibility(View.VISIBLE);
                layout.addView(mCustomView);
                // Forcing landscape triggers onConfigurationChanged, which then adds the
                // fullscreen window flag.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                if (mCustomView == null) {
                    return;
                }
                // Reverses onShowCustomView: remove the content, clear the guard, notify the page,
                // restore the views and return to portrait.
                mCustomView.setVisibility(View.GONE);
                layout.removeView(mCustomView);
                mCustomView = null;
                // Any exception from the callback is swallowed so the web view and title bar are
                // still made visible again.
                try {
                    mCustomViewCallback.onCustomViewHidden();
                } catch (Exception e) {
                }
                mWvWeb.setVisibility(View.VISIBLE);
                mTlWeb.setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
    }

    @Override
    public void onNavigationBarListener(WebBean.WebItem webItem) {
        String title = webItem.getTitle();
        String titleFont = webItem.getTitleFont();
        String titleColor = webItem.getTitleColor();
        String titleBgColor = webItem.getTitleBgColor();
        // post runs the header changes on the title view's message queue rather than inside the
        // callback.
        mTlWeb.post(() -> {

            if (!TextUtils.isEmpty(title)) {
                mTlWeb.setTitle(title);
            }
            // A size of zero or less means no usable font size, so the current size is kept.
            int size = StringUtil.getValidTextSize(titleFont);
            if (size > 0) {
                mTlWeb.setTitleSize(size);
            }
            if (StringUtil.isValidColor(titleColor)) {
                // A missing "#" is added before parsing, so "FF0000" becomes "#FF0000", which
                // Color.parseColor accepts.
                mTlWeb.setTitleColor(Color.parseColor(titleColor.startsWith("#") ? titleColor : "#" + titleColor));
            }
            if (StringUtil.isValidColor(titleBgColor)) {
                mTlWeb.setLayoutBackgroundColor(Color.parseColor(titleBgColor.startsWith("#") ? titleBgColor : "#" + titleBgColor));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check is needed because onDestroy sets mWvWeb to null.
        if (mWvWeb != null) {
            mWvWeb.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWvWeb != null) {
            mWvWeb.onPause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait drops fullscreen and landscape enters it; any other orientation leaves the
        // window flags unchanged.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the key-up action is handled, and returning true consumes it so the default
                // back handling does not also finish the activity.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    canBack();
                    return true;
                }
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The order decides the result: onlyFinish wins, then web history, and the activity finishes
     * only once history is exhausted.
     */
    private void canBack() {
        if (onlyFinish) {
            finish();
            return;
        }

        if (mWvWeb.canGoBack()) {
            mWvWeb.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onGoBackClick() {
        canBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWvWeb != null) {
            // Cookies are cleared before destroy, and the field is then nulled so later lifecycle
            // calls skip the web view.
            mWvWeb.clearWebViewCookieCache();
            mWvWeb.destroy();
            mWvWeb = null;
        }
    }

    @Override
    public void onShareClick(String title, String content, String url, String shareThumbUrl) {
        ShareActionSheetDialog.newInstance()
                .setShareTitle(title)
                .setShareUrl(url)
                .setShareThumbUrl(shareThumbUrl)
                .setShareContent(content)
                .setShareCopyLink(true)
                .setActionClickListener(new ShareActionSheetDialog.ShareActionClickListener() {
                    @Override
                    public void onActionClick(int what) {
                        // Each share action logs its own analytics event under the "task_list"
                        // activity; other action ids log nothing.
                        if (what == R.id.tv_copy_link) {
                            UmsHelper.onEvent(WebActivity.this, "personal_task_list_copy_link_click", "task_list", UmsParamUtil.getParams(null));
                        } else if (what == R.id.tv_item_face_book) {
                            UmsHelper.onEvent(WebActivity.this, "personal_task_list_share_on_facebook_click", "task_list", UmsParamUtil.getParams(null));
                        } else if (what == R.id.tv_item_twitter) {
                            UmsHelper.onEvent(WebActivity.this, "personal_task_list_get_credits_of_share_on_twitter_click", "task_list", UmsParamUtil.getParams(null));
                        }
                    }
                })
                .setShareStatusListener(new ShareActionSheetDialog.SharedStatusCallBack() {
                    @Override
                    public void onShareStatus(int msg) {
                        // Only status 200 notifies the page, by calling its sharecallback
                        // JavaScript function.
                        if (msg == 200) {
                            mWvWeb.loadUrl("javascript:sharecallback()");
                        }
                    }
                })
                .show(this.getSupportFragmentManager(), "WebActivity");
    }

}
