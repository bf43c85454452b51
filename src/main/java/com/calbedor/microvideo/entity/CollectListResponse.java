package com.calbedor.microvideo.entity;

import java.io.Serializable;

/**
 * One page of the user's collected musics.
 */
public class CollectListResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    private int returncode;
    private String message;
    private MusicListResult result;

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

    public MusicListResult getResult() {
        return result;
    }

    public void setResult(MusicListResult result) {
        this.result = result;
    }

}
