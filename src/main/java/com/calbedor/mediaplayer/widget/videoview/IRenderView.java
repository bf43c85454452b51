/*
 * Contract for a view that shows video. It takes the video's pixel size, its sample aspect ratio
 * and its rotation, plus a scaling mode from the AR_ constants. It reports its surface lifecycle
 * to IRenderCallback listeners and hands that surface to a player through an ISurfaceHolder.
 */
package com.calbedor.mediaplayer.widget.videoview;

import android.graphics.Bitmap;
import android.view.View;

import com.calbedor.mediaplayer.widget.player.IMediaPlayer;

/**
 * 视频渲染控件（SurfaceView或TextureView）
 */
public interface IRenderView {
    /** 等比缩放，完整显示在控件内 */
    int AR_ASPECT_FIT_PARENT = 0;
    /** 等比缩放，铺满控件（裁剪） */
    int AR_ASPECT_FILL_PARENT = 1;
    /** 按视频原始大小 */
    int AR_ASPECT_WRAP_CONTENT = 2;
    /** 拉伸铺满控件 */
    int AR_MATCH_PARENT = 3;
    /** 16:9 */
    int AR_16_9_FIT_PARENT = 4;
    /** 4:3 */
    int AR_4_3_FIT_PARENT = 5;

    View getView();

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    void setVideoRotation(int degree);

    void setAspectRatio(int aspectRatio);

    void addRenderCallback(IRenderCallback callback);

    void removeRenderCallback(IRenderCallback callback);

    Bitmap getVideoScreenshot();

    /**
     * Pairs the current surface with its view. bindToMediaPlayer attaches a player to that
     * surface, or detaches it when no surface exists.
     */
    interface ISurfaceHolder {
        void bindToMediaPlayer(IMediaPlayer mp);

        IRenderView getRenderView();
    }

    /**
     * Surface lifecycle events. Implementations may pass 0 for a size or format they do not know
     * at that moment.
     */
    interface IRenderCallback {
        void onSurfaceCreated(ISurfaceHolder holder, int width, int height);

        void onSurfaceChanged(ISurfaceHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(ISurfaceHolder holder);

        void onSurfaceUpdated(ISurfaceHolder holder);
    }
}
