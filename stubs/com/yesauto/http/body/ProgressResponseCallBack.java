// Stand-in for the RxHttp library's upload progress listener.
package com.yesauto.http.body;

/** Told, on the uploading thread, how many bytes of a request body have been written. */
public interface ProgressResponseCallBack {
    void onResponseProgress(long bytesWritten, long contentLength, boolean done);
}
