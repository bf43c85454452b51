/*
 * Runs HTTP GET or POST requests on the AsyncTask thread pool and reports each outcome to a
 * listener on the main thread. An empty URL fails at once with code 120 and yields no task;
 * otherwise a new RequestTask is wrapped in an AHLvDefaultTask handle and started. The background
 * step keeps the body only for status 200, and onPostExecute reports a non-empty body as success
 * and anything else as code 121. Cancelling through the handle also detaches the listener.
 */
package com.calbedor.microvideo.network;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calbedor.commontools.android.HttpManager;
import com.calbedor.commontools.entity.HttpRequest;
import com.calbedor.commontools.entity.HttpResponse;
import com.calbedor.commontools.java.UriUtils;
import com.calbedor.microvideo.support.LogReporter;

import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * 默认的请求数据的实现
 *
 */
public class NetRequestClientDefault implements INetRequestClient {

    @Override
    public INetRequestTask request(int reqMethod, String url, HashMap<String, String> requestParams, INetRequestListener requestListener) {
        // A null or empty URL fails synchronously, so the listener fires inside this call, before
        // any thread work.
        if (TextUtils.isEmpty(url)) {
            if (requestListener != null) {
                requestListener.onFailed(COMMON_ERROR_CODE_NULL_URL, "network request, null url");
                LogReporter.reportLogToNewSystem(145505, "network request, null url");
            }
            return null;
        }

        AHLvDefaultTask requestTask = new AHLvDefaultTask();
        requestTask.request(reqMethod, url, requestParams, requestListener);
        return requestTask;
    }

    /**
     * Handle returned to callers; it holds the RequestTask from its latest request call.
     */
    class AHLvDefaultTask implements INetRequestTask {

        RequestTask requestTask;

        @Override
        public void request(int reqMethod, String url, HashMap<String, String> requestParams, INetRequestListener requestListener) {
            requestTask  = new RequestTask(reqMethod, url, requestParams, requestListener);
            // The shared pool lets requests run in parallel instead of on AsyncTask's serial
            // default.
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        public void cancel() {
            if (requestTask != null) {
                // cancel(true) may interrupt the worker; clearing the listener as well means
                // onPostExecute finds no one to notify.
                requestTask.cancel(true);
                requestTask.setRequestListener(null);
            }
        }
    }

    class RequestTask extends AsyncTask<Void, Void, String> {

        private int mMethod;
        private String mUrl;
        private HashMap<String, String> mRequestParams;
        private INetRequestListener mListener;

        public RequestTask(int reqMethod, String url, HashMap<String, String> requestParams, INetRequestListener requestListener) {
            mMethod = reqMethod;
            mUrl = url;
            mRequestParams = requestParams;
            mListener = requestListener;
        }

        @Override
        protected String doInBackground(Void... params) {
            String responseString = null;

            HttpRequest httpRequest = null;

            // Parameters are merged into the query string only when the URL already contains '?';
            // otherwise the URL and map go to HttpRequest together.
            if (!TextUtils.isEmpty(mUrl) && mUrl.contains("?") && (null != mRequestParams)) {
                Uri uri = UriUtils.addParameters(mUrl, mRequestParams);
                String uriString = uri.toString();
                httpRequest = new HttpRequest(uriString);
            } else {
                httpRequest = new HttpRequest(mUrl, mRequestParams);
            }

            HttpResponse httpResponse = null;

            // A method other than GET or POST leaves the response null, which ends as error 121.
            if (mMethod == NetRequestMethod.METHOD_GET) {
                httpResponse = HttpManager.httpGet(httpRequest);
            } else if (mMethod == NetRequestMethod.METHOD_POST) {
                httpResponse = HttpManager.httpPost(httpRequest);
            }

            // Any status other than 200, including other 2xx codes, yields a null body.
            if (httpResponse != null && httpResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
                responseString = httpResponse.getResponseBody();
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (mListener != null) {
                // An empty body counts as failure, the same as null.
                if (!TextUtils.isEmpty(s)) {
                    mListener.onSuccess(s);
                } else {
                    mListener.onFailed(COMMON_ERROR_CODE_REQUEST_FAIL, "network request, fail");
                    LogReporter.reportLogToNewSystem(145506, "network request, fail");
                }
            }
        }

        public void setRequestListener(INetRequestListener listener) {
            mListener = listener;
        }
    }
}
