/*
 * Turns an HttpRequest into one blocking HttpURLConnection exchange. The GET and POST entry points
 * prepare a body and pass it to the four-argument request. That method applies timeouts and
 * headers, points TLS at a Host header when one is set, writes the body, and reads the reply as
 * text. Calls share no state: each opens and disconnects its own connection and blocks the calling
 * thread until the answer is read or fails.
 */
package com.calbedor.ums.common.network;

import com.calbedor.ums.common.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Plain HttpURLConnection GET and POST. Every call returns the status code with the body, the
 * error body for a failing status, or null when no answer could be read.
 */
public class HttpUtils {

    private static final String TAG = "UMS_HttpUtils";

    /**
     * Only the url is set, so no custom headers and no timeouts apply, and no body is written.
     */
    public static HttpResponse httpGet(String url) {
        return request(new HttpRequest(url), "GET", null);
    }

    /**
     * Posts the request's parameter text in UTF-8.
     */
    public static HttpResponse httpPost(HttpRequest request) {
        String paras = request.getParasString();
        byte[] body = null;
        try {
            // A null parameter text becomes a zero-length body, so the POST still goes out, with
            // Content-Length 0.
            body = paras == null ? new byte[0] : paras.getBytes("UTF-8");
        } catch (IOException e) {
            // If encoding fails, body stays null and request sends the POST without writing any
            // body.
            LogUtil.printError(TAG, e.getMessage());
        }
        return request(request, "POST", body);
    }

    /**
     * Posts a gzip-compressed body as it is.
     */
    public static HttpResponse httpPost(HttpRequest request, byte[] gzipBody) {
        // The bytes go out unchanged and only the Content-Encoding header marks them as gzip, so
        // the caller compresses them first.
        return request(request, "POST", gzipBody, "gzip");
    }

    private static HttpResponse request(HttpRequest request, String method, byte[] body) {
        return request(request, method, body, null);
    }

    private static HttpResponse request(HttpRequest request, String method, byte[] body, String contentEncoding) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            conn.setRequestMethod(method);
            // Zero passes this test and reaches HttpURLConnection, where it means no timeout at
            // all. Only negative values keep the default.
            if (request.getConnectTimeout() >= 0) {
                conn.setConnectTimeout(request.getConnectTimeout());
            }
            if (request.getReadTimeout() >= 0) {
                conn.setReadTimeout(request.getReadTimeout());
            }
            Map<String, String> properties = request.getRequestProperties();
            if (properties != null) {
                for (Map.Entry<String, String> entry : properties.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        conn.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
            }
            // Must follow the header loop, because it reads the Host header copied there.
            useHostHeaderForTls(conn);
            if (body != null) {
                conn.setDoOutput(true);
                if (contentEncoding != null) {
                    // Set before getOutputStream, since headers can no longer change once the body
                    // stream is open.
                    conn.setRequestProperty("Content-Encoding", contentEncoding);
                }
                // Content-Length is sent up front and the body is streamed without buffering.
                // Writing a different number of bytes than body.length makes the exchange fail.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream output = conn.getOutputStream();
                try {
                    output.write(body);
                    output.flush();
                } finally {
                    output.close();
                }
            }
            int code = conn.getResponseCode();
            // For a status of 400 or above, getInputStream would throw, so the error stream is
            // read instead. It may be null, which readText turns into an empty body.
            InputStream input = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new HttpResponse(code, readText(input));
        } catch (Exception e) {
            // Any failure, such as a malformed url, a timeout or a refused connection, is logged
            // and becomes a null response rather than an exception.
            LogUtil.printError(TAG, method + " " + request.getUrl() + " failed: " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, and only after the body has been read in full.
                conn.disconnect();
            }
        }
    }

    /**
     * When a request names its server in a Host header, TLS is set up for that name (SNI and
     * certificate check) rather than for the address in the url.
     */
    private static void useHostHeaderForTls(HttpURLConnection conn) {
        if (!(conn instanceof HttpsURLConnection)) {
            return;
        }
        // The value comes from the request properties copied before this call. Without it, TLS
        // keeps its normal setup from the url.
        final String host = conn.getRequestProperty("Host");
        if (host == null || host.length() == 0) {
            return;
        }
        HttpsURLConnection https = (HttpsURLConnection) conn;
        https.setSSLSocketFactory(new TlsSniSocketFactory(https));
        https.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // Uses the host captured above, not the name taken from the url. A url holding a
                // bare IP address then passes when the certificate matches the Host header's name.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
            }
        });
    }

    private static String readText(InputStream input) throws IOException {
        // A missing stream, as when an error status carries no body, gives an empty string rather
        // than null.
        if (input == null) {
            return "";
        }
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Reads 4096 bytes at a time until end of stream, holding the whole body in memory.
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            // Decoded as UTF-8 whatever charset the response declares.
            return output.toString("UTF-8");
        } finally {
            input.close();
        }
    }
}
