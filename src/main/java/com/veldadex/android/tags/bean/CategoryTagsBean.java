/*
 * Plain data holder that pairs a channel type code with a total count, read and written through
 * unvalidated getters and setters.
 */
package com.veldadex.android.tags.bean;

public class CategoryTagsBean {

    private int channel_type;//	频道id 1：文章 2：车评人 3：视频 4：资讯
    private int total_count;//	总共查找的个数

    public int getChannel_type() {
        return channel_type;
    }

    public void setChannel_type(int channel_type) {
        this.channel_type = channel_type;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }
}
