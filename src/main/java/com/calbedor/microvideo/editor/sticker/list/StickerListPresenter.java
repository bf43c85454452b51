/*
 * Runs the sticker-list request through the app's network client and sends the parsed answer, or
 * an error, to every registered DataCallback. Downloads run one at a time, and their results are
 * posted to the main thread. Pick order lives in static fields, so it outlasts any one presenter:
 * onStickerSelected hands out ever smaller numbers from sOrderCounter, sortByChoseOrder puts those
 * stickers first on the next load, and clearOrderJson wipes the record. The chosen sticker also
 * passes through a static slot, set by the choose page and read once by pollChoseStickerEntity.
 */
package com.calbedor.microvideo.editor.sticker.list;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calbedor.commontools.android.HttpDownloader;
import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.constant.CommConstants;
import com.calbedor.microvideo.entity.StickerEntity;
import com.calbedor.microvideo.entity.StickerListResult;
import com.calbedor.microvideo.network.INetRequestClient;
import com.calbedor.microvideo.network.INetRequestListener;
import com.calbedor.microvideo.network.INetRequestTask;
import com.calbedor.microvideo.network.NetRequestMethod;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the sticker list through the app's network client, downloads stickers, and keeps the
 * order in which the user picked them (latest first) for this editing session.
 */
public class StickerListPresenter {

    public interface DataCallback {
        void fillStickerData(StickerListResult stickerListResult);

        void onNetError(int code, String msg);

        void onStickerDownload(boolean success, StickerEntity entity);
    }

    /** The sticker id to its pick order; cleared when the editor closes. */
    private static final Map<Integer, Integer> sChoseOrder = new HashMap<>();
    /**
     * Decremented on each pick, so later picks get smaller orders and sort earlier. Starting from
     * 0, picks of A then B give A -1 and B -2, so B comes first.
     */
    private static int sOrderCounter;
    private static StickerEntity sChoseStickerEntity;

    private final List<DataCallback> mCallbacks = new ArrayList<>();
    /**
     * Bound to the main looper, so download results reach the callbacks on the UI thread whatever
     * thread the downloader reports on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();
    /**
     * Checked before every delivery; once set, list answers and download results are dropped.
     */
    private boolean mCancel;
    /**
     * Set when a download starts and cleared on the main thread when it ends, whatever the
     * outcome.
     */
    private boolean mDownloading;
    private INetRequestTask mRequestTask;

    /**
     * Gson fills these fields by name from the response body; a returncode of 0 means success.
     */
    static class StickerListResponse {
        int returncode;
        String message;
        StickerListResult result;
    }

