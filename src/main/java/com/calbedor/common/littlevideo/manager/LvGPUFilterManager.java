/*
 * Forwards add and remove of player filters to the shared AhStreamingContext instance and releases
 * filters on request. It keeps no state besides its lazily created singleton, guarded by volatile
 * double-checked locking.
 */
package com.calbedor.common.littlevideo.manager;

import com.braretia.microvideo.entrance.AhStreamingContext;
import com.braretia.microvideo.filter.GPUImageFilter;

/**
 * GPU滤镜管理器
 */
public class LvGPUFilterManager {

    private volatile static LvGPUFilterManager mInstance = null;

    public static LvGPUFilterManager getInstance() {
        if (mInstance == null) {
            synchronized (LvGPUFilterManager.class) {
                if (mInstance == null) {
                    mInstance = new LvGPUFilterManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 添加滤镜
     */
    public void addPlayerFilter(GPUImageFilter filter) {
        // Goes through AhStreamingContext.getInstance() rather than a context passed in, so it
        // acts on whatever instance that returns.
        AhStreamingContext.getInstance().addPlayerFilter(filter);
    }

    /**
     * 删除滤镜
     */
    public void removePlayerFilter(GPUImageFilter filter) {
        AhStreamingContext.getInstance().removePlayerFilter(filter);
    }


    /**
     * 释放滤镜
     * @param filter
     */
    public void releaseFilter(GPUImageFilter filter) {
        // Null is ignored; releasing does not detach the filter from the context.
        if (filter != null) {
            filter.release();
        }
    }

    /**
     * todo 移除所有filter
     */
    public void removeAllPlayerFilter() {

    }

}
