/*
 * Reads the encoded samples of one media file and passes them, with each track's format, to a
 * listener, on one background thread per track. init() opens two MediaExtractor instances, one
 * with the audio track selected and one with the video track, so the threads never share a read
 * position. A file lacking a track gets no extractor or thread for it. start() launches the
 * threads, and each reads its track from the start until the end or until stop() sets the shared
 * interrupted flag, then releases its extractor. The synchronized finish methods merge both
 * completions into one onExtractFinish call, after which init() must run again.
 */
package com.braretia.microvideo.utils;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import java.nio.ByteBuffer;

public class MediaClipExtractor {
    public static final String TAG = "MediaClipExtractor";

    /**
     * Return codes of init(): 0 when at least one track was found, 1 for an empty or null path, 2
     * when neither an audio nor a video track could be selected.
     */
    public static final int NO_ERROR = 0;
    public static final int ERROR_PATH = 1;
    public static final int ERROR_NO_TRACK = 2;

    /**
     * Callbacks run on the extraction threads, and audio and video ones run on two different
     * threads at the same time. For each track the format callback comes once, before that track's
     * first data callback.
     */
    public interface VideoClipExtractorListener {
        void onAudioFormat(MediaFormat format);
        void onAudioData(ByteBuffer data, MediaCodec.BufferInfo info);
        void onVideoFormat(MediaFormat format);
        void onVideoData(ByteBuffer data, MediaCodec.BufferInfo info);
        void onExtractFinish(boolean interrupted);
    }

    private String mPath;
    private VideoClipExtractorListener mListener;

    /**
     * All three start true, so stop() before any start() returns at once; start() clears them and
     * the finish methods set them back.
     */
    private boolean audioFinish = true;
    private boolean videoFinish = true;
    private boolean finish = true;
    /**
     * Volatile because stop() writes it on the caller's thread while both extraction threads read
     * it after every sample.
     */
    private volatile boolean interrupted = false;
    /**
     * Set only by a successful init() and cleared when a run finishes, so each start() needs a
     * fresh init().
     */
    private boolean prepared = false;

    private boolean mExtractAudio;
    private boolean mExtractVideo;

    /**
     * -1 means the track is absent; init() uses that value to decide which extractor to keep and
     * which threads start() launches.
     */
    private int mAudioTrack = -1;
    private int mVideoTrack = -1;

    /**
     * 音频时长，单位微秒
     */
    private long mAudioDuration = 0L;
    /**
     * 视频时长，单位微秒
     */
    private long mVideoDuration = 0L;

    private MediaExtractor mAudioExtractor;
    private MediaExtractor mVideoExtractor;

    private VideoExtractThread mVideoExtractThread;
    private AudioExtractThread mAudioExtractThread;

    /**
     * Audio is read into a fixed 5120-byte buffer. The same buffer and BufferInfo are overwritten
     * for every sample, so a listener must consume or copy the data before onAudioData returns.
     */
    private class AudioExtractThread extends Thread {

