package com.veldadex.android.research.bean;

/**
 * One photo of a sub-series; categoryCode matches a PhotoFilterBean category code.
 */
public class SubsystemPicItem {
    private String url;
    private String categoryCode;

    public String getUrl() {
        return url;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

}
