package com.braretia.microvideo.multisegment.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Turns a transition picture into a texture the size of the output: the picture is rotated by its
 * angle and fitted, centred, on black. Build it on the GL thread. The texture stays after
 * {@link #release()}, which only frees the composed bitmap; its owner deletes the texture.
 * <p>
 * The animation arguments describe where the picture's pan or zoom stands at the transition; the
 * animation itself is drawn by the picture animation filter, so the picture is composed at rest.
 */
public class VideoJPG2Texture {

    private Bitmap mComposed;
    private int mTexture = -1;

    public VideoJPG2Texture(Bitmap bitmap, int renderWidth, int renderHeight, int angle, int animationType,
                            long animationStartTime, long animationDuration, long animationFrameIndex) {
        int width = renderWidth > 0 ? renderWidth : bitmap.getWidth();
        int height = renderHeight > 0 ? renderHeight : bitmap.getHeight();
        mComposed = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mComposed);
        canvas.drawColor(Color.BLACK);

        boolean quarter = (Math.abs(angle) / 90) % 2 == 1;
        float srcW = quarter ? bitmap.getHeight() : bitmap.getWidth();
        float srcH = quarter ? bitmap.getWidth() : bitmap.getHeight();
        float scale = Math.min(width / srcW, height / srcH);
        Matrix matrix = new Matrix();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postRotate(angle);
        matrix.postScale(scale, scale);
        matrix.postTranslate(width / 2f, height / 2f);
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));

        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        mTexture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mComposed, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public int getEffectTexture() {
        return mTexture;
    }

    public void release() {
        if (mComposed != null) {
            mComposed.recycle();
            mComposed = null;
        }
    }
}
