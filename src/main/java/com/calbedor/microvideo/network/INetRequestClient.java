package com.calbedor.microvideo.network;

import java.util.HashMap;

/**
 * 进行网络请求
 */
public interface INetRequestClient {

    /**
     * Reported through onFailed before request returns null, so the caller hears of it
     * synchronously.
     */
    int COMMON_ERROR_CODE_NULL_URL = 120;  //公共错误码，url空
    /**
     * Also used when the status is not 200 or the body is empty.
     */
    int COMMON_ERROR_CODE_REQUEST_FAIL = 121;//公共错误码,请求失败或者返回值为null

    /**
     * 网络请求方法
     *
     * @param reqMethod      请求方式（get、post等）
     * @param url            请求地址
     * @param requestParams  请求参数
     * @param requestListener  请求监听
     * @return 请求任务，url为空时返回null
     */
    INetRequestTask request(int reqMethod, String url, HashMap<String, String> requestParams, INetRequestListener requestListener);

}
