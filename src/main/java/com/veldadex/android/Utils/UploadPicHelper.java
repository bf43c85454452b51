/*
 * Posts one image file through NodeosApi.uploadImage as a multipart field named "file", sending on
 * an IO thread and answering on the main thread. The callback gets progress 0 before the request
 * and 100 on success, then both onSuccess overloads in turn. Any failure ends in onFail with the
 * local path.
 */
package com.veldadex.android.Utils;

import com.veldadex.android.more.bean.ImageBean;
import com.veldadex.android.net.NodeosApi;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.HttpResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads a local picture and reports the URL the server gives it.
 */
public class UploadPicHelper {

    public interface UploadCallback {
        void progressChange(int progress);

        void onSuccess(ArrayList<String> newImages);

        /** The local path and the URL it now has on the server. */
        void onSuccess(String oldFigurePath, String picNewUrl);

        /**
         * oldFigure is the local path that was passed to uploadPics.
         */
        void onFail(String oldFigure, String errorMsg);
    }

    public void uploadPics(NodeosApi service, String imagePath, UploadCallback callback) {
        File file = new File(imagePath);
        // A missing path or a directory fails at once, on the caller's thread, and no request is
        // sent.
        if (!file.isFile()) {
            callback.onFail(imagePath, "no file " + imagePath);
            return;
        }
        callback.progressChange(0);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        service.uploadImage(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<List<ImageBean>>>() {
                    @Override
                    public void onSuccess(HttpResult<List<ImageBean>> data) {
                        List<ImageBean> beans = data.getResult();
                        // Only the first entry's URL is checked, since it is the one given to the
                        // single-path onSuccess.
                        if (beans == null || beans.isEmpty() || beans.get(0).getUrl() == null) {
                            callback.onFail(imagePath, "empty upload result");
                            return;
                        }
                        callback.progressChange(100);
                        ArrayList<String> urls = new ArrayList<>();
                        for (ImageBean bean : beans) {
                            urls.add(bean.getUrl());
                        }
                        // The single-URL callback runs before the list one, so an implementer sees
                        // both for one upload.
                        callback.onSuccess(imagePath, urls.get(0));
                        callback.onSuccess(urls);
                    }

                    @Override
                    public void onError(String message) {
                        callback.onFail(imagePath, message);
                    }
                }, throwable -> callback.onFail(imagePath, throwable.getMessage()));
    }
}
