/*
 * Holds one record made of an id, a name, three URL strings and a show flag, in mutable fields
 * with plain accessors. It does not implement Serializable.
 */
package com.veldadex.android.research.bean;

public class VRBean {
    
    private int id;
    /**
     * The capitalised field name is matched by getName and setName; all the string fields start
     * null.
     */
    private String Name;
    private String show_url;
    private String iframe_url;
    private String cover_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getShow_url() {
        return show_url;
    }

    public void setShow_url(String show_url) {
        this.show_url = show_url;
    }

    public String getIframe_url() {
        return iframe_url;
    }

    public void setIframe_url(String iframe_url) {
        this.iframe_url = iframe_url;
    }

    public boolean isIs_show() {
        return is_show;
    }

    public void setIs_show(boolean is_show) {
        this.is_show = is_show;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    /**
     * Declared last, but it behaves like the other fields: it starts false, and its getter is
     * named isIs_show.
     */
    private boolean is_show;
}
