/*
 * A music feed response with three lists: categories, recommended tracks, and a second list of
 * categories held in musiclist. The class only stores and returns the lists. Any list that is
 * absent from the data or never set is null, not empty.
 */
package com.calbedor.microvideo.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MusicFeedResult implements Serializable{
    private static final long serialVersionUID = 1L;
    private ArrayList<MusicType> typelist;
    private ArrayList<Music> recomlist;
    private ArrayList<MusicType> musiclist;

    public ArrayList<MusicType> getTypelist() {
        return typelist;
    }

    public void setTypelist(ArrayList<MusicType> typelist) {
        this.typelist = typelist;
    }

    public ArrayList<Music> getRecomlist() {
        return recomlist;
    }

    public void setRecomlist(ArrayList<Music> recomlist) {
        this.recomlist = recomlist;
    }

    /**
     * Returns the musiclist field; the getter name differs from both the field name and
     * setMusiclist, so look up all three when renaming.
     */
    public ArrayList<MusicType> getMusicTypelist() {
        return musiclist;
    }

    public void setMusiclist(ArrayList<MusicType> musiclist) {
        this.musiclist = musiclist;
    }
}
