/*
 * Checks the banner screen's loading order: a placeholder shows while the banner request is
 * pending, the pager replaces it once the reply arrives, and a timer then turns the page. The
 * CountingBanners dispatcher is installed through CoreTestApp.answers. It records the banner
 * request's path and holds the reply on a latch until the test has checked the placeholder, so
 * that check cannot race the reply. The reply is handled off the main thread, so the test polls
 * with real sleeps and idles the main looper to deliver posted UI updates.
 */
package com.veldadex.android.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.veldadex.android.CoreTestApp;
import com.veldadex.android.R;
import com.veldadex.android.banner.BannerCircleView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class BannerDemoActivityTest {
    /**
     * Two banner entries. The indicator count of 2 and the modulo-2 dot check below both depend on
     * there being exactly two.
     */
    private static final String BANNERS = "{\"returncode\":0,\"message\":\"\",\"result\":{\"2\":["
            + "{\"title\":\"Spring offers\",\"source_type\":0,\"target_url\":\"https://m.example/news/11\"},"
            + "{\"title\":\"New arrivals\",\"source_type\":0,\"target_url\":\"https://m.example/news/12\"}]}}";
    private ActivityController<BannerDemoActivity> controller;

    @After
    public void close() {
        // Every test sets the controller, and tearing it down keeps the screen from staying alive
        // into later tests.
        controller.pause().stop().destroy();
    }

    @Test
    public void placeholderUntilTheBannersArriveThenTheyRotate() throws Exception {
        CountingBanners answers = new CountingBanners(BANNERS);
        CoreTestApp.answers = answers;
        controller = Robolectric.buildActivity(BannerDemoActivity.class).setup();
        BannerDemoActivity activity = controller.get();
        View placeholder = activity.findViewById(R.id.placeholder_image);
        ViewPager pager = activity.findViewById(R.id.recommend_banner_vp);
        // The server holds its reply until the placeholder has been seen.
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        assertEquals(View.GONE, pager.getVisibility());
        // Counting the latch down lets the dispatcher, which is blocked on its own thread, send
        // the banner reply.
        answers.release.countDown();

        // The loop polls for up to five seconds of real time. Each pass sleeps 20 ms so the reply
        // can be handled, then idles the main looper so posted UI work runs, and an adapter on the
        // pager marks that the banners arrived.
        long deadline = System.currentTimeMillis() + 5000;
        while (pager.getAdapter() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(answers.path);
        // encodedPath leaves out any query string, so only the path of the request is compared.
        assertEquals("/banners-api/focus/get_focus", answers.path);
        assertEquals(View.GONE, placeholder.getVisibility());
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(2, ((BannerCircleView) activity.findViewById(R.id.rg_splash_indicator)).getCount());
        int first = pager.getCurrentItem();

        // The timer turns the page every five seconds.
        Thread.sleep(TimeUnit.SECONDS.toMillis(5) + 300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first + 1, pager.getCurrentItem());
        // The indicator wraps while the pager index keeps growing. With two banners, pager item
        // first + 1 maps to dot (first + 1) % 2: item 1 shows dot 1, and item 2 would show dot 0.
        assertEquals((first + 1) % 2, ((BannerCircleView) activity.findViewById(R.id.rg_splash_indicator)).getCurrent());
    }

    /**
     * MockWebServer dispatcher that answers any path under /banners-api/ with the given body only
     * after release opens, and answers every other path at once with a bare returncode 0.
     */
    private static class CountingBanners extends Dispatcher {
        private final String body;
        final CountDownLatch release = new CountDownLatch(1);
        /**
         * Volatile because it is written on the server's dispatch thread and read on the test
         * thread.
         */
        volatile String path;

        CountingBanners(String body) {
            this.body = body;
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            if (request.getPath().startsWith("/banners-api/")) {
                path = request.getRequestUrl().encodedPath();
                try {
                    // The wait is capped at five seconds, so a test that never counts down still
                    // gets a reply instead of blocking the server thread for good.
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored so the server thread can still see that it
                    // was interrupted.
                    Thread.currentThread().interrupt();
                }
                return new MockResponse().setBody(body);
            }
            return new MockResponse().setBody("{\"returncode\":0}");
        }
    }
}
