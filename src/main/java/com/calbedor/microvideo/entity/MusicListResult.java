/*
 * One page of tracks, mapped from the JSON key list, together with an isend flag that callers can
 * check before asking for another page.
 */
package com.calbedor.microvideo.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MusicListResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean isend;
    /**
     * The JSON key list fills mMusics, and a response without that key leaves it null.
     */
    @SerializedName("list")
    private ArrayList<Music> mMusics;

    public boolean isend() {
        return isend;
    }

    public void setIsend(boolean isend) {
        this.isend = isend;
    }

    public ArrayList<Music> getMusics() {
        return mMusics;
    }

    public void setMusics(ArrayList<Music> mMusics) {
        this.mMusics = mMusics;
    }
}
