/*
 * Drives four news list fragments and their paging through a canned backend under Robolectric.
 * Each test attaches a fragment to a bare activity and lays out its RecyclerView. It then loads
 * more with a drag up or a scroll past the end, or starts over with a pull down. The checks cover
 * the adapter's item count and the query parameters of the page requests the backend recorded.
 * setUp gives every endpoint a fixed answer that a test may replace, and tearDown stops the
 * backend.
 */
package com.veldadex.android.news.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veldadex.android.R;
import com.veldadex.android.news.NewsBackend;
import com.veldadex.android.smallvideo.view.SmallVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NewsFeedsTest {
    /**
     * Two items per page, so each page loaded adds two rows: one page shows 2, two pages show 4.
     */
    private static final String NEWS_PAGE = "{\"returncode\":0,\"result\":{\"data\":["
            + "{\"objid\":11,\"datatype\":800001,\"title\":\"New hatchback\"},"
            + "{\"objid\":12,\"datatype\":800001,\"title\":\"Winter tyres\"}]}}";

    /**
     * Made and started in setUp and stopped in tearDown for each test; the paging assertions count
     * the requests it recorded.
     */
    private NewsBackend backend;

    @Before
    public void setUp() throws Exception {
        // Each answer is the same for every page asked for, so the counts below grow by a fixed
        // step per page: one review per getEvalList page (with five photos), two stories with the
        // second carrying empty relation lists, and one model feature.
        backend = new NewsBackend()
                .answer("query_designated_consumption_content_info", NEWS_PAGE)
                .answer("getEvalList", "{\"returncode\":0,\"result\":{\"totalPageCount\":3,\"data\":["
                        + "{\"evaluationId\":7,\"nickName\":\"Ann\",\"userHeadImg\":\"h.png\",\"title\":\"Quiet and frugal\",\"brandName\":\"Kia\","
                        + "\"subSeriesName\":\"Ceed\",\"pros\":\"Economy\",\"cons\":\"Boot\",\"photos\":[{\"photoUrl\":\"a\"},"
                        + "{\"photoUrl\":\"b\"},{\"photoUrl\":\"c\"},{\"photoUrl\":\"d\"},{\"photoUrl\":\"e\"}]}]}}")
                .answer("query_short_videolist_with_page", "{\"returncode\":0,\"result\":{\"data\":["
                        + "{\"id\":91,\"title\":\"Snow chains\"},"
                        + "{\"id\":92,\"title\":\"Night drive\",\"video_car_relation_list\":[],\"content_tags_relation_list\":[]}]}}")
                .answer("query_videolist_by_tagtype_and_autoinfo", "{\"returncode\":0,\"result\":{\"data\":["
                        + "{\"id\":\"81\",\"title\":\"Ceed boot space\"}]}}")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Adds the fragment to android.R.id.content of a bare FragmentActivity opened through the
     * backend; commitNow runs the transaction at once, so getView() is non-null when this returns.
     */
    private <T extends Fragment> T show(T fragment) {
        FragmentActivity activity = backend.open(FragmentActivity.class, null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** A finger dragged up over the refresh layout, which asks for the next page at the list's end. */
    private static void dragUp(View refreshLayout) {
        // All three events share one down time, as one gesture needs; the finger goes down at
        // y=300 and lifts at y=100, a 200-pixel move up.
        long now = SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    /** Pull-to-refresh: what the refresh layout calls once its spinner has settled after a pull down. */
    private static void pullDown(View refreshLayout) throws Exception {
        // Reads the layout's private listener field by reflection and calls onRefresh directly,
        // skipping the spinner; getDeclaredField throws NoSuchFieldException if the field is
        // absent, and a layout with no listener set gives a NullPointerException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refreshLayout)).onRefresh();
    }

    /**
     * Returns the decoded query parameter, or null when the URL lacks it.
     */
    private static String query(RecordedRequest request, String name) {
        return request.getRequestUrl().queryParameter(name);
    }

    @Test
    public void newsFeedShowsItsPagesInTurn() throws Exception {
        // Tag 1 is sent as objType, which the first request is checked for below.
        NewsForYouFragment fragment = show(NewsForYouFragment.newCmsTagFragment(1));
        RecyclerView list = fragment.getView().findViewById(R.id.rv_news_for_you);
        assertEquals(2, list.getAdapter().getItemCount());
        // Lays the list out on a 1080x1920 area so view holders exist;
        // findViewHolderForAdapterPosition returns null for positions not laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView title = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_news_pictures_title);
        assertEquals("Winter tyres", title.getText().toString());

        dragUp(fragment.getView().findViewById(R.id.srl_news_for_you));

        // Requests are in arrival order: index 0 is the first page and index 1 the page the drag
        // asked for.
        List<RecordedRequest> pages = backend.requests("query_designated_consumption_content_info");
        assertEquals(2, pages.size());
        assertEquals("1", query(pages.get(0), "objType"));
        assertEquals("1", query(pages.get(0), "pageNumber"));
        assertEquals("2", query(pages.get(1), "pageNumber"));
        // Two pages of two items each.
        assertEquals(4, list.getAdapter().getItemCount());

        // Pulling down starts again from page one.
        pullDown(fragment.getView().findViewById(R.id.srl_news_for_you));
        // A third request, for page 1 again, replaces the list rather than extending it: back to 2
        // items, not 6.
        pages = backend.requests("query_designated_consumption_content_info");
        assertEquals(3, pages.size());
        assertEquals("1", query(pages.get(2), "pageNumber"));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void userReviewsLoadUntilTheLastPage() {
        NewsUserReviewFragment fragment = show(new NewsUserReviewFragment());
        RecyclerView list = fragment.getView().findViewById(R.id.rv_news_view);
        // One review per page, so one row after the first page.
        assertEquals(1, list.getAdapter().getItemCount());
        // A review with five photos shows four, the last marked "+1".
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView more = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_pic_more);
        assertEquals("+1", more.getText().toString());

        View refresh = fragment.getView().findViewById(R.id.srl_news_text);
        // Three drags but only two more requests, for pages 2 and 3.
        dragUp(refresh);
        dragUp(refresh);
        dragUp(refresh);

        // Three pages in all: the third says there is no more, so no fourth is asked for.
        List<RecordedRequest> pages = backend.requests("getEvalList");
        assertEquals(3, pages.size());
        assertEquals("3", query(pages.get(2), "pageindex"));
        // One review on each of the three pages.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /** A full page of 20 items with ids from first, each with the given extra fields. */
    private static String page(int first, String fields) {
        // Items are joined with a comma before all but the first; page(1, ...) gives ids 1 to 20
        // and page(100, ...) ids 100 to 119. fields must begin with a comma or be empty to keep
        // the JSON valid.
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            items.append(i == 0 ? "" : ",").append("{\"id\":").append(first + i).append(fields).append("}");
        }
        return items.toString();
    }

    @Test
    public void videoListAsksNoMoreOnceTheServerHasNoMore() {
        // Set before the fragment opens, so its first request already gets this full page with
        // has_more false.
        backend.answer("query_videolist_more", "{\"returncode\":0,\"result\":{\"has_more\":false,\"data\":["
                + page(1, ",\"title\":\"Road test\"") + "]}}");
        NewsVideoFragment fragment = show(new NewsVideoFragment());
        RecyclerView list = fragment.getView().findViewById(R.id.rv_news_video);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Scrolls far past the end of the 20 rows; with has_more false no second request may
        // follow.
        list.scrollBy(0, 100000);

        assertEquals(1, backend.requests("query_videolist_more").size());
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void modelFeaturesAreAskedAgainForTheCarChosenInTheFilter() {
        ModelFeaturesFragment fragment = show(new ModelFeaturesFragment());
        RecyclerView list = fragment.getView().findViewById(R.id.rv_news_user);
        // The filter row, then the one feature.
        assertEquals(2, list.getAdapter().getItemCount());

        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Position 0 is the filter row; tapping it starts ReviewFilterActivity, whose result is
        // then handed to the fragment directly.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent filter = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(ReviewFilterActivity.class.getName(), filter.getComponent().getClassName());
        // Request code 10012 with brand 3 and series 30 as extras, as the filter would return
        // them.
        fragment.onActivityResult(10012, Activity.RESULT_OK, new Intent().putExtra("brandId", 3).putExtra("seriesId", 30));

        // Index 0 is the fragment's first load; index 1 is the request for the chosen car, which
        // starts again at page 1.
        List<RecordedRequest> pages = backend.requests("query_videolist_by_tagtype_and_autoinfo");
        assertEquals("modelFeature", query(pages.get(1), "tagType"));
        assertEquals("3", query(pages.get(1), "brandId"));
        assertEquals("30", query(pages.get(1), "seriesId"));
        assertEquals("1", query(pages.get(1), "pageNumber"));
        // Filter row plus the one feature: the list is replaced, not extended.
        assertEquals(2, list.getAdapter().getItemCount());

        // A car without features: the spinner the filter showed goes again.
        backend.answer("query_videolist_by_tagtype_and_autoinfo", "{\"returncode\":0,\"result\":{\"data\":[]}}");
        // The empty answer was set after the fragment opened, so only this request gets no items;
        // brandId 4 comes without a seriesId.
        fragment.onActivityResult(10012, Activity.RESULT_OK, new Intent().putExtra("brandId", 4));
        // getLatestDialog is the last dialog shown; it must be dismissed even though no items came
        // back.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void userStoryOpensTheShortVideosAtThatStory() {
        UserStoriesFragment fragment = show(new UserStoriesFragment());
        RecyclerView list = fragment.getView().findViewById(R.id.rv_news_user);
        // The two stories of the canned answer.
        assertEquals(2, list.getAdapter().getItemCount());

        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Position 1 is the second story, Night drive, and the tap goes to its iv_bg image rather
        // than to the row.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_bg).performClick();
        Intent story = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(SmallVideoActivity.class.getName(), story.getComponent().getClassName());
        // Both extras are strings: page 1, and index 1 for the second story on that page.
        assertEquals("1", story.getStringExtra("pageIndex"));
        assertEquals("1", story.getStringExtra("index"));
        assertTrue(story.getStringExtra("smallVideoData").contains("Night drive"));
    }

    @Test
    public void userStoriesOfTheSecondPageAreShown() {
        // A full page of 20 from id 100, served for every page, so the second page repeats the
        // same ids.
        backend.answer("query_short_videolist_with_page", "{\"returncode\":0,\"result\":{\"data\":["
                + page(100, ",\"video_car_relation_list\":[],\"content_tags_relation_list\":[]") + "]}}");
        UserStoriesFragment fragment = show(new UserStoriesFragment());
        RecyclerView list = fragment.getView().findViewById(R.id.rv_news_user);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Scrolls to the end of the first 20 rows before the drag that loads page 2: 20 + 20 = 40
        // rows.
        list.scrollBy(0, 100000);
        dragUp(fragment.getView().findViewById(R.id.srl_news_text));
        assertEquals(40, list.getAdapter().getItemCount());

        // Scrolling stops with items of the second page in view, which reports them as shown.
        list.scrollToPosition(30);
        // Position 30 is the eleventh row of the second page, which holds rows 20 to 39.
        list.smoothScrollBy(0, 10);
        // Runs the main looper's posted work over two seconds of clock time, so the smooth scroll
        // can finish and settle to idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, list.getScrollState());
    }
}
