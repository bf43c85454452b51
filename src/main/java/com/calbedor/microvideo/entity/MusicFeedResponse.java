package com.calbedor.microvideo.entity;

import java.io.Serializable;

/**
 * The music feed: music types with their musics, and recommended musics.
 */
public class MusicFeedResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    private int returncode;
    private String message;
    private MusicFeedResult result;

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

    public MusicFeedResult getResult() {
        return result;
    }

    public void setResult(MusicFeedResult result) {
        this.result = result;
    }

}
