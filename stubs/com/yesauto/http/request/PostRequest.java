// Stand-in for the RxHttp library's PostRequest: a POST as a form, a JSON body, or a multipart upload with progress.
package com.yesauto.http.request;

import com.yesauto.http.body.ProgressResponseCallBack;
import com.yesauto.http.exception.ApiException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * With upJson the JSON is the body and the parameters go in the query string; with files the
 * parameters and files are multipart parts; otherwise the parameters are a form body.
 */
public class PostRequest extends BaseRequest<PostRequest> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");

    private String json;
    private final List<FilePart> files = new ArrayList<>();

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    public PostRequest addFileParams(String key, List<File> fileList, ProgressResponseCallBack callBack) {
        if (fileList != null) {
            for (File file : fileList) {
                files.add(new FilePart(key, file, callBack));
            }
        }
        return this;
    }

    @Override
    protected Request buildRequest() throws ApiException {
        HttpUrl httpUrl = resolveUrl();
        Map<String, String> all = allParams().getUrlParamsMap();
        RequestBody body;
        if (json != null) {
            HttpUrl.Builder builder = httpUrl.newBuilder();
            for (Map.Entry<String, String> entry : all.entrySet()) {
                builder.setQueryParameter(entry.getKey(), entry.getValue());
            }
            httpUrl = builder.build();
            body = RequestBody.create(JSON, json);
        } else if (!files.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : all.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
            for (FilePart part : files) {
                RequestBody fileBody = RequestBody.create(STREAM, part.file);
                if (part.callBack != null) {
                    fileBody = new ProgressRequestBody(fileBody, part.callBack);
                }
                builder.addFormDataPart(part.key, part.file.getName(), fileBody);
            }
            body = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : all.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            body = builder.build();
        }
        return new Request.Builder().url(httpUrl).post(body).build();
    }

    private static final class FilePart {
        final String key;
        final File file;
        final ProgressResponseCallBack callBack;

        FilePart(String key, File file, ProgressResponseCallBack callBack) {
            this.key = key;
            this.file = file;
            this.callBack = callBack;
        }
    }

    /** Counts the bytes written through a body and reports them as they go. */
    private static final class ProgressRequestBody extends RequestBody {
        private final RequestBody delegate;
        private final ProgressResponseCallBack callBack;

        ProgressRequestBody(RequestBody delegate, ProgressResponseCallBack callBack) {
            this.delegate = delegate;
            this.callBack = callBack;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    callBack.onResponseProgress(written, total, written == total);
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
        }
    }
}
