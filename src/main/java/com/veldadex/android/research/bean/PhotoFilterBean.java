/*
 * Wraps a returncode and one ResultBean whose category list holds code and name pairs. Reaching a
 * name takes getResult(), then getCategory(), then each entry's getName(), and either of the first
 * two may return null when absent.
 */
package com.veldadex.android.research.bean;

import java.util.List;

/**
 * Answer of getSpecPhotoFilter: the photo categories of a sub-series.
 */
public class PhotoFilterBean {
    private int returncode;
    private ResultBean result;

    public int getReturncode() {
        return returncode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<CategoryBean> category;

        public List<CategoryBean> getCategory() {
            return category;
        }

        public static class CategoryBean {
            private String code;
            private String name;

            public String getCode() {
                return code;
            }

            public String getName() {
                return name;
            }

        }

    }

}
