package com.calbedor.microvideo.entity;

import java.io.Serializable;

/**
 * A reply that carries only a return code and a message.
 */
public class CommonResponse implements Serializable {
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
