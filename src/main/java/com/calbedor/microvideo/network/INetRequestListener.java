/*
 * Notified with a response on success, or a code and message on failure.
 */
package com.calbedor.microvideo.network;

/**
 * 网络请求监听
 *
 */
public interface INetRequestListener<T> {

    void onSuccess(T response);

    void onFailed(int statusCode, String msg);

}
