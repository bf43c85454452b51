/*
 * Robolectric tests for the home search screen against a mock backend that answers hot searches
 * and suggestions for typed words. The list first holds rows for the hot searches and is refilled
 * from the suggestion answer as text is typed. A tapped row or a search action then opens a web
 * screen whose url carries the chosen words, percent-encoded.
 */
package com.veldadex.android.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.R;
import com.veldadex.android.home.HomeBackend;
import com.veldadex.android.more.view.WebActivity;
import com.veldadex.android.research.MockBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HomeSearchActivityTest {
    private MockBackend backend;
    private HomeSearchActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        backend = HomeBackend.start(new MockBackend()
                .answer("oversea_search_data/hot_search_", "{\"returncode\":0,\"result\":{\"list\":[{\"name\":\"Golf\"},{\"name\":\"Polo\"}]}}")
                .answer("suggest_abroad/", "{\"returncode\":0,\"result\":{\"intent\":2,\"landkey\":\"golf\",\"suggest_keys\":["
                        + "{\"key\":\"golf gti\",\"wordid\":\"9\",\"wordtype\":1,\"landids\":[1,101,3]}]}}"));
        // The screen is opened only after the answers are set, as its hot-search rows are checked
        // straight after opening.
        activity = backend.open(HomeSearchActivity.class, null);
        list = activity.findViewById(R.id.recycleView);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Lays the list out so view holders exist: findViewHolderForAdapterPosition gives null for a
     * position that is not laid out.
     */
    private View row(int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rl_item);
    }

    @Test
    public void hotSearchesThenSuggestionsWhileTypingAndAPickOpensItsResults() {
        // The two hot searches, Golf and Polo, give three rows.
        assertEquals(3, list.getAdapter().getItemCount());

        EditText input = activity.findViewById(R.id.et_input);
        // Setting the text alone sends the suggestion request, with the typed word as its prefix.
        input.setText("golf");
        assertTrue(backend.requests("suggest_abroad/").get(0).getPath().contains("prefix=golf"));
        assertEquals(3, list.getAdapter().getItemCount());

        // Row 1 uses landid 101, the second of the suggestion's landids, and intent 2; the space
        // in "golf gti" becomes %20.
        row(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("url"), opened.getStringExtra("url").contains("search/zonghe?t=1&landid=101&intent=2&key=golf%20gti"));
        row(2).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").contains("search/articledetail?key=golf%20gti&type=video"));
    }

    @Test
    public void searchingAWordWithoutSuggestionsOpensThatWord() {
        // Replaces the answer from setUp with one that holds no suggestions.
        backend.answer("suggest_abroad/", "{\"returncode\":0,\"result\":{\"suggest_keys\":[]}}");
        EditText input = activity.findViewById(R.id.et_input);
        input.setText("golf gti");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String url = shadowOf(activity).getNextStartedActivity().getStringExtra("url");
        // The & on both sides shows that the key holds exactly the typed words.
        assertTrue(url, url.contains("&key=golf%20gti&"));
    }

    @Test
    public void searchingWithAnEmptyBoxOpensNothing() {
        EditText input = activity.findViewById(R.id.et_input);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, backend.requests("suggest_abroad/").size());
    }
}
