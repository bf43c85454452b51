/*
 * Holds a short video card: an id, title, introduction, vertical cover image and duration string.
 * Only title, introduction and image have setters, so a caller can replace those display fields
 * after parsing, while videoId and durationTime keep the parsed values.
 */
package com.veldadex.android.home.bean;

/**
 * A short video card, parsed from a banner item's add_on JSON.
 */
public class HomepageSmallVideoBean {
    private String videoId;
    private String title;
    private String introduction;
    private String imageVertical916;
    private String durationTime;

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getImageVertical916() {
        return imageVertical916;
    }

    public void setImageVertical916(String imageVertical916) {
        this.imageVertical916 = imageVertical916;
    }

    public String getDurationTime() {
        return durationTime;
    }
}
