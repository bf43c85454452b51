package com.veldadex.android.base;

import java.util.ArrayList;

/**
 * Envelope of a cached or fetched reply whose result is a list.
 */
public class BaseBean<T> {
    private int returncode;
    private String message;
    private ArrayList<T> result;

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

    public ArrayList<T> getResult() {
        return result;
    }

    public void setResult(ArrayList<T> result) {
        this.result = result;
    }
}
