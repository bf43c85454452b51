/*
 * Robolectric tests for paging in two news lists. The series list pages by the id of its last
 * article, and the keyword list pages by page number up to the row count in the answer. Each test
 * starts its own mock backend and opens a screen, then idles the main looper so the answers are
 * shown. It then drags the refresh layout upward to ask for more and checks the requests that were
 * sent.
 */
package com.veldadex.android.home.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.R;
import com.veldadex.android.home.HomeBackend;
import com.veldadex.android.research.MockBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NewsListsTest {
    /**
     * Each test starts its own backend; tearDown stops whichever one the test left.
     */
    private MockBackend backend;

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /** A finger dragged up over the refresh layout, which asks for the next page at the list's end. */
    private static void dragUp(View refreshLayout) {
        // All three events share one down time; the finger moves at a fixed x from y 300 to y 100,
        // 200 pixels up, within 60 milliseconds.
        long now = SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    @Test
    public void seriesNewsPagesOnFromTheLastArticleId() throws Exception {
        backend = HomeBackend.start(new MockBackend()
                .answer("get_article_list_more", "{\"returncode\":0,\"result\":{\"hasMore\":true,\"data\":["
                        + "{\"id\":501,\"title\":\"Road test\"},{\"id\":502,\"title\":\"Long term\"}]}}"));
        NewsActivity activity = backend.open(NewsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class).putExtra("id", "7"));
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.rv_news_text);
        assertEquals(2, list.getAdapter().getItemCount());

        // Scrolling far past the content leaves the list at its end, where a drag asks for the
        // next page.
        list.scrollBy(0, 100_000);
        dragUp(activity.findViewById(R.id.srl_news_text));
        List<RecordedRequest> pages = backend.requests("get_article_list_more");
        // The first page is asked for with pageId 0 and the next with 502, the id of the last
        // article shown; the same two articles answer both, so the list grows from 2 rows to 4.
        assertEquals(2, pages.size());
        assertEquals("0", pages.get(0).getRequestUrl().queryParameter("pageId"));
        assertEquals("502", pages.get(1).getRequestUrl().queryParameter("pageId"));
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void keywordNewsAsksForTheNextPageUntilAllRowsAreShown() throws Exception {
        backend = HomeBackend.start(new MockBackend()
                .answer("article_english", "{\"returncode\":0,\"result\":{\"rowcount\":2,\"hitlist\":["
                        + "{\"data\":{\"biz_type\":800001,\"biz_id\":\"61\"},\"light\":{\"title\":\"Golf review\"}},"
                        + "{\"data\":{\"biz_type\":800001,\"biz_id\":\"62\"},\"light\":{\"title\":\"Golf prices\"}}]}}"));
        // This screen makes its list adapter after asking for the first page: the answer has to
        // arrive later on the main thread, as it does in the app.
        RxAndroidPlugins.setMainThreadSchedulerHandler(null);
        NewsKeywordActivity activity = backend.open(NewsKeywordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsKeywordActivity.class).putExtra("key", "golf"));
        // Runs the answer that was posted to the main looper, filling the adapter.
        ShadowLooper.idleMainLooper();
        // Keyword pages count from 1.
        assertEquals("1", backend.requests("article_english").get(0).getRequestUrl().queryParameter("pg"));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recycleView)).getAdapter().getItemCount());

        // Both rows of the row count are shown, so pulling up asks for no further page.
        dragUp(activity.findViewById(R.id.refreshLayout));
        assertEquals(1, backend.requests("article_english").size());
    }

    @Test
    public void keywordNewsAsksForAFailedPageAgain() throws Exception {
        // The row count is 3 with one hit per answer, so rows remain after the first page and a
        // drag asks for page 2.
        String page = "{\"returncode\":0,\"result\":{\"rowcount\":3,\"hitlist\":["
                + "{\"data\":{\"biz_type\":800001,\"biz_id\":\"61\"},\"light\":{\"title\":\"Golf review\"}}]}}";
        backend = HomeBackend.start(new MockBackend().answer("article_english", page));
        RxAndroidPlugins.setMainThreadSchedulerHandler(null);
        NewsKeywordActivity activity = backend.open(NewsKeywordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsKeywordActivity.class).putExtra("key", "golf"));
        ShadowLooper.idleMainLooper();

        // With a returncode of 1, the next page request fails.
        backend.answer("article_english", "{\"returncode\":1,\"message\":\"busy\"}");
        dragUp(activity.findViewById(R.id.refreshLayout));
        ShadowLooper.idleMainLooper();
        backend.answer("article_english", page);
        dragUp(activity.findViewById(R.id.refreshLayout));
        ShadowLooper.idleMainLooper();
        List<RecordedRequest> pages = backend.requests("article_english");
        // The requests are pg 1, the failed pg 2, then pg 2 again: the failed page is asked for
        // anew, not skipped in favour of page 3.
        assertEquals(3, pages.size());
        assertEquals("2", pages.get(2).getRequestUrl().queryParameter("pg"));
    }
}
