package com.calbedor.microvideo.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A music type with its musics, as the music feed delivers it. currentItem keeps the page shown for the type.
 */
public class MusicType implements Serializable {
    private static final long serialVersionUID = 1L;
    private int typeid;
    private String name;
    @SerializedName("typethumburl")
    private String typeThumbUrl;
    @SerializedName("list")
    private ArrayList<Music> musics;
    private int currentItem;

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypeThumbUrl() {
        return typeThumbUrl;
    }

    public void setTypeThumbUrl(String typeThumbUrl) {
        this.typeThumbUrl = typeThumbUrl;
    }

    public ArrayList<Music> getMusics() {
        return musics;
    }

    public void setMusics(ArrayList<Music> musics) {
        this.musics = musics;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

}
