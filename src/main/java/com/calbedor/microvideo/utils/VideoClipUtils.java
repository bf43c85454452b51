/*
 * Merges marked time ranges into cut chunks, then turns cut chunks into the kept ranges between
 * them up to the video duration.
 */
package com.calbedor.microvideo.utils;

import com.calbedor.microvideo.entity.VideoClipChrunk;
import com.calbedor.microvideo.entity.VideoMarkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Video Clip Utils
 */
public class VideoClipUtils {

    /**
     * Marks are expected sorted by start time, since each mark is only compared with the current
     * run. For example, [0,2000], [1500,3000] and [5000,6000] give [0,3000] and [5000,6000].
     */
    public static ArrayList<VideoClipChrunk> convertToClipChrunks(List<VideoMarkInfo> markInfos) {
        ArrayList<VideoClipChrunk> clipChrunkList = new ArrayList<>();
        if (markInfos == null || markInfos.size() == 0) return clipChrunkList;

        long startTime = 0;
        long endTime = 0;
        VideoMarkInfo markInfo = null;
        for(int i = 0; i < markInfos.size(); i++) {
            markInfo = markInfos.get(i);
            if(i == 0) {
                //第0片
                startTime = markInfo.startTimeMs;
                endTime = markInfo.endTimeMs;
            } else {
                //之前有mark
                //如果下一个mark是在原有mark内
                if(markInfo.startTimeMs <= endTime) {
                    //如果结尾比原来的长
                    if(markInfo.endTimeMs > endTime) {
                        endTime = markInfo.endTimeMs;
                    }
                } else {
                    //下一个mark在原来的外面，插入新的待删除片段
                    VideoClipChrunk chunk = new VideoClipChrunk(startTime, endTime);
                    // The current run is stored only when a gap appears; the mark that opened the
                    // gap starts the next run.
                    clipChrunkList.add(chunk);
                    //替换为新的片段
                    startTime = markInfo.startTimeMs;
                    endTime = markInfo.endTimeMs;
                }
            }
        }
        // The last run is never stored inside the loop, so it is added here; any non-empty input
        // gives at least one chunk.
        VideoClipChrunk chunk = new VideoClipChrunk(startTime, endTime);
        clipChrunkList.add(chunk);

        return clipChrunkList;
    }

    /**
     * Returns the gaps from 0 to the first chunk, between chunks, and after the last chunk up to
     * duration. For example, chunks [0,3000] and [5000,6000] with duration 10000 give [3000,5000]
     * and [6000,10000].
     */
    public static ArrayList<VideoClipChrunk> convertToValidateChrunk(ArrayList<VideoClipChrunk> clipChrunks, long duration) {
        ArrayList<VideoClipChrunk> validateChrunkList = new ArrayList<>();
        if(clipChrunks == null) return validateChrunkList;

        long lastEnd = 0;
        for(int i = 0; i < clipChrunks.size(); i++) {
            VideoClipChrunk chrunk = clipChrunks.get(i);
            // A chunk that starts at or before lastEnd adds no gap; lastEnd then becomes that
            // chunk's end as it is.
            if(chrunk.getStartTimeMs() > lastEnd) {
                VideoClipChrunk validateChrunk = new VideoClipChrunk(lastEnd, chrunk.getStartTimeMs());
                validateChrunkList.add(validateChrunk);
                lastEnd = chrunk.getEndTimeMs();
            } else {
                lastEnd = chrunk.getEndTimeMs();
            }
        }

        // No tail range is added when the last chunk reaches duration. An empty list gives
        // [0,duration] when duration is above 0.
        if(lastEnd < duration) {
            VideoClipChrunk validateChrunk = new VideoClipChrunk(lastEnd, duration);
            validateChrunkList.add(validateChrunk);
        }

        return validateChrunkList;
    }
}
