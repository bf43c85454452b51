/*
 * Records microphone audio through an AudioRecord and hands it to an AudioEncodeThread created on
 * each start. The listener, speed and mute values stored beforehand are given to that thread when
 * it is created. Only mute is also forwarded to a thread that is already running. stop detaches
 * the listener and stops the thread, then stops and releases the recorder. The decode-data methods
 * do nothing here.
 */
package com.braretia.microvideo.manager;

import android.media.AudioRecord;
import android.media.MediaCodec;

import com.braretia.microvideo.audio.AudioConfig;
import com.braretia.microvideo.audio.AudioEncodeThread;
import com.braretia.microvideo.audio.AudioUtil;
import com.braretia.microvideo.audio.IAudioInterface;
import com.braretia.microvideo.audio.onAudioEncodeListener;
import com.braretia.microvideo.utils.MicroVideoLog;

import java.nio.ByteBuffer;

public class AudioManager implements IAudioInterface {
    private static final String TAG = "AudioManager";
    private AudioEncodeThread mEncodeThread;
    private onAudioEncodeListener mEncodeListener;
    private AudioRecord mAudioRecord;
    private AudioConfig mAudioConfig;
    private float mSpeed = 1.0f;
    private boolean mMute = false;

    public AudioManager() {
        mAudioConfig = AudioConfig.createDefault();
    }

    @Override
    public void setAudioConfig(AudioConfig config) {
        mAudioConfig = config;
    }

    @Override
    public void start(long startTime) {
        MicroVideoLog.d(TAG,"Audio Recording Start");
        // A failed startRecording is printed and the recorder released; no encode thread is started.
        mAudioRecord = AudioUtil.getAudioRecord(mAudioConfig);
        try {
            mAudioRecord.startRecording();//开始录制
        }catch (Exception e){
            e.printStackTrace();
            mAudioRecord.release();
            mAudioRecord = null;
            return;
        }
        mEncodeThread = new AudioEncodeThread(mAudioRecord ,mAudioConfig);
        mEncodeThread.setAudioEncodeListener(mEncodeListener);
        // Speed is read only here, so setSpeed after start does not affect the running thread.
        mEncodeThread.setSpeed(mSpeed);
        mEncodeThread.setMute(mMute);
        mEncodeThread.startEncode(startTime);
    }

    public void setIsHepai(){
        if(null != mEncodeThread){
            mEncodeThread.setIsHepai();
        }
    }


    @Override
    public void stop() {
        // The encode thread is stopped before the recorder it was built with is stopped and
        // released.
        if (mEncodeThread != null) {
            mEncodeThread.setAudioEncodeListener(null);
            mEncodeThread.stopEncode();
        }

        if( mAudioRecord != null){
           // A failing stop is only printed, and the recorder is released either way.
           try{
                mAudioRecord.stop();
           }catch (Exception e){
               e.printStackTrace();
           }
           mAudioRecord.release();//释放资源
           mAudioRecord = null;

        }
    }

    @Override
    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    @Override
    public void setMute(boolean mute) {
        mMute = mute;
        if (mEncodeThread != null) {
            mEncodeThread.setMute(mute);
        }
    }

    @Override
    public void setAudioEncodeListener(onAudioEncodeListener listener) {
        mEncodeListener = listener;
    }

    @Override
    public void PushAudioDecodeData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {

    }

    @Override
    public void setAudioDecodeFinish() {

    }


}
