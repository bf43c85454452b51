/*
 * Plain holder for banner, target URL, mileage, postcode and num strings plus a FlowItem list;
 * each getter returns its field as stored and each setter overwrites it with no checks.
 */
package com.veldadex.android.search.bean;

import java.util.List;

public class SearchHeaderBean {
    /**
     * All five strings stay null until set, and mileage and num are kept as text, so callers must
     * do any numeric parsing.
     */
    private String bannerImg, targetUrl,mileage,postcode,num;
    private List<FlowItem> conditionList;

    public String getBannerImg() {
        return bannerImg;
    }

    public void setBannerImg(String bannerImg) {
        this.bannerImg = bannerImg;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public List<FlowItem> getConditionList() {
        return conditionList;
    }

    public void setConditionList(List<FlowItem> conditionList) {
        this.conditionList = conditionList;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
