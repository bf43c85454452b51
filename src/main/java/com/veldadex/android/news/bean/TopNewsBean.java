package com.veldadex.android.news.bean;

/**
 * Cached news feed (assets cache/): the response around a NewsBean.
 */
public class TopNewsBean {
    private NewsBean result;

    public NewsBean getResult() {
        return result;
    }
}
