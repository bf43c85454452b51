package com.calbedor.microvideo.pictureplayer.pictureplayerview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.view.TextureView;

import com.calbedor.microvideo.pictureplayer.pictureplayerview.interfaces.OnErrorListener;
import com.calbedor.microvideo.pictureplayer.pictureplayerview.interfaces.OnStopListener;
import com.calbedor.microvideo.pictureplayer.pictureplayerview.interfaces.OnUpdateListener;

/**
 * Draws pictures onto a TextureView, scaled by the scale type (0 fit xy, 1 fit start,
 * 2 fit end, 3 fit center, 4 center, 5 center crop), and reports each frame, the stop and errors.
 */
public class PictureRenderer {

    private final TextureView mTextureView;
    private final Paint mPaint = new Paint();
    private int mScaleType;
    private OnUpdateListener mOnUpdateListener;
    private OnStopListener mOnStopListener;
    private OnErrorListener mOnErrorListener;

    public PictureRenderer(boolean antiAlias, boolean filterBitmap, boolean dither, int scaleType, TextureView textureView) {
        mPaint.setAntiAlias(antiAlias);
        mPaint.setFilterBitmap(filterBitmap);
        mPaint.setDither(dither);
        mScaleType = scaleType;
        mTextureView = textureView;
    }

    public void setScaleType(int scaleType) {
        mScaleType = scaleType;
    }

    public void setOnUpdateListener(OnUpdateListener listener) {
        mOnUpdateListener = listener;
    }

    public void setOnStopListener(OnStopListener listener) {
        mOnStopListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    Matrix computeMatrix(int bw, int bh, int vw, int vh) {
        Matrix matrix = new Matrix();
        RectF src = new RectF(0, 0, bw, bh);
        RectF dst = new RectF(0, 0, vw, vh);
        switch (mScaleType) {
            case 0:
                matrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
                break;
            case 1:
                matrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
                break;
            case 2:
                matrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
                break;
            case 4:
                matrix.setTranslate((vw - bw) / 2f, (vh - bh) / 2f);
                break;
            case 5:
                float scale = Math.max(vw / (float) bw, vh / (float) bh);
                matrix.setScale(scale, scale);
                matrix.postTranslate((vw - bw * scale) / 2f, (vh - bh * scale) / 2f);
                break;
            default:
                matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                break;
        }
        return matrix;
    }

    /** Draws one frame and reports it; false when the surface is not there. */
    public boolean draw(Bitmap bitmap, int frameIndex) {
        Canvas canvas = mTextureView.isAvailable() ? mTextureView.lockCanvas() : null;
        if (canvas == null) {
            return false;
        }
        try {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, computeMatrix(bitmap.getWidth(), bitmap.getHeight(),
                        canvas.getWidth(), canvas.getHeight()), mPaint);
            }
        } finally {
            mTextureView.unlockCanvasAndPost(canvas);
        }
        if (mOnUpdateListener != null) {
            mOnUpdateListener.onUpdate(frameIndex);
        }
        return true;
    }

    public void drawClear() {
        Canvas canvas = mTextureView.isAvailable() ? mTextureView.lockCanvas() : null;
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mTextureView.unlockCanvasAndPost(canvas);
        }
    }

    void onStop() {
        if (mOnStopListener != null) {
            mOnStopListener.onStop();
        }
    }

    void onError(String info) {
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(info);
        }
    }
}
