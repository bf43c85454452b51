/*
 * Stores a source video path and a context for clipping; cancelClipsInfo sets the cancel flag and
 * returns 0.
 */
package com.calbedor.microvideo.manager;

import android.content.Context;

public class ClipsVideoMgr {
    private String originVideo = null;
    private boolean isCancel = false;

    private Context mContext = null;

    public ClipsVideoMgr(Context context, String originVideo) {
        this.originVideo = originVideo;
        this.mContext = context;
    }

    public void addElementClipsInfo(float startTime, float endTime) {
    }


    public int cancelClipsInfo(){
        isCancel = true;
        return 0;
    }


    public void clipsVideoHandle(String destVideo, int destWidth, int destHeight) {
    }
}
