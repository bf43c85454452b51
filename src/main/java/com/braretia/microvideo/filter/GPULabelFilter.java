/*
 * Draws bitmap items over this filter's output after the base class has drawn the input into its
 * framebuffer. Each item is a rotated, scaled quad, shown only on frames whose index lies in its
 * inclusive start to end range. Items are added and removed from any thread under the mItems lock,
 * but their GL textures are created and deleted only while drawing or releasing. Removals
 * therefore park texture ids in mDeadTextures until the next draw. Static helpers map preview
 * positions and sizes to output pixels, and Clone copies the items into a new filter, with a
 * ResizeCallback placing them for another output size.
 */
package com.braretia.microvideo.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.braretia.microvideo.utils.EglUtils;
import com.braretia.microvideo.utils.GLprogramUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stickers and captions over the video: each item is a bitmap drawn centred at its position (in
 * output pixels, origin top left), scaled and rotated, on the frames from its start to its end
 * frame index.
 */
public class GPULabelFilter extends GPUImageFilter {

    /**
     * Chooses, in ComputeScaleCoeff, which of the video-to-preview width and height ratios is
     * used.
     */
    public enum FillMode {
        /** the video covers the preview; the larger ratio applies */
        Fill,
        /** the video fits inside the preview; the smaller ratio applies */
        Fit
    }

    /**
     * Recomputes an item's placement for another output size; used by {@link #Clone}.
     */
    public interface ResizeCallback {
        /**
         * Each method receives the source item, not its copy; Clone applies the results to the
         * copy.
         */
        int[] compute_pos(Item item);

        float compute_scale(Item item);

        float compute_rotate(Item item);
    }

    /**
     * The placement fields are volatile because setters may run off the GL thread while drawItem
     * reads them; the cache arrays are only carried along by copy.
     */
    public static class Item {
        /** preview width, preview height, centre x, centre y, orientation (0 portrait) */
        public int[] posCache = new int[5];
        /** decoration width and height, bitmap width and height, preview width and height, user scale */
        public float[] scaleCache = new float[7];
        /** rotation in radians */
        public float[] rotateCache = new float[1];

        private final Bitmap mBitmap;
        private volatile int mX;
        private volatile int mY;
        private volatile float mScale = 1.0f;
        private volatile float mRotation;
        private volatile int mStartFrameIndex;
        /**
         * With start 0 and end Integer.MAX_VALUE, a new item shows on every frame until its range
         * is narrowed.
         */
        private volatile int mEndFrameIndex = Integer.MAX_VALUE;
        /**
         * GL texture holding the bitmap, -1 until drawItem uploads it; it is read and reset only
         * under the filter's mItems lock.
         */
        private int mTexture = -1;

        public Item(Bitmap bitmap) {
            mBitmap = bitmap;
        }

        public void setPosition(int x, int y) {
            mX = x;
            mY = y;
        }

        public void setScale(float scale) {
            mScale = scale;
        }

        /**
         * @param radian clockwise rotation
         */
        public void setRotation(float radian) {
            mRotation = radian;
        }

        public void setStartFrameIndex(int index) {
            mStartFrameIndex = index;
        }

        public void setEndFrameIndex(int index) {
            mEndFrameIndex = index;
        }

        /**
         * The copy shares the bitmap but not the texture, which stays -1, so the new filter
         * uploads its own; the cache arrays are cloned so edits to one item do not reach the
         * other.
         */
        private Item copy() {
            Item item = new Item(mBitmap);
            item.posCache = posCache.clone();
            item.scaleCache = scaleCache.clone();
            item.rotateCache = rotateCache.clone();
            item.mX = mX;
            item.mY = mY;
            item.mScale = mScale;
            item.mRotation = mRotation;
            item.mStartFrameIndex = mStartFrameIndex;
            item.mEndFrameIndex = mEndFrameIndex;
            return item;
        }
    }

    private static final String ITEM_VERTEX = "attribute vec2 aPos;\n"
            + "attribute vec2 aTex;\n"
            + "varying vec2 vTex;\n"
            + "void main() {\n"
            + "  gl_Position = vec4(aPos, 0.0, 1.0);\n"
            + "  vTex = aTex;\n"
            + "}\n";
    private static final String ITEM_FRAGMENT = "precision mediump float;\n"
            + "varying vec2 vTex;\n"
            + "uniform sampler2D sItem;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(sItem, vTex);\n"
            + "}\n";

