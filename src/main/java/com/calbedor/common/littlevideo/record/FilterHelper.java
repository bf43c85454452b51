/*
 * Owns one LUT colour filter per helper and points it at a LUT package. The filter is created and
 * attached only on the first call: setFilter adds it to the capture chain at slot 0 (or the
 * multi-show chain), and setPlayerFilter adds it to the player at a layer index taken from the
 * filter-layer manager. Later calls from either method only switch the package, so whichever
 * method runs first decides where the filter lives. A non-empty LUT url is resolved against the
 * filter cache directory, and an empty one calls usePackage(null, null). Exceptions are logged and
 * swallowed.
 */
package com.calbedor.common.littlevideo.record;

import android.text.TextUtils;

import com.braretia.microvideo.entrance.AhStreamingContext;
import com.braretia.microvideo.filter.GPUImageFilter;
import com.braretia.microvideo.filter.GPULutFilter;
import com.calbedor.common.littlevideo.core.LittleVideo;
import com.calbedor.common.littlevideo.manager.LvVideoFilterLayerManager;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.common.littlevideo.utils.PathManager;

public class FilterHelper {

    private static final String TAG = "FilterHelper";

    private GPULutFilter mLutFilter;

    /**
     * Set only when the layer manager had no layer of type 3 and this helper registered one.
     */
    private LvVideoFilterLayerManager.FilterLayer mLutLayer;

    public void setFilter(AhStreamingContext mAhContext, String lutUrl, boolean isMultiShow) {
        try {
            LvLog.i(TAG, "==== setFilter ==== filterFileName:" + lutUrl);
            if (mLutFilter == null) {
                mLutFilter = new GPULutFilter();
                // The isMultiShow flag matters only on the first call, because later calls skip
                // attachment.
                if (isMultiShow) {
                    mAhContext.addMultiShowFilter(0, mLutFilter);
                } else {
                    mAhContext.addFilter(0, mLutFilter);
                }
            }
            if (!TextUtils.isEmpty(lutUrl)) {
                String cacheDirPath = PathManager.getFilterCacheDir(LittleVideo.getInstance().getContext());
                mLutFilter.usePackage(cacheDirPath, lutUrl);
                return;
            }

            mLutFilter.usePackage(null, null);
        } catch (Exception ex) {
            LvLog.e(ex.getMessage());
            ex.printStackTrace();
        }

    }

    public GPUImageFilter setPlayerFilter(AhStreamingContext mAhContext, String lutUrl) {
        try {
            LvLog.i(TAG, "==== setFilter ==== filterFileName:" + lutUrl);
            if (mLutFilter == null) {
                mLutFilter = new GPULutFilter();

                // An index of -1 means no layer of type 3 exists yet; a new layer is then
                // registered and its returned index is used, so if addFilterLayer returns 2, the
                // filter is added to the player at index 2.
                int playerLutLayerIndex
                        = LvVideoFilterLayerManager.getInstance().getFilterLayerIndex(3);
                if (playerLutLayerIndex == -1) {
                    mLutLayer = new LvVideoFilterLayerManager.FilterLayer(3);
                    playerLutLayerIndex = LvVideoFilterLayerManager.getInstance().addFilterLayer(mLutLayer);
                }
                mAhContext.addPlayerFilter(playerLutLayerIndex, mLutFilter);
                LvLog.d(TAG, "add videoplayer lut filter layer index = %d ", playerLutLayerIndex);
            }
            if (!TextUtils.isEmpty(lutUrl)) {
                String cacheDirPath = PathManager.getFilterCacheDir(LittleVideo.getInstance().getContext());
                mLutFilter.usePackage(cacheDirPath, lutUrl);
                return mLutFilter;
            }

            mLutFilter.usePackage(null, null);
        } catch (Exception ex) {
            LvLog.e(ex.getMessage());
            ex.printStackTrace();
        }
        // Reached after an empty url or after a caught exception, and returns whatever filter
        // exists, which may still be null if construction threw.
        return mLutFilter;
    }

    public GPULutFilter getLutFilter() {
        return mLutFilter;
    }

    /**
     * Safe to call before any filter was created.
     */
    public void release() {
        if (mLutFilter != null) {
            mLutFilter.release();
        }
    }
}
