package com.calbedor.microvideo.entity;

import java.io.Serializable;

/**
 * One page of the oversea music list.
 */
public class OverSeaBGMListResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    private int returncode;
    private String message;
    private OverSeaMusicListResult result;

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

    public OverSeaMusicListResult getResult() {
        return result;
    }

    public void setResult(OverSeaMusicListResult result) {
        this.result = result;
    }

}
