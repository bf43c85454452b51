package com.veldadex.android.smallvideo.cache;

import android.content.Context;
import android.text.TextUtils;

import com.veldadex.android.Utils.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Downloads the videos a list is about to show into the app's cache, a few at a time, so that
 * they play from the device. getPlayUrl gives the cached file once it is complete, and "" before.
 */
public class PreloadManager {

    private static final String TAG = "PreloadManager";
    private static PreloadManager sPreloadManager;

    private final File mCacheDir;
    private final ExecutorService mExecutorService = Executors.newFixedThreadPool(2);
    private final Map<String, Future<?>> mPreloadTasks = new HashMap<>();

    private PreloadManager(Context context) {
        mCacheDir = new File(context.getCacheDir(), "video-cache");
    }

    public static synchronized PreloadManager getInstance(Context context) {
        if (sPreloadManager == null) {
            sPreloadManager = new PreloadManager(context.getApplicationContext());
        }
        return sPreloadManager;
    }

    /**
     * Starts fetching url unless it is cached or being fetched already. position is the item's
     * place in its list; it only names the task in the log.
     */
    public synchronized void addPreloadTask(String url, int position) {
        if (TextUtils.isEmpty(url) || mPreloadTasks.containsKey(url) || getCacheFile(url).exists()) {
            return;
        }
        MyLog.d(TAG, "preload " + position + ": " + url);
        mPreloadTasks.put(url, mExecutorService.submit(() -> download(url)));
    }

    /**
     * Stops fetching url; what was fetched completely stays cached.
     */
    public synchronized void removePreloadTask(String url) {
        Future<?> task = mPreloadTasks.remove(url);
        if (task != null) {
            task.cancel(true);
        }
    }

    public synchronized void removeAllPreloadTask() {
        Iterator<Map.Entry<String, Future<?>>> iterator = mPreloadTasks.entrySet().iterator();
        while (iterator.hasNext()) {
            iterator.next().getValue().cancel(true);
            iterator.remove();
        }
    }

    /**
     * The path of the cached copy of url, or "" while it is not completely cached.
     */
    public String getPlayUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        File file = getCacheFile(url);
        return file.exists() ? file.getAbsolutePath() : "";
    }

    private File getCacheFile(String url) {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes());
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            name = String.valueOf(url.hashCode());
        }
        return new File(mCacheDir, name);
    }

    private void download(String url) {
        File file = getCacheFile(url);
        File part = new File(file.getPath() + "." + Thread.currentThread().getId() + ".download");
        Future<?> self;
        synchronized (this) {
            self = Thread.currentThread().isInterrupted() ? null : mPreloadTasks.get(url);
        }
        HttpURLConnection connection = null;
        try {
            mCacheDir.mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    out.write(buffer, 0, read);
                }
            }
            // Renamed only when complete, so a cached file is always a whole video.
            part.renameTo(file);
        } catch (IOException e) {
            MyLog.e(TAG, "preload failed: " + url + " " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            part.delete();
            synchronized (this) {
                if (mPreloadTasks.get(url) == self) {
                    mPreloadTasks.remove(url);
                }
            }
        }
    }
}