    private final List<Item> mItems = new ArrayList<>();
    private final List<Integer> mDeadTextures = new ArrayList<>();
    private volatile boolean mIsVideoInput = true;
    private int mItemProgram = -1;
    /**
     * Room for four vertices of x, y, u, v floats: 16 floats of 4 bytes each, in the native order
     * GL reads.
     */
    private final FloatBuffer mQuad = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

    /**
     * A new filter with copies of the items, placed by callback for the new output.
     */
    public static GPULabelFilter Clone(GPULabelFilter src, ResizeCallback callback) {
        GPULabelFilter dst = new GPULabelFilter();
        dst.mIsVideoInput = src.mIsVideoInput;
        synchronized (src.mItems) {
            for (Item item : src.mItems) {
                Item copy = item.copy();
                if (callback != null) {
                    // The position is taken only from an array of at least two values; scale and
                    // rotation are always replaced when a callback is given.
                    int[] pos = callback.compute_pos(item);
                    if (pos != null && pos.length >= 2) {
                        copy.setPosition(pos[0], pos[1]);
                    }
                    copy.setScale(callback.compute_scale(item));
                    copy.setRotation(callback.compute_rotate(item));
                }
                dst.mItems.add(copy);
            }
        }
        return dst;
    }

    /**
     * Maps a point of the preview to the output. The video is centred in the preview and, for a
     * portrait video (orientation 0), fills its height; a landscape one fills its width.
     *
     * @return {x, y} in output pixels
     */
    public static int[] convertCoordinate(int renderWidth, int renderHeight, int previewWidth, int previewHeight,
                                          int x, int y, int orientation) {
        // Null on a non-positive preview size, which would otherwise divide by zero.
        if (previewWidth <= 0 || previewHeight <= 0) {
            return null;
        }
        // Example: render 720x1280, preview 1080x2160, portrait: scale is 1280/2160 = 0.593, and
        // preview point (0, 0) maps to x = 360 - 540*0.593 = 40, y = 640 - 1080*0.593 = 0.
        float scale = orientation == 0 ? renderHeight / (float) previewHeight : renderWidth / (float) previewWidth;
        int outX = Math.round(renderWidth / 2f + (x - previewWidth / 2f) * scale);
        int outY = Math.round(renderHeight / 2f + (y - previewHeight / 2f) * scale);
        return new int[]{outX, outY};
    }

    /**
     * The scale that draws a bitmap of bitmapWidth x bitmapHeight in the output at the size its
     * decoration had in the preview.
     */
    public static float ComputeScaleCoeff(float decorateWidth, float decorateHeight, float bitmapWidth,
                                          float bitmapHeight, int videoWidth, int videoHeight,
                                          float previewWidth, float previewHeight, FillMode mode) {
        // Degenerate sizes give a neutral scale of 1 rather than a division by zero.
        if (bitmapWidth <= 0 || bitmapHeight <= 0 || previewWidth <= 0 || previewHeight <= 0) {
            return 1.0f;
        }
        float rx = videoWidth / previewWidth;
        float ry = videoHeight / previewHeight;
        // Fill takes the smaller ratio and Fit the larger: a 720x1280 video on a 1080x1800 preview
        // gives rx 0.667 and ry 0.711, so Fill uses 0.667 and Fit uses 0.711.
        float ratio = mode == FillMode.Fill ? Math.min(rx, ry) : Math.max(rx, ry);
        // The larger of the width and height ratios: a 200x100 decoration of a 400x200 bitmap
        // gives 0.5, so with Fill the example above returns 0.333.
        float decorate = Math.max(decorateWidth / bitmapWidth, decorateHeight / bitmapHeight);
        return decorate * ratio;
    }

    /**
     * A picture input arrives upside down compared with decoded video, so item positions are
     * mirrored vertically for it.
     */
    public void setIsVideoInput(boolean isVideoInput) {
        mIsVideoInput = isVideoInput;
    }

    public void addItem(Item item) {
        synchronized (mItems) {
            // Null and an item already present are ignored; Item does not override equals, so
            // present means the same object.
            if (item != null && !mItems.contains(item)) {
                mItems.add(item);
            }
        }
    }

    public void removeItem(Item item) {
        synchronized (mItems) {
            // The texture is not deleted here because this may run off the GL thread; its id is
            // queued for the next onDrawArraysAfter.
            if (mItems.remove(item) && item.mTexture != -1) {
                mDeadTextures.add(item.mTexture);
                item.mTexture = -1;
            }
        }
    }

    public void removeAllItems() {
        synchronized (mItems) {
            for (Item item : mItems) {
                if (item.mTexture != -1) {
                    mDeadTextures.add(item.mTexture);
                    item.mTexture = -1;
                }
            }
            mItems.clear();
        }
    }

