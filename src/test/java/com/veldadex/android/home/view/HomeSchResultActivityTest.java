/*
 * Robolectric tests for the series result screen, run against a mock backend whose answers are
 * keyed by parts of the URL path: sentiment and tags, make params, a two-car stock list, review
 * scores and monthly prices. Each test opens the screen with series id 7 and name Golf, then finds
 * a tab's fragment by its type among those the fragment manager holds. Each test checks both the
 * requests sent and what is shown. Later tabs are reached by setting the pager's page and then
 * idling the main looper, so that the new fragment is made and its answer shown.
 */
package com.veldadex.android.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jet.flowtaglayout.FlowTagLayout;
import com.veldadex.android.R;
import com.veldadex.android.home.HomeBackend;
import com.veldadex.android.home.bean.SearchDealerBean;
import com.veldadex.android.research.MockBackend;
import com.veldadex.android.search.adapter.SearchCarAdapter;
import com.veldadex.android.search.bean.StoctListBean;
import com.veldadex.android.widgets.circleprogress.ArcProgress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HomeSchResultActivityTest {
    /**
     * One stock-list car; %s takes its id, so the list answer holds cars 91 and 92, which differ
     * only in id.
     */
    private static final String CAR = "{\"id\":\"%s\",\"makename\":\"VW\",\"modelname\":\"Golf\",\"price\":\"21000\",\"dealerid\":\"3\"}";
    private MockBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = HomeBackend.start(new MockBackend()
                .answer("askbob-", "{\"returncode\":0,\"result\":{\"sort_list\":[{\"jsonObject\":{\"data\":{"
                        + "\"sentiment\":{\"positive\":0.739,\"negative\":0.2,\"middle\":0.061},"
                        + "\"lables\":{\"positive\":[{\"name\":\"Comfort\"},{\"name\":\"Economy\"}],\"negative\":[{\"name\":\"Boot\"}]},\"list\":[]}}}]}}")
                .answer("openapi/stock/list/params", "{\"returncode\":0,\"result\":{\"params\":["
                        + "{\"paramname\":\"make\",\"options\":[{\"key\":\"3\",\"value\":\"Audi\"},{\"key\":\"15\",\"value\":\"BMW\"}]}]}}")
                .answer("openapi/stock/list", "{\"returncode\":0,\"result\":{\"rowcount\":\"2\",\"list\":["
                        + String.format(CAR, "91") + "," + String.format(CAR, "92") + "]}}")
                .answer("content/auto100/get_ah100_detail", "{\"returncode\":0,\"result\":{\"score\":4.5,"
                        + "\"auto_detail_plate\":[{\"category_code\":\"Comfort\",\"score\":4.0},{\"category_code\":\"Running costs\",\"score\":3.5}]}}")
                .answer("getVehicleStockPriceChangeListByMonth", "{\"returncode\":0,\"result\":{\"rrp\":30000,\"pricelist\":["
                        + "{\"date\":\"2020-01\",\"price\":29000},{\"date\":\"2020-02\",\"price\":28000},{\"date\":\"2020-03\",\"price\":28500}]}}"));
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Returns the first fragment of the given type; a tab the pager has not made yet is absent,
     * and the error then names the missing type instead of failing later on a null.
     */
    private static <T extends Fragment> T tab(HomeSchResultActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static HomeSchResultActivity open(MockBackend backend) {
        SearchDealerBean cars = new SearchDealerBean("2", "", "", "", "", "", "");
        // Requests must carry the id 7, and the title must show the name Golf.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeSchResultActivity.class)
                .putExtra("id", "7").putExtra("name", "Golf").putExtra("SearchDealerBean", cars);
        return backend.open(HomeSchResultActivity.class, intent);
    }

    /**
     * The cast fails if the id names a view that is not a TextView.
     */
    private static String text(Fragment tab, int id) {
        return ((TextView) tab.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void priceTrendShowsTheSeriesPricesAndAMakeIsPickedFromTheWheel() {
        HomeSchResultActivity activity = open(backend);
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(3);
        // Lets the pager make the fourth page's fragment and show its price answer before the
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        HomeResPicFragment prices = tab(activity, HomeResPicFragment.class);
        assertTrue(backend.requests("getVehicleStockPriceChangeListByMonth").get(0).getPath().contains("id=7"));
        // Traced from the answer: original is rrp 30000; of the months 29000, 28000 and 28500, low
        // is 28000, high is 29000 and current is the last, 28500, each with a pound sign and a
        // thousands comma.
        assertEquals("£30,000", text(prices, R.id.tv_original));
        assertEquals("£28,000", text(prices, R.id.tv_low));
        assertEquals("£29,000", text(prices, R.id.tv_high));
        assertEquals("£28,500", text(prices, R.id.tv_current));

        prices.getView().findViewById(R.id.tv_select_make).performClick();
        // Bound clicks take one tap per main-loop turn.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog wheel = ShadowDialog.getLatestDialog();
        // Confirming without turning the wheel keeps its first option, Audi with key 3, which must
        // be the makeId of the newest params request.
        wheel.findViewById(R.id.tv_ok).performClick();
        assertEquals("Audi", text(prices, R.id.tv_select_make));
        List<RecordedRequest> params = backend.requests("openapi/stock/list/params");
        assertEquals("3", params.get(params.size() - 1).getRequestUrl().queryParameter("makeId"));
    }

    @Test
    public void seriesResultsShowSentimentCarsAndReviewScores() {
        HomeSchResultActivity activity = open(backend);
        assertEquals("Golf", ((TextView) activity.findViewById(R.id.tv_search_title)).getText().toString());

        // Found without paging: this tab is made when the screen opens.
        HomeResNewFragment news = tab(activity, HomeResNewFragment.class);
        assertTrue(backend.requests("askbob-").get(0).getPath().contains("7"));
        // Looked up from the root view, not the fragment's own view; 73 is the positive share
        // 0.739 as a percent with the fraction dropped.
        assertEquals(73, ((ArcProgress) news.getView().getRootView().findViewById(R.id.arc_store)).getProgress());
        // Comfort and Economy give two positive tags, and Boot gives one negative tag.
        assertEquals(2, news.flowPros.getChildCount());
        assertEquals(1, news.flowCons.getChildCount());

        HomeResCarFragment stock = tab(activity, HomeResCarFragment.class);
        RecyclerView list = stock.getView().findViewById(R.id.recycleView);
        assertTrue(list.getAdapter().getItemCount() >= 2);

        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        HomeResRewFragment reviews = tab(activity, HomeResRewFragment.class);
        // The series id goes out as seriesId, and the overall score 4.5 is shown rather than a
        // category score.
        assertTrue(backend.requests("content/auto100/get_ah100_detail").get(0).getPath().contains("seriesId=7"));
        assertEquals("4.5", ((TextView) reviews.getView().findViewById(R.id.tv_score)).getText().toString());
    }

    @Test
    public void aShorterStockListLeavesNoRowOfTheLongerOne() {
        RecyclerView list = tab(open(backend), HomeResCarFragment.class).getView().findViewById(R.id.recycleView);
        // Measuring with 0 gives an unspecified spec, and the 1000 by 4000 layout leaves room for
        // every row, so the child count equals the number of rows bound.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        ((SearchCarAdapter) list.getAdapter()).setData(Arrays.asList(new StoctListBean.ResultBean.ListBean()));
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // After the data is replaced by one empty bean, the second car's row must be gone from the
        // list, not left on screen.
        assertEquals(1, list.getChildCount());
    }
}
