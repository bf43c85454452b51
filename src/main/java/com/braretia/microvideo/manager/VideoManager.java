/*
 * Connects a GPURenderer to a GPURecorder so rendered frames can be encoded. The current
 * VideoConfig is pushed to the renderer whenever the renderer or the config is set. start builds a
 * recorder from that config and the stored speed, sets it up on the renderer's EGL context and
 * attaches it to the renderer. stop detaches it and stops it. setRenderer and
 * setVideoEncoderListener must be called before start, and speed or config changes apply only to
 * the next start.
 */
package com.braretia.microvideo.manager;

import com.braretia.microvideo.record.GPURecorder;
import com.braretia.microvideo.render.GPURenderer;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.video.IVideoInterface;
import com.braretia.microvideo.video.VideoConfig;
import com.braretia.microvideo.video.onVideoEncodeListener;

/**
 * Video scene management
 */
public class VideoManager implements IVideoInterface {

    private static final String TAG = "VideoManager";

    private GPURecorder mGpuRecorder;
    private GPURenderer mGpuRenderer;
    private onVideoEncodeListener mVideoEncodeListener;
    /**
     * A default means the renderer gets a config even if setVideoConfig is never called.
     */
    private VideoConfig mVideoConfig = VideoConfig.createDefault();
    private float mSpeed = 1.0F;

    private String mPicDir;
    private int mPicWidth;
    private int mPicHeight;


    /**
     * The renderer must be non-null; it gets the current config immediately.
     */
    public void setRenderer(GPURenderer gpuRenderer) {
        mGpuRenderer = gpuRenderer;
        mGpuRenderer.setVideoConfig(mVideoConfig);
    }

    @Override
    public void setVideoEncoderListener(onVideoEncodeListener encoderListener) {
        mVideoEncodeListener = encoderListener;
    }

    @Override
    public void setVideoConfig(VideoConfig videoConfig) {
        mVideoConfig = videoConfig;
        if (mGpuRenderer != null) {
            mGpuRenderer.setVideoConfig(mVideoConfig);
        }
    }

    @Override
    public void start(long startTimeNs) {

        if (mVideoEncodeListener == null || mGpuRenderer == null) {
            MicroVideoLog.d(TAG, "No listener or renderer, Can't start video recording.");
            return;
        }

        MicroVideoLog.d(TAG, "Start video recording");

        mGpuRecorder = new GPURecorder(mVideoConfig, mSpeed);
        mGpuRecorder.initEncoder();
        mGpuRecorder.setFirstPtsNs(startTimeNs);
        mGpuRecorder.setVideoEncodeListener(mVideoEncodeListener);

        if (mGpuRecorder.firstTimeSetup(mGpuRenderer.getEGLContext())) {
            mGpuRecorder.startSwapData();
        }

        mGpuRenderer.setRecorder(mGpuRecorder);

    }

    @Override
    public void stop() {
        if (mGpuRenderer != null) {
            mGpuRenderer.setRecorder(null);
        }
        if (mGpuRecorder != null) {
            mGpuRecorder.stop();
            mGpuRecorder.setVideoEncodeListener(null);
            mGpuRecorder = null;
        }
    }

    @Override
    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    // Do not support currently.
    @Override
    public boolean setVideoBps(int bps) {
        return false;
    }

}
