/*
 * Shows a web page in the privacy-policy layout with JavaScript and DOM storage enabled. The
 * progress bar hides when a page finishes loading. The address comes from the intent or is built
 * from the base address and the region.
 */
package com.veldadex.android.more.view;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.veldadex.android.R;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.ums.UmsParamUtil;

/**
 * A web page: the one in the "url" extra (a Uri), else the about-us page of the user's region.
 */
public class AboutUsH5Activity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        WebView webview = findViewById(R.id.webview);
        ProgressBar progressBar = findViewById(R.id.progress_bar);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        // onPageFinished runs for each finished page, later navigations included, but nothing here
        // makes the bar visible again, so only the first finish has a visible effect.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        Uri uri = getIntent().getParcelableExtra("url");
        // The fallback address is used only when the intent carries no Uri under "url".
        webview.loadUrl(uri != null ? uri.toString() : UrlContact.BASE_H5 + LanguageUtil.getRegion() + "/about-us");
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        // Returns no event entity for this screen.
        return null;
    }
}
