/*
 * Opens the article page for item 88 and runs its four actions (like, comment, save and share)
 * through the activity's own handlers. Each action must send item 88 to its endpoint. The like and
 * comment counters shown must each grow by one from the counts the backend gave. USER_TOKEN is set
 * before the test and cleared after it.
 */
package com.veldadex.android.news.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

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
public class NewsWebActivityTest {
    private NewsBackend backend;

    @Before
    public void setUp() throws Exception {
        Consts.USER_TOKEN = "token-1";
        // Both count endpoints end in count_by_objids, so the longer path parts tell them apart: 5
        // likes and 3 replies for item 88.
        backend = new NewsBackend()
                .answer("reply/like/count_by_objids", "{\"returncode\":0,\"result\":[{\"obj_id\":88,\"like_status\":0,\"like_count\":5}]}")
                .answer("reply/reply/count_by_objids", "{\"returncode\":0,\"result\":[{\"obj_id\":88,\"reply_count\":3}]}")
                .answer("set_or_cancel_like", "{\"returncode\":0,\"result\":1}")
                .answer("create_reply", "{\"returncode\":0,\"message\":\"\"}")
                .answer("collect_content", "{\"returncode\":0,\"result\":1}")
                .answer("query_collected_by_usertoken", "{\"returncode\":0,\"result\":0}")
                .answer("insert_browse_history", "{\"returncode\":0,\"result\":1}")
                .answer("share_content_callback", "{\"returncode\":0,\"result\":1}")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        // Cleared because the static token outlives this test.
        Consts.USER_TOKEN = "";
    }

    @Test
    public void articleIsLikedCommentedSavedAndShared() {
        // id goes in as a string and appId as an int.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsWebActivity.class)
                .putExtra("id", "88")
                .putExtra("appId", 1);
        NewsWebActivity activity = backend.open(NewsWebActivity.class, intent);
        TextView likes = activity.findViewById(R.id.tv_news_like);
        TextView comments = activity.findViewById(R.id.tv_news_comment);
        assertEquals("5", likes.getText().toString());
        assertEquals("3", comments.getText().toString());

        // The screen's click handler itself: the bound listener lets one tap through per main-loop turn.
        activity.onClick(likes);
        String like = backend.requests("set_or_cancel_like").get(0).getBody().readUtf8();
        assertTrue(like, like.contains("obj_id=88") && like.contains("like_type=1"));
        // 5 likes plus this one.
        assertEquals("6", likes.getText().toString());

        // Called directly with the comment text, without typing into any input.
        activity.onPostComment("Helpful");
        String reply = backend.requests("create_reply").get(0).getBody().readUtf8();
        assertTrue(reply, reply.contains("obj_id=88") && reply.contains("content=Helpful"));
        // 3 replies plus the one just created.
        assertEquals("4", comments.getText().toString());

        // The save entry is picked by its label, the same string resource the menu uses.
        activity.onItemClick(activity.getString(R.string.function_pop_save));
        assertTrue(backend.requests("collect_content").get(0).getBody().readUtf8().contains("collectedId=88"));

        activity.onClick(activity.findViewById(R.id.iv_share));
        // The share callback carries the id in the URL query, unlike the form bodies above.
        assertEquals("88", backend.requests("share_content_callback").get(0).getRequestUrl().queryParameter("contentId"));
    }
}
