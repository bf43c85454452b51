/*
 * Holds one reply's parent reference, region and two reply counts as plain mutable fields, and
 * every accessor just reads or assigns its field with no checks.
 */
package com.veldadex.android.smallvideo.bean;

public class ReplyBean {
    private long obj_id;// 上层评论回复id
    private int obj_type;// 回复对象类型
    private String region;// 省份
    private int reply_count;// 该条回复的直接回复数
    /**
     * Kept separately from reply_count: nothing here derives one from the other or checks that the
     * total is at least the direct count.
     */
    private int reply_count_all;// 该条回复的总回复数

    public int getObj_type() {
        return obj_type;
    }

    public void setObj_type(int obj_type) {
        this.obj_type = obj_type;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public long getObj_id() {
        return obj_id;
    }

    public void setObj_id(long obj_id) {
        this.obj_id = obj_id;
    }

    public int getReply_count() {
        return reply_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public int getReply_count_all() {
        return reply_count_all;
    }

    public void setReply_count_all(int reply_count_all) {
        this.reply_count_all = reply_count_all;
    }
}