    public void addDataCallback(DataCallback callback) {
        // Null and duplicate callbacks are ignored, so a page that registers twice hears each
        // answer once.
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    /** While cancelled, answers that arrive are dropped. */
    public void setCancel(boolean cancel) {
        mCancel = cancel;
        if (cancel && mRequestTask != null) {
            // Only the list request can be cancelled; a running download keeps going, and
            // finishDownload drops its result.
            mRequestTask.cancel();
            mRequestTask = null;
        }
    }

    public boolean isDownloading() {
        return mDownloading;
    }

    /**
     * Runs the task on the main thread after the delay; onDestroy removes any that are still
     * pending.
     */
    public void postDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    public void request() {
        INetRequestClient client = LvConfig.getInstance().getNetRequestClient();
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", LvConfig.getInstance().getUserId());
        mRequestTask = client.request(NetRequestMethod.METHOD_GET, CommConstants.LV_STICKER_DATA_LOAD_URL, params,
                new INetRequestListener<String>() {
                    @Override
                    public void onSuccess(String body) {
                        StickerListResponse response = null;
                        // An empty body or malformed JSON leaves response null, which is reported
                        // as an error with code -1.
                        if (!TextUtils.isEmpty(body)) {
                            try {
                                response = mGson.fromJson(body, StickerListResponse.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        // The cancel check comes after parsing, so a cancelled page still pays for
                        // the parse but hears nothing.
                        if (mCancel) {
                            return;
                        }
                        if (response == null) {
                            notifyError(-1, "解析json异常");
                        } else if (response.returncode != 0) {
                            notifyError(response.returncode, response.message);
                        } else {
                            // The hot list is sorted in place before the callbacks see it.
                            sortByChoseOrder(response.result);
                            for (DataCallback c : mCallbacks) {
                                c.fillStickerData(response.result);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        if (!mCancel) {
                            notifyError(errorCode, errorMessage);
                        }
                    }
                });
    }

    private void notifyError(int code, String msg) {
        for (DataCallback c : mCallbacks) {
            c.onNetError(code, msg);
        }
    }

    /** Stickers picked in this session come first, the latest pick first; the rest keep their order. */
    static void sortByChoseOrder(StickerListResult result) {
        // Only the hot list is sorted; the normal list keeps its server order.
        if (result == null || result.getHot() == null || result.getHot().getList() == null) {
            return;
        }
        for (StickerEntity entity : result.getHot().getList()) {
            Integer order = sChoseOrder.get(entity.getId());
            if (order != null) {
                // The stored order is copied onto the fresh entity from the server, matched by id,
                // because newly parsed entities carry nothing of earlier picks.
                entity.setChoseOrder(order);
                entity.setUsed(true);
            }
        }
        // Picked stickers have negative orders from sOrderCounter and sort before any sticker
        // whose order is 0 or more. Collections.sort is stable, so ties keep their server order.
        Collections.sort(result.getHot().getList(), new Comparator<StickerEntity>() {
            @Override
            public int compare(StickerEntity a, StickerEntity b) {
                return Integer.compare(a.getChoseOrder(), b.getChoseOrder());
            }
        });
    }

    /** Marks the sticker as used and as the latest pick. */
    public void onStickerSelected(StickerEntity entity) {
        entity.setUsed(true);
        // Pre-decrement: the first pick gets -1, the next -2, and so on, each below every earlier
        // pick.
        entity.setChoseOrder(--sOrderCounter);
        sChoseOrder.put(entity.getId(), entity.getChoseOrder());
    }

    /**
     * Writes back the orders of used stickers from a list, overwriting any stored order for the
     * same id; unused ones are left out.
     */
    public void saveUserChoseOrder(List<StickerEntity> list) {
        if (list == null) {
            return;
        }
        for (StickerEntity entity : list) {
            if (entity.isUsed()) {
                sChoseOrder.put(entity.getId(), entity.getChoseOrder());
            }
        }
    }

    /**
     * Resets all three static fields; the next pick starts again at -1.
     */
    public static void clearOrderJson() {
        sChoseOrder.clear();
        sOrderCounter = 0;
        sChoseStickerEntity = null;
    }

    /** Downloads the sticker to its save path; one download at a time. */
    public void downloadSticker(final StickerEntity entity) {
        // A second call while one download runs is ignored, not queued.
        if (mDownloading) {
            return;
        }
        mDownloading = true;
        new HttpDownloader().asyncDownload(entity.getDownurl(), entity.getSavePath(), new HttpDownloader.HttpDownloaderListener() {
            @Override
            public void onProgress(String url, int percentage, float rate, float total) {
            }

            @Override
            public void onSucceed(String url) {
                finishDownload(true, entity);
            }

            @Override
            public void onFailed(String url, int errorType) {
                finishDownload(false, entity);
            }
        });
    }

    private void finishDownload(final boolean success, final StickerEntity entity) {
        // Posted to the main handler so the flags and callbacks are touched only on the UI thread.
        // The flags are cleared before the cancel check, so isDownloading turns false even when
        // the result is dropped.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mDownloading = false;
                entity.setDownloading(false);
                if (mCancel) {
                    return;
                }
                for (DataCallback c : mCallbacks) {
                    c.onStickerDownload(success, entity);
                }
            }
        });
    }

    /** Drops late answers and pending posts once the page is gone. */
    public void onDestroy() {
        setCancel(true);
        // Removes pending postDelayed tasks and any download results not yet delivered.
        mHandler.removeCallbacksAndMessages(null);
        mCallbacks.clear();
    }

    /** Hands over the sticker picked on the choose page. */
    public static void setChoseStickerEntity(StickerEntity entity) {
        sChoseStickerEntity = entity;
    }

    /** The sticker picked on the choose page, once; null when none. */
    public static StickerEntity pollChoseStickerEntity() {
        // Reading clears the slot, so a second poll returns null until the choose page sets
        // another sticker.
        StickerEntity entity = sChoseStickerEntity;
        sChoseStickerEntity = null;
        return entity;
    }
}
