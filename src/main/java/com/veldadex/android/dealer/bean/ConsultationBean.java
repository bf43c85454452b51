package com.veldadex.android.dealer.bean;

/**
 * Answer of api/order/create: code 0 on success, msg otherwise.
 */
public class ConsultationBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

}
