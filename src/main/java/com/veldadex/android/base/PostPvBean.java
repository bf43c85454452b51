/*
 * Mutable holder pairing an event id with a page name, plus four optional ids (brandid, specid,
 * seriesid, seriessubid). The longer constructor or the setters fill those ids; otherwise they
 * stay null.
 */
package com.veldadex.android.base;

public class PostPvBean {
    private String eventId;
    private String pageName;
    private String brandid;
    private String specid;
    private String seriesid;
    private String seriessubid;

    /**
     * This constructor leaves all four id fields null, so callers reading them must handle null.
     */
    public PostPvBean(String eventId, String pageName) {
        this.eventId = eventId;
        this.pageName = pageName;
    }

    /**
     * Arguments are taken by position, so swapping two String ids still compiles but stores each
     * value in the wrong field.
     */
    public PostPvBean(String eventId, String pageName, String brandid, String specid, String seriesid, String seriessubid) {
        this.eventId = eventId;
        this.pageName = pageName;
        this.brandid = brandid;
        this.specid = specid;
        this.seriesid = seriesid;
        this.seriessubid = seriessubid;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getBrandid() {
        return brandid;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }

    public String getSpecid() {
        return specid;
    }

    public void setSpecid(String specid) {
        this.specid = specid;
    }

    public String getSeriesid() {
        return seriesid;
    }

    public void setSeriesid(String seriesid) {
        this.seriesid = seriesid;
    }

    public String getSeriessubid() {
        return seriessubid;
    }

    public void setSeriessubid(String seriessubid) {
        this.seriessubid = seriessubid;
    }
}
