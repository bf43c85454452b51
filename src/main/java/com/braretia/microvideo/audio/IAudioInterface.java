/*
 * Contract for an audio encode component: started at a presentation time, configured, muted or
 * sped up, fed decoded buffers through PushAudioDecodeData, and told when decoding finishes.
 */
package com.braretia.microvideo.audio;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public interface IAudioInterface {
    void start(long presentTimeUs);
    void stop();
    void setMute(boolean mute);
    void setAudioConfig(AudioConfig audioConfig);
    void setAudioEncodeListener(onAudioEncodeListener listener);
    void setAudioDecodeFinish();
    void PushAudioDecodeData(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo);
    void setSpeed(float speed);
}
