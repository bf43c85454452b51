/*
 * Drives the search results screen and the car page it opens against a local backend that serves
 * canned stock lists. The tests cover re-sorting through a separate sort screen and its result, an
 * empty result replacing earlier rows, reuse of a row for a car without a monthly rate, the
 * joining of query strings on a linked car page, and the request behind the loan example. Some
 * tests swap in a new stock answer before or after opening the screen, and each check reads the
 * recorded requests.
 */
package com.veldadex.android.search.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.home.HomeBackend;
import com.veldadex.android.home.bean.SearchDealerBean;
import com.veldadex.android.research.MockBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SearchCarActivityTest {
    /**
     * A stock entry template whose id is filled in by String.format; it has no financial block, so
     * cars built from it carry no monthly rate.
     */
    private static final String CAR = "{\"id\":\"%s\",\"makename\":\"Ford\",\"modelname\":\"Focus\",\"price\":\"18000\",\"dealerid\":\"3\"}";
    private MockBackend backend;

    @Before
    public void setUp() throws Exception {
        // The default answer lists two cars, with ids 81 and 82.
        backend = HomeBackend.start(new MockBackend()
                .answer("openapi/stock/list", "{\"returncode\":0,\"result\":{\"rowcount\":\"2\",\"list\":["
                        + String.format(CAR, "81") + "," + String.format(CAR, "82") + "]}}"));
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void aPickedSortReloadsTheStockListSorted() {
        SearchDealerBean search = new SearchDealerBean("1", "", "", "5000", "20000", "", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchCarActivity.class).putExtra("SearchDealerBean", search);
        SearchCarActivity activity = backend.open(SearchCarActivity.class, intent);

        // Opened with its own search, the list searches with it.
        assertEquals(1, backend.requests("openapi/stock/list").size());

        // Tapping the sort bar starts the sort screen for a result rather than sorting in place.
        activity.findViewById(R.id.ll_sort_car).performClick();
        ShadowActivity.IntentForResult sortRequest = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SearchSortOptionActivity.class.getName(), sortRequest.intent.getComponent().getClassName());

        // The sort screen is built from the exact intent the results screen sent, so it sees
        // whatever extras were passed to it.
        SearchSortOptionActivity sort = Robolectric.buildActivity(SearchSortOptionActivity.class, sortRequest.intent).setup().get();
        // Row 1 of the sort options maps to the key "price_asc".
        sort.onItemSelected(1, "");
        Intent picked = shadowOf(sort).getResultIntent();
        assertEquals("price_asc", picked.getStringExtra("sortKey"));

        // Feeding the picked intent back as an OK result is what starts the new query.
        shadowOf(activity).receiveResult(sortRequest.intent, Activity.RESULT_OK, picked);
        String sorted = backend.requests("openapi/stock/list").get(backend.requests("openapi/stock/list").size() - 1).getPath();
        // A new sort starts again from page 1 rather than staying on a later page.
        assertTrue(sorted, sorted.contains("sortKey=price_asc") && sorted.contains("pageIndex=1"));
        assertEquals("Price: lowest first", ((TextView) activity.findViewById(R.id.tv_sort_car)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.ry_search);
        // At least the two cars must be listed again after the reload.
        assertTrue(list.getAdapter().getItemCount() >= 2);
    }

    @Test
    public void aSortThatMatchesNoCarShowsTheEmptyLayoutInsteadOfTheEarlierCars() {
        SearchCarActivity activity = backend.open(SearchCarActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchCarActivity.class)
                .putExtra("SearchDealerBean", new SearchDealerBean("1", "", "", "5000", "20000", "", "")));
        activity.findViewById(R.id.ll_sort_car).performClick();
        ShadowActivity.IntentForResult sortRequest = shadowOf(activity).getNextStartedActivityForResult();
        // The answer is swapped before the sort result arrives, so only the sorted query gets the
        // empty list.
        backend.answer("openapi/stock/list", "{\"returncode\":0,\"result\":{\"rowcount\":\"0\",\"list\":[]}}");

        shadowOf(activity).receiveResult(sortRequest.intent, Activity.RESULT_OK, new Intent().putExtra("sortKey", "price_asc"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.module_empty_layout).getVisibility());
        // A single row remains instead of the two earlier cars.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.ry_search)).getAdapter().getItemCount());
    }

    @Test
    public void aRowReboundForACarWithoutAMonthlyRateDropsTheEarlierRate() {
        backend.answer("openapi/stock/list", "{\"returncode\":0,\"result\":{\"rowcount\":\"2\",\"list\":[{\"id\":\"83\","
                + "\"price\":\"18000\",\"financial\":{\"monthpay\":250}}," + String.format(CAR, "84") + "]}}");
        SearchCarActivity activity = backend.open(SearchCarActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchCarActivity.class)
                .putExtra("SearchDealerBean", new SearchDealerBean("1", "", "", "5000", "20000", "", "")));
        RecyclerView list = activity.findViewById(R.id.ry_search);
        // Adapter position 1 holds the first car of the answer, car 83, which has a monthly rate
        // of 250.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        TextView rate = row.itemView.findViewById(R.id.tv_price2);
        assertEquals(View.VISIBLE, rate.getVisibility());
        // Binding position 2 (car 84, which has no financial block) into the same holder reuses
        // the rate view, and that view has to be hidden again.
        list.getAdapter().bindViewHolder(row, 2);
        assertEquals(View.GONE, rate.getVisibility());
    }

    @Test
    public void aLinkedCarPageWithItsOwnQueryGetsTheAppParametersJoinedToIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchCarInfoActivity.class).putExtra("from", "protocol")
                .putExtra("stockid", "81").putExtra("url", Consts.WEB_BASE_URL + "vehicle/details/81/payment?tab=1");
        SearchCarInfoActivity activity = backend.open(SearchCarInfoActivity.class, intent);

        String url = shadowOf((WebView) activity.findViewById(R.id.wv_car_info_web)).getLastLoadedUrl();
        // The link already has "?tab=1", so the app's parameters must follow an "&", leaving
        // exactly one "?" in the loaded URL.
        assertTrue(url, url.startsWith(Consts.WEB_BASE_URL + "vehicle/details/81/payment?tab=1&") && url.indexOf('?') == url.lastIndexOf('?'));
    }

    @Test
    public void theLoanExampleAsksForTheCarsPriceAndRegistration() {
        backend.answer("openapi/stock/list", "{\"returncode\":0,\"result\":{\"rowcount\":\"1\",\"list\":[{\"id\":\"83\","
                + "\"price\":\"18000\",\"firstregisdate\":\"2021-06-14\",\"financial\":{\"plantype\":\"ivendi\",\"monthpay\":250}}]}}");
        SearchDealerBean search = new SearchDealerBean("1", "", "", "5000", "20000", "", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchCarActivity.class).putExtra("SearchDealerBean", search);
        SearchCarActivity activity = backend.open(SearchCarActivity.class, intent);
        RecyclerView list = activity.findViewById(R.id.ry_search);
        // The loan example is on the row of car 83, whose plan type calls for a live loan lookup.
        backend.click(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_gb_loan_example));

        String asked = backend.requests("api/dealer/ivendiLiveLoanInfo").get(0).getPath();
        // The price goes out as it is, and the registration date 2021-06-14 is sent as
        // day/month/year, so "14/06/2021" is URL-encoded with %2F.
        assertTrue(asked, asked.contains("carPrice=18000") && asked.contains("registrationDate=14%2F06%2F2021"));
    }
}
