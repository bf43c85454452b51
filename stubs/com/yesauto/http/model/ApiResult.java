// Stand-in for the RxHttp library's ApiResult: the server's JSON envelope {returncode, message, result}.
package com.yesauto.http.model;

/**
 * The envelope every API answer comes in. A returncode of 0 means success; result holds the
 * payload, which getData() also returns.
 */
public class ApiResult<T> {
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

    public T getData() {
        return result;
    }

    public boolean isOk() {
        return returncode == 0;
    }
}
