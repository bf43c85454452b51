/*
 * Holds a returncode and a list of ResultBean entries, each with an int id and a string brandId.
 */
package com.veldadex.android.research.bean;

import java.util.List;

/**
 * Answer of getSpecs: the specs of a sub-series.
 */
public class GetSpecsBean {
    private int returncode;
    /**
     * Stays null when the answer lacks it.
     */
    private List<ResultBean> result;

    public int getReturncode() {
        return returncode;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private int id;
        private String brandId;

        public int getId() {
            return id;
        }

        public String getBrandId() {
            return brandId;
        }

    }

}
