package com.calbedor.microvideo.entity;

import java.io.Serializable;

/**
 * Whether this device is on the frame-grab hardware decoding black list.
 */
public class LvBlackListResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    private int returncode;
    private String message;
    private LvBlackListResult result;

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

    public LvBlackListResult getResult() {
        return result;
    }

    public void setResult(LvBlackListResult result) {
        this.result = result;
    }

}