    /**
     * Runs inside the base draw, under its lock, with this filter's framebuffer still bound, so
     * items land on top of the input picture.
     */
    @Override
    protected void onDrawArraysAfter() {
        synchronized (mItems) {
            // Queued textures are freed first, even when no items remain.
            for (int texture : mDeadTextures) {
                EglUtils.deleteGLExtTexture(texture);
            }
            mDeadTextures.clear();
            if (mItems.isEmpty()) {
                return;
            }
            // The item program is built on the first draw that has items; the base draw switches
            // back to program 0 after this hook.
            if (mItemProgram <= 0) {
                mItemProgram = GLprogramUtil.createProgram(ITEM_VERTEX, ITEM_FRAGMENT);
            }
            GLES20.glUseProgram(mItemProgram);
            GLES20.glEnable(GLES20.GL_BLEND);
            // This blend expects colours already multiplied by their alpha.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            for (Item item : mItems) {
                // Both ends are inclusive; nFrameIndex comes from setFrameIndex.
                if (nFrameIndex >= item.mStartFrameIndex && nFrameIndex <= item.mEndFrameIndex) {
                    drawItem(item);
                }
            }
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    private void drawItem(Item item) {
        // A recycled bitmap is skipped rather than uploaded.
        if (item.mBitmap == null || item.mBitmap.isRecycled() || nWidth <= 0 || nHeight <= 0) {
            return;
        }
        // The bitmap is uploaded once; later frames reuse the texture.
        if (item.mTexture == -1) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            item.mTexture = ids[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, item.mTexture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, item.mBitmap, 0);
        }
        // Corners around the centre in pixels, rotated clockwise, then mapped to clip space.
        float halfW = item.mBitmap.getWidth() * item.mScale / 2f;
        float halfH = item.mBitmap.getHeight() * item.mScale / 2f;
        float cos = (float) Math.cos(item.mRotation);
        float sin = (float) Math.sin(item.mRotation);
        // Each row is an offset from the centre plus texture u, v. The order left-top,
        // left-bottom, right-top, right-bottom lets a four-vertex triangle strip cover the
        // rectangle.
        float[][] corners = {{-halfW, -halfH, 0, 0}, {-halfW, halfH, 0, 1}, {halfW, -halfH, 1, 0}, {halfW, halfH, 1, 1}};
        mQuad.clear();
        for (float[] c : corners) {
            // With y growing downwards in pixels, a positive radian turns the item clockwise on
            // screen.
            float px = item.mX + c[0] * cos - c[1] * sin;
            float py = item.mY + c[0] * sin + c[1] * cos;
            // Pixels become clip space with y flipped: in a 720x1280 output, pixel (360, 0)
            // becomes (0, 1), the top centre.
            float clipX = px / nWidth * 2f - 1f;
            float clipY = 1f - py / nHeight * 2f;
            if (!mIsVideoInput) {
                clipY = -clipY;
            }
            mQuad.put(clipX).put(clipY).put(c[2]).put(c[3]);
        }
        int aPos = GLES20.glGetAttribLocation(mItemProgram, "aPos");
        int aTex = GLES20.glGetAttribLocation(mItemProgram, "aTex");
        mQuad.position(0);
        // x, y and u, v are interleaved with a 16-byte stride; aTex starts two floats in.
        GLES20.glVertexAttribPointer(aPos, 2, GLES20.GL_FLOAT, false, 16, mQuad);
        GLES20.glEnableVertexAttribArray(aPos);
        mQuad.position(2);
        GLES20.glVertexAttribPointer(aTex, 2, GLES20.GL_FLOAT, false, 16, mQuad);
        GLES20.glEnableVertexAttribArray(aTex);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, item.mTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mItemProgram, "sItem"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(aPos);
        GLES20.glDisableVertexAttribArray(aTex);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void release() {
        // Item textures and queued ids are freed, but the items stay listed with texture -1, so a
        // later draw after prepare would upload them again.
        super.release();
        synchronized (mItems) {
            for (Item item : mItems) {
                if (item.mTexture != -1) {
                    EglUtils.deleteGLExtTexture(item.mTexture);
                    item.mTexture = -1;
                }
            }
            for (int texture : mDeadTextures) {
                EglUtils.deleteGLExtTexture(texture);
            }
            mDeadTextures.clear();
        }
        if (mItemProgram > 0) {
            GLES20.glDeleteProgram(mItemProgram);
        }
        mItemProgram = -1;
    }
}
