/*
 * Holds one page of news items together with paging flags, a page id, a pvid and an ExpandBean of
 * bucket and recommendation strings. Items may sit in either data or list, and getData reads them
 * by preferring data.
 */
package com.veldadex.android.news.bean;

import java.util.List;

public class NewsBean {
    /**
     * has_more and hasMore are two separate flags with separate accessors. Setting one leaves the
     * other unchanged, so read the one your source fills.
     */
    private boolean has_more;
    private boolean hasMore;

    public boolean isHas_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    private List<NewsItem> data;
    /**
     * list has no setter here, so it is filled only by code outside this class. It is read only as
     * the fallback in getData.
     */
    private List<NewsItem> list;


    private int page_id;
    private ExpandBean expand;


    private String pvid;

    public String getPvid() {
        return pvid;
    }

    public void setPvid(String pvid) {
        this.pvid = pvid;
    }

    public ExpandBean getExpand() {
        return expand;
    }

    public void setExpand(ExpandBean expand) {
        this.expand = expand;
    }

    public int getPage_id() {
        return page_id;
    }

    public void setPage_id(int page_id) {
        this.page_id = page_id;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Falls back to list only when data is null. With data null and list [a, b] it returns [a, b].
     * After setData with an empty list it returns that empty list even if list has items. When
     * both are null it returns null.
     */
    public List<NewsItem> getData() {
        if (data == null) {
            return list;
        }
        return data;
    }

    /**
     * Writes data only, which overrides the list fallback in getData; passing null restores that
     * fallback.
     */
    public void setData(List<NewsItem> list) {
        this.data = list;
    }

    public static class ExpandBean {
        private String bucket_id;
        private String recm_version;
        private String recm_server;

        public String getBucket_id() {
            return bucket_id;
        }

        public void setBucket_id(String bucket_id) {
            this.bucket_id = bucket_id;
        }

        public String getRecm_version() {
            return recm_version;
        }

        public void setRecm_version(String recm_version) {
            this.recm_version = recm_version;
        }

        public String getRecm_server() {
            return recm_server;
        }

        public void setRecm_server(String recm_server) {
            this.recm_server = recm_server;
        }
    }
}
