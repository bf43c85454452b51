/*
 * Thin wrapper over one PicPlayerManager, which is created and initialised by the constructor.
 * Size, filter-list changes and drawing are passed straight to it, with each call checking that
 * the manager is present.
 */
package com.braretia.microvideo.entrance;

import android.graphics.Bitmap;

import com.braretia.microvideo.filter.GPUImageFilter;
import com.braretia.microvideo.manager.PicPlayerManager;

public class AhPicturePlayer {
    public static final String TAG = "AhPicturePlayer";

    private PicPlayerManager mPicPlayerManager = new PicPlayerManager();

    public AhPicturePlayer() {
        mPicPlayerManager.init();
    }

    public void setPicSize(int w, int h) {
        if (mPicPlayerManager != null)
            mPicPlayerManager.setPicSize(w, h);
    }

    public void addFilter(GPUImageFilter filter) {
        if (mPicPlayerManager != null)
            mPicPlayerManager.addFilter(filter);
    }
    public void addFilter(int index, GPUImageFilter filter) {
        if (mPicPlayerManager != null)
            mPicPlayerManager.addFilter(index, filter);
    }
    public boolean removeFilter(GPUImageFilter filter) {
        if (mPicPlayerManager != null)
            return mPicPlayerManager.removeFilter(filter);
        // Returns false only when there is no manager.
        return false;
    }
    public void clearAllFilters() {
        if (mPicPlayerManager != null)
            mPicPlayerManager.clearAllFilters();
    }

    /**
     * The manager draws the source with the given angle value; null is returned only when there is
     * no manager.
     */
    public Bitmap drawPicture(Bitmap source, int anglemod) {
        if (mPicPlayerManager != null)
            return mPicPlayerManager.drawBitmap(source, anglemod);
        return null;
    }

}
