/*
 * Adapts IAudioInterface to a MusicEncodeManager that encodes decoded music packets pushed in by
 * the caller. A default config and manager are built up front. setAudioConfig swaps in a new
 * manager for the new config. start hands over the stored listener, a fixed speed of 1.0 and the
 * mute state. Decoded packets and the decode-finished signal are passed straight through to the
 * current manager.
 */
package com.braretia.microvideo.manager;

import android.media.MediaCodec;

import com.braretia.microvideo.audio.AudioConfig;
import com.braretia.microvideo.audio.IAudioInterface;
import com.braretia.microvideo.audio.onAudioEncodeListener;

import java.nio.ByteBuffer;

public class AudioMusicManager implements IAudioInterface {
    private static final String TAG = "AudioMusicManager";
    private MusicEncodeManager mEncodeThread;
    private onAudioEncodeListener mEncodeListener;
    private AudioConfig mAudioConfig;
    private boolean mMute ;
    private float mSpeed;
    public AudioMusicManager() {
        mAudioConfig = AudioConfig.createDefault();
        mEncodeThread = new MusicEncodeManager(mAudioConfig);
        mMute = false;
        mSpeed = 1.0f;
    }

    @Override
    public void start(long startTime) {
        if (mEncodeThread != null) {
            mEncodeThread.setAudioEncodeListener(mEncodeListener);
            // Speed is always passed as 1.0f here, and the value stored by setSpeed is not
            // forwarded.
            mEncodeThread.setSpeed(1.0f);
            mEncodeThread.start();
            mEncodeThread.setMute(mMute);
        }
    }

    @Override
    public void stop() {
        if (mEncodeThread != null) {
            mEncodeThread.setAudioEncodeListener(null);
            mEncodeThread.stopEncode();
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
    public void setAudioConfig(AudioConfig config) {
        mAudioConfig = config;
        if (mEncodeThread != null) {
            mEncodeThread = null;
        }

        // Call before start, because start and the pass-through methods use whichever manager is
        // current.
        mEncodeThread = new MusicEncodeManager(config);
    }

    @Override
    public void setAudioEncodeListener(onAudioEncodeListener listener) {
        mEncodeListener = listener;
    }


    /**
     * 将解码出来的音频数据，压入到队列中，便于后续的处理。
     */
    @Override
    public void PushAudioDecodeData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        if (mEncodeThread != null) {
            // Nothing is queued here; each packet goes directly to the current manager.
            mEncodeThread.PushAudioDecodeData(byteBuffer, bufferInfo);
        }
    }

    @Override
    public void setAudioDecodeFinish() {
        if (mEncodeThread != null) {
            mEncodeThread.setAudioDecodeFinish();
        }
    }

}
