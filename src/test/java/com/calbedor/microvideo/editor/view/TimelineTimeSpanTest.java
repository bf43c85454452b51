package com.calbedor.microvideo.editor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimelineTimeSpanTest {

    /** A span as the cut timeline lays it out: 1 s to 4 s at 100 px per second. */
    @Test
    public void handlesMoveTheTrimPointsWithinTheLimits() {
        TimelineTimeSpan span = new TimelineTimeSpan(RuntimeEnvironment.getApplication());
        int handle = RuntimeEnvironment.getApplication().getResources()
                .getDimensionPixelOffset(com.calbedor.microvideo.R.dimen.sticker_span_handle_width);
        double ppm = 100 / 1_000_000d;
        span.setPixelPerMicrosecond(ppm);
        span.setTotalWidth(1000 + 2 * handle);
        span.setMinTimeSpanPixel(200 + 2 * handle);
        span.setMaxTimeSpanPixel(500 + 2 * handle);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(300 + 2 * handle, 10);
        params.leftMargin = 100;
        span.setLayoutParams(params);
        // the right handle 50 px further: the video ends half a second later
        span.moveHandle(false, 50);
        assertEquals(4_500_000L, span.getOutPoint());
        assertEquals(1_000_000L, span.getInPoint());
        // the left handle cannot bring the span under its minimum of 2 s
        span.moveHandle(true, 300);
        assertEquals(2_500_000L, span.getInPoint());
        assertFalse(span.moveHandle(true, 10));
        span.moveHandle(true, -400);
        assertEquals(0L, span.getInPoint());
        // nor beyond its maximum of 5 s
        span.moveHandle(false, 200);
        assertEquals(5_000_000L, span.getOutPoint());
    }
}
