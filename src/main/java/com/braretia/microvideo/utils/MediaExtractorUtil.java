/*
 * Opens a video source with a MediaExtractor, selecting its video track through MediaUtil, and
 * answers timestamp lookups on it. One lookup finds the nearest frame time at or after a requested
 * time, the other the nearest at or before it. Without an extractor, both lookups return -1.
 */
package com.braretia.microvideo.utils;

import android.content.res.AssetFileDescriptor;
import android.media.MediaExtractor;

public class MediaExtractorUtil {
    public static final String TAG="MediaExtractorUtil";

    private static final int INIT_NO_ERROR = 0;
    private static final int INIT_FILE_ERROR = 1;
    private static final int INIT_TRACK_ERROR = 2;

    private MediaExtractor mVideoExtractor = null;

    /**
     * Returns 1 when the extractor cannot be created, 2 when no video track is found and 0
     * otherwise; the two overloads differ only in the source they open.
     */
    public int init(AssetFileDescriptor afd) {
        int result = INIT_FILE_ERROR;
        try {
            mVideoExtractor = MediaUtil.createExtractor(afd);
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        if (mVideoExtractor != null) {
            if (MediaUtil.getAndSelectVideoTrackIndex(mVideoExtractor) == -1) {
                result = INIT_TRACK_ERROR;
            } else {
                result = INIT_NO_ERROR;
            }
        } else {
            result = INIT_FILE_ERROR;
        }
        return result;
    }

    public int init(String outMP4) {
        int result = INIT_FILE_ERROR;
        try {
            mVideoExtractor = MediaUtil.createExtractor(outMP4);
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        if (mVideoExtractor != null) {
            if (MediaUtil.getAndSelectVideoTrackIndex(mVideoExtractor) == -1) {
                result = INIT_TRACK_ERROR;
            } else {
                result = INIT_NO_ERROR;
            }
        } else {
            result = INIT_FILE_ERROR;
        }
        return result;
    }


//return pts value or -1 no pts value

    /**
     * 获取大于等于timeUs时间戳的帧
     */
    public long seekToBigger(long timeUs) {
        long preSampleTime = -1;
        if (mVideoExtractor != null) {
            // Starts from the sync frame at or before timeUs and steps forward, recording each
            // timestamp, until one reaches timeUs. With frames at 0, 33000 and 66000 and timeUs
            // 40000, it reads 0 and 33000, then 66000 ends the loop and is returned. If the track
            // ends first, the last timestamp seen is returned, which may be below timeUs, or -1 if
            // none was read. The extractor is left one sample past the returned frame.
            mVideoExtractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

            long presentationTimeUs = -1;
            while (presentationTimeUs < timeUs) {
                presentationTimeUs = mVideoExtractor.getSampleTime();

                if (presentationTimeUs >= 0) {
                    preSampleTime = presentationTimeUs;
                    if (!mVideoExtractor.advance()) {
                        break;
                    }
                } else {
                    // presentationTimeUs小于0时，表示没有找到，置为原始的值
                    presentationTimeUs = preSampleTime;
                    break;
                }
            }
            preSampleTime = presentationTimeUs;
        }

        MicroVideoLog.i(TAG, "testMediaTime seekTo timeUs = " + timeUs + " findPts = "+ preSampleTime);
        return preSampleTime;
    }

    /**
     * Returns the latest frame time not after timeUs. With frames at 0, 33000 and 66000 and timeUs
     * 40000, it records 0 and 33000, sees 66000 is later and returns 33000. For timeUs 33000 the
     * loop stops on the exact match. A negative sample time, past the last sample, also ends the
     * search with the last timestamp recorded, or -1.
     */
    public long seekToSmaller(long timeUs) {
        long preSampleTime = -1;
        long presentationTimeUs = -1;
        if (mVideoExtractor != null) {
            mVideoExtractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            while (presentationTimeUs < timeUs) {
                presentationTimeUs = mVideoExtractor.getSampleTime();

                if (presentationTimeUs > timeUs ||  presentationTimeUs < 0) {
                    // presentationTimeUs大于timeUs时，表示没有找到，置为原始的值
                    presentationTimeUs = preSampleTime;
                    break;
                } else {
                    preSampleTime = presentationTimeUs;
                    if (!mVideoExtractor.advance()) {
                        break;
                    }
                }
            }
            preSampleTime = presentationTimeUs;
        }
        MicroVideoLog.i(TAG, "testMediaTime seekTo timeUs = " + timeUs + " findPts = "+ preSampleTime);
        return preSampleTime;
    }

    /**
     * After this the seek methods return -1 until init() opens a new extractor.
     */
    public void release() {
        if (mVideoExtractor != null) {
            mVideoExtractor.release();
            mVideoExtractor = null;
        }
    }
}
