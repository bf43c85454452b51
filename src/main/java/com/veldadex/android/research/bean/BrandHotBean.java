package com.veldadex.android.research.bean;

import java.util.List;

/**
 * Brand list answer of the car/basic brand calls: returncode 0 on success, brands in result.
 */
public class BrandHotBean {
    private int returncode;
    private List<BrandItem> result;

    public int getReturncode() {
        return returncode;
    }

    public List<BrandItem> getResult() {
        return result;
    }

}
