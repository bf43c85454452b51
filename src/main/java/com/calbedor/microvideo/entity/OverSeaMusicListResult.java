/*
 * A list of tracks from the JSON key data, together with an int total. The class does not compare
 * total with the list size.
 */
package com.calbedor.microvideo.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class OverSeaMusicListResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private int total;
    /**
     * A response without a data key leaves this null, while total stays 0.
     */
    @SerializedName("data")
    private ArrayList<Music> mMusics;

    public ArrayList<Music> getMusics() {
        return mMusics;
    }

    public void setMusics(ArrayList<Music> mMusics) {
        this.mMusics = mMusics;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
