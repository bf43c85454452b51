/*
 * Sends GET or POST requests through HttpUtils and turns the JSON reply into listener callbacks.
 * Both methods parse the body only on HTTP 200. A "code" of "1001" calls onSuccess with data_type,
 * data_category and the "data_response" object as text. Any other code calls onError with the
 * server's code and message, and a non-200 reply calls onError with "request failed".
 */
package com.calbedor.ums.common.network;

import com.calbedor.ums.common.JSONUtil;
import com.calbedor.ums.common.LogUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

public class HttpURLConnectionNetworkTask extends NetworkTask {

	/**
	 * Static, so every instance writes its latest reply to this one shared field.
	 */
	private static HttpResponse response;

	public HttpURLConnectionNetworkTask(String url,
			ResponceLintener responceLintener) {
		super(url, responceLintener);
	}

	/**
	 * Always returns an empty string, so results reach the caller only through the listener; a
	 * null reply is reported with an empty error code.
	 */
	@Override
	public String doGet(String url) {
		try {

			response = HttpUtils.httpGet(url);
			if (null != response
					&& response.getResponseCode() == HttpURLConnection.HTTP_OK) {
				String rspStr = response.getResponseBody();
				LogUtil.printLog("UMS_Agent_NetworkUtls", "code=" + response.getResponseCode() + "response = "
						+ rspStr);
				// getString and getJSONObject throw when a key is absent, which lands in the catch
				// and reports code "1" with the exception text.
				JSONObject jsonObject = new JSONObject(rspStr);
				String code = jsonObject.getString("code");
				String message = jsonObject.getString("message");
				if ("1001".equals(code)) {//业务层成功
					String data_type = jsonObject.getString("data_type");
					String data_category = jsonObject.getString("data_category");
					JSONObject dataJson = jsonObject.getJSONObject("data_response");
					if (null != mResponceLintener) {
						mResponceLintener.onSuccess(data_type, data_category, dataJson.toString());
					}
				} else {//业务层失败
					if (null != mResponceLintener) {
						mResponceLintener.onError(code, message);
					}
				}
			} else {//网络链接层失败
				if (null != mResponceLintener) {
					mResponceLintener.onError(
							null != response ? String.valueOf(response.getResponseCode()) : "",
							"request failed");
				}
			}

		} catch (Exception ex) {
			LogUtil.printError("NetworkTask", ex.getMessage());
			if (null != mResponceLintener) {
				mResponceLintener.onError("1", ex.getMessage());
			}
		}
		return "";
	}

	/**
	 * Unlike doGet, returns the data_response JSON text on success and an empty string otherwise.
	 */
	@Override
	public String doPost(String url, HashMap<String, String> params) {
		try {
			HttpRequest req = new HttpRequest(url);
			req.setConnectTimeout(5000);
			req.setReadTimeout(10000);
			// The params map is sent as a single JSON string body.
			req.setParasString(JSONUtil.MapToJSON(params));
			LogUtil.printLog("UMS_Agent_NetworkUtls", "doPost" + url + "--" + params.toString());
			response = HttpUtils.httpPost(req);
			if (null != response
					&& response.getResponseCode() == HttpURLConnection.HTTP_OK) {
				String rspStr = response.getResponseBody();
				LogUtil.printLog("UMS_Agent_NetworkUtls", "code=" + response.getResponseCode() + "response = "
						+ rspStr);
				JSONObject jsonObject = new JSONObject(rspStr);
				String code = jsonObject.getString("code");
				String message = jsonObject.getString("message");
				if ("1001".equals(code)) {//业务层成功
					String data_type = jsonObject.getString("data_type");
					String data_category = jsonObject.getString("data_category");
					JSONObject dataJson = jsonObject.getJSONObject("data_response");
					if(null!=mResponceLintener){
						mResponceLintener.onSuccess(data_type, data_category, dataJson.toString());
					}
					return dataJson.toString();
				} else {//业务层失败
					if (null != mResponceLintener) {
						mResponceLintener.onError(code, message);
					}
				}
			} else {//网络链接层失败
				if (null != mResponceLintener) {
					mResponceLintener.onError(String.valueOf(response
							.getResponseCode()), "request failed");
				}
			}
		} catch (Exception ex) {
			// Every exception here, JSON parse errors included, becomes code "99" with a fixed
			// "network error" message, so the exception text is not passed on.
			if (null != mResponceLintener) {
				mResponceLintener.onError("99", "网络错误");
			}
		}
		return "";
	}
	
}
