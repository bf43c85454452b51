/*
 * Describes a marked span of video by start and end time, horizontal extent and color, and orders
 * marks by start time.
 */
package com.calbedor.microvideo.entity;

/**********************************************************************************************
 * <p>视频标记信息</p>
 **********************************************************************************************/
public class VideoMarkInfo implements Comparable<VideoMarkInfo> {

    public long startTimeMs;
    public long endTimeMs;
    /**
     * Both left and right are -1 until assigned.
     */
    public float left = -1;
    public float right = -1;
    public int color;

    @Override
    public int compareTo(VideoMarkInfo o) {
        // Only startTimeMs decides the order, so two marks starting at 1000 compare as 0 even when
        // their ends differ; the explicit branches avoid narrowing a long difference to int.
        if (startTimeMs > o.startTimeMs){
            return 1;
        }else if (startTimeMs == o.startTimeMs){
            return 0;
        }else {
            return -1;
        }
    }
}
