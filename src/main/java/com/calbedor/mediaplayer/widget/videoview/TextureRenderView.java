/*
 * Hosts video on a TextureView. Its SurfaceTextureListener records the current SurfaceTexture and
 * size and forwards each event to the render callbacks, each time through a new ISurfaceHolder
 * that captures the texture of that moment. Binding a player wraps the texture in a Surface, which
 * is cached per texture and released when the texture is destroyed. The static measure method
 * turns video size, sample aspect ratio, rotation and scaling mode into the view's measured size,
 * and SurfaceRenderView uses it too.
 */
package com.calbedor.mediaplayer.widget.videoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.calbedor.mediaplayer.widget.player.IMediaPlayer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Render view on a TextureView: it can be moved, rotated and read back like any view.
 */
public class TextureRenderView extends TextureView implements IRenderView {

    /**
     * A CopyOnWriteArrayList iterates over a snapshot, so callbacks may register or unregister
     * during dispatch.
     */
    private final CopyOnWriteArrayList<IRenderCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoSarNum;
    private int mVideoSarDen;
    private int mVideoRotation;
    private int mAspectRatio = AR_ASPECT_FIT_PARENT;
    /**
     * The texture currently alive. It is null before the first availability event and after
     * destruction.
     */
    private SurfaceTexture mSurfaceTexture;
    /**
     * mSurface is the Surface built on mSurfaceOwner. Comparing mSurfaceOwner with the texture
     * being bound tells whether the cached Surface can be reused.
     */
    private Surface mSurface;
    private SurfaceTexture mSurfaceOwner;
    private int mSurfaceWidth;
    private int mSurfaceHeight;

    public TextureRenderView(Context context) {
        super(context);
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                mSurfaceTexture = surface;
                mSurfaceWidth = width;
                mSurfaceHeight = height;
                // One holder is built per event and shared by all callbacks for that event, so
                // each of them binds the same texture.
                ISurfaceHolder holder = getSurfaceHolder();
                for (IRenderCallback callback : mCallbacks) {
                    callback.onSurfaceCreated(holder, width, height);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                mSurfaceTexture = surface;
                mSurfaceWidth = width;
                mSurfaceHeight = height;
                ISurfaceHolder holder = getSurfaceHolder();
                for (IRenderCallback callback : mCallbacks) {
                    // A texture reports no pixel format, so 0 is passed.
                    callback.onSurfaceChanged(holder, 0, width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Callbacks are told first, while the Surface still exists, so a player can be
                // detached before the Surface under it is released.
                ISurfaceHolder holder = getSurfaceHolder();
                for (IRenderCallback callback : mCallbacks) {
                    callback.onSurfaceDestroyed(holder);
                }
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                    mSurfaceOwner = null;
                }
                mSurfaceTexture = null;
                // Returning true lets TextureView release the texture itself. mSurfaceTexture is
                // cleared just before, so holders built afterwards bind nothing.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                ISurfaceHolder holder = getSurfaceHolder();
                for (IRenderCallback callback : mCallbacks) {
                    callback.onSurfaceUpdated(holder);
                }
            }
        });
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * The holder of the current surface; it binds nothing until the surface exists.
     */
    public ISurfaceHolder getSurfaceHolder() {
        // The texture is captured when the holder is made, so the holder keeps the texture of that
        // moment rather than following later changes.
        final SurfaceTexture texture = mSurfaceTexture;
        return new ISurfaceHolder() {
            @Override
            public void bindToMediaPlayer(IMediaPlayer mp) {
                if (mp == null) {
                    return;
                }
                if (texture == null) {
                    // With no texture yet, a null display detaches the player from any previous
                    // output.
                    mp.setDisplay(null);
                } else {
                    mp.setSurface(obtainSurface(texture));
                }
            }

            @Override
            public IRenderView getRenderView() {
                return TextureRenderView.this;
            }
        };
    }

