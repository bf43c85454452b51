/*
 * Starts one request from a method, URL and parameters, and can later cancel it.
 */
package com.calbedor.microvideo.network;

import java.util.HashMap;

/**
 * 网络请求任务
 *
 */
public interface INetRequestTask {


    void request(int reqMethod, String url, HashMap<String, String> requestParams, INetRequestListener requestListener);

    void cancel();
}
