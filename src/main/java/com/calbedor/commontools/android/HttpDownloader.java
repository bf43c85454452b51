package com.calbedor.commontools.android;

import android.content.Context;

import com.calbedor.commontools.java.StringUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * 下载管理类<br>
 * detail:
 * <ol>
 * <li>获取下载所需要的http数据</li>
 * <li>更新下载进度</li>
 * </ol>
 */
public class HttpDownloader {
    private static final String DOWNLOAD_CONFIG_FILE_SUFFIX=".cfg";
    private static final int WRITE_BUFFER_LENGTH = 4096;
    private static final int CACHE_FREQ = 10;

    public static final int ERROR_CODE_IOException = -100;
    public static final int ERROR_CODE_DISK_NOEXIST = 1;
    public static final int ERROR_CODE_DISK_NOSPACE = 2;
    public static final int ERROR_CODE_MalformedURLException = -2;
    public static final int ERROR_CODE_FileNotFoundException = -3;
    public static final int ERROR_CODE_IllegalMonitorStateException = -4;
    public static final int ERROR_CODE_STOP_DOWNLOAD = 21;
    public static final int ERROR_CODE_NETWORK_NOT_AVAILABLE = 0xb;
    public static final int ERROR_CODE_NETWORKTYPE_CHANGE_WIFI2MOBILE = 0xc;
    public static final int ERROR_CODE_NETWORKTYPE_CHANGE_MOBILE2OTHER = 0xd;

    private volatile boolean mStop;

    private String mFileUrl;
    private String mFilePath;
    private HttpManager.HttpMonitorParams mHttpMonitorParams;

    /**
     * download controller listener
     */
    public interface HttpDownloaderListener {
        void onProgress(String filename, int progress, float fileSize, float speed);

        void onSucceed(String toPath);

        void onFailed(String fromPath, int errCode);
    }

    static class DownloaderListenerWrapper {
        private static final long KB = 1024;
        private static final long MB = KB * KB;

        private HttpDownloaderListener mHttpDownloaderListener;
        private float lastProgress;

        public DownloaderListenerWrapper(HttpDownloaderListener httpDownloaderListener) {
            mHttpDownloaderListener = httpDownloaderListener;
        }

        private void updateProgress(String filename, long fileSize, long downLoadFileSize, long lastLength,
                                    long startTime) {
            // 进度变化不足2%时不回调
            float progress = (lastLength + downLoadFileSize) * 100f / fileSize;
            // Progress callbacks are skipped until progress has risen by at least 2 points, but
            // every callback passes while lastProgress is still 0. For example, going from 10.0 to
            // 11.5 is dropped, and going from 10.0 to 12.0 is reported.
            if (2 > progress - lastProgress && 0f != lastProgress) {
                return;
            }
            lastProgress = progress;

            // Speed is in KB/s and counts only the bytes fetched in this session, not the resumed
            // part. The time comes from getDiffTime, so it is never below 0.01 s.
            float speed = (downLoadFileSize / (float) KB) / getDiffTime(startTime);

            LogUtils.v("HttpDownloader, " + "[updateProgress]" + "filename-->" + filename + "; fileSize-->" + fileSize
                    + "; downLoadFileSize-->" + downLoadFileSize + "; progress-->" + progress + "; speed-->" + speed
                    + "; time-->" + getDiffTime(startTime));
            if (null != mHttpDownloaderListener) {
                // Progress is truncated to an int, and the file size is passed in MB.
                mHttpDownloaderListener.onProgress(filename, (int) progress, fileSize / (float) MB, speed);
            }
        }

        private float getDiffTime(long startTime) {
            float timeDiff = (System.currentTimeMillis() - startTime) / 1000f;
            // This floor keeps the speed division finite when progress is reported right after
            // start.
            if (timeDiff < 0.01f) {
                timeDiff = 0.01f;
            }
            return timeDiff;
        }

        public void onFailed(String filename, int errCode) {
            if (null != mHttpDownloaderListener) {
                mHttpDownloaderListener.onFailed(filename, errCode);
            }
        }

