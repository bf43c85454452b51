package com.braretia.microvideo.filter;

import android.content.Context;

/**
 * Gesture props: when the hand gesture of the loaded package is seen, its sticker is shown. The
 * hand detector needs the native gesture model at modelPath, which this build does not load, so
 * the filter keeps the package and target gesture and passes frames through.
 */
public class GPUGesturePropFilter extends GPUImageFilter {

    private final String mModelPath;
    private final int mDetectSize;
    private volatile String mPackageDir;
    private volatile String mPackageName;
    private volatile String mTargetGesture;

    /**
     * @param detectSize side, in pixels, of the downscaled frame the detector reads
     */
    public GPUGesturePropFilter(Context context, String modelPath, int detectSize) {
        mModelPath = modelPath;
        mDetectSize = detectSize;
    }

    public void loadPackage(String dir, String name) {
        mPackageDir = dir;
        mPackageName = name;
    }

    public void unloadPackage() {
        mPackageDir = null;
        mPackageName = null;
    }

    public void setTargetGetureType(String gestureType) {
        mTargetGesture = gestureType;
    }
}
