package com.veldadex.android.net.response;

/**
 * Envelope of the API's JSON replies: returncode 0 means success, message tells why not, and
 * result carries the payload.
 */
public class HttpResult<T> {
    private int returncode;
    private String message;
    private T result;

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

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
