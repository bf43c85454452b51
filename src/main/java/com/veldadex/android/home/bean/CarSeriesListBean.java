/*
 * Holds a series name with its brand name, readable only through getters.
 */
package com.veldadex.android.home.bean;

public class CarSeriesListBean {
    private String brandName;
    private String name;

    public String getBrandName() {
        return brandName;
    }

    public String getName() {
        return name;
    }
}
