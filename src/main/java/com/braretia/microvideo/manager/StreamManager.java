/*
 * Coordinates a recording session. Control calls are posted to a private HandlerThread, where a
 * small state machine starts and stops the video and audio modules and an IProducer. Encoded
 * buffers and formats that those modules deliver through the listener interfaces are passed
 * straight on to the producer. Progress events are posted to a Handler on the main looper, so
 * IRecordListener is called on the main thread. The same instance is the callback for both
 * handlers, so handleMessage serves stream-thread commands and main-thread notifications by their
 * distinct codes. Set the producer before start(), since startAsync does nothing without one.
 */
package com.braretia.microvideo.manager;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.braretia.microvideo.audio.AudioConfig;
import com.braretia.microvideo.audio.IAudioInterface;
import com.braretia.microvideo.audio.onAudioEncodeListener;
import com.braretia.microvideo.record.IProducer;
import com.braretia.microvideo.record.IRecordListener;
import com.braretia.microvideo.video.IVideoInterface;
import com.braretia.microvideo.video.VideoConfig;
import com.braretia.microvideo.video.onVideoEncodeListener;

import java.nio.ByteBuffer;

public class StreamManager implements onAudioEncodeListener, onVideoEncodeListener, Handler.Callback {
    private static final String TAG = "StreamManager";
    //状态机定义
    private enum State{INIT, PREPARE, START, PAUSE}
    private State mState = State.INIT;
    private long mStreamStartTime = 0L;
    //音视频模块接口
    private IVideoInterface mVideoManager;
    private IAudioInterface mAudioManager;
    //流程所在线程
    private HandlerThread mStreamThread;
    private Handler mStreamHandler;
    //回调handler, 在主线程中回调
    private Handler mMainHandler;
    //handler消息定义
    private static final int MESSAGE_START = 0x01;
    private static final int MESSAGE_STOP = 0x02;
    private static final int MESSAGE_RELEASE = 0x03;
    private static final int CALLBACK_START = 0x0b;
    private static final int CALLBACK_STOP = 0x0c;
    private static final int CALLBACK_FIRST_AUDIO = 0x0f;
    private static final int CALLBACK_FIRST_VIDEO = 0x10;
    private static final int CALLBACK_AUDIO_FORMAT = 0x11;
    private static final int CALLBACK_VIDEO_FORMAT = 0x12;
    //图片目录
    private String mPicDir;
    private int mPicWidth;
    private int mPicHeight;
    //Mp4信息
    private IProducer mMp4Producer;
    //录制监听者
    private IRecordListener mRecordListener;
    //各个模块启停控制
    private boolean isNeedAudio = true;
    private boolean isNeedVideo = true;
    private boolean isFirstVideo = true;
    private boolean isFirstAudio = true;

    public StreamManager(IAudioInterface audioInterface, IVideoInterface videoInterface) {
        mVideoManager = videoInterface;
        mAudioManager = audioInterface;
        // Both handlers use this object as their Callback, so the thread that runs handleMessage
        // depends on which handler the message was sent to.
        mMainHandler = new Handler(Looper.getMainLooper(), this);
        mStreamThread = new HandlerThread("StreamThread");
        // The thread is started before its looper is read, because getLooper returns null for a
        // thread that has not been started.
        mStreamThread.start();
        mStreamHandler = new Handler(mStreamThread.getLooper(), this);
        mState = State.PREPARE;
    }


