/*
 * Shows a map page in a WebView with JavaScript on and wide-viewport layout. The page is a fixed
 * place URL chosen when the "mapflag" extra is 0, which is also its default when the extra is
 * absent. Links clicked on the page load in the same WebView instead of leaving the app.
 */
package com.veldadex.android.dealer.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldadex.android.R;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.ums.UmsParamUtil;

/**
 * 用WebView显示谷歌地图
 */

public class MapsActivity extends BaseActivity {


    @BindView(R.id.webview)
    WebView webview;
    private Context mContext;
    String url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        ButterKnife.bind(this);
        mContext = this;

        int flag = getIntent().getIntExtra("mapflag",0);
        String longitude = getIntent().getStringExtra("maplongitude");
        String latitude = getIntent().getStringExtra("maplatitude");
        // Any other flag leaves url as an empty string, and that empty string is then loaded.
        if (flag == 0){
            url = "https://www.google.com/maps/place/47%C2%B035'42.6%22N+122%C2%B019'53.9%22W/@47.5952379,-122.3316729,17.57z/data=!4m5!3m4!1s0x0:0x0!8m2!3d47.5951518!4d-122.3316393";
        }

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSavePassword(false);
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL containing "../" anywhere after its first character is consumed without
                // loading. Every other URL is loaded in the same view, and returning true stops
                // the default handling.
                if (!TextUtils.isEmpty(url) && url.indexOf("../") > 0){
                    return true;
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        webview.loadUrl(url);
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        return null;
    }
}
