/*
 * Pairs a track id, read from the JSON key tsid, with a path string; both stay null until they are
 * set or mapped.
 */
package com.calbedor.microvideo.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MusicTrackLink implements Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * The getter and setter drop the m prefix, so getMusicid returns the tsid value.
     */
    @SerializedName("tsid")
    private String mMusicid;
    private String path;

    public String getMusicid() {
        return mMusicid;
    }

    public void setMusicid(String mMusicid) {
        this.mMusicid = mMusicid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
