/*
 * Opens the video page for video 61 against canned answers for the endpoints it calls. The test
 * checks the title, author, tag row, car card, dealer card and related list drawn from those
 * answers. It then checks that the like and follow clicks send the video and owner ids and update
 * the count and label shown. The static USER_TOKEN is set before the backend starts and cleared
 * after it stops.
 */
package com.veldadex.android.news.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.news.NewsBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NewsPlayVideoActivityTest {
    private NewsBackend backend;

    @Before
    public void setUp() throws Exception {
        Consts.USER_TOKEN = "token-1";
        // The like count starts from the praiseCount extra, 2, not from count_by_objids, which
        // answers with an empty list here.
        backend = new NewsBackend()
                .answer("query_videoinfo", "{\"returncode\":0,\"result\":{\"id\":61,\"title\":\"Ceed on test\","
                        + "\"owner_id\":\"501\",\"owner_user_name\":\"Road Desk\",\"video_url_list\":[\"https://v.carsite.example/61.mp4\"],"
                        + "\"content_tags_relation_list\":[{\"tag_id\":5,\"tag_show_name\":\"SUV\"}],"
                        + "\"video_car_relation_list\":[{\"brand_id\":3,\"brand_name\":\"Kia\",\"series_id\":30,\"series_name\":\"Ceed\","
                        + "\"series_sub_id\":300,\"series_sub_name\":\"Ceed SW\"}]}}")
                .answer("SeriesSubAggInfo", "{\"returncode\":0,\"result\":[{\"brandName\":\"Kia\",\"subSeriesName\":\"Ceed SW\","
                        + "\"subSeriesParameters\":[\"1.5L\",\"Petrol\"]}]}")
                .answer("openapi/stock/list", "{\"returncode\":0,\"result\":{\"list\":[{\"id\":\"71\",\"dealerid\":\"9\","
                        + "\"makename\":\"Kia\",\"modelname\":\"Ceed\",\"price\":\"18000\"}]}}")
                .answer("rcm/relativeitems/lands", "{\"returncode\":0,\"result\":{\"list\":[{\"title\":\"Ceed vs Golf\"},{\"title\":\"Ceed review\"}]}}")
                .answer("check_followed_status", "{\"returncode\":0,\"result\":0}")
                .answer("follow_user", "{\"returncode\":0,\"result\":1}")
                .answer("set_or_cancel_like", "{\"returncode\":0,\"result\":1}")
                .answer("count_by_objids", "{\"returncode\":0,\"result\":[]}")
                .answer("query_collected_by_usertoken", "{\"returncode\":0,\"result\":0}")
                .answer("insert_browse_history", "{\"returncode\":0,\"result\":1}")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        // USER_TOKEN is static, so it is cleared to keep a later test in the same JVM from
        // starting with this token.
        Consts.USER_TOKEN = "";
    }

    @Test
    public void videoPageShowsItsCardsAndTakesLikeAndFollow() {
        // id goes in as a string and praiseCount as an int; the id comes back as the videoId query
        // parameter of query_videoinfo.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsPlayVideoActivity.class)
                .putExtra("id", "61")
                .putExtra("praiseCount", 2);
        NewsPlayVideoActivity activity = backend.open(NewsPlayVideoActivity.class, intent);

        assertEquals("61", backend.requests("query_videoinfo").get(0).getRequestUrl().queryParameter("videoId"));
        assertEquals("Ceed on test", ((TextView) activity.findViewById(R.id.tv_video_title)).getText().toString());
        assertEquals("Road Desk", ((TextView) activity.findViewById(R.id.tv_play_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_tags).getVisibility());
        // Brand and sub-series names joined by a space: Kia and Ceed SW.
        assertEquals("Kia Ceed SW", ((TextView) activity.findViewById(R.id.tv_brand_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.car_card_layout).getVisibility());
        // Make and model names of the one stock car, joined by a space.
        assertEquals("Kia Ceed", ((TextView) activity.findViewById(R.id.tv_dealer_car_info)).getText().toString());
        // One row per item in the two-item related answer.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_relation_list)).getAdapter().getItemCount());

        // The screen's click handler itself: the bound listener lets one tap through per main-loop turn.
        activity.onClick(activity.findViewById(R.id.tv_news_like));
        // The like is sent as a form body, so the body is read rather than the URL; the body is
        // also the assertion's failure message.
        String like = backend.requests("set_or_cancel_like").get(0).getBody().readUtf8();
        assertTrue(like, like.contains("obj_id=61") && like.contains("like_type=1"));
        // praiseCount 2 plus this like.
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_news_like)).getText().toString());

        activity.onClick(activity.findViewById(R.id.tv_author_follow));
        // idolId is the video's owner_id, 501.
        assertEquals("501", backend.requests("follow_user").get(0).getRequestUrl().queryParameter("idolId"));
        assertEquals(activity.getString(R.string.following), ((TextView) activity.findViewById(R.id.tv_author_follow)).getText().toString());
    }
}
