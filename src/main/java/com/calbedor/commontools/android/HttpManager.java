/*
 * Sends HTTP GET and POST requests over HttpURLConnection and returns the result as an
 * HttpResponse holding the request URL, the body text and the status code, or null on any failure.
 * httpGet and httpPost follow the same path: build the URL, open the connection, apply headers and
 * timeouts through setURLConnection, read the body line by line, then record the status through
 * setHttpResponse. The String overloads wrap a URL in an HttpRequest and, where named so, unwrap
 * the body. The download methods hand off to HttpDownloader. One static monitor instance is shared
 * and created lazily when first requested.
 */
package com.calbedor.commontools.android;

import android.content.Context;

import com.calbedor.commontools.entity.HttpRequest;
import com.calbedor.commontools.entity.HttpResponse;
import com.calbedor.commontools.java.IOUtils;
import com.calbedor.commontools.java.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class HttpManager {
	
	/**
	 * Placed between the base URL and the query string when a GET request carries parameters.
	 */
	public static final String URL_AND_PARA_SEPARATOR = "?";

    /**
     * Returns null for a null request, a malformed URL, or any IOException, including an error
     * status that makes getInputStream throw.
     */
    public static HttpResponse httpGet(HttpRequest httpRequest) {
		if (httpRequest == null) {
			return null;
		}
		URL url = null;
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;
		try {
			if (httpRequest.getParasMap() == null) {
				url = new URL(httpRequest.getUrl());
			}else {
				StringBuilder urlBuilder = new StringBuilder(httpRequest.getUrl());
				urlBuilder.append(URL_AND_PARA_SEPARATOR);
				urlBuilder.append(httpRequest.getParas());
				url = new URL(urlBuilder.toString());
			}
			
			// The response is keyed by the request URL without the appended query.
			HttpResponse httpResponse = new HttpResponse(httpRequest.getUrl());
			
			urlConnection = (HttpURLConnection) url.openConnection();

			// Headers and timeouts must be set before getInputStream connects, because a connected
			// HttpURLConnection rejects these changes.
			setURLConnection(httpRequest, urlConnection);

			reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			String line;
			StringBuilder result = new StringBuilder();
			// readLine drops line terminators and a "\n" is added after each line, so "a\r\nb"
			// comes back as "a\nb\n".
			while ((line = reader.readLine()) != null) {
				result.append(line);
				result.append("\n");
			}
			
			httpResponse.setResponseBody(result.toString());
			
			// The status is read only after the body has been read; if it cannot be read, the code
			// is -1.
			setHttpResponse(urlConnection, httpResponse);
			
			return httpResponse;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.close(reader);
			
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return null;
	}

	public static HttpResponse httpGet(String httpGetUrl) {
		return httpGet(new HttpRequest(httpGetUrl));
	}

	/**
	 * Null when the request failed; otherwise the body with "\n" line endings.
	 */
	public static String httpGetString(HttpRequest httpRequest) {
		HttpResponse httpResponse = httpGet(httpRequest);
		return httpResponse == null ? null : httpResponse.getResponseBody();
	}

	public static String httpGetString(String httpGetUrl) {
		HttpResponse httpResponse = httpGet(new HttpRequest(httpGetUrl));
		return httpResponse == null ? null : httpResponse.getResponseBody();
	}

    /**
     * Parameters go in the request body, not the URL; null handling and return values match
     * httpGet.
     */
    public static HttpResponse httpPost(HttpRequest httpRequest) {
        if (httpRequest == null) {
            return null;
        }
        URL url = null;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        try {
            url = new URL(httpRequest.getUrl());

            HttpResponse httpResponse = new HttpResponse(httpRequest.getUrl());

            urlConnection = (HttpURLConnection) url.openConnection();

            // Headers and timeouts are applied before the method is set and before any output
            // stream is opened.
            setURLConnection(httpRequest, urlConnection);
            
            urlConnection.setRequestMethod("POST");
            // Required before getOutputStream can be used to write a request body.
            urlConnection.setDoOutput(true);

            // When both the parameter string and the post content are non-empty, both are written
            // with no separator between them, in the platform default charset. When both are
            // empty, no body is sent.
            String parasString = httpRequest.getParas();
            if(!StringUtils.isEmpty(parasString)) {
                urlConnection.getOutputStream().write(parasString.getBytes());
            }
            if(!StringUtils.isEmpty(httpRequest.getPostContent())) {
                urlConnection.getOutputStream().write(httpRequest.getPostContent().getBytes());
            }
            // Sends the request and waits for the response; an error status can throw here and the
            // method then returns null.
            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String line;
            StringBuilder result = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                result.append(line);
                result.append("\n");
            }
            
            httpResponse.setResponseBody(result.toString());
            
            setHttpResponse(urlConnection, httpResponse);

            return httpResponse;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(reader);

            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }
    
    /**
     * Despite the parameter name, this sends a POST with no body.
     */
    public static HttpResponse httpPost(String httpGetUrl) {
        return httpPost(new HttpRequest(httpGetUrl));
    }
    
    public static String httpPostString(String httpPostUrl) {
        HttpResponse httpResponse = httpPost(new HttpRequest(httpPostUrl));
        return httpResponse == null ? null : httpResponse.getResponseBody();
    }
    
    /**
     * Posts the map as the request parameters and returns only the body, or null on failure.
     */
    public static String httpPostString(String httpPostUrl, Map<String, String> map) {
        HttpResponse httpResponse = httpPost(new HttpRequest(httpPostUrl, map));
        return httpResponse == null ? null : httpResponse.getResponseBody();
    }
	
    /**
     * Blocks the caller until HttpDownloader finishes and returns its result.
     */
    public static String httpDownload(String httpGetUrl, String fileDir, HttpDownloader.HttpDownloaderListener listener) {
		return new HttpDownloader().download(httpGetUrl, fileDir, listener);
	}

    /**
     * 异步下载
     */
    public static void httpAsyncDownload(String httpGetUrl, String fileDir, HttpDownloader.HttpDownloaderListener listener) {
        new HttpDownloader().asyncDownload(httpGetUrl, fileDir, listener);
    }

    public static void httpAsyncSmartDownload(Context context, String httpGetUrl, String fileDir, HttpDownloader.HttpDownloaderListener listener) {
        new HttpDownloader().asyncSmartDownload(context, httpGetUrl, fileDir, listener);
    }

	/**
	 * Timeouts are applied only when they are zero or greater, so a negative value keeps the
	 * connection's default; HttpURLConnection treats 0 as no timeout.
	 */
	private static void setURLConnection(HttpRequest httpRequest, HttpURLConnection urlConnection) {
		if (httpRequest == null || urlConnection == null) {
			return;
		}

		setURLConnection(httpRequest.getRequestHeaders(), urlConnection);

        if (httpRequest.getConnectTimeout() >= 0) {
            urlConnection.setConnectTimeout(httpRequest.getConnectTimeout());
        }

        if (httpRequest.getReadTimeout() >= 0) {
            urlConnection.setReadTimeout(httpRequest.getReadTimeout());
        }
	}

    /**
     * Entries with null or empty keys are skipped; a repeated key overwrites the earlier value
     * because setRequestProperty replaces it.
     */
    public static void setURLConnection(Map<String, String> headersMap, HttpURLConnection urlConnection) {
		if (headersMap != null && urlConnection != null) {
			for (Map.Entry<String, String> entry : headersMap.entrySet()) {
				if (!StringUtils.isEmpty(entry.getKey())) {
					urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
		}
	}

    /**
     * Sets -1 when getResponseCode throws, so callers can tell an unreadable status from a real
     * one.
     */
    private static void setHttpResponse(HttpURLConnection urlConnection, HttpResponse httpResponse) {
		if (httpResponse != null && urlConnection != null) {
			try {
                httpResponse.setResponseCode(urlConnection.getResponseCode());
            } catch (IOException e) {
                httpResponse.setResponseCode(-1);
            }
		}
	}
	
	/*
	 * 修改HttpDownloaderMonitor 使用
	 */
    private static HttpDownloaderMonitor mHttpDownloaderMonitor;
    
    /**
     * Creates the no-op default on first use; if the setter stores null, the next call creates a
     * new default.
     */
    static HttpDownloaderMonitor getHttpDownloaderMonitor() {
    	if (mHttpDownloaderMonitor == null) {
    		mHttpDownloaderMonitor = new DefaultHttpDownloaderMonitor();
    	}
		return mHttpDownloaderMonitor;
	}
	
	public static void setHttpDownloaderMonitor(
			HttpDownloaderMonitor httpDownloaderMonitor) {
		HttpManager.mHttpDownloaderMonitor = httpDownloaderMonitor;
	}
	
	/**
	 * 内置的默认{@link HttpDownloaderMonitor}类，直接什么都没做
	 */
	static class DefaultHttpDownloaderMonitor implements HttpDownloaderMonitor{
		@Override
		public void onFailed(String httpGetUrl, String fileDir, int statusCode, HttpManager.HttpMonitorParams httpMonitorParams) {
		}
	}
	
	/**
	 * HTTP上报数据监控类
	 */
	public interface HttpDownloaderMonitor{
		public void onFailed(String httpGetUrl, String fileDir, int statusCode, HttpManager.HttpMonitorParams httpMonitorParams);
	}
	
	/**
	 * Http上报错误信息
	 *
	 */
	public static class HttpMonitorParams{
        /**
         * 一级错误类型
         */
        private int errorType = 138000;
        /**
         * 二级错误类型
         */
        private int subErrorType = 138201;
        /**
         * Left null unless set through setErrorMessage.
         */
        private String errorMessage;
        /**
         * Only positive codes replace the field defaults, and only a non-null extraInfo replaces
         * "". Java runs all field initializers, including extraInfo's later in the source, before
         * this body, so these assignments are kept.
         */
        public HttpMonitorParams(int errorType, int subErrorType, String extraInfo){
            if (errorType > 0) {
                this.errorType = errorType;
            }
            if (subErrorType > 0) {
                this.subErrorType = subErrorType;
            }
            if (extraInfo != null) {
                this.extraInfo = extraInfo;
            }
        }
        /**
         * 扩展字段
         */
        private String extraInfo = "";
        
        public int getErrorType() {
    		return errorType;
    	}
    	public void setErrorType(int errorType) {
    		this.errorType = errorType;
    	}
    	public int getSubErrorType() {
    		return subErrorType;
    	}
    	public void setSubErrorType(int subErrorType) {
    		this.subErrorType = subErrorType;
    	}
    	public String getErrorMessage() {
    		return errorMessage;
    	}
    	public void setErrorMessage(String errorMessage) {
    		this.errorMessage = errorMessage;
    	}
    	public String getExtraInfo() {
    		return extraInfo;
    	}
    	public void setExtraInfo(String extraInfo) {
    		this.extraInfo = extraInfo;
    	}
	}

}
