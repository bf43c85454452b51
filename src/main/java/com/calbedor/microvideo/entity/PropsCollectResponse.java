package com.calbedor.microvideo.entity;

import java.io.Serializable;

/**
 * The props the user has collected.
 */
public class PropsCollectResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    private int returncode;
    private String message;
    private PropsCollectResult result;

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

    public PropsCollectResult getResult() {
        return result;
    }

    public void setResult(PropsCollectResult result) {
        this.result = result;
    }

}
