package com.veldadex.android.news.bean;

import com.veldadex.android.search.bean.StoctListBean;
import java.util.List;

/**
 * Cached hot deals (assets cache/): the response around the stock list.
 */
public class TopDealsBean {
    private List<StoctListBean.ResultBean.ListBean> result;

    public List<StoctListBean.ResultBean.ListBean> getResult() {
        return result;
    }
}
