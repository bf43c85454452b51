/*
 * Robolectric tests drive the car-research screens against a MockBackend that answers each API
 * path with a canned JSON body and records the requests the app makes. setUp registers one answer
 * per endpoint before start. A test can replace an answer by calling answer again before it opens
 * the screen that uses it. Each test opens an activity or attaches a fragment through the backend,
 * then checks adapters, view visibility, recorded request URLs and the Intents the screen starts.
 * tearDown stops the backend and blanks the static user token, which one test sets, so that state
 * does not carry into other tests.
 */
package com.veldadex.android.research.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.plugins.RxJavaPlugins;

import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.home.bean.SearchDealerBean;
import com.veldadex.android.research.MockBackend;
import com.veldadex.android.research.adapter.ResearchAdapter;
import com.veldadex.android.research.adapter.ResearchSubsystemAdapter;
import com.veldadex.android.saved.view.SaveCardActivity;
import com.veldadex.android.search.view.SearchBrandActivity;
import com.veldadex.android.search.view.SearchCarActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ResearchScreensTest {
    /**
     * Fake server for one test; it is built fresh in setUp, so an answer a test overrides never
     * reaches another test.
     */
    private MockBackend backend;

    @Before
    public void setUp() throws Exception {
        // The brand answer holds two brands under letter A, one under B and one with no
        // firstLetter, so grouping, order within a letter and the dropping of letterless brands
        // can all be checked; the sub-series answer spreads three entries over two model years,
        // not in year order.
        backend = new MockBackend()
                .answer("car/basic/getSeriesSub", "{\"returncode\":0,\"result\":["
                        + "{\"id\":11,\"seriesId\":7,\"name\":\"1.0 SE\",\"seriesName\":\"Fiesta\",\"seriesYearName\":\"2020\",\"levelName\":\"hatchback\"},"
                        + "{\"id\":12,\"seriesId\":7,\"name\":\"1.5 ST\",\"seriesName\":\"Fiesta\",\"seriesYearName\":\"2021\",\"levelName\":\"hatchback\"},"
                        + "{\"id\":13,\"seriesId\":7,\"name\":\"1.0 Active\",\"seriesName\":\"Fiesta\",\"seriesYearName\":\"2020\",\"levelName\":\"suv\"}]}")
                .answer("car/basic/getHotBrands", "{\"returncode\":0,\"result\":[{\"id\":\"1\",\"name\":\"Audi\"}]}")
                .answer("car/basic/getHotSeries", "{\"returncode\":0,\"result\":[{\"id\":\"7\",\"name\":\"Fiesta\"},{\"id\":\"8\",\"name\":\"Golf\"}]}")
                .answer("car/basic/getBrands", "{\"returncode\":0,\"result\":["
                        + "{\"id\":\"2\",\"name\":\"BMW\",\"firstLetter\":\"B\"},{\"id\":\"1\",\"name\":\"Audi\",\"firstLetter\":\"A\",\"introduce\":\"Four rings\"},"
                        + "{\"id\":\"3\",\"name\":\"Alfa Romeo\",\"firstLetter\":\"A\"},{\"id\":\"4\",\"name\":\"Unknown\"}]}")
                .answer("car/basic/getSeriesByIds", "{\"returncode\":0,\"result\":[{\"id\":7,\"name\":\"Fiesta\",\"brandName\":\"Ford\"}]}")
                .answer("car/basic/getSeries", "{\"returncode\":0,\"result\":[{\"id\":7,\"name\":\"Fiesta\"},{\"id\":9,\"name\":\"Puma\"}]}")
                .answer("car/spec/getSpecPhotoFilter", "{\"returncode\":0,\"result\":{\"category\":["
                        + "{\"code\":\"ext\",\"name\":\"Exterior\"},{\"code\":\"int\",\"name\":\"Interior\"}]}}")
                .answer("car/spec/getSpecPhotos", "{\"returncode\":0,\"result\":["
                        + "{\"url\":\"http://img/images/a.jpg\",\"categoryCode\":\"int\"},{\"url\":\"http://img/images/b.jpg\",\"categoryCode\":\"ext\"},"
                        + "{\"url\":\"http://img/images/c.jpg\",\"categoryCode\":\"ext\"}]}")
                .answer("car/basic/getSpecs", "{\"returncode\":0,\"result\":[{\"brandId\":\"3\"}]}")
                .answer("openapi/stock/list", "{\"returncode\":0,\"result\":{\"rowcount\":\"1\",\"list\":[{\"id\":\"81\",\"makename\":\"Ford\",\"modelname\":\"Fiesta\"}]}}")
                .answer("v1/getsubseriesbyid", "{\"returncode\":0,\"result\":{\"show_url\":\"http://vr/12\"}}")
                .answer("koubei/getEvaluationByUserId", "{\"returncode\":0,\"result\":["
                        + "{\"evaluationId\":5,\"seriesId\":7,\"subSeriesId\":12,\"title\":\"My ST\",\"createdTime\":1600000000000}]}")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        // Consts.USER_TOKEN is static app state; the drafts test sets it, so it is blanked here
        // and later tests run signed out.
        Consts.USER_TOKEN = "";
    }

    @Test
    public void researchTabListsHotBrandsAndAllBrandsByLetterAndOpensABrand() {
        // SaveCardActivity only hosts the fragment through R.id.layout_container; commitNow
        // attaches it synchronously, so its views and adapters exist before the assertions run.
        SaveCardActivity host = backend.open(SaveCardActivity.class, null);
        ResearchFragment fragment = new ResearchFragment();
        host.getSupportFragmentManager().beginTransaction().replace(R.id.layout_container, fragment).commitNow();

        // One hot brand and two hot series come straight from the getHotBrands and getHotSeries
        // answers.
        assertEquals(1, ((RecyclerView) fragment.getView().findViewById(R.id.rv_research_top_brand)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) fragment.getView().findViewById(R.id.rv_research_top_models)).getAdapter().getItemCount());
        ListView brands = fragment.getView().findViewById(R.id.lv_research);
        // The ListView wraps its adapter in a HeaderViewListAdapter because it has header views;
        // unwrapping it lets rows be indexed without the header offset.
        ResearchAdapter adapter = (ResearchAdapter) ((HeaderViewListAdapter) brands.getAdapter()).getWrappedAdapter();
        // Letter rows head each group; a brand without a first letter is left out.
        assertEquals(5, adapter.getCount());
        // Worked count: head A, brand 1, brand 3, head B, brand 2 gives 5 rows. Within letter A
        // the backend's order is kept, so brand 1 stays ahead of brand 3 even though the name of
        // brand 3 sorts first.
        assertTrue(adapter.getItem(0).isHead());
        assertEquals("Audi", adapter.getItem(1).getName());
        assertEquals("Alfa Romeo", adapter.getItem(2).getName());
        assertEquals("B", adapter.getItem(3).getFirstLetter());

        // Position 1 is the first brand row under the A head, so the started Intent must carry
        // that brand's id "1".
        fragment.onSectionItemClick(brands, null, 1, 0);
        Intent toBrand = shadowOf(host).getNextStartedActivity();
        assertEquals("1", toBrand.getStringExtra("id"));
        // Opening the brand page from the captured Intent makes it ask getSeries with brandId 1,
        // and it shows the introduce text that the getBrands answer gave brand 1.
        ResearchBrandHomeActivity brand = backend.open(ResearchBrandHomeActivity.class, toBrand);
        assertEquals("1", backend.requests("car/basic/getSeries").get(0).getRequestUrl().queryParameter("brandId"));
        assertEquals("Four rings", ((TextView) brand.findViewById(R.id.tv_brand_home_content)).getText().toString());
    }

    @Test
    public void brandSearchShowsNoResultsOnlyWhileNothingMatchesAndClearingRestoresTheList() {
        SearchBrandActivity activity = backend.open(SearchBrandActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchBrandActivity.class).putExtra("num", "3"));
        EditText search = activity.findViewById(R.id.et_research_top_search);
        View noResults = activity.findViewById(R.id.module_no_results_layout);
        // "zz" matches no brand name, so the no-results layout must show; "romeo" matches brand 3
        // despite its lower case, so the layout must hide again.
        search.setText("zz");
        // Here a search runs on the IME search action, so the action is sent after each setText;
        // the clearing below restores the list without one.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, noResults.getVisibility());
        search.setText("romeo");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.GONE, noResults.getVisibility());

        // Found alone, Alfa Romeo led its letter; in the full list it follows Audi again.
        search.setText("");
        // After clearing, brand 3 is back at row 2 behind brand 1, and the isFirst flag it got
        // while it was the only A match must be reset.
        ListView brands = activity.findViewById(R.id.lv_search_brand);
        ResearchAdapter adapter = (ResearchAdapter) ((HeaderViewListAdapter) brands.getAdapter()).getWrappedAdapter();
        assertEquals("Alfa Romeo", adapter.getItem(2).getName());
        assertFalse(adapter.getItem(2).isFirst());
    }

    @Test
    public void subSeriesAreGroupedByModelYearNewestFirstAndOpenTheSummary() {
        // The string extras become the seriesId query parameter of the getSeriesSub request, which
        // also carries includeRunout=0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResearchSubsystemActivity.class)
                .putExtra("seriesId", "7").putExtra("name", "Fiesta");
        ResearchSubsystemActivity activity = backend.open(ResearchSubsystemActivity.class, intent);

        // A single recorded request shows the list is fetched once when the screen opens.
        assertEquals(1, backend.requests("car/basic/getSeriesSub?seriesId=7&includeRunout=0").size());
        RecyclerView list = activity.findViewById(R.id.rv_subsystem);
        ResearchSubsystemAdapter adapter = (ResearchSubsystemAdapter) list.getAdapter();
        // Worked grouping: ids 11 and 13 are 2020 and id 12 is 2021. Newest first gives head 2021,
        // 12, head 2020, 11, 13, which is 5 rows; within a year the backend order holds.
        assertEquals(5, adapter.getItemCount());
        assertTrue(adapter.getItem(0).isHead());
        assertEquals("2021", adapter.getItem(0).getSeriesYearName());
        assertEquals(12, adapter.getItem(1).getId());
        assertTrue(adapter.getItem(2).isHead());
        assertEquals("2020", adapter.getItem(2).getSeriesYearName());
        assertEquals(11, adapter.getItem(3).getId());
        assertEquals(13, adapter.getItem(4).getId());

        // Position 1 is sub-series 12, so the summary Intent must carry series id "7" and
        // sub-series id "12" as strings.
        activity.onItemClick(null, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarSystemSummaryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("id"));
        assertEquals("12", next.getStringExtra("idSub"));
    }

    @Test
    public void photosAreGroupedByCategoryAndOpenInTheViewerAndTheVrViewOpens() {
        // The filter lists ext before int, while the first photo is int, so groups follow the
        // filter's order and not the photos' order: All(3), Exterior(2), Interior(1), for 3
        // groups.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SummaryResActivity.class)
                .putExtra("seriesSubId", "12").putExtra("seriesId", "7").putExtra("name", "Fiesta");
        SummaryResActivity activity = backend.open(SummaryResActivity.class, intent);

        ExpandableListAdapter photos = ((ExpandableListView) activity.findViewById(R.id.elv_summary_photos)).getExpandableListAdapter();
        assertEquals(3, photos.getGroupCount());
        // The "All" label comes from a string resource, so the expected text is read from the
        // activity.
        assertEquals(activity.getString(R.string.research_res_all) + "(3)", photos.getGroup(0));
        assertEquals("Exterior(2)", photos.getGroup(1));
        // Group 1, child 1 is the second exterior photo; the viewer gets only that group's URLs, b
        // then c, and starts at index 1.
        activity.onItemClick(1, 1);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(TouchImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Arrays.asList("http://img/images/b.jpg", "http://img/images/c.jpg"), viewer.getSerializableExtra("images"));
        assertEquals(1, viewer.getIntExtra("position", -1));

        // The VR icon shows because the getsubseriesbyid answer has a show_url, and a click passes
        // that value on as the url extra.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_summary_vr).getVisibility());
        backend.click(activity.findViewById(R.id.iv_summary_vr));
        assertEquals("http://vr/12", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aPhotoOfAnUnlistedCategoryLeavesTheOthersShownAndAFailedPageClosesTheLoadingDialog() {
        // One photo is in category misc, which the filter does not list; the ext photo must still
        // form Exterior(1) on its own.
        backend.answer("car/spec/getSpecPhotos", "{\"returncode\":0,\"result\":["
                + "{\"url\":\"http://img/images/a.jpg\",\"categoryCode\":\"ext\"},{\"url\":\"http://img/images/d.jpg\",\"categoryCode\":\"misc\"}]}");
        // Only seriesSubId is passed, so the screen has to open without the seriesId and name
        // extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SummaryResActivity.class).putExtra("seriesSubId", "12");
        SummaryResActivity activity = backend.open(SummaryResActivity.class, intent);
        ExpandableListAdapter photos = ((ExpandableListView) activity.findViewById(R.id.elv_summary_photos)).getExpandableListAdapter();
        assertEquals("Exterior(1)", photos.getGroup(1));

        // The videos answer an error code and the filter has no categories, so no photos are asked for.
        backend.answer("video/video/query_videolist_by_condition", "{\"returncode\":1}");
        backend.answer("car/spec/getSpecPhotoFilter", "{\"returncode\":0,\"result\":{\"category\":[]}}");
        // A second screen opens with these answers; the latest dialog must not be showing, so a
        // load that yields nothing still ends the loading state.
        backend.open(SummaryResActivity.class, intent);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void summaryShowsTheBarAndPageOfEachOfItsFourModes() {
        // Indexed by type: 0 opens the series product page under the compare bar, 1 the page for
        // series 7 and sub-series 12 under the write bar, and 2 and 3 the publish page under the
        // send bar, where 3 adds series, sub-series and draft id 5.
        String[] pages = {"product/series/7/", "reviews/7?subId=12", "review/publish", "review/publish?seriesId=7&subSeriesId=12&id=5"};
        int[] bars = {R.id.ll_car_compare, R.id.ll_write_your_review, R.id.ll_review_send, R.id.ll_review_send};
        for (int type = 0; type < 4; type++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarSystemSummaryActivity.class)
                    .putExtra("type", type).putExtra("id", "7").putExtra("idSub", "12").putExtra("evaluationId", "5");
            CarSystemSummaryActivity activity = backend.open(CarSystemSummaryActivity.class, intent);
            // All three bars are checked in every mode, so exactly the expected bar is visible and
            // the other two are not.
            for (int bar : new int[]{R.id.ll_car_compare, R.id.ll_write_your_review, R.id.ll_review_send}) {
                assertEquals("type " + type, bar == bars[type], activity.findViewById(bar).getVisibility() == View.VISIBLE);
            }
            // startsWith allows anything after the expected path, such as parameters the screen
            // appends.
            String url = shadowOf((WebView) activity.findViewById(R.id.wv_system_web)).getLastLoadedUrl();
            assertTrue(url, url.startsWith(Consts.WEB_BASE_URL + pages[type]));
            if (type == 0) {
                // The finance button builds the quote bean from the getSeriesByIds answer, so make
                // and model are that answer's brandName and name for series 7.
                backend.click(activity.findViewById(R.id.btn_car_financial));
                Intent toList = shadowOf(activity).getNextStartedActivity();
                SearchDealerBean quote = (SearchDealerBean) toList.getSerializableExtra("SearchDealerBean");
                assertEquals("Ford Fiesta", quote.getMakeName() + " " + quote.getModelName());
                // The list searches the series' make and model, and shows the backend's answer.
                RecyclerView cars = backend.open(SearchCarActivity.class, toList).findViewById(R.id.ry_search);
                // "3:7" pairs brand id 3, taken from the getSpecs answer, with series id 7.
                assertEquals("3:7", backend.requests("openapi/stock/list").get(0).getRequestUrl().queryParameter("makeInfoList"));
                assertEquals(2, cars.getAdapter().getItemCount());
            }
        }
    }

    @Test
    public void aFailedSeriesLookupIsHandled() {
        // RxJava's global error handler receives errors that reach no subscriber; an empty list
        // afterwards means the screen's own error path took the failed lookup.
        List<Throwable> unhandled = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(unhandled::add);
        // An HTML body cannot be parsed as the expected JSON, so the series request fails when the
        // screen opens.
        backend.answer("car/basic/getSeriesByIds", "<html>502 Bad Gateway</html>");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarSystemSummaryActivity.class)
                .putExtra("type", 0).putExtra("id", "7").putExtra("idSub", "12");
        backend.open(CarSystemSummaryActivity.class, intent);
        assertEquals(Collections.emptyList(), unhandled);
    }

    @Test
    public void writingAReviewOffersTheSavedDraftsFirst() {
        // The token signs the user in for this test only; tearDown blanks it again.
        Consts.USER_TOKEN = "token-1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarSystemSummaryActivity.class)
                .putExtra("type", 1).putExtra("id", "7").putExtra("idSub", "12");
        CarSystemSummaryActivity activity = backend.open(CarSystemSummaryActivity.class, intent);

        backend.click(activity.findViewById(R.id.tv_write_your_review));

        // A single drafts request with isOnlyDraft=1, the drafts dialog and no started activity
        // together show that saved drafts are offered before any publish page opens.
        assertEquals(1, backend.requests("koubei/getEvaluationByUserId?isOnlyDraft=1").size());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ReviewsDraftDialog);
        assertFalse(shadowOf(activity).getNextStartedActivity() != null);
    }
}
