/*
 * Checks TextureRenderView.measure for a 1280×720 video in an exact 1080×1920 portrait box. It
 * covers the fit, fill and match-parent modes, and a 90-degree rotation.
 */
package com.calbedor.mediaplayer.widget.videoview;

import static org.junit.Assert.assertArrayEquals;

import android.view.View.MeasureSpec;

import org.junit.Test;

public class TextureRenderViewTest {
    /**
     * Both sizes are EXACTLY specs, so the box is fixed and only the chosen mode decides the
     * result.
     */
    private static final int W = MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY);
    private static final int H = MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY);

    @Test
    public void fitsFillsOrStretchesAVideoInThePortraitBox() {
        // Fit scales to the width: 1080 × 720 / 1280 = 607.5, expected as 608.
        assertArrayEquals(new int[]{1080, 608},
                TextureRenderView.measure(W, H, 1280, 720, 1, 1, 0, IRenderView.AR_ASPECT_FIT_PARENT));
        // Fill scales to the height: 1920 × 1280 / 720 = 3413.3, expected as 3413, wider than the
        // box.
        assertArrayEquals(new int[]{3413, 1920},
                TextureRenderView.measure(W, H, 1280, 720, 1, 1, 0, IRenderView.AR_ASPECT_FILL_PARENT));
        // Match parent ignores the video's aspect and takes the box as it is.
        assertArrayEquals(new int[]{1080, 1920},
                TextureRenderView.measure(W, H, 1280, 720, 1, 1, 0, IRenderView.AR_MATCH_PARENT));
    }

    @Test
    public void aRotatedVideoIsMeasuredWithTheBoxTurned() {
        // Turned by 90 degrees, the landscape video fills the portrait box's height.
        assertArrayEquals(new int[]{1920, 1080},
                TextureRenderView.measure(W, H, 1280, 720, 1, 1, 90, IRenderView.AR_ASPECT_FIT_PARENT));
    }
}
