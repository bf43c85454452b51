/*
 * Sends analytics payloads to the collection server and asks the server for configuration data.
 * post picks an http or https base URL, attaches app key, SDK version and id headers, and sends
 * either the raw payload (debug mode) or a gzipped "content=…&checksum=…" body; only an HTTP 200
 * reply counts as success. Every failed or throwing post increments UmsConstants.requestCount, and
 * once that count exceeds 3 a release build switches to plain http when isAppUseHttp is set.
 * getServerdata hands form fields to an HttpURLConnectionNetworkTask whose listener receives the
 * reply.
 */
package com.calbedor.ums.common.network;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.JSONUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.MD5Utility;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.common.UmsContents;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

public class NetworkUtils {

    /**
     * URL of the most recent post call; static, so it is shared by every caller.
     */
    private static String clientDataUrl = "";
    private static HttpResponse response;

    private static StringBuilder builder = new StringBuilder();

    public static boolean post(Context context, String clientData, String url) {

        // https is the default; in release mode, with requestCount 4 and isAppUseHttp true, preUrl
        // is used instead, and debug mode always uses preUrl.
        String preUrl = UmsConstants.preUrlHttps;
        if(!UmsConstants.debugMode){
            if(UmsConstants.requestCount > 3 && UmsConstants.isAppUseHttp) {
                preUrl = UmsConstants.preUrl;
            }
        }
        if(UmsConstants.debugMode)
            preUrl = UmsConstants.preUrl;
        // A null or empty url means the default upload endpoint, uploadUrl, under the chosen base.
        if (TextUtils.isEmpty(url)){
            LogUtil.printLog("UMS_Agent_NetworkUtls", "preUrl= " + preUrl);
            clientDataUrl = preUrl + UmsConstants.uploadUrl;
        } else {
            clientDataUrl = preUrl + url;
        }
        LogUtil.printLog("UMS_Agent_NetworkUtls", "clientDataUrl= " + clientDataUrl);
        try {
            HashMap<String, String> reqPropertyMap = new HashMap<String, String>();
            reqPropertyMap.put("appkey", CommonUtil.getAppKey(context));
            reqPropertyMap.put("sdk_version", CommonUtil.getSdkVersion(context));
            reqPropertyMap.put("autoid", CommonUtil.getAutoId(context));
            reqPropertyMap.put("host", "dc.example");

            HttpRequest httpRequest = new HttpRequest(clientDataUrl);
            httpRequest.setConnectTimeout(5000);
            httpRequest.setReadTimeout(10000);
            httpRequest.setRequestProperties(reqPropertyMap);
            // Debug mode sends clientData as plain parameters, with no checksum and no
            // compression.
            if(UmsConstants.debugMode){
                httpRequest.setParasString(clientData);
                response = HttpUtils.httpPost(httpRequest);
            } else {
                // The checksum is computed by MD5Utility.md5Appkey over the same clientData that
                // goes into the content field.
                StringBuilder builder = new StringBuilder();
                builder.append("content=");
                builder.append(clientData);
                builder.append("&checksum=");
                builder.append(MD5Utility.md5Appkey(clientData));

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // close() writes the gzip trailer, so the bytes must be read from out only after
                // it, or the body would be incomplete.
                GZIPOutputStream gos = new GZIPOutputStream(out);
                // getBytes() uses the platform default charset.
                gos.write(builder.toString().getBytes());
                gos.flush();
                gos.close();

                response = HttpUtils.httpPost(httpRequest, out.toByteArray());
                builder.delete(0, builder.length());
            }

            // A null response or any code other than 200, even another 2xx, is treated as a
            // failure and counts toward the http fallback.
            if(response != null && response.getResponseCode() == 200){
                String responseBody = response.getResponseBody();
                LogUtil.printLog("UMS_Agent_NetworkUtls", "code=" + response.getResponseCode() + "response = " + responseBody);
                return true;
            }
            UmsConstants.requestCount += 1;
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            UmsConstants.requestCount += 1;
            return false;
        }
    }

    /**
     * Serializes data_argv with JSONUtil.MapToJSON and posts it to SETVER_CONFIG_URL with device
     * and app fields taken from UmsContents.baseInfoCache; sdk_version is the fixed "1.0.5", idfa
     * is sent empty, and the outcome reaches completeListener instead of being returned.
     */
    public static void getServerdata(Context context,String data_type,String data_category,HashMap<String, String> data_argv,NetworkTask.ResponceLintener completeListener) {
        LogUtil.printLog("UMS_Agent_NetworkUtls", "getServerdata");
        String parms = JSONUtil.MapToJSON(data_argv);
        HttpURLConnectionNetworkTask connectionNetworkTask = new HttpURLConnectionNetworkTask(NetworkTask.POST,completeListener);
        connectionNetworkTask.execute(UmsConstants.SETVER_CONFIG_URL, "platform="+UmsContents.baseInfoCache.get(UmsConstants.platform),
                "appkey="+UmsContents.baseInfoCache.get(UmsConstants.appkey),
                "channel"+"="+UmsContents.baseInfoCache.get(UmsConstants.channelid),
                "app_version="+UmsContents.baseInfoCache.get(UmsConstants.version),
                "sdk_version="+"1.0.5",
                "uuid="+CommonUtil.getUUID(context),
                "idfa=",
                "device_id="+UmsContents.baseInfoCache.get(UmsConstants.deviceid),
                "data_type="+data_type,
                "data_category="+data_category,
                "data_argv="+parms);
    }

}