        public void onSucceed(String filePath) {
            if (null != mHttpDownloaderListener) {
                // A final 100% progress with the on-disk size and zero speed is sent before
                // onSucceed.
                mHttpDownloaderListener.onProgress(filePath, 100, FileUtils.getFileSizes(new File(filePath)) / (float) MB, 0);
                mHttpDownloaderListener.onSucceed(filePath);
            }
        }

    }

    /**
     * 异步智能下载，根据网络变化去缓续点
     *
     * @param context   上下文
     * @param fileUrl   文件url
     * @param filePath  本地保存路径
     * @param httpDownloaderListener 下载监听
     */
    public void asyncSmartDownload(final Context context, final String fileUrl, final String filePath,
                                   final HttpDownloaderListener httpDownloaderListener) {
        asyncSmartDownload(context, fileUrl, filePath, null, httpDownloaderListener);
    }

    /**
     * 异步智能下载，根据网络变化去缓续点
     *
     * @param context                上下文
     * @param fileUrl                文件url
     * @param filePath               本地保存路径
     * @param headers                请求头
     * @param httpDownloaderListener 下载监听
     */
    public void asyncSmartDownload(final Context context, final String fileUrl, final String filePath,
                                   final Map<String, String> headers, final HttpDownloaderListener httpDownloaderListener) {

        // Each call starts its own thread, and all listener callbacks arrive on that thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 1.记录开始下载时的网络类型
                String netType = NetUtils.getNetworkType(context);

                smartDownloadInternal(context, netType, fileUrl, filePath, headers, httpDownloaderListener);
            }

        }).start();
    }

    private void smartDownloadInternal(final Context context, final String netType, final String fileUrl, final String filePath,
                                       final Map<String, String> headers, final HttpDownloaderListener httpDownloaderListener) {
        // 2.本次下载的初始网络
        final String startNetType = NetUtils.getNetworkType(context);
        LogUtils.i("HttpDownloader, smartDownloadInternal, netType-->" + netType + "; " + "startNetType of this time -->"
                + startNetType);

        // 3.下载，监听返回的结果信息，然后根据错误码来判断网络变化
        download(fileUrl, filePath, headers, new HttpDownloaderListener() {

            @Override
            public void onProgress(String filename, int progress, float fileSize, float speed) {
                if (httpDownloaderListener != null) {
                    httpDownloaderListener.onProgress(filename, progress, fileSize, speed);
                }
            }

            @Override
            public void onSucceed(String toPath) {
                if (httpDownloaderListener != null) {
                    httpDownloaderListener.onSucceed(toPath);
                }
            }

            @Override
            public void onFailed(String fromPath, int errCode) {
                // Only -1 and ERROR_CODE_IOException get the network check. -1 is the value
                // download reports when the attempt fails without one of its caught exceptions
                // setting a code.
                if (-1 != errCode && ERROR_CODE_IOException != errCode) {
                    if (httpDownloaderListener != null) {
                        httpDownloaderListener.onFailed(fromPath, errCode);
                    }
                    return;
                }
                // 错误码为-1或IO异常时，对网络进行可用性判断来辅助性处理网络变化
                sleep(5000);

                LogUtils.v("HttpDownloader, " + "sleep 5s; " + "CurrentNet-->" + NetUtils.getNetworkType(context)
                        + "; isMobileNet-->" + NetUtils.isMobileNet(context));
                // netType is the type when asyncSmartDownload began, and startNetType is the type
                // when this attempt began. A change from WIFI to mobile is reported as a failure.
                // A change away from this attempt's mobile type is retried. Otherwise, if no
                // network is available, the code becomes NETWORK_NOT_AVAILABLE, and if one is
                // available it keeps its value.
                if ("NETWORK_TYPE_WIFI".equals(netType) && NetUtils.isMobileNet(context)) {
                    errCode = ERROR_CODE_NETWORKTYPE_CHANGE_WIFI2MOBILE;
                    LogUtils.i("HttpDownloader, smartDownloadInternal() WIFI2MOBILE");
                } else if (isMobileNet(netType) && !startNetType.equals(NetUtils.getNetworkType(context))) {
                    errCode = ERROR_CODE_NETWORKTYPE_CHANGE_MOBILE2OTHER;
                    LogUtils.i("HttpDownloader, smartDownloadInternal() MOBILE2OTHER");
                } else if (!NetUtils.isNetAvailable(context)) {
                    errCode = ERROR_CODE_NETWORK_NOT_AVAILABLE;
                }
                LogUtils.v("HttpDownloader, " + "smartDownloadInternal(), Handle errCode-->" + errCode);

                if (ERROR_CODE_NETWORKTYPE_CHANGE_MOBILE2OTHER != errCode) {
                    if (httpDownloaderListener != null) {
                        // 非4/3/2G类网络变化，抛出错误信息
                        httpDownloaderListener.onFailed(fromPath, errCode);
                    }
                    return;
                } else {
                    // 移动网络切换到其他网络时，重新下载
                    smartDownloadInternal(context, netType, fileUrl, filePath, headers, httpDownloaderListener);
                }
            }

            private boolean isMobileNet(String netType) {
                return "NETWORK_TYPE_4G".equals(netType) || "NETWORK_TYPE_3G".equals(netType)
                        || "NETWORK_TYPE_2G".equals(netType);
            }
        });
    }

    /**
     * 异步下载
     *
     * @param fileUrl  文件url
     * @param filePath 本地保存路径
     * @param listener 下载监听
     * @see #asyncDownload(String, String, Map, HttpDownloaderListener)
     */
    public void asyncDownload(final String fileUrl, final String filePath, final HttpDownloaderListener listener) {
        asyncDownload(fileUrl, filePath, null, listener);
    }

    /**
     * 异步下载
     *
     * @param fileUrl                文件url
     * @param filePath               本地保存路径
     * @param httpProperties         请求头
     * @param httpDownloaderListener 下载监听
     * @see #download(String, String, Map, HttpDownloaderListener)
     */
    public void asyncDownload(final String fileUrl, final String filePath, final Map<String, String> httpProperties,
                              final HttpDownloaderListener httpDownloaderListener) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                download(fileUrl, filePath, httpProperties, httpDownloaderListener);
            }
        }).start();
    }

    /**
     * 同步下载.
     *
     * @param fileUrl  the file url
     * @param filePath the file path
     * @return Succeed returns the download path, failure returns null
     * @see #download(String, String, Map, HttpDownloaderListener)
     */
    public String download(String fileUrl, String filePath, HttpDownloaderListener httpDownloaderListener) {
        return download(fileUrl, filePath, null, httpDownloaderListener);
    }

    /**
     * Download from {@link HttpURLConnection}.
     *
     * @param fileUrl        the url of file
     * @param filePath       file path url to access the file
     * @param httpProperties 设置请求头
     * @param httpListener   the progress controller listener
     * @return the file path url of the saved file
     */
    public String download(String fileUrl, String filePath, Map<String, String> httpProperties,
                           HttpDownloaderListener httpListener) {
        LogUtils.d("HttpDownloader, " + "fileUrl: " + fileUrl + "; filePath-->" + filePath);
        String errString = "";

        // output
        File outputFile = null;
        String outputFilePath = null;

        // 下载完整且输出文件关闭成功后才置为false
        boolean failed = true;
        int errCode = -1;

        DownloaderListenerWrapper downloaderListenerWrapper = new DownloaderListenerWrapper(httpListener);

        InputStream input = null;
        HttpURLConnection conn = null;
        RandomAccessFile outputStream = null;
        try {
            mFileUrl = fileUrl;
            mFilePath = filePath;

            // The stop flag is cleared at the start of every download, so a stop() made before
            // this point has no effect on this download.
            mStop = false;

            URL url = new URL(fileUrl);
            outputFilePath = filePath + ".temp";

            outputFile = new File(filePath);

            // If the final file already exists, no request is made and success is reported right
            // away.
            if (!outputFile.exists()) {
                LogUtils.d("HttpDownloader, " + "download start :" + fileUrl + "; toFile-->" + filePath);
                conn = (HttpURLConnection) url.openConnection();
                if (httpProperties != null) {
                    for (Iterator<String> it = httpProperties.keySet().iterator(); it.hasNext(); ) {
                        String key = it.next();
                        conn.setRequestProperty(key, httpProperties.get(key));
                    }
                } else {
                    // Identity encoding keeps the content length equal to the bytes written.
                    // Passing any header map replaces this default.
                    conn.setRequestProperty("Accept-Encoding", "identity");
                }
                File localFile = getTempDownloadFile(outputFilePath);
                outputStream = new RandomAccessFile(localFile, "rw");

                // 支持断点续传
                long lastLength = safeGetLastLength(outputFilePath, outputStream.length());
                // Range is set after the custom headers, so it overrides any Range given in the
                // map.
                conn.setRequestProperty("Range", genRangeProperty(lastLength));
                // Use Range property to support the resume from breakpoint
                outputStream.seek(lastLength);
                // set the timeout(milliseconds) of connection
                conn.setConnectTimeout(60000);
                conn.setReadTimeout(120000);
                // connect to the url
                conn.connect();
                input = conn.getInputStream();
                if (lastLength > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // The server sent the whole file, so writing starts again from the beginning.
                    lastLength = 0;
                    outputStream.seek(0);
                    outputStream.setLength(0);
                }

                byte data[] = new byte[WRITE_BUFFER_LENGTH];
                int count;
                // Write to local file buffering
                int errCacheFreq = 0;
                // This is the total size, taken as the remaining length reported by the server
                // plus the resumed part. For example, 40960 resumed plus 59040 reported gives
                // 100000. It is -1 when the server reports no length.
                long contentLength = getContentLength(conn);
                long fileSize = contentLength < 0 ? -1 : contentLength + lastLength;
                long startTime = System.currentTimeMillis();
                long downLoadFileSize = 0;
                while ((count = input.read(data)) != -1) {
                    outputStream.write(data, 0, count);
                    downLoadFileSize += count;

                    errCacheFreq++;
                    // The byte count is saved every 10th read and once more when the total reaches
                    // fileSize. A read can return fewer than 4096 bytes, so 10 reads cover at most
                    // 40960 bytes.
                    if (0 == errCacheFreq % CACHE_FREQ || (fileSize >= 0 && downLoadFileSize + lastLength >= fileSize)) {
                        // 每10次下载写入一次文件，防止过多的替换
                        writeConfig(outputFilePath, downLoadFileSize + lastLength);
                    }

                    // 业务层回调
                    if (fileSize > 0) {
                        downloaderListenerWrapper.updateProgress(outputFilePath, fileSize, downLoadFileSize, lastLength,
                                startTime);
                    }
                    // Stop is checked only after the buffer and config are written, so a stopped
                    // transfer leaves a temp file that can be resumed.
                    if (mStop) {
                        throw new StopDownloadException();
                    }
                }
                // A connection closed before the reported size is reached leaves the temp file
                // for a later resume instead of taking it as complete.
                if (fileSize >= 0 && downLoadFileSize + lastLength < fileSize) {
                    throw new IOException("unexpected end of stream: " + (downLoadFileSize + lastLength) + " of " + fileSize);
                }
                // 改名 as final
                localFile.renameTo(new File(filePath));
                failed = false;

            } else {
                LogUtils.d("HttpDownloader, " + "download cancel, File is exist:" + filePath);
                // 文件存在的情况下，回调处理
                downloaderListenerWrapper.onSucceed(outputFile.getAbsolutePath());
                return outputFile.getAbsolutePath();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            errCode = ERROR_CODE_MalformedURLException;
            errString = genErrorMessage(e);
        } catch (FileNotFoundException ee) {
            ee.printStackTrace();
            errCode = ERROR_CODE_FileNotFoundException;
            errString = genErrorMessage(ee);
        } catch (IllegalMonitorStateException iee) {
            iee.printStackTrace();
            errCode = ERROR_CODE_IllegalMonitorStateException;
            errString = genErrorMessage(iee);
        } catch (IOException eee) {
            eee.printStackTrace();
            errCode = ERROR_CODE_IOException;
            errString = genErrorMessage(eee);
        } catch (StopDownloadException e) {
            errCode = ERROR_CODE_STOP_DOWNLOAD;
            errString = genErrorMessage(e);
        } finally {
            // close
            closeStream(input);
            // closeStream also returns false for a null stream, and any false here marks the
            // download as failed. The existing error text is kept when there is one.
            if (!closeStream(outputStream)) {
                failed = true;
                if (StringUtils.isEmptyOrBlankSpace(errString)) {
                    errString = "closeStreamFailed!";
                }
            }

            if (conn != null) {
                conn.disconnect();
            }
        }

        // On failure the temp file and its config are left in place for a later resume.
        if (outputFile == null || failed) {
            LogUtils.e("HttpDownloader, " + "File:" + mFileUrl + " download failed; errMessage" + errString);
            downloaderListenerWrapper.onFailed(mFileUrl, errCode);

            // 下载器监控
            httpMonitor(mFileUrl, mFilePath, errString, errCode);

            return null;
        } else {
            LogUtils.d("HttpDownloader, " + "File: " + mFileUrl + " download complete");
            downloaderListenerWrapper.onSucceed(outputFile.getAbsolutePath());
            // 删除断点续传
            deteleConfig(outputFilePath);
            return outputFile.getAbsolutePath();
        }
    }

    /**
     * 下载器监控.
     *
     * @param fileUrl  the file url
     * @param filePath the file path
     * @param errMsg   the err msg
     * @param errCode  the err code
     */
    private void httpMonitor(String fileUrl, String filePath, String errMsg, int errCode) {
        try {
            getHttpMonitorParams().setErrorMessage(errMsg);
            // Any Throwable from monitoring is caught, so the failure path of download still
            // returns null.
            HttpManager.getHttpDownloaderMonitor().onFailed(fileUrl, filePath, errCode, getHttpMonitorParams());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Gen err message.
     *
     * @param errString the err string
     * @return the string
     */
    private String genErrorMessage(Throwable errString) {
        // This returns the full stack trace as text, not just the exception message.
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer, true);
        errString.printStackTrace(pw);// 将出错的栈信息输出到printWriter中
        pw.flush();
        writer.flush();
        return writer.toString();
    }

    /**
     * Is external storage path boolean.
     *
     * @param path the path
     * @return the boolean
     */
    private boolean isExternalStoragePath(String path) {
        return path.contains(StorageUtils.getSdCardRootPath());
    }

    /**
     * This checked exception unwinds the read loop and maps to ERROR_CODE_STOP_DOWNLOAD.
     */
    class StopDownloadException extends Exception {
        public StopDownloadException() {
        }
    }

    /**
     * Stop.
     */
    public void stop() {
        // This flag is read after each buffer in the download loop, so stopping takes effect
        // within one read.
        mStop = true;
    }

    /**
     * 休眠
     *
     * @param interval the interval
     */
    private void sleep(long interval) {
        try {
            Thread.sleep(interval);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取下载的临时文件
     *
     * @param tmpFile the tmp file
     * @return the temp download file
     * @throws IOException the io exception
     */
    private File getTempDownloadFile(String tmpFile) throws IOException {
        final File localFile;
        localFile = new File(tmpFile);
        if (!localFile.exists()) {
            // This creates an empty temp file, so the resume length starts at 0.
            localFile.createNewFile();
            LogUtils.w("HttpDownloader, " + "Sorry getTempDownloadFile, Don't Exists-->" + tmpFile);
        } else {
            LogUtils.v("HttpDownloader, " + "getTempDownloadFile, Exists-->" + tmpFile);
        }
        return localFile;
    }

    private long getContentLength(HttpURLConnection conn) {
        String value = conn.getHeaderField("Content-Length");
        if (value == null) {
            return -1;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 生成断点
     *
     * @param lastLength the last length
     * @return string
     */
    private String genRangeProperty(long lastLength) {
        LogUtils.i("HttpDownloader, " + "safeGetLastLength-->" + lastLength);
        // This is an open-ended range. For example, 40960 gives "bytes=40960-".
        return "bytes=" + lastLength + "-";
    }

    /**
     * 获取安全的断点长度
     *
     * @param tmpFile the tmp file
     * @param length  the length
     * @return the long
     */
    private long safeGetLastLength(String tmpFile, long length) {
        // A missing or unreadable config yields 0, so the download then restarts from the
        // beginning.
        return Math.min(length, readConfig(tmpFile));
    }

    /**
     * Read progress.
     *
     * @param tmpFile the tmp file
     * @return the long
     */
    private long readConfig(String tmpFile) {
        File configFile = new File(getDownloadConfigFile(tmpFile));
        if (!configFile.exists()) {
            return 0;
        }

        InputStream input = null;
        try {
            input = new FileInputStream(configFile);
            // 32 bytes is enough for the decimal text of any long, which is at most 20 characters.
            byte data[] = new byte[32];
            int count;
            if ((count = input.read(data)) > 0) {
                String count2Str = new String(data, 0, count);
                return StringUtils.getLong(count2Str, 0);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // 提供数据的 文件不存在
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeStream(input);
        }

        return 0;
    }

    /**
     * Write config.
     *
     * @param tmpFile the tmp file
     * @param length  the length
     * @return the boolean
     */
    private boolean writeConfig(String tmpFile, long length) {
        String writeContent = StringUtils.Long2Str(length);

        FileOutputStream output = null;
        try {
            // Each write replaces the whole config with the latest count.
            output = new FileOutputStream(getDownloadConfigFile(tmpFile));
            output.write(writeContent.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The result reflects only whether the stream closed; a failed write still returns
            // false because the stream is null.
            return closeStream(output);
        }
    }

    /**
     * Delete config.
     *
     * @param tmpFile the tmp file
     */
    private void deteleConfig(String tmpFile) {
        FileUtils.deleteFile(getDownloadConfigFile(tmpFile));
    }

    /**
     * Gets download config file.
     *
     * @param tmpFile the tmp file
     * @return the download config file
     */
    private String getDownloadConfigFile(String tmpFile) {
        // For example, "a.apk" gives the temp file "a.apk.temp" and the config "a.apk.temp.cfg".
        return tmpFile + DOWNLOAD_CONFIG_FILE_SUFFIX;
    }

    /**
     * Close stream boolean.
     *
     * @param input the input
     * @return the boolean
     */
    private boolean closeStream(Closeable input) {
        if (input != null) {
            try {
                input.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // This returns false both for a null stream and for a failed close.
        return false;
    }

    /**
     * Gets file url.
     *
     * @return the file url
     */
    public String getFileUrl() {
        return mFileUrl;
    }

    /**
     * Gets file path.
     *
     * @return the file path
     */
    public String getFilePath() {
        return mFilePath;
    }

    /**
     * Gets http monitor params.
     *
     * @return the http monitor params
     */
    private HttpManager.HttpMonitorParams getHttpMonitorParams() {
        if (mHttpMonitorParams == null) {
            // These defaults are created lazily when no params were set, so httpMonitor always has
            // an object to fill.
            mHttpMonitorParams = new HttpManager.HttpMonitorParams(-1, -1, "");
        }
        return mHttpMonitorParams;
    }

    /**
     * Sets http monitor params.
     *
     * @param params the params
     */
    public void setHttpMonitorParams(HttpManager.HttpMonitorParams params) {
        mHttpMonitorParams = params;
    }
}
