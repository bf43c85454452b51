/*
 * Runs the tag page under Robolectric against a NewsBackend that serves canned JSON for answers
 * registered under a key and records the requests made under that key. Each test registers its
 * answers and starts the backend before it opens ContentTagActivity with a tag id and name, so the
 * page's first requests already find their answers; tearDown stops the backend. The first test
 * checks the query sent and the tab and row counts built from one combined reply. The second
 * switches tabs and checks the rows each type tab loads.
 */
package com.veldadex.android.tags.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.veldadex.android.R;
import com.veldadex.android.news.NewsBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Conscrypt is turned off, so TLS and crypto calls in the test go through the JVM's own security
 * providers.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ContentTagActivityTest {
    private NewsBackend backend;

    /**
     * Two hits and four tag facets (types 1, 2, 3 and 9); these give the tab count of 3 and the
     * row count of 2 asserted in the first test.
     */
    private static final String ALL = "{\"returncode\":0,\"result\":{"
            + "\"hitlist\":[{\"data\":{\"biz_id\":31,\"biz_type\":800001,\"title\":\"SUVs for families\"}},"
            + "{\"data\":{\"biz_id\":32,\"biz_type\":800002,\"title\":\"SUV road test\"}}],"
            + "\"rangefacetlist\":[{\"cms_tags\":[{\"name\":\"news\",\"type\":1},{\"name\":\"\",\"type\":2},"
            + "{\"name\":\"video\",\"type\":3},{\"name\":\"other\",\"type\":9}]}]}}";

    @Before
    public void setUp() {
        backend = new NewsBackend();
    }

    /**
     * The tag id "5" given here is the value the first test expects back in the request's tagid
     * parameter.
     */
    private ContentTagActivity openTagPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentTagActivity.class)
                .putExtra("tag_id", "5")
                .putExtra("tag_name", "SUV");
        return backend.open(ContentTagActivity.class, intent);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void tagPageHasATabForEachNamedContentTypeAndListsTheTaggedNews() throws Exception {
        backend.answer("article_", ALL).start();
        ContentTagActivity activity = openTagPage();

        RecordedRequest request = backend.requests("article_").get(0);
        assertEquals("5", request.getRequestUrl().queryParameter("tagid"));
        // "All", then news and videos; the unnamed tag and the unknown type get no tab.
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        RecyclerView allNews = activity.findViewById(R.id.rv_news_text);
        assertEquals(2, allNews.getAdapter().getItemCount());
    }

    @Test
    public void eachTypeTabListsTheRowsOfItsOwnType() throws Exception {
        backend.answer("-cms_tags=1", "{\"returncode\":0,\"result\":{\"hitlist\":["
                        + "{\"data\":{\"biz_id\":31,\"biz_type\":800001,\"title\":\"SUVs for families\"}}]}}")
                .answer("-cms_tags=3", "{\"returncode\":0,\"result\":{\"hitlist\":["
                        + "{\"data\":{\"biz_id\":32,\"biz_type\":800002,\"title\":\"SUV road test\"}},"
                        + "{\"data\":{\"biz_id\":33,\"biz_type\":800002,\"title\":\"SUV walkaround\"}}]}}")
                .answer("article_", ALL).start();
        ContentTagActivity activity = openTagPage();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // ViewPager's default offscreen limit is one page, so moving to index 2 keeps index 1
        // alive as well; idling the main looper lets both tabs create their views and handle their
        // replies before the lists are read.
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();

        FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
        RecyclerView news = tabs.getItem(1).getView().findViewById(R.id.rv_news_text);
        RecyclerView videos = tabs.getItem(2).getView().findViewById(R.id.rv_news_text);
        assertEquals(1, news.getAdapter().getItemCount());
        assertEquals(2, videos.getAdapter().getItemCount());
        // The video tab's request is made once, even though its page was reached by switching
        // tabs.
        assertEquals(1, backend.requests("-cms_tags=3").size());
    }
}
