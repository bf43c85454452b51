/*
 * Drives a native FFmpeg frame grabber through a long handle. Either init overload records the
 * source, output path, time range and picture count, and creates the handle if none exists. The
 * source is a path, or an asset descriptor that start() passes with its start offset and the
 * /proc/<pid>/fd/ prefix. start() runs the grab in one native call and returns its code, or -1
 * when there is no handle. release() frees the handle, so init must run again.
 */
package com.braretia.microvideo.ffmpeg;

import android.content.res.AssetFileDescriptor;

import java.io.FileDescriptor;

public class FFmpegGrabFrameManager {
    public static final String TAG = "FFmpegGrabFrameManager";

    static {
        System.loadLibrary("ahffmpeg");
        System.loadLibrary("ffmpegGrabFrame");
    }

    private long mGraber;
    private String srcPath;
    private String dstPath;
    private long startTime;
    private long endTime;
    private int picCount = 1;
    /**
     * When non-null, start() uses descriptor mode; this class never closes it, so ownership stays
     * with the caller.
     */
    private AssetFileDescriptor mDescriptor;

    public FFmpegGrabFrameManager() {
    }

    public int init(String srcPath, String dstPath, long start, long end, int picCount) {
        // Any descriptor stored by an earlier call is dropped, so start() reads from srcPath.
        this.mDescriptor = null;
        this.srcPath = srcPath;
        this.dstPath = dstPath;
        this.startTime = start;
        this.endTime = end;
        this.picCount = picCount;
        if (mGraber == 0) {
            mGraber = FFGrabFrameCreate();
        }

        // Returns -1 when native creation failed and 0 otherwise; an existing handle is reused.
        return mGraber == 0 ? -1 : 0;
    }

    public int init(AssetFileDescriptor srcFd, String dstPath, long start, long end, int picCount) {
        // Any srcPath from an earlier call stays stored but is ignored while a descriptor is set.
        this.mDescriptor = srcFd;
        this.dstPath = dstPath;
        this.startTime = start;
        this.endTime = end;
        this.picCount = picCount;
        if (mGraber == 0) {
            mGraber = FFGrabFrameCreate();
        }

        return mGraber == 0 ? -1 : 0;
    }


    public void release() {
        if (mGraber != 0) {
            FFGrabFrameRelease(mGraber);
            mGraber = 0;
        }
    }

    public int start() {
        if (mGraber != 0) {
            if (mDescriptor == null) {
                return FFGrabFrame(mGraber, dstPath, startTime, endTime, picCount,
                        0, null, srcPath, 0);
            } else {
                String path = "/proc/" + android.os.Process.myPid() + "/fd/";
                return FFGrabFrame(mGraber, dstPath, startTime, endTime, picCount,
                        mDescriptor.getStartOffset(), mDescriptor.getFileDescriptor(),
                        path, 1);
            }
        }
        return -1;
    }

    private native long FFGrabFrameCreate();

    private native int FFGrabFrame(long player,
                                   String dstPath,
                                   long startTime,
                                   long endTime,
                                   int picCount,
                                   long offset,
                                   FileDescriptor fileDescriptor,
                                   String path,
                                   int flag
    );

    private native void FFGrabFrameRelease(long player);
}