    /**
     * The cached Surface is reused while it belongs to the same texture. A different texture
     * releases the old Surface first, so at most one Surface is held at a time.
     */
    private Surface obtainSurface(SurfaceTexture texture) {
        if (mSurface == null || mSurfaceOwner != texture) {
            if (mSurface != null) {
                mSurface.release();
            }
            mSurface = new Surface(texture);
            mSurfaceOwner = texture;
        }
        return mSurface;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // A width or height of 0 or less is ignored, and the last valid size stays.
        if (videoWidth > 0 && videoHeight > 0) {
            mVideoWidth = videoWidth;
            mVideoHeight = videoHeight;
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

    @Override
    public void setVideoRotation(int degree) {
        // The degree is kept for measure, which swaps the bounds at 90 and 270, and setRotation
        // turns the whole view on screen.
        mVideoRotation = degree;
        setRotation(degree);
        requestLayout();
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    /**
     * A new callback hears at once about a surface that already exists.
     */
    @Override
    public void addRenderCallback(IRenderCallback callback) {
        mCallbacks.addIfAbsent(callback);
        if (mSurfaceTexture != null) {
            ISurfaceHolder holder = getSurfaceHolder();
            callback.onSurfaceCreated(holder, mSurfaceWidth, mSurfaceHeight);
            callback.onSurfaceChanged(holder, 0, mSurfaceWidth, mSurfaceHeight);
        }
    }

    @Override
    public void removeRenderCallback(IRenderCallback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    public Bitmap getVideoScreenshot() {
        // TextureView.getBitmap copies the current frame at the view's size. It returns null while
        // the texture is unavailable.
        return getBitmap();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = measure(widthMeasureSpec, heightMeasureSpec, mVideoWidth, mVideoHeight,
                mVideoSarNum, mVideoSarDen, mVideoRotation, mAspectRatio);
        setMeasuredDimension(size[0], size[1]);
    }

    /**
     * The size a render view takes for a video in the space the specs give.
     *
     * @return {width, height}
     */
    static int[] measure(int widthSpec, int heightSpec, int videoWidth, int videoHeight, int sarNum, int sarDen,
                         int rotation, int aspectRatio) {
        int maxWidth = MeasureSpec.getSize(widthSpec);
        int maxHeight = MeasureSpec.getSize(heightSpec);
        // Until the video size is known, getDefaultSize fills the space under EXACTLY or AT_MOST
        // and returns the video value as is under UNSPECIFIED.
        if (videoWidth <= 0 || videoHeight <= 0) {
            return new int[]{getDefaultSize(videoWidth, widthSpec), getDefaultSize(videoHeight, heightSpec)};
        }
        float displayWidth = videoWidth;
        float displayHeight = videoHeight;
        if (sarNum > 0 && sarDen > 0) {
            // The sample aspect ratio stretches only the width. For example, 720x576 with a SAR of
            // 16/15 displays as 768x576.
            displayWidth = displayWidth * sarNum / sarDen;
        }
        boolean turned = rotation == 90 || rotation == 270;
        if (turned) {
            // The view is rotated, so it is measured with the sides swapped.
            int t = maxWidth;
            maxWidth = maxHeight;
            maxHeight = t;
        }
        float videoRatio;
        // The fixed 16:9 and 4:3 modes replace the video's own ratio. Every other mode uses the
        // displayed width over height.
        switch (aspectRatio) {
            case AR_16_9_FIT_PARENT:
                videoRatio = 16f / 9f;
                break;
            case AR_4_3_FIT_PARENT:
                videoRatio = 4f / 3f;
                break;
            default:
                videoRatio = displayWidth / displayHeight;
                break;
        }
        // The fixed ratios are inverted under 90 or 270 to match the swapped bounds, so 16/9
        // becomes 9/16.
        if (turned && (aspectRatio == AR_16_9_FIT_PARENT || aspectRatio == AR_4_3_FIT_PARENT)) {
            videoRatio = 1f / videoRatio;
        }
        // A side with no bound, or a bound of 0, takes the displayed video size, such as 768 in
        // the 720x576 SAR 16/15 case.
        if (MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED || maxWidth == 0) {
            maxWidth = Math.round(displayWidth);
        }
        if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED || maxHeight == 0) {
            maxHeight = Math.round(displayHeight);
        }
        // The box ratio is compared with videoRatio to decide which side of the box limits the
        // video.
        float boxRatio = maxWidth / (float) maxHeight;
        int width;
        int height;
        switch (aspectRatio) {
            // Stretches to the bounds and ignores the ratio.
            case AR_MATCH_PARENT:
                width = maxWidth;
                height = maxHeight;
                break;
            // Keeps the displayed size but caps each side separately, so the ratio can change when
            // a cap applies.
            case AR_ASPECT_WRAP_CONTENT:
                width = Math.min(maxWidth, Math.round(displayWidth));
                height = Math.min(maxHeight, Math.round(displayHeight));
                break;
            // Fill: the video covers the box and overflows on one side. A 640x480 video (ratio
            // 1.333) in a 1080x1080 box is wider than the box ratio of 1.0, so height becomes 1080
            // and width round(1080*1.333) = 1440.
            case AR_ASPECT_FILL_PARENT:
                if (videoRatio > boxRatio) {
                    height = maxHeight;
                    width = Math.round(maxHeight * videoRatio);
                } else {
                    width = maxWidth;
                    height = Math.round(maxWidth / videoRatio);
                }
                break;
            // Fit, used for the fixed-ratio modes and any unknown value: the same 640x480 video in
            // 1080x1080 gets width 1080 and height round(1080/1.333) = 810.
            default:
                if (videoRatio > boxRatio) {
                    width = maxWidth;
                    height = Math.round(maxWidth / videoRatio);
                } else {
                    height = maxHeight;
                    width = Math.round(maxHeight * videoRatio);
                }
                break;
        }
        return new int[]{width, height};
    }
}
