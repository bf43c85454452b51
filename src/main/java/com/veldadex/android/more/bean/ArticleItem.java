/*
 * Holds one collected item: its id, title, author, publish and collection times, business type,
 * video format and like status. Only like_status and sel are writable, so a list can change likes
 * and selection locally while every other field keeps its parsed value.
 */
package com.veldadex.android.more.bean;

/**
 * One liked, saved or viewed item of the user. sel is set on the client in delete mode.
 */
public class ArticleItem {
    private int collected_id;
    private String collected_title;
    private String collected_author_name;
    /**
     * Both times are longs, and this class does not set their unit.
     */
    private long collected_publish_time;
    private long collected_time;
    private int biztype;
    private int collected_video_format_type;
    private int like_status;
    /**
     * sel starts false for every new item, so nothing is selected until setSel is called.
     */
    private boolean sel;

    public int getCollected_id() {
        return collected_id;
    }

    public String getCollected_title() {
        return collected_title;
    }

    public String getCollected_author_name() {
        return collected_author_name;
    }

    public long getCollected_publish_time() {
        return collected_publish_time;
    }

    public long getCollected_time() {
        return collected_time;
    }

    public int getBiztype() {
        return biztype;
    }

    public int getCollected_video_format_type() {
        return collected_video_format_type;
    }

    public int getLike_status() {
        return like_status;
    }

    public void setLike_status(int like_status) {
        this.like_status = like_status;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }

}
