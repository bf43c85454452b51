package com.braretia.microvideo.video;

/**
 * Video encoder control. start takes the initial pts, and setVideoBps returns whether the new rate
 * was applied.
 */
public interface IVideoInterface {

    /**
     * 设置视频参数
     * @param videoConfig 视频参数
     */
    void setVideoConfig(VideoConfig videoConfig);

    /**
     * 设置视频监听
     * @param listener 事件监听
     */
    void setVideoEncoderListener(onVideoEncodeListener listener);

    /**
     * 开始编码
     * @param pts 初始pts
     */
    void start(long pts);

    void setSpeed(float speed);

    /**
     * 停止
     */
    void stop();

    /**
     * 设置编码器码率
     */
    boolean setVideoBps(int bps);
}
