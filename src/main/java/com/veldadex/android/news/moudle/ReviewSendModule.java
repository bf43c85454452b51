/*
 * Posts a review to the service as a form-encoded jsonData field, built from the request model's
 * toString text, and relays the outcome to an optional SendReqCallBack. The edit flag picks the
 * save or editsave method, and the operation type and the stored user token are sent with it. The
 * call runs on the io scheduler, and its results are handed back on the main thread.
 */
package com.veldadex.android.news.moudle;

import com.veldadex.android.Consts;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.net.NodeosApi;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.news.bean.ReviewPublishBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ReviewSendModule {
    private static final String TAG = "ReviewSendModule";

    public void sendRequest(
            NodeosApi nodeosApi, int operation_type, boolean isEdit, ReviewPublishBean reqModel, final SendReqCallBack sendReqCallBack) {
        // A null api or model returns before any request is made, without calling the callback, so
        // callers get no signal in that case.
        if (nodeosApi == null || reqModel == null) {
            return;
        }

        String jsonData = reqModel.toString();
        MyLog.d(TAG, "jsonData:" + jsonData);

        MediaType type = MediaType.parse("application/x-www-form-urlencoded");

        // If encoding throws, the body stays empty and the request is still sent with it.
        String body = "";
        try {
            body = "jsonData=" + URLEncoder.encode(jsonData, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody jsonDataBody = null;
        String objType = "";
        // objType is left empty when UrlContact.DEBUG is true and set to koubei otherwise.
        if(!UrlContact.DEBUG){
            objType = "koubei";
        }
        // isEdit true sends editsave; false sends save.
        String method = isEdit?"editsave":"save";

        jsonDataBody = RequestBody.create(type, body);
        nodeosApi.sendKoubeiReviews(objType, method, operation_type, Consts.USER_TOKEN, jsonDataBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult>() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        MyLog.e(TAG, "---------------> onSuccess " + result.getMessage());
                        if (sendReqCallBack != null) {
                            sendReqCallBack.onSuccess(result);
                        }

                    }

                    @Override
                    public void onError(String message) {
                        MyLog.e(TAG, "--------------->  onError message:" + message);

                        if (sendReqCallBack != null) {
                            sendReqCallBack.onError(message);
                        }

                    }

                    // The flag is set before delegating, so it is already in place when the base
                    // handler processes this result.
                    @Override
                    public void accept(HttpResult result) throws Exception {
                        // ignore the server's error code for this request
                        ignoreErrorCode = true;
                        super.accept(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MyLog.e(TAG, "--------------->  onError throwable:" + throwable);
                        if (sendReqCallBack != null) {
                            // getMessage may return null, so onError can receive a null string
                            // here.
                            sendReqCallBack.onError(throwable.getMessage());
                        }
                    }
                });
    }


    public interface SendReqCallBack {
        /**
         * The subscriber holds a raw HttpResult and passes it on as is, so the Integer type
         * argument is never checked at runtime.
         */
        void onSuccess(HttpResult<Integer> result);

        void onError(String errorMsg);
    }

}
