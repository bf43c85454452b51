package com.calbedor.microvideo.entity;

import java.io.Serializable;

/**
 * Answer to setting a music's collect state: only the return code and message are read.
 */
public class BGMCollectResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    private int returncode;
    private String message;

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

}
