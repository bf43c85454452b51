package com.braretia.microvideo.utils;

import android.content.Context;

import java.io.File;

/**
 * Keeps the licence and model files of the face-tracking engine for the beauty and sticker
 * filters (GPUSenseTimeFilter). The engine itself is a native library that is not part of this
 * build, so the licence is only checked to be a readable, non-empty file here.
 */
public class STSenseInitManager {
    private static final String TAG = "STSenseInitManager";

    private static volatile String sLicensePath;
    private static volatile String sModelPath;

    /**
     * @return whether the licence file could be taken
     */
    public static boolean authentification(Context context, String licensePath) {
        File license = licensePath == null ? null : new File(licensePath);
        if (context == null || license == null || !license.isFile() || license.length() == 0) {
            MicroVideoLog.e(TAG, "authentification failed, licence: " + licensePath);
            sLicensePath = null;
            return false;
        }
        sLicensePath = licensePath;
        return true;
    }

    public static void setupModeData(String modelPath) {
        sModelPath = modelPath;
    }

    public static String getModelPath() {
        return sModelPath;
    }
}