    public void setVideoConfig(VideoConfig config) {
        mVideoManager.setVideoConfig(config);
        if(mMp4Producer != null)
            mMp4Producer.onVideoConfig(config);
    }
    public void setAudioConfig(AudioConfig config){
        mAudioManager.setAudioConfig(config);
        if(mMp4Producer != null)
            mMp4Producer.onAudioConfig(config);
    }
    public void setAudioManager(IAudioInterface mAudioManager) {
        this.mAudioManager = mAudioManager;
    }
    public void setPicDir(String picDir) {
        mPicDir = picDir;
    }
    public void setPicSize(int width, int height) {
        mPicWidth = width;
        mPicHeight = height;
    }
    public void setMp4Producer(IProducer mp4Producer) {
        this.mMp4Producer = mp4Producer;
    }
    public void setRecordListener(IRecordListener listener) {
        //此处需要在Main Handler中回调
        this.mRecordListener = listener;
    }
    /**
     * Takes effect on the next start and stop, which read these flags; if a producer is already
     * set, it receives the same pair.
     */
    public void setNeedVideoAudio(boolean needVideo, boolean needAudio) {
        isNeedVideo = needVideo;
        isNeedAudio = needAudio;
        if(mMp4Producer != null) {
            mMp4Producer.setNeedVideoAudio(needVideo, needAudio);
        }
    }
    /**
     * Returns at once, and startAsync runs later on the stream thread. After release the handler
     * is null and the call is ignored; stop and release behave the same way.
     */
    public void start(){
        if(mStreamHandler != null){
            mStreamHandler.obtainMessage(MESSAGE_START).sendToTarget();
        }
    }
    public void stop(){
        if(mStreamHandler != null){
            mStreamHandler.obtainMessage(MESSAGE_STOP).sendToTarget();
        }
    }
    public void release(){
        if(mStreamHandler != null){
            mStreamHandler.obtainMessage(MESSAGE_RELEASE).sendToTarget();
        }
    }
    /**
     * The audio and video modules get the requested speed, but the producer is always given 1.0.
     */
    public void setSpeed(float speed) {
        if(mAudioManager != null)
            mAudioManager.setSpeed(speed);
        if(isNeedVideo)
            mVideoManager.setSpeed(speed);
        if(mMp4Producer != null)
            mMp4Producer.setSpeed(1.0f);
    }
    /************************ Handler Callback **************************/
    @Override
    public boolean handleMessage(Message msg) {
        // Returning false means the Handler's own handleMessage also runs, and for a plain Handler
        // that does nothing.
        switch (msg.what) {
            case MESSAGE_START:startAsync();break;
            case MESSAGE_STOP:stopAsync();break;
            case MESSAGE_RELEASE:releaseAsync();break;

            case CALLBACK_START: {
                if(mRecordListener != null)
                    mRecordListener.onStart();
                break;
            }
            case CALLBACK_STOP: {
                if(mRecordListener != null)
                    mRecordListener.onStop();
                break;
            }
            case CALLBACK_FIRST_AUDIO: {
                if(mRecordListener != null)
                    mRecordListener.onFirstAudio();
                break;
            }
            case CALLBACK_FIRST_VIDEO: {
                if(mRecordListener != null)
                    mRecordListener.onFirstVideo();
                break;
            }
            case CALLBACK_AUDIO_FORMAT: {
                if(mRecordListener != null)
                    mRecordListener.onAudioFormat();
                break;
            }
            case CALLBACK_VIDEO_FORMAT: {
                if(mRecordListener != null)
                    mRecordListener.onVideoFormat();
                break;
            }
        }
        return false;
    }
    /************************* 音频数据回调 ******************************/

    @Override
    public void onAudioData(ByteBuffer audioBuffer, MediaCodec.BufferInfo bufferInfo) {
        // Every buffer goes to the producer, empty and codec-config ones included; isUsefulData
        // only gates the one-time first-audio notification.
        if(mMp4Producer != null)
            mMp4Producer.onAudioData(audioBuffer, bufferInfo);
        if(isUsefulData(bufferInfo)) {
            if(isFirstAudio && mMainHandler != null) {
                mMainHandler.obtainMessage(CALLBACK_FIRST_AUDIO).sendToTarget();
                isFirstAudio = false;
            }
        }
    }

    @Override
    public void onAudioEncodeFormat(MediaFormat format) {
        if(mMp4Producer != null)
            mMp4Producer.onAudioFormatChange(format);
        if(mMainHandler != null)
            mMainHandler.obtainMessage(CALLBACK_AUDIO_FORMAT).sendToTarget();
    }

