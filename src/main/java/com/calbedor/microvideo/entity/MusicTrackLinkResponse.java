package com.calbedor.microvideo.entity;

import java.io.Serializable;

/**
 * The playable link of one music. The music type id is set by the requester, not parsed.
 */
public class MusicTrackLinkResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    private int returncode;
    private String message;
    private MusicTrackLink result;
    private int musicTypeid;

    public int getReturncode() {
        return returncode;
    }

    public void setReturncode(int returncode) {
        this.returncode = returncode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public MusicTrackLink getResult() {
        return result;
    }

    public void setResult(MusicTrackLink result) {
        this.result = result;
    }

    public int getMusicTypeid() {
        return musicTypeid;
    }

    public void setMusicTypeid(int musicTypeid) {
        this.musicTypeid = musicTypeid;
    }

}