        @Override
        public void run() {
            final MediaFormat audioFormat = mAudioExtractor.getTrackFormat(mAudioTrack);
            if (null != mListener) {
                mListener.onAudioFormat(audioFormat);
            }

            // Reading starts from time 0, whatever position init() left the extractor at.
            mAudioExtractor.seekTo(0, 0);
            ByteBuffer inputBuffer = ByteBuffer.allocate(5 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                boolean result = false;
                try {
                    inputBuffer.clear();
                    // The offset is always 0 because each sample is written from the start of the
                    // cleared buffer.
                    int sampleSize = mAudioExtractor.readSampleData(inputBuffer, 0);
                    long sampleTime = mAudioExtractor.getSampleTime();
                    int flag = mAudioExtractor.getSampleFlags();
                    info.size = sampleSize;
                    info.offset = 0;
                    info.flags = flag;
                    info.presentationTimeUs = sampleTime;

                    if (null != mListener) {
                        mListener.onAudioData(inputBuffer, info);
                    }

                    // advance() returns false after the last sample, so the loop ends at the end
                    // of the track or, through the interrupted flag, right after the sample being
                    // delivered. The thread then releases its own extractor.
                    result = !mAudioExtractor.advance() || interrupted;
                    if(result) {
                        onExtractAudioFinish();
                        mAudioExtractor.release();
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A sample that fails to read is skipped by advancing, so one bad sample
                    // cannot stall the loop; the same end and interrupt test then applies.
                    result = !mAudioExtractor.advance() || interrupted;
                    MicroVideoLog.d(TAG, "result->" + result);
                    if(result) {
                        onExtractAudioFinish();
                        mAudioExtractor.release();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same read loop as the audio thread, but for the video track and with a buffer sized from the
     * track format; returning here has the same effect as the audio thread's break.
     */
    private class VideoExtractThread extends Thread {

        @Override
        public void run() {
            final MediaFormat formatVideo = mVideoExtractor.getTrackFormat(mVideoTrack);
            if (null != mListener) {
                mListener.onVideoFormat(formatVideo);
            }

            mVideoExtractor.seekTo(0, 0);

            // Video samples are read into a buffer of at least 500 KB, grown to the track's max
            // input size when the format gives one. A larger frame throws and is skipped by the
            // catch path.
            int bufferSize = 500 * 1024;
            if (formatVideo.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                // Example: a max input size of 1048576 gives a 1048576-byte buffer, while 204800
                // keeps the 512000-byte default.
                bufferSize = Math.max(bufferSize, formatVideo.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
            }
            ByteBuffer inputBuffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

            while (true) {
                boolean result = false;
                try {
                    inputBuffer.clear();
                    int sampleSize = mVideoExtractor.readSampleData(inputBuffer, 0);
                    long sampleTime = mVideoExtractor.getSampleTime();
                    int flag = mVideoExtractor.getSampleFlags();
                    info.size = sampleSize;
                    info.offset = 0;
                    info.flags = flag;
                    info.presentationTimeUs = sampleTime;


                    if (null != mListener) {
                        mListener.onVideoData(inputBuffer, info);
                    }

                    // Because interrupted is checked only after each delivered sample, stop()
                    // waits at most for the current listener call and one advance.
                    result = !mVideoExtractor.advance() || interrupted;
                    if(result) {
                        onExtractVideoFinish();
                        mVideoExtractor.release();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // skip the failing sample so the loop cannot spin on it forever
                    result = !mVideoExtractor.advance() || interrupted;
                    if(result) {
                        onExtractVideoFinish();
                        mVideoExtractor.release();
                        return;
                    }
                }
            }
        }
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public void setListener(VideoClipExtractorListener listener) {
        this.mListener = listener;
    }

    /**
     * Each extractor is opened in its own try block, so a failure opening or selecting one track
     * still lets the other track be used.
     */
    public int init() {
        if (TextUtils.isEmpty(mPath)) {
            return ERROR_PATH;
        }

        try {
            mAudioExtractor = MediaUtil.createExtractor(mPath);
            mAudioTrack = MediaUtil.getAndSelectAudioTrackIndex(mAudioExtractor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mVideoExtractor = MediaUtil.createExtractor(mPath);
            mVideoTrack = MediaUtil.getAndSelectVideoTrackIndex(mVideoExtractor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For a file with only one kind of track, the unused extractor is released here, so only
        // extractors with a selected track stay open.
        if (mAudioTrack == -1 && mAudioExtractor != null) {
            mAudioExtractor.release();
            mAudioExtractor = null;
        }
        if (mVideoTrack == -1 && mVideoExtractor != null) {
            mVideoExtractor.release();
            mVideoExtractor = null;
        }

        if (mAudioTrack == -1 && mVideoTrack == -1) {
            MicroVideoLog.d(TAG, "Prepare fail, no track");
            return ERROR_NO_TRACK;
        }

        // The duration stays 0 when the format lacks durationUs or reading it throws, but the
        // track is still extracted.
        if (mAudioTrack != -1) {
            mExtractAudio = true;
            //获取音频时长
            try {
                MediaFormat format = mAudioExtractor.getTrackFormat(mAudioTrack);
                if (null != format && format.containsKey("durationUs")) {
                    mAudioDuration = format.getLong("durationUs");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mVideoTrack != -1) {
            try {
                mExtractVideo = true;
                //获取视频时长
                MediaFormat format = mVideoExtractor.getTrackFormat(mVideoTrack);
                if (null != format && format.containsKey("durationUs")) {
                    mVideoDuration = format.getLong("durationUs");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached only when at least one track exists; this is what enables start().
        prepared = true;
        return NO_ERROR;
    }

    /**
     * 返回音频时长，单位微秒
     */
    public long getAudioDuration() {
        return mAudioDuration;
    }

    /**
     * 返回视频时长，单位微秒
     */
    public long getVideoDuration() {
        return mVideoDuration;
    }

    /**
     * Ignored unless init() succeeded since the last run and no run is in progress. The video
     * thread is started first, but both threads then run in parallel with no ordering between
     * their callbacks.
     */
    public void start() {
        if (!prepared) {
            return;
        }

        if (!finish) {
            return;
        }

        // The flags are reset before the threads start, so a thread that finishes at once cannot
        // meet finish flags left from the previous run.
        finish = false;
        interrupted = false;
        audioFinish = false;
        videoFinish = false;

        if (mExtractVideo) {
            mVideoExtractThread = new VideoExtractThread();
            mVideoExtractThread.start();
        }

        if(mExtractAudio) {
            mAudioExtractThread = new AudioExtractThread();
            mAudioExtractThread.start();
        }
    }

    /**
     * Sets the flag and then joins both threads, so when it returns both have ended. It must not
     * be called from a listener callback, because a thread joining itself never returns.
     */
    public void stop() {
        if (finish) {
            return;
        }
        interrupted = true;
        if (mVideoExtractThread != null) {
            try {
                mVideoExtractThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (mAudioExtractThread != null) {
            try {
                mAudioExtractThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized so that the two threads' flag writes and the check in onFinish happen one at a
     * time, and onExtractFinish fires once per run.
     */
    private synchronized void onExtractVideoFinish() {
        videoFinish = true;
        onFinish();
    }

    private synchronized void onExtractAudioFinish() {
        audioFinish = true;
        onFinish();
    }

    private void onFinish() {
        if (finish) {
            return;
        }
        // A track that is not being extracted counts as done. Example: for a video-only file
        // mExtractAudio is false, so the video thread's finish alone completes the run; with both
        // tracks, the first thread to finish fails this test and the second passes it.
        if ((audioFinish || !mExtractAudio) && (videoFinish || !mExtractVideo)) {
            finish = true;
            prepared = false;
            if (null != mListener) {
                // Runs on whichever extraction thread finished last; the argument tells whether
                // stop() had set the flag by then.
                mListener.onExtractFinish(interrupted);
            }
        }
    }
}
