/*
 * Wraps a server reply about the red envelope activity, made of a return code, a message and a
 * result, and asks the result whether the activity is open now.
 */
package com.calbedor.microvideo.entity;

import java.io.Serializable;

/**
 * 红包活动基本信息
 */
public class RedEnvelopeActivityResponse implements Serializable {
    private int returncode;
    private String message;
    private RedEnvelopeActiviyResult result;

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

    public RedEnvelopeActiviyResult getResult() {
        return result;
    }

    public void setResult(RedEnvelopeActiviyResult result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "PropsCollectResponse{" +
                "returncode=" + returncode +
                ", message='" + message + '\'' +
                ", result=" + result +
                '}';
    }

    public boolean isActivityOpen() {
        // A reply without a result counts as closed, so callers need no null check of their own.
        if (result == null) {
            return false;
        }
        return result.isActivityOpen();
    }
}
