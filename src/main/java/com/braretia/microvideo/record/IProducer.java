/*
 * Contract for a consumer of encoder output: it receives the video and audio configs, format
 * changes, encoded buffers with their MediaCodec.BufferInfo and end-of-encode notices, and is
 * controlled by speed, track selection and the start to release calls.
 */
package com.braretia.microvideo.record;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.braretia.microvideo.audio.AudioConfig;
import com.braretia.microvideo.video.VideoConfig;

import java.nio.ByteBuffer;

public interface IProducer {

    void onVideoConfig(VideoConfig config);

    void onAudioConfig(AudioConfig config);

    void onVideoFormatChange(MediaFormat format);

    void onAudioFormatChange(MediaFormat format);

    void onVideoData(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo);

    void onAudioData(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo);

    void onVideoEncodeEnd();

    void onAudioEncodeEnd();

    void setNeedVideoAudio(boolean needVideo, boolean needAudio);

    void setSpeed(float speed);

    void start();

    void pause();

    void resume();

    void stop();

    void release();

}
