/*
 * Receives a parsed result, or a status code and message on failure.
 */
package com.calbedor.microvideo.network;

/**
 * 网络请求回调
 *
 */
public interface INetRequestCallback<T> {

    void onSuccess(T response);

    void onFailed(int statusCode, String msg);

}
