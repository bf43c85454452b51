/*
 * Serializable bean for one music track with four strings: id, title, cover URL and audio URL,
 * each with a plain getter and setter and no checks. The field names are single lowercase words,
 * which matters when the object is mapped by field name, as Gson does when no SerializedName is
 * given.
 */
package com.calbedor.microvideo.entity;

import java.io.Serializable;

public class ExtraMusicInfo implements Serializable {

    /**
     * Every field is null until it is set or filled.
     */
    private String musicid;
    private String musictitle;
    private String musiccoverurl;
    private String musicurl;

    public String getMusicid() {
        return musicid;
    }

    public void setMusicid(String musicid) {
        this.musicid = musicid;
    }

    public String getMusictitle() {
        return musictitle;
    }

    public void setMusictitle(String musictitle) {
        this.musictitle = musictitle;
    }

    public String getMusiccoverurl() {
        return musiccoverurl;
    }

    public void setMusiccoverurl(String musiccoverurl) {
        this.musiccoverurl = musiccoverurl;
    }

    public String getMusicurl() {
        return musicurl;
    }

    public void setMusicurl(String musicurl) {
        this.musicurl = musicurl;
    }

}
