package com.calbedor.microvideo.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The props feed: props grouped by category.
 */
public class PropsFeedResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    private int returncode;
    private String message;
    private PropsFeedResponse.PropsFeedResult result;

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

    public PropsFeedResponse.PropsFeedResult getResult() {
        return result;
    }

    public void setResult(PropsFeedResponse.PropsFeedResult result) {
        this.result = result;
    }

    public static class PropsFeedResult implements Serializable {
        private static final long serialVersionUID = 1L;
        private List<PropsCategoryEntity> data;

        public List<PropsCategoryEntity> getData() {
            return data;
        }

        public void setData(List<PropsCategoryEntity> data) {
            this.data = data;
        }
    }

}
