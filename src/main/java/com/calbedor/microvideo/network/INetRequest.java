package com.calbedor.microvideo.network;

import java.util.HashMap;

/**
 * 网络请求接口
 *
 */
public interface INetRequest<T> {

    /**
     * 请求数据
     *
     * @param requestParams  请求参数
     * @param callback       请求结果回调
     */
    void request(HashMap<String, String> requestParams, INetRequestCallback<T> callback);

}
