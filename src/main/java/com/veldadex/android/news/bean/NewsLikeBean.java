package com.veldadex.android.news.bean;

/**
 * Like and reply counts of one object, as count_by_objids returns them.
 */
public class NewsLikeBean {
    private long obj_id;
    private int like_status;
    private int like_count;
    private int reply_count;

    public long getObj_id() {
        return obj_id;
    }

    public int getLike_status() {
        return like_status;
    }

    public int getLike_count() {
        return like_count;
    }

    public int getReply_count() {
        return reply_count;
    }
}
