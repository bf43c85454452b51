/*
 * Hosts video on a SurfaceView. A SurfaceHolder callback records whether the surface exists, along
 * with its last format and size, and forwards each event to the render callbacks through one
 * shared ISurfaceHolder. Layout is computed by TextureRenderView.measure with rotation fixed at 0.
 * setVideoSize also fixes the surface buffer at the video's pixel size.
 */
package com.calbedor.mediaplayer.widget.videoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.calbedor.mediaplayer.widget.player.IMediaPlayer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Render view on a SurfaceView: the cheapest to draw, but it cannot be rotated or read back, so
 * rotation is left to the player and no screenshot is given.
 */
public class SurfaceRenderView extends SurfaceView implements IRenderView {

    /**
     * A CopyOnWriteArrayList iterates over a snapshot, so a callback can add or remove callbacks
     * during dispatch without breaking the loop.
     */
    private final CopyOnWriteArrayList<IRenderCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoSarNum;
    private int mVideoSarDen;
    private int mAspectRatio = AR_ASPECT_FIT_PARENT;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed. It decides whether a player is given
     * the holder or null.
     */
    private boolean mSurfaceReady;
    private int mFormat;
    private int mSurfaceWidth;
    private int mSurfaceHeight;

    /**
     * The same holder object is passed with every event. It reads mSurfaceReady at bind time, so
     * binding after the surface is gone gives the player null instead of a dead holder.
     */
    private final ISurfaceHolder mHolder = new ISurfaceHolder() {
        @Override
        public void bindToMediaPlayer(IMediaPlayer mp) {
            if (mp != null) {
                mp.setDisplay(mSurfaceReady ? getHolder() : null);
            }
        }

        @Override
        public IRenderView getRenderView() {
            return SurfaceRenderView.this;
        }
    };

    public SurfaceRenderView(Context context) {
        super(context);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceReady = true;
                for (IRenderCallback callback : mCallbacks) {
                    // The size goes out as 0 here. The real size follows in surfaceChanged, which
                    // SurfaceHolder calls after creation.
                    callback.onSurfaceCreated(mHolder, 0, 0);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // The format and size are kept so that a callback added later can be replayed with
                // them.
                mFormat = format;
                mSurfaceWidth = width;
                mSurfaceHeight = height;
                for (IRenderCallback callback : mCallbacks) {
                    callback.onSurfaceChanged(mHolder, format, width, height);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSurfaceReady = false;
                for (IRenderCallback callback : mCallbacks) {
                    callback.onSurfaceDestroyed(mHolder);
                }
            }
        });
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // A width or height of 0 or less is ignored, so the previous size and fixed buffer stay.
        // setFixedSize sizes the buffer to the video pixels, and the system scales that buffer to
        // the measured view.
        if (videoWidth > 0 && videoHeight > 0) {
            mVideoWidth = videoWidth;
            mVideoHeight = videoHeight;
            getHolder().setFixedSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        if (videoSarNum > 0 && videoSarDen > 0) {
            mVideoSarNum = videoSarNum;
            mVideoSarDen = videoSarDen;
            requestLayout();
        }
    }

    /**
     * The degree is not stored, and onMeasure always passes a rotation of 0.
     */
    @Override
    public void setVideoRotation(int degree) {
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    public void addRenderCallback(IRenderCallback callback) {
        // addIfAbsent stops a callback from being registered twice. If the surface already exists,
        // the new callback is replayed a created event and then a changed event, both carrying the
        // last known size and format.
        mCallbacks.addIfAbsent(callback);
        if (mSurfaceReady) {
            callback.onSurfaceCreated(mHolder, mSurfaceWidth, mSurfaceHeight);
            callback.onSurfaceChanged(mHolder, mFormat, mSurfaceWidth, mSurfaceHeight);
        }
    }

    @Override
    public void removeRenderCallback(IRenderCallback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * A SurfaceView's content cannot be read back as a view, so no bitmap is offered.
     */
    @Override
    public Bitmap getVideoScreenshot() {
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the same sizing rules as TextureRenderView. Because rotation is passed as 0, width
        // and height are never swapped here.
        int[] size = TextureRenderView.measure(widthMeasureSpec, heightMeasureSpec, mVideoWidth, mVideoHeight,
                mVideoSarNum, mVideoSarDen, 0, mAspectRatio);
        setMeasuredDimension(size[0], size[1]);
    }
}
