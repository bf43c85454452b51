/*
 * Plays a short-video feed in a pager against two local servers: one serves the feed, comment and
 * like APIs, and the other serves the video bytes. The activity gets its first videos as JSON in
 * its intent. The tests then look for each page's holder among the pager's children, idle the main
 * looper after actions, and poll for work done in the background. Together they cover playback in
 * the chosen page, loading the next feed page, preloading to a local file, likes, comments, view
 * reuse between pages, and the comment drawer's empty state.
 */
package com.veldadex.android.smallvideo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dueeeke.videoplayer.player.VideoView;
import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.news.NewsBackend;
import com.veldadex.android.smallvideo.adapter.SmallVideoHolder;
import com.veldadex.android.smallvideo.cache.PreloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SmallVideoActivityTest {
    private NewsBackend backend;
    /** Where the videos themselves come from: any host the feed names. */
    private final MockWebServer media = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // The static token is set for these screens and cleared in tearDown, so it does not leak
        // into other tests.
        Consts.USER_TOKEN = "token-1";
        media.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // "/one.mp4" holds "video-one", and so on.
                return new MockResponse().setBody("video-" + request.getPath().replace("/", "").replace(".mp4", ""));
            }
        });
        // The media server is started before the feed answer is built, because video() reads its
        // URL.
        media.start();
        // The default feed answer holds one more video, id 3, so loading the next page adds
        // exactly one item.
        backend = new NewsBackend()
                .answer("query_short_videolist_with_page", "{\"returncode\":0,\"result\":{\"data\":["
                        + video(3, "three") + "]}}")
                .answer("get_replylist_more", "{\"returncode\":0,\"result\":{\"page_id\":\"9\",\"has_more\":false,\"data\":[]}}")
                .answer("set_or_cancel_like", "{\"returncode\":0,\"result\":1}")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        media.shutdown();
        Consts.USER_TOKEN = "";
    }

    /**
     * Builds a feed entry with a like count of 4 and a comment count of 2, whose single video URL
     * points at "/name.mp4" on the media server.
     */
    private String video(int id, String name) {
        return "{\"id\":" + id + ",\"title\":\"Clip " + id + "\",\"praise_count\":4,\"reply_count\":2,"
                + "\"video_url_list\":[\"" + media.url("/" + name + ".mp4") + "\"]}";
    }

    /**
     * Finds a page by the position saved in the holder that each pager child keeps as its tag;
     * only pages attached at that moment can be found.
     */
    private static SmallVideoHolder page(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            SmallVideoHolder holder = (SmallVideoHolder) pager.getChildAt(i).getTag();
            if (holder.position == position) {
                return holder;
            }
        }
        // A page that is not attached fails the test with its position in the message.
        throw new AssertionError("no page " + position);
    }

    /**
     * Polls up to 500 times, every 10 ms, for about five seconds in total, then asserts once more
     * so a timeout fails the test.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void feedPlaysTheChosenVideoPreloadsAndLoadsTheNextPage() throws Exception {
        String oneUrl = media.url("/one.mp4").toString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmallVideoActivity.class)
                .putExtra("smallVideoData", "{\"data\":[" + video(1, "one") + "," + video(2, "two") + "]}")
                .putExtra("pageIndex", "1")
                .putExtra("index", "1");
        SmallVideoActivity activity = backend.open(SmallVideoActivity.class, intent);
        // Runs the posted main-thread work so that the pages and the player are set up before the
        // checks.
        ShadowLooper.idleMainLooper();
        ViewPager pager = activity.findViewById(R.id.small_video_pager);

        // The video picked in the list plays in its own page.
        assertEquals(1, pager.getCurrentItem());
        // The player view is put inside the chosen page's container.
        ViewGroup container = page(pager, 1).videoCorationView.getPlayerContainer();
        assertTrue(container.getChildAt(0) instanceof VideoView);
        // Standing on the last video asks for the feed's next page.
        assertEquals("2", backend.requests("query_short_videolist_with_page").get(0).getRequestUrl().queryParameter("pageNumber"));
        // The two videos from the intent plus the one from the next page make 3.
        assertEquals(3, pager.getAdapter().getCount());

        // Pages on screen are fetched ahead; a fetched video plays from the device.
        PreloadManager preload = PreloadManager.getInstance(activity);
        // The play URL stays empty until preloading has finished, and then it names a local file.
        waitFor(() -> !preload.getPlayUrl(oneUrl).isEmpty());
        assertEquals("video-one", new String(Files.readAllBytes(new File(preload.getPlayUrl(oneUrl)).toPath())));

        SmallVideoHolder current = page(pager, 1);
        current.likeView.performClick();
        String like = backend.requests("set_or_cancel_like").get(0).getBody().readUtf8();
        // The like is for object type 2 and id 2, the video on page 1.
        assertTrue(like, like.contains("obj_type=2") && like.contains("obj_id=2") && like.contains("like_type=1"));
        // Liking raises the shown count from 4 to 5.
        assertEquals("5", current.likeCountView.getText().toString());

        current.commentLayout.performClick();
        CommentDrawer drawer = activity.findViewById(R.id.small_video_comment_drawer);
        assertTrue(drawer.isOpenDrawer());
        // The drawer asks for comments on the video that was tapped, id 2.
        assertEquals("2", backend.requests("get_replylist_more").get(0).getRequestUrl().queryParameter("obj_id"));
    }

    @Test
    public void pagesShowOnlyTheirOwnVideoAndTags() throws Exception {
        String tags = "\"content_tags_relation_list\":[{\"tag_id\":7,\"tag_show_name\":\"SUV\"}],";
        // The first video gets an author and a content tag, and the second gets a car relation
        // without names, next to the same tag.
        String tagged = video(1, "one").replace("{\"id\":1,", "{\"id\":1,\"owner_user_name\":\"ann\"," + tags);
        // Car relations without names, next to content tags.
        String namelessCars = video(2, "two").replace("{\"id\":2,", "{\"id\":2,\"video_car_relation_list\":[{\"brand_id\":3}]," + tags);
        // The fourth video has only an id and a URL, with no counts, title, author or tags.
        String bare = "{\"id\":4,\"video_url_list\":[\"" + media.url("/four.mp4") + "\"]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmallVideoActivity.class)
                .putExtra("smallVideoData", "{\"data\":[" + tagged + "," + namelessCars + "," + video(3, "three") + "," + bare + "]}")
                .putExtra("pageIndex", "1")
                .putExtra("index", "0");
        SmallVideoActivity activity = backend.open(SmallVideoActivity.class, intent);
        ShadowLooper.idleMainLooper();
        ViewPager pager = activity.findViewById(R.id.small_video_pager);
        SmallVideoHolder first = page(pager, 0);
        assertEquals(View.VISIBLE, page(pager, 1).carTagsLayout.getVisibility());

        // The first page's view leaves and comes back for the last video, which has no counts, names or tags.
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        SmallVideoHolder last = page(pager, 3);
        // The same holder object is checked, so any text or visibility left from video 1 would
        // show here.
        assertTrue(last == first);
        // All four texts are joined, so any one of them that is left over fails the check.
        assertEquals("", last.likeCountView.getText().toString() + last.commentCountView.getText()
                + last.authorName.getText() + last.videoTitle.getText());
        assertEquals(View.GONE, last.carTagsLayout.getVisibility());
    }

    @Test
    public void commentsShowOnlyForTheirVideoAndNoEmptyViewStaysOverThem() throws Exception {
        String comments = "{\"returncode\":0,\"result\":{\"page_id\":\"9\",\"has_more\":false,\"data\":["
                + "{\"content\":\"Nice\",\"reply_date\":2},{\"content\":\"Fast\",\"reply_date\":1}]}}";
        String none = "{\"returncode\":0,\"result\":{\"page_id\":\"9\",\"has_more\":false,\"data\":[]}}";
        // Both videos first get two comments, and sending a reply is answered with success.
        backend.answer("get_replylist_more", comments).answer("create_reply", "{\"returncode\":0,\"result\":{}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmallVideoActivity.class)
                .putExtra("smallVideoData", "{\"data\":[" + video(1, "one") + "," + video(2, "two") + "]}");
        SmallVideoActivity activity = backend.open(SmallVideoActivity.class, intent);
        ShadowLooper.idleMainLooper();
        ViewPager pager = activity.findViewById(R.id.small_video_pager);
        CommentDrawer drawer = activity.findViewById(R.id.small_video_comment_drawer);
        RecyclerView list = drawer.findViewById(R.id.comment_recycler_view);
        page(pager, 0).commentLayout.performClick();
        ShadowLooper.idleMainLooper();
        // The comments of video 1 fill the list.
        assertTrue(list.getChildCount() > 0);

        // The next video has no comments: the first one's are gone.
        backend.answer("get_replylist_more", none);
        page(pager, 1).commentLayout.performClick();
        ShadowLooper.idleMainLooper();
        // Opening the drawer for video 2 with no comments clears the rows of video 1.
        assertEquals(0, list.getChildCount());

        // A comment sent, still no comments (a second empty view); another sent, and the comments come.
        ((EditText) drawer.findViewById(R.id.comment_edit_view)).setText("First");
        // This send still gets an empty list back, which would add an empty view a second time.
        drawer.findViewById(R.id.comment_send_view).performClick();
        backend.answer("get_replylist_more", comments);
        ((EditText) drawer.findViewById(R.id.comment_edit_view)).setText("Second");
        drawer.findViewById(R.id.comment_send_view).performClick();
        // The second send gets the two comments back.
        ShadowLooper.idleMainLooper();
        ViewGroup parent = (ViewGroup) list.getParent();
        // None of the list's siblings may still be an empty view once comments are shown.
        for (int i = 0; i < parent.getChildCount(); i++) {
            assertTrue(parent.getChildAt(i).getId() != R.id.module_empty_layout);
        }
    }
}
