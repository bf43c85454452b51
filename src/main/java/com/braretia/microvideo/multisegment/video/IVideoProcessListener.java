/*
 * Callback contract for a decoding pipeline: video frames arrive as texture ids with pts, edit
 * position and segment index, audio as a ByteBuffer with MediaCodec.BufferInfo, plus format
 * changes and separate finish notices for video, audio and both.
 */
package com.braretia.microvideo.multisegment.video;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * 说明：多分段视频编辑监听对象
 */
public interface IVideoProcessListener {

    boolean onVideoTextureId(int textureId, long pts, int editPosition, int currentSegment);

    int onAudioDecodeData(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo);

    /**
     * 视频解码结束
     *
     * @param isSuccess
     */
    void onVideoDecodeFinished(boolean isSuccess);

    /**
     * 音频解码结束
     *
     * @param isSuccess
     */
    void onAudioDecodeFinished(boolean isSuccess);

    /**
     * 媒体解码结束（音视频解码都结束了）
     *
     * @param isSuccess
     */
    void onMediaDecodeFinished(boolean isSuccess);

    void onAudioFormatChange(MediaFormat mediaFormat);

}
