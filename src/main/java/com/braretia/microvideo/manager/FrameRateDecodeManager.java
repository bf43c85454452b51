/*
 * Estimates a video's frame rate from the timestamps of its first samples. init opens the file
 * through MediaUtil and selects the video track. getFrameRate then calls outputDataToFrameRate
 * repeatedly; each call reads one sample and advances the extractor. The sample count, previous
 * timestamp and interval total live in fields that keep their values across calls, and no method
 * here resets them, so one instance gives one measurement. release frees the extractor afterwards.
 */
package com.braretia.microvideo.manager;

import android.media.MediaExtractor;
import android.util.Log;

import com.braretia.microvideo.utils.MediaUtil;
import com.braretia.microvideo.utils.MicroVideoLog;

import java.nio.ByteBuffer;

public class FrameRateDecodeManager {

    public final static String TAG = "PicVideoDecodeManager";

    /**
     * Status codes for init: it returns the no-error value on success and the track-error value
     * when no video track is selected, while a failure to create the extractor returns -1 instead.
     */
    private static final int VIDEO_DECODER_NOERROR = 10;
    private static final int VIDEO_DECODER_FILENULL = 11;
    private static final int VIDEO_DECODER_EXTRACTERERROR = 12;
    private static final int VIDEO_DECODER_CODECERROR = 13;
    private static final int VIDEO_DECODER_TRACKERROR = 14;
    private static final int VIDEO_DECODER_FORMATERROR = 15;

    MediaExtractor mVideoExtractor;

    boolean inputFinish;

    /**
     * Number of samples read so far, incremented before the sample is classified.
     */
    int mFrameRateIndex;
    /**
     * Timestamp in microseconds of the previously read sample, the start of the next measured
     * interval.
     */
    private long mFirstPtsUs;
    /**
     * Sum of the five intervals measured on samples 5 to 9.
     */
    private long mFrameAllTime;

    private int mOutputCount;
    /**
     * Sample bytes land here only so the extractor can move on; just the timestamp is used.
     */
    ByteBuffer inputBuffer_temp = ByteBuffer.allocateDirect(4096000);

    /**
     * Must run before getFrameRate, which reads from the extractor created here.
     */
    public int init(String videoUrl) {
        int ret = VIDEO_DECODER_NOERROR;

        try {
            mVideoExtractor = MediaUtil. createExtractor(videoUrl);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        // An index of -1 is treated as no video track, so the caller gets the track-error code.
        int videoTrackIndex = MediaUtil.getAndSelectVideoTrackIndex(mVideoExtractor);
        if (videoTrackIndex == -1) {
            return VIDEO_DECODER_TRACKERROR;
        }
        return ret;


    }

    synchronized public void release() {
        if (null != mVideoExtractor) {
            mVideoExtractor.release();
        }
    }

    /**
     * Loops until outputDataToFrameRate returns a positive value, which happens by the tenth call
     * at the latest or earlier at end of stream.
     */
    public int getFrameRate(long userId) {

        int ret = 0;
        do {
            ret = outputDataToFrameRate(userId);
            Log.d("lxf","getFrameRate4444");
            if (ret > 0) {
                Log.d("lxf","getFrameRate55555555555");
                break;
            }
        } while (true);
        return ret;

    }



    /**
     * Samples 1-4 only record their time. Samples 5-9 add up five frame intervals. Sample 10
     * returns 5000000 / total, or 25 if that is not positive; for example, 40000 us spacing gives a total of 200000 and a result
     * of 25. Returns 0 while more samples are needed, and 25 when the stream ends first.
     */
    public int outputDataToFrameRate(long userId) {
        int frameRate = 25;
        long pts;
        // clear resets position and limit so each read starts at the front of the buffer.
        inputBuffer_temp.clear();
        mVideoExtractor.readSampleData(inputBuffer_temp, 0);
        pts = mVideoExtractor.getSampleTime();
        mVideoExtractor.getSampleFlags();
        mFrameRateIndex ++;
        MicroVideoLog.d(TAG, "lxf testframerate outputData  pts= " + pts + " timeUs= " + (pts - mFirstPtsUs) + " mFrameRateIndex=" + mFrameRateIndex);
        // The tenth sample is read but not measured; with 33333 us spacing the total is 166665 and
        // integer division gives 30.
        if (mFrameRateIndex > 9) {
            // A total above 5000000, meaning intervals longer than a second, divides to 0, so the
            // 25 default is kept; a zero total is caught here before dividing.
            if (mFrameAllTime > 0 && 5000000 / mFrameAllTime > 0) {
                frameRate = (int) (5000000 / mFrameAllTime);
            }
            return frameRate;
        } else if (mFrameRateIndex > 4) {
            mFrameAllTime += (pts - mFirstPtsUs);
            mFirstPtsUs = pts;
        } else {
            mFirstPtsUs = pts;
        }
        // advance returns false when no sample follows, so a stream with fewer than ten samples
        // ends with the 25 default.
        inputFinish = !mVideoExtractor.advance();
        Log.d("lxf2", "inputFinish->" + inputFinish);
        if (inputFinish == true) {
            frameRate = 25;
            return frameRate;
        }

        return 0;
    }
}
