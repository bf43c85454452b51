/*
 * Holds the ids of one news item for a feed analytics event. The class has only setters, so its
 * values leave the object only through Gson's reflection over these fields. Any field never set
 * stays null.
 */
package com.veldadex.android.ums;

/**
 * One news item in a feed event's itemlist, serialised with Gson under these field names.
 */
public class UmsNewsBean {
    private String object_id;
    private String object_type;
    private String content_tag_id;
    private String brand_id;
    private String series_id;
    private String sub_series_id;

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public void setObject_type(String object_type) {
        this.object_type = object_type;
    }

    public void setContent_tag_id(String content_tag_id) {
        this.content_tag_id = content_tag_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }

    public void setSub_series_id(String sub_series_id) {
        this.sub_series_id = sub_series_id;
    }
}
