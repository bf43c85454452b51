package com.veldadex.android.research.bean;

import java.util.List;

/**
 * Answer of getSeries / getSeriesSub: returncode 0 on success.
 */
public class SubsystemBean {
    private int returncode;
    private List<SubsystemItem> result;

    public int getReturncode() {
        return returncode;
    }

    public List<SubsystemItem> getResult() {
        return result;
    }

}
