/*
 * Keeps one car-props renderer in a static field shared by every instance of the helper, creating
 * it on first use and seeding it with a grid of boxes and a set of debug points. setCarProps
 * forwards a new props path to that renderer. Position updates and clearing go through
 * updateCarPropsPosition, which reaches the renderer only when hasCarProps is true; as written
 * that returns false, so those calls return early.
 */
package com.calbedor.common.littlevideo.record.videofx;

import android.text.TextUtils;

import com.braretia.microvideo.entrance.AhStreamingContext;
import com.calbedor.common.littlevideo.core.LittleVideo;
import com.calbedor.common.littlevideo.utils.LvLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 车特效帮助类
 */
public class LvCarPropsFxHelper {

    private static final String TAG = "LvCarPropsFxHelper";

    /**
     * Static, so the renderer and its box and point setup outlive any one helper and are shared by
     * all of them.
     */
    static LvCarPropsVideoFxRenderer mCustomVideoRenderer;

    public LvCarPropsFxHelper() {

        // Only the first construction builds and configures the renderer; later instances reuse
        // it.
        if (mCustomVideoRenderer == null) {
            mCustomVideoRenderer = new LvCarPropsVideoFxRenderer();
            initCarProps(mCustomVideoRenderer, createDebugPropsPoint());
        }
    }

    public void openCarProps(AhStreamingContext streamingContext, boolean open) {

        if (LittleVideo.getInstance().isDebug())
            LvLog.i(TAG, "openCarProps:%b", open);

        // Passing false does nothing here.
        if (open) {

            addCustomFx(streamingContext);
        }
    }

    public LvCarPropsVideoFxRenderer addCustomFx(AhStreamingContext streamingContext) {

        // Rebuilds and reconfigures the renderer if the static field is null, so the caller always
        // gets a configured renderer.
        if (mCustomVideoRenderer == null) {
            mCustomVideoRenderer = new LvCarPropsVideoFxRenderer();
            initCarProps(mCustomVideoRenderer, createDebugPropsPoint());
        }

        return mCustomVideoRenderer;
    }

    public void clearCarProps(AhStreamingContext streamingContext) {

        updateCarPropsPosition(streamingContext, null);
    }

    public void setCarProps(AhStreamingContext streamingContext, String dir) {

        // An empty or null path keeps the renderer's current props file.
        if (!TextUtils.isEmpty(dir)) {
            mCustomVideoRenderer.setPropsFile(dir);
        }

        addCustomFx(streamingContext);
    }

    public void updateCarPropsPosition(AhStreamingContext streamingContext, float[] vertices) {

        if (!hasCarProps()) {
            return;
        }

        addCustomFx(streamingContext).configurePropPoint(vertices);
    }

    private void initCarProps(LvCarPropsVideoFxRenderer carPropsRenderer, float[] vertices) {

        // 10 个矩形框 (x, y, w, h)，每行 2 个
        final float[] data = new float[10 * 4];
        FloatBuffer fb = ByteBuffer
                .allocateDirect(data.length * 8)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        int i = 0;
        float x = 0;
        float y = 0.2f;
        // Each pass writes one box and moves x right by width plus 0.05; after every second box x
        // goes back to 0 and y grows by height plus 0.05. First row: (0, 0.2) and (0.25, 0.2); the
        // second row starts at (0, 0.3); the five rows sit at y 0.2 to 0.6.
        for (int idx = 0; idx < data.length; idx += 4) {

            data[idx + 0] = x;
            data[idx + 1] = y;
            data[idx + 2] = 0.2f;
            data[idx + 3] = 0.05f;

            x = (float)(x + (data[idx + 2] + 0.05));
            ++i;
            if (i == 2) {
                y = (float)(y + (data[idx + 3] + 0.05));
                x = 0;
                i = 0;
            }
        }
        fb.put(data);
        carPropsRenderer.configureBoxes(fb, 5);

        carPropsRenderer.configurePropPoint(vertices);
    }

    public static float[] createDebugPropsPoint() {
        // Eight x, y pairs, sixteen floats, handed to the renderer as its initial prop points.
        return new float[] {
                // x, y
                625.5f, 762.0f,
                127.5f, 753.0f,
                618.0f, 571.5f,
                123.0f, 568.5f,

                573.0f, 508.5f,
                166.5f, 507.0f,
                520.5f, 393.0f,
                220.5f, 396.0f,
        };
    }

    private float[] createDebugRedEnvelopePoint() {

        return new float[] {

                // x, y
                625.5f, 762.0f,
                127.5f, 753.0f,
                520.5f, 393.0f,
                220.5f, 396.0f,
        };
    }

    public boolean hasCarProps() {
        return false;
    }
}
