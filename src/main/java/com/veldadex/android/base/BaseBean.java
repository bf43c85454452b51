package com.veldadex.android.base;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Envelope of a cached or fetched reply whose result is a list.
 */
public class BaseBean<T> {
    private int returncode;
    private String message;
    // The picked makes and models are stored by JsonUtil as {data:[...]}; replies carry result.
    @SerializedName(value = "result", alternate = "data")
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
