/*
 * Applies a native video-effect group to each frame as a GPU filter. Package loading and range
 * edits are wrapped in runCustomDraw and run later, and the native group and transformer are
 * created lazily by initApps the first time they are used. pushedRangeItems keeps a Java-side copy
 * of the pushed ranges so that inFilter and Clone can read them. On each draw, video input goes
 * straight into the group. Picture input is passed through the transformer before the group, and
 * again after it if the group returned a new texture.
 */
package com.braretia.microvideo.filter;

import android.util.Log;

import com.braretia.microvideo.natives.videofx.AHVideoFXAppGroup;
import com.braretia.microvideo.natives.videofx.AHVideoFXAppGroupRangeItem;
import com.braretia.microvideo.natives.videofx.AHVideoFXTransformer;

import java.util.LinkedList;

public class GPUVideoFXFilter extends GPUImageFilter {

    private static final String TAG = "GPUVideoFXFilter";
    /**
     * initApps replaces this instance when it creates the group, and release sets it to null.
     */
    private AHVideoFXTransformer transformer = new AHVideoFXTransformer();

    private AHVideoFXAppGroup appGroup;
    /**
     * Native handle from transformer_createNative. It is zero until initApps runs and again after
     * release.
     */
    private long transformers_native = 0;
    private String mDir;
    /**
     * A value of zero or less makes drawing fall back to nWidth and nHeight.
     */
    private int video_input_width = 0;
    private int video_input_height = 0;
    private int counter;
    /**
     * Ranges in push order, so removeLast matches the group's popRange.
     */
    private LinkedList<AHVideoFXAppGroupRangeItem> pushedRangeItems = new LinkedList<>();
    private boolean isVideoInput = true;

    /**
     * Replays loadPackage and pushRange for each recorded range, all with the source's last mDir.
     * Because these calls are queued, the new filter's list fills only when its runnables run.
     */
    public static GPUVideoFXFilter Clone(GPUVideoFXFilter filter) {
        GPUVideoFXFilter newFilter = new GPUVideoFXFilter();
        for (AHVideoFXAppGroupRangeItem item : filter.pushedRangeItems) {
            newFilter.loadPackage(filter.mDir, item.name);
            newFilter.pushRange(item.name, item.start_frame_index, item.end_frame_index);
        }
        return newFilter;
    }

    public void setIsVideoInput(boolean isVideoInput) {
        this.isVideoInput = isVideoInput;
    }

    public GPUVideoFXFilter() {
        mFragment = "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n" + "varying vec2 textureCoordinate;\n"
                + "uniform sampler2D sTexture;\n" + "void main() {\n"
                + "    vec4 tc = texture2D(sTexture, textureCoordinate);\n"
                + "    gl_FragColor = vec4(tc.r, tc.g, tc.b, 1.0);\n" + "}";
    }

    public void setVideoInputSizeWhenInPictureMode(int width, int height) {
        this.video_input_width = width;
        this.video_input_height = height;
    }

    public void setInputSizeAsMeishe(int width, int height) {
        setVideoInputSizeWhenInPictureMode(width, height);
    }

    /**
     * Does nothing once appGroup exists. The transformer's scale is set to 1 horizontally and -1
     * vertically.
     */
    private void initApps() {
        if (appGroup == null) {
            appGroup = new AHVideoFXAppGroup();
            transformer = new AHVideoFXTransformer();
            transformers_native = transformer.transformer_createNative();
            transformer.transformer_setScale(transformers_native, 1.0f, -1.0f);
        }
    }

    public void loadPackage(final String dir, final String name) {
        runCustomDraw(new Runnable() {
            @Override
            public void run() {
                initApps();
                appGroup.initApp(dir, name);
                mDir = dir;
            }
        });
    }

    public void unloadPackage(final String name) {
        runCustomDraw(new Runnable() {
            @Override
            public void run() {
                initApps();
                appGroup.uninitApp(name);
            }
        });
    }

    public void pushRange(final String name, final int startFrameIndex, final int endFrameIndex) {
        runCustomDraw(new Runnable() {
            @Override
            public void run() {
                initApps();
                AHVideoFXAppGroupRangeItem item = new AHVideoFXAppGroupRangeItem();
                item.name = name;
                item.start_frame_index = startFrameIndex;
                item.end_frame_index = endFrameIndex;
                appGroup.pushRange(item);
                pushedRangeItems.add(item);
            }
        });
    }

    public void popRange() {
        runCustomDraw(new Runnable() {
            @Override
            public void run() {
                initApps();
                appGroup.popRange();
                // LinkedList.removeLast throws NoSuchElementException when no range has been
                // pushed.
                pushedRangeItems.removeLast();
            }
        });
    }

    public void removeAllRange() {
        runCustomDraw(new Runnable() {
            @Override
            public void run() {
                initApps();
                appGroup.cleanAllRanges();
                // Removing the list from itself empties it.
                pushedRangeItems.removeAll(pushedRangeItems);
            }
        });
    }

    /**
     * Checks nFrameIndex against each pushed range. For example, range 0..10 matches frames 0
     * through 10, while range 5..10 matches only frames 6 through 10.
     */
    public boolean inFilter() {
        boolean ret = false;
        for (int i = 0; i < pushedRangeItems.size(); i++) {
            AHVideoFXAppGroupRangeItem item = pushedRangeItems.get(i);
            // A range starting at frame 0 includes frame 0; otherwise the start frame is excluded
            if (item.end_frame_index >= nFrameIndex
                    && ((item.start_frame_index == 0 ? item.start_frame_index <= nFrameIndex : item.start_frame_index < nFrameIndex))) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    @Override
    protected void onDrawArraysPre() {
        // Shares lock with release, so the native objects cannot be freed in the middle of this
        // draw step.
        synchronized (lock) {
            initApps();
            if (appGroup != null) {
                if (isVideoInput) {
                    // The group returns the texture to draw, which then replaces the input texture
                    // id.
                    mTextureId = appGroup.IO(mTextureId, video_input_width <= 0 ? nWidth : video_input_width, video_input_height <= 0 ? nHeight : video_input_height, nFrameIndex);
                    Log.e(TAG, "videoinput: " + mTextureId
                            + " " + nWidth + " x " + nHeight);
                    ++counter;
                } else {
                    // transform result: [texture id, width, height]
                    int[] transform = transformer.transformer_transform(transformers_native, mTextureId, video_input_width <= 0 ? nWidth : video_input_width,
                            video_input_height <= 0 ? nHeight : video_input_height);
                    int effectTexture = appGroup.IO(transform[0], transform[1], transform[2], nFrameIndex);

                    // Transforms back only when the group produced a new texture. Otherwise
                    // mTextureId keeps the original input texture, not the transformed one.
                    if (transform[0] != effectTexture) {
                        mTextureId = transformer.transformer_transform(transformers_native, effectTexture, transform[1], transform[2])[0];
                    }
                    Log.e(TAG, "picture input: " + mTextureId
                            + " " + transform[1] + " x " + transform[2]);
                }

            }
        }
    }

    @Override
    public void release() {
        // The parent is released first. The native group and transformer are then freed under the
        // lock, and the handle is reset to zero.
        super.release();
        synchronized (lock) {
            if (appGroup != null) {
                appGroup.Free();
                appGroup = null;
            }

            if (transformer != null) {
                transformer.transformer_destroyNative(transformers_native);
                transformer = null;
                transformers_native = 0;
            }
        }
    }

}
