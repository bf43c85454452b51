// Stand-in for the RxHttp library's ApiException: an HTTP request's failure with a code and a message.
package com.yesauto.http.exception;

import com.google.gson.JsonParseException;

import java.io.IOException;
/**
 * The error handed to {@code CallBack.onError}. The code is the server's non-zero returncode, the
 * HTTP status of a failed response, or one of the codes below for failures on this side.
 */
public class ApiException extends Exception {
    /** The request could not be made or was cut off (no network, timeout, refused). */
    public static final int NETWORK_ERROR = 1002;
    /** The body could not be read as the type that the callback asked for. */
    public static final int PARSE_ERROR = 1001;
    /** Any other failure. */
    public static final int UNKNOWN = 1000;

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(Throwable cause, int code) {
        super(cause.getMessage(), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** Wraps any failure of a request into an ApiException with a fitting code. */
    public static ApiException handleException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof JsonParseException || e instanceof IllegalStateException
                || e instanceof ClassCastException) {
            return new ApiException(e, PARSE_ERROR);
        }
        if (e instanceof IOException) {
            return new ApiException(e, NETWORK_ERROR);
        }
        return new ApiException(e, UNKNOWN);
    }
}
