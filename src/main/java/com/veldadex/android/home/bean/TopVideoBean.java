/*
 * Wraps a list of HomeVideoBean.VideoCard entries inside result.data and declares no card type of
 * its own.
 */
package com.veldadex.android.home.bean;

import java.util.List;

public class TopVideoBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<HomeVideoBean.VideoCard> data;

        public List<HomeVideoBean.VideoCard> getData() {
            return data;
        }
    }
}