    @Override
    public void onAudioEncodeEnd() {
        if(mMp4Producer != null)
            mMp4Producer.onAudioEncodeEnd();
    }
    /************************* 视频数据回调 ************************/
    @Override
    public void onVideoData(ByteBuffer videoBuffer, MediaCodec.BufferInfo bufferInfo) {
        if(mMp4Producer != null)
            mMp4Producer.onVideoData(videoBuffer, bufferInfo);
        // As with audio, the filter gates only the one-time first-video notice, not what the
        // producer receives.
        if(isUsefulData(bufferInfo)) {
            if(isFirstVideo && mMainHandler != null) {
                mMainHandler.obtainMessage(CALLBACK_FIRST_VIDEO).sendToTarget();
                isFirstVideo = false;
            }
        }
    }

    @Override
    public void onVideoFormatChange(MediaFormat mediaFormat) {
        if(mMp4Producer != null)
            mMp4Producer.onVideoFormatChange(mediaFormat);
        if(mMainHandler != null)
            mMainHandler.obtainMessage(CALLBACK_VIDEO_FORMAT).sendToTarget();
    }

    @Override
    public void onVideoEncodeEnd() {
        if(mMp4Producer != null)
            mMp4Producer.onVideoEncodeEnd();
    }

    /************************* Helper functions ***********************/
    private void startAsync() {
        // Runs on the stream thread. A start while already started or after release is ignored, as
        // is a start with no producer set.
        if(mState != State.PREPARE)
            return;
        if(mMp4Producer == null)
            return;
        mStreamStartTime = System.nanoTime();
        isFirstVideo = true;
        isFirstAudio = true;
        // The producer is started before the listeners are attached and before either module is
        // told to produce data.
        mMp4Producer.start();
        //设置编码监听器
        mVideoManager.setVideoEncoderListener(this);
        mAudioManager.setAudioEncodeListener(this);
        // One timestamp is passed to both modules, so video and audio start from the same base.
        long outTime = System.nanoTime();
        //通知底部模块产生数据
        if(isNeedVideo)
            mVideoManager.start(outTime);
        if(isNeedAudio)
            mAudioManager.start(outTime);
        if(mMainHandler != null)
            mMainHandler.obtainMessage(CALLBACK_START).sendToTarget();
        mState = State.START;
    }

    private void stopAsync() {
        // A stop when not started does nothing, so the call at the top of releaseAsync has no
        // effect on an idle manager.
        if(mState != State.START && mState != State.PAUSE)
            return;
        if(isNeedVideo)
            mVideoManager.stop();
        if(isNeedAudio)
            mAudioManager.stop();
        if(mMp4Producer != null)
            mMp4Producer.stop();
        if(mMainHandler != null)
            mMainHandler.obtainMessage(CALLBACK_STOP).sendToTarget();
        isFirstAudio = true;
        isFirstVideo = true;
        mState = State.PREPARE;
    }

    private void releaseAsync() {
        // stopAsync may post CALLBACK_STOP to the main handler. The code below keeps that one
        // message while clearing everything else queued there.
        stopAsync();
        if(mStreamHandler != null) {
            mStreamHandler.removeCallbacksAndMessages(null);
            // Nulling the handler turns later start, stop and release calls into no-ops.
            mStreamHandler = null;
        }
        if(mMainHandler != null) {
            boolean stopPending = mMainHandler.hasMessages(CALLBACK_STOP);
            mMainHandler.removeCallbacksAndMessages(null);
            if(stopPending)
                mMainHandler.obtainMessage(CALLBACK_STOP).sendToTarget();
            mMainHandler = null;
        }
        if(mStreamThread != null) {
            // quit drops any messages still queued on the stream thread. This method runs on that
            // thread, so the loop ends after it returns.
            mStreamThread.quit();
            mStreamThread = null;
        }
        mState = State.INIT;
    }

    /**
     * A buffer counts as real media only when it is non-empty and not flagged
     * BUFFER_FLAG_CODEC_CONFIG. For example, a config buffer of size 30 returns false, and so does
     * any buffer of size 0.
     */
    private boolean isUsefulData(MediaCodec.BufferInfo info) {
        if(info.size == 0)
            return false;
        if((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            return false;
        }
        return true;
    }
}
