/*
 * Picks how many thumbnails to take from a video's duration in milliseconds, with more thumbnails
 * for longer videos.
 */
package com.calbedor.microvideo.utils;

import com.calbedor.common.littlevideo.utils.LvLog;

public class ThumbnailsUtils {

    private static final String TAG = "ThumbnailsUtils";

    public static int calculateThumbnailsByRule(long duration) {
        long count = 10;
        //5s以下，10张
        if(duration<=5000) count = 10;
        //5s-30s 只要不小于8张，时长/750
        else if(duration<=30 * 1000) {
            // For example, 6000 ms gives 8 and 24000 ms gives 32.
            count = duration / 750;
            if(count < 8) count = 8;
        }
        //30s - 59s 只要不小于20张，时长/1500
        else if(duration<=59 * 1000) {
            // For example, 31000 ms gives 20 and 59000 ms gives 39; anything longer gets a fixed
            // 40.
            count = duration / 1500;
            if(count < 20) count = 20;
        }
        //超过59s，40张
        else {
            count = 40;
        }
        LvLog.d(TAG, "calculateThumbnailsByRule: " + count);
        return (int) count;
    }

}
