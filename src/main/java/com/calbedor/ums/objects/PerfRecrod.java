/*
 * Keeps one process-wide set of SDK statistics in memory: per-event info counts, per-code error
 * counts, a timeout inventory string, flush scene counts and a network request counter. Callers
 * reach the single, eagerly created instance through getInstance and raise the counters with the
 * put, incre and record methods.
 */
package com.calbedor.ums.objects;

import android.content.Context;

import java.util.HashMap;

/**
 * 性能记录类
 */
public class PerfRecrod {

    public static final String ERROR_CRASH = "crash";
    public static final String ERROR_NO_NETWORK = "nonetwork";

    /**
     * The only key that putTimeoutInventory writes into mInventory.
     */
    public static final String INVENTORY_TIMEOUT = "timeout";

    public static final String FLUSH_MATCH_TIMER = "matchtimer";
    public static final String FLUSH_MATCH_NUM = "matchnum";

    private HashMap<String, Integer> mInfos = new HashMap<String, Integer>();
    private HashMap<String, Integer> mErrors = new HashMap<String, Integer>();
    private HashMap<String, String> mInventory = new HashMap<String, String>();//库存
    private HashMap<String, Integer> mFlushSceneInfo = new HashMap<String, Integer>();//flush场景
    private int mNetworkRequestNum = 0;
    private int[] mCahceSize = {0};


    private static PerfRecrod mPerfRecrod = new PerfRecrod();

    private PerfRecrod() {
    }


    public static PerfRecrod getInstance() {
        return mPerfRecrod;
    }

    /**
     * Counts calls per event id: the first call stores 1, and each later call adds 1.
     */
    public void putInfo(String eventId) {
        if (mInfos.containsKey(eventId)) {
            int count = mInfos.get(eventId);
            mInfos.put(eventId, count + 1);
        } else {
            mInfos.put(eventId, 1);
        }
    }

    public void putError(String errorCode) {
        if (mErrors.containsKey(errorCode)) {
            int num = mErrors.get(errorCode);
            mErrors.put(errorCode, num + 1);
        } else {
            mErrors.put(errorCode, 1);
        }
    }

    /**
     * Appends the id plus a comma to one string, so ids "a" then "b" give "a,b," with a trailing
     * comma. A repeated id is stored again each time.
     */
    public void putTimeoutInventory(String eventId) {
        if (!mInventory.containsKey(INVENTORY_TIMEOUT)) {
            mInventory.put(INVENTORY_TIMEOUT, "");
        }

        String typeInventory = mInventory.get(INVENTORY_TIMEOUT);
        typeInventory += eventId + ",";
        mInventory.put(INVENTORY_TIMEOUT, typeInventory);
    }

    public void increRequestNum() {
        mNetworkRequestNum++;
    }

    /**
     * Counts flushes per scene label, using the same scheme as putInfo.
     */
    public void recordFlush(String sceneInfo) {
        if (mFlushSceneInfo.containsKey(sceneInfo)) {
            int num = mFlushSceneInfo.get(sceneInfo);
            mFlushSceneInfo.put(sceneInfo, num + 1);
        } else {
            mFlushSceneInfo.put(sceneInfo, 1);
        }
    }

    public void save(Context context) {
    }
}
