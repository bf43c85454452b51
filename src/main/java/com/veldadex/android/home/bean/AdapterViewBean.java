/*
 * Holds one root view, one banner image view and one web view together with a boolean flag, and
 * does nothing with them beyond storing and returning the references it is given.
 */
package com.veldadex.android.home.bean;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

public class AdapterViewBean {
    private View rootView;
    private ImageView bannerImg;
    private WebView webView;
    private boolean isLoadWebView;

    /**
     * Leaves every view null and the flag false, so a caller using this constructor must fill the
     * fields through the setters before reading them.
     */
    public AdapterViewBean() {

    }

    public AdapterViewBean(View rootView, ImageView bannerImg, WebView webView, boolean isLoadWebView) {
        this.rootView = rootView;
        this.bannerImg = bannerImg;
        this.webView = webView;
        this.isLoadWebView = isLoadWebView;
    }

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public ImageView getBannerImg() {
        return bannerImg;
    }

    public void setBannerImg(ImageView bannerImg) {
        this.bannerImg = bannerImg;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public boolean isLoadWebView() {
        return isLoadWebView;
    }

    public void setLoadWebView(boolean loadWebView) {
        isLoadWebView = loadWebView;
    }
}
