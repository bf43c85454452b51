/*
 * Network client that forwards each request unchanged to a NetRequestClientDefault created with
 * this object and returns that client's task, so the default client's behavior applies to every
 * call.
 */
package com.calbedor.microvideo.support;

import com.calbedor.microvideo.network.INetRequestClient;
import com.calbedor.microvideo.network.INetRequestListener;
import com.calbedor.microvideo.network.INetRequestTask;
import com.calbedor.microvideo.network.NetRequestClientDefault;

import java.util.HashMap;

public class CustomNetRequestClient implements INetRequestClient {

    private INetRequestClient mNetRequestClient = new NetRequestClientDefault();

    @Override
    public INetRequestTask request(int method, String url, HashMap<String, String> paramsMap,
                                   INetRequestListener listener) {
        return mNetRequestClient.request(method, url, paramsMap, listener);
    }
}
