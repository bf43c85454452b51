package com.veldadex.android.more.bean;

import java.util.List;

/**
 * A page of the user's liked, saved or viewed items.
 */
public class ArticleBean {
    private List<ArticleItem> data;
    private boolean has_more;

    public List<ArticleItem> getData() {
        return data;
    }

    public boolean isHas_more() {
        return has_more;
    }

}
