/*
 * Robolectric tests cover the saved-cars, saved-configurations, garage and saved-list screens
 * against a MockBackend whose canned answers setUp registers and which a test may replace before
 * the screen loads. setUp signs the user in through the static Consts.USER_TOKEN, and tearDown
 * blanks it after stopping the backend. To reach rows, most tests force a measure and layout pass
 * on a RecyclerView, because view holders exist only for laid-out rows. They then click through
 * the backend and compare recorded request bodies or URLs. One test instead starts a separate
 * local server process and routes the app's HTTP and HTTPS traffic to it as a proxy.
 */
package com.veldadex.android.saved.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.veldadex.android.Consts;
import com.veldadex.android.MainActivity;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppSharePreferenceMgr;
import com.veldadex.android.common.utils.SearchCarHelper;
import com.veldadex.android.dialog.selectModel.SelectModeNewDialog;
import com.veldadex.android.garage.view.GarageActivity;
import com.veldadex.android.garage.view.GarageFragment;
import com.veldadex.android.offer.adapter.SavedAdapter;
import com.veldadex.android.offer.view.SavedActivity;
import com.veldadex.android.research.MockBackend;
import com.veldadex.android.search.view.AdvancedFilterActivity;
import com.veldadex.android.sign.view.SignInActivity;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class SavedScreensTest {
    private MockBackend backend;

    @Before
    public void setUp() throws Exception {
        // The token is set before the backend starts and before any screen opens, so every request
        // is made as a signed-in user.
        Consts.USER_TOKEN = "token-1";
        // The configurations answer holds orders 41 and 42 with total 2, so one page holds them
        // all; the collection answer's rowcount of 2 is the number the saved-cars header shows.
        backend = new MockBackend()
                .answer("car/optionPart/getUserOrderList", "{\"returncode\":0,\"result\":{\"total\":2,\"items\":["
                        + "{\"id\":\"41\",\"specId\":\"9\",\"specName\":\"Focus ST\",\"specPrice\":\"30000\"},"
                        + "{\"id\":\"42\",\"specId\":\"8\",\"specName\":\"Fiesta\",\"specPrice\":\"18000\"}]}}")
                .answer("car/optionPart/delUserOrder", "{\"returncode\":0}")
                .answer("openapi/userstockcollection/getListByUser", "{\"returncode\":0,\"result\":{\"rowcount\":2,\"list\":["
                        + "{\"id\":\"71\",\"stockid\":\"501\",\"makename\":\"Ford\",\"modelname\":\"Focus\",\"price\":18000,\"rrp\":20000},"
                        + "{\"id\":\"72\",\"stockid\":\"502\",\"makename\":\"Kia\",\"modelname\":\"Ceed\",\"price\":15000,\"rrp\":16000}]}}")
                .answer("openapi/userstockcollection/update", "{\"returncode\":0}")
                .answer("openapi/userstock/getAggregateList", "{\"returncode\":0,\"result\":{"
                        + "\"leadlist\":[{\"id\":\"81\",\"stockid\":\"601\",\"makename\":\"Ford\",\"modelname\":\"Puma\",\"submodelname\":\"Puma ST\"}],"
                        + "\"collectionlist\":[{\"id\":\"82\",\"stockid\":\"602\",\"makename\":\"Kia\",\"modelname\":\"Niro\",\"submodelname\":\"Niro 2\"},"
                        + "{\"id\":\"83\",\"stockid\":\"603\",\"makename\":\"Mini\",\"modelname\":\"Cooper\",\"submodelname\":\"Cooper S\"}]}}")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        Consts.USER_TOKEN = "";
    }

    @Test
    public void configuredCarsAreSelectedAllAndDeletedTogether() {
        SaveCardActivity activity = backend.open(SaveCardActivity.class, null);
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);

        // Page 1 of the view pager is the configurations list; the header icon, select-all and
        // delete are clicked in that order.
        backend.click(activity.findViewById(R.id.personal_center_icon));
        backend.click(activity.findViewById(R.id.tv_delete_sel));
        backend.click(activity.findViewById(R.id.iv_delete));

        RecordedRequest delete = backend.requests("car/optionPart/delUserOrder").get(0);
        // The ids go as one form field, comma-joined and URL-encoded, so 41 and 42 become 41%2C42.
        assertEquals("orderIds=41%2C42", delete.getBody().readUtf8());
    }

    @Test
    public void localBackendKeepsAnAccountsConfigurationsAndCountsATwoMakeFilter() throws Exception {
        // Binding port 0 lets the OS pick a free port; the socket is closed at once so the server
        // can bind that port.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // DevServer.java runs through the java launcher's single-file source mode with the port as
        // its argument; output is discarded so the process never stalls on a full pipe.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/DevServer.java", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        try {
            // The server compiles itself first: wait until it takes connections.
            for (long end = System.currentTimeMillis() + 120_000; ; Thread.sleep(250)) {
                // The test fails if the process has died or 120 seconds have passed; otherwise
                // each refused connection waits 250 ms and tries again, and the first accepted
                // probe leaves the loop.
                assertTrue("the local backend did not start", server.isAlive() && System.currentTimeMillis() < end);
                try (Socket probe = new Socket("127.0.0.1", port)) {
                    break;
                } catch (IOException notYet) {
                    // not listening yet
                }
            }
            // The app's requests now go to the local backend, as a run with it has them (README).
            for (String scheme : new String[]{"http", "https"}) {
                // The JVM's default ProxySelector reads these standard properties, so requests of
                // both schemes go to the local port.
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", String.valueOf(port));
            }
            // The trust store is set to the server's PKCS12 keystore, so its certificate passes
            // the TLS handshake for HTTPS through the proxy.
            System.setProperty("javax.net.ssl.trustStore", new File("stubs/server/devserver.p12").getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

            // Signing in through the screen makes later requests use this account, whose three
            // configurations the server holds.
            SignInActivity signIn = backend.open(SignInActivity.class, null);
            ((EditText) signIn.findViewById(R.id.et_email)).setText("driver@devserver.test");
            ((EditText) signIn.findViewById(R.id.et_pwd)).setText("garage123");
            backend.click(signIn.findViewById(R.id.tv_sign_in));

            SaveCardActivity activity = backend.open(SaveCardActivity.class, null);
            ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
            assertEquals(Arrays.asList("Arden Corsa 1.2 Turbo SRi", "Bexley X5 xDrive50e M Sport", "Fenwick Roadster 2.0 Sport Tech"),
                    configurations(activity));
            // The icon enters delete mode, so the row click that follows selects the second
            // configuration for the delete.
            backend.click(activity.findViewById(R.id.personal_center_icon));
            // Row 0 is the header; row 2 is the second configuration.
            backend.click(configList(activity).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ll_item));
            backend.click(activity.findViewById(R.id.iv_delete));
            List<String> rest = Arrays.asList("Arden Corsa 1.2 Turbo SRi", "Fenwick Roadster 2.0 Sport Tech");
            assertEquals(rest, configurations(activity));

            // A fresh activity loads again from the server, so seeing the same two names shows the
            // delete was stored and not only dropped from the adapter.
            SaveCardActivity reopened = backend.open(SaveCardActivity.class, null);
            ((ViewPager) reopened.findViewById(R.id.view_pager)).setCurrentItem(1);
            assertEquals(rest, configurations(reopened));

            // The same backend counts a filter of two makes, in the form the app sends them, as their union.
            SearchCarHelper.initSearchParams(reopened);
            AdvancedFilterActivity filter = backend.open(AdvancedFilterActivity.class, null);
            backend.click(filter.findViewById(R.id.tv_make_and_model));
            SelectModeNewDialog picker = (SelectModeNewDialog) ShadowDialog.getLatestDialog();
            // The selection is make 1 with model 0, "All", plus make 2 with model 201; the server
            // counts the union of the two as 8 cars.
            picker.setSearchMap("{data:[{\"makeName\":\"Arden\",\"makeId\":1,\"model\":[{\"modelName\":\"All\",\"modelId\":0}]},"
                    + "{\"makeName\":\"Bexley\",\"makeId\":2,\"model\":[{\"modelName\":\"Bexley 3\",\"modelId\":201}]}]}");
            backend.click(picker.findViewById(R.id.select_button_view));
            assertEquals("Show 8 cars", ((TextView) filter.findViewById(R.id.tv_search_result)).getText().toString());
        } finally {
            SearchCarHelper.resetSearchParams(); // the pick stays in the app's statics, where later tests would find it
            // Destroying the process frees the port even when an assertion above has failed.
            server.destroy();
        }
    }

    @Test
    public void configurationsLoadMoreAppendsTheNextPageAndStopsLoading() {
        // Total 3 with only two items leaves one row, so loading more is still allowed; the answer
        // set after the first page loads is what the next page request receives.
        backend.answer("car/optionPart/getUserOrderList", "{\"returncode\":0,\"result\":{\"total\":3,\"items\":["
                + "{\"id\":\"41\",\"specId\":\"9\",\"specName\":\"Focus ST\",\"specPrice\":\"30000\"},"
                + "{\"id\":\"42\",\"specId\":\"8\",\"specName\":\"Fiesta\",\"specPrice\":\"18000\"}]}}");
        SaveCardActivity activity = backend.open(SaveCardActivity.class, null);
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        backend.answer("car/optionPart/getUserOrderList", "{\"returncode\":0,\"result\":{\"total\":3,\"items\":["
                + "{\"id\":\"43\",\"specId\":\"7\",\"specName\":\"Kuga\",\"specPrice\":\"32000\"}]}}");

        // The list sits in a content view whose parent is the refresh layout, so the drag goes to
        // that grandparent.
        ViewGroup content = (ViewGroup) configList(activity).getParent();
        dragUp((View) content.getParent());

        List<RecordedRequest> pages = backend.requests("car/optionPart/getUserOrderList");
        // Page 2 of size 10 follows the first page, which was page 1; the body is form-encoded.
        assertEquals("pageIndex=2&pageSize=10", pages.get(pages.size() - 1).getBody().readUtf8());
        assertEquals(Arrays.asList("Focus ST", "Fiesta", "Kuga"), configurations(activity));
        // The footer must have left its loading state once the page arrived.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ClassicsFooter) {
                assertFalse(((ClassicsFooter) content.getChildAt(i)).isLoading());
            }
        }
    }

    /** Drags a refresh layout up past the end of its content, which asks for the next page. */
    private static void dragUp(View refreshLayout) {
        // Down at y 500, a move to 300 and an up there drag 200 px upward; event times of 0, 10
        // and 20 ms keep the three events in order as one gesture.
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 300, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 300, 0));
        // Idling the main looper runs the work the gesture posted, so its effects are done before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds the configurations page among the children of the activity's first fragment, then
     * measures it unbounded and lays it out at 1000 by 4000 px so that every row has a view
     * holder; findViewHolderForAdapterPosition returns null for rows that are not laid out. Throws
     * an AssertionError if no such page is attached.
     */
    private static RecyclerView configList(SaveCardActivity activity) {
        Fragment saved = activity.getSupportFragmentManager().getFragments().get(0);
        for (Fragment page : saved.getChildFragmentManager().getFragments()) {
            if (page instanceof SavedConfigFragment) {
                RecyclerView list = page.getView().findViewById(R.id.recycleView);
                // A MeasureSpec of 0 is UNSPECIFIED with size 0, so the list takes whatever height
                // its rows need.
                list.measure(0, 0);
                list.layout(0, 0, 1000, 4000);
                return list;
            }
        }
        throw new AssertionError("no saved-configurations page");
    }

    /** The names in the saved-configurations list, below its header. */
    private static List<String> configurations(SaveCardActivity activity) {
        RecyclerView list = configList(activity);
        List<String> names = new ArrayList<>();
        // Counting starts at 1 to skip the header row; a row outside the laid-out area would have
        // no holder and fail with a NullPointerException.
        for (int row = 1; row < list.getAdapter().getItemCount(); row++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void savedCarsListSortsAndDeletesTheChosenCars() {
        SaveCardActivity activity = backend.open(SaveCardActivity.class, null);
        // The saved-cars fragment replaces the activity's content, and the looper is idled so its
        // child pages exist and load before they are looked up.
        SavedFragment saved = new SavedFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.layout_container, saved).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        SavedCarFragment fragment = (SavedCarFragment) saved.getChildFragmentManager().getFragments().get(0);

        RecordedRequest first = backend.requests("openapi/userstockcollection/getListByUser").get(0);
        // First load: isNew 2, empty status, sortType 0, empty order, page 1 of size 10.
        assertEquals("isNew=2&status=&sortType=0&order=&pageIndex=1&pageSize=10", first.getBody().readUtf8());
        RecyclerView list = fragment.getView().findViewById(R.id.recycleView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        // The header count is the answer's rowcount, 2.
        assertEquals("2", ((TextView) header.findViewById(R.id.tv_number)).getText().toString());
        // The sort picker in the list header: the third choice sorts by price, highest first.
        backend.click(header.findViewById(R.id.tv_select));
        Dialog picker = ShadowDialog.getLatestDialog();
        View wheel = picker.findViewById(R.id.wheelview);
        // A down and an up at the same point make a tap, not a fling; after OK, the request
        // carries sortType 2 with order 1.
        float y = wheel.getHeight() * 0.9f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, y, 0));
        backend.click(picker.findViewById(R.id.tv_ok));
        RecordedRequest sorted = backend.requests("openapi/userstockcollection/getListByUser").get(1);
        assertEquals("isNew=2&status=&sortType=2&order=1&pageIndex=1&pageSize=10", sorted.getBody().readUtf8());

        // The title bar's delete icon opens the delete bar and puts the list in delete mode.
        View deleteIcon = saved.getView().findViewById(R.id.iv_right);
        // isShown is true only if the icon and all its parents are visible.
        assertTrue(deleteIcon.isShown());
        backend.click(deleteIcon);
        assertEquals(View.VISIBLE, saved.getView().findViewById(R.id.ll_delete).getVisibility());
        // The list is laid out again before row 2's holder is looked up.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // Row 0 is the header; row 2 is the second car.
        backend.click(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rl_item));
        backend.click(saved.getView().findViewById(R.id.iv_delete));
        // Only the chosen car, 72, is sent for removal.
        assertEquals("ids=72", backend.requests("openapi/userstockcollection/update").get(0).getBody().readUtf8());
        // Once deleted, the list is loaded again from the first page.
        assertEquals(3, backend.requests("openapi/userstockcollection/getListByUser").size());
    }

    @Test
    public void aRowThatHeldAnAvailableCarOffersAndSharesNothingForASoldOne() {
        // Car 71 has status 10 and adsstatus 10, while car 72 has neither field, so car 72 is the
        // sold row here.
        backend.answer("openapi/userstockcollection/getListByUser", "{\"returncode\":0,\"result\":{\"rowcount\":2,\"list\":["
                + "{\"id\":\"71\",\"stockid\":\"501\",\"makename\":\"Ford\",\"modelname\":\"Focus\",\"submodelname\":\"ST\",\"price\":18000,\"status\":10,\"adsstatus\":10},"
                + "{\"id\":\"72\",\"stockid\":\"502\",\"makename\":\"Kia\",\"modelname\":\"Ceed\",\"submodelname\":\"GT\",\"price\":15000}]}}");
        SavedActivity activity = backend.open(SavedActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.offer_recycler);
        SavedAdapter adapter = (SavedAdapter) list.getAdapter();
        // The list recycles the first car's row for the second, sold car.
        SavedAdapter.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);

        backend.click(row.itemView.findViewById(R.id.get_offer_tv));
        backend.click(row.itemView.findViewById(R.id.garage_share_img));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void savedCarsLoadMoreThatFailedAsksForTheSamePageAgain() {
        // Rowcount 4 with two items leaves a second page to ask for.
        backend.answer("openapi/userstockcollection/getListByUser", "{\"returncode\":0,\"result\":{\"rowcount\":4,\"list\":["
                + "{\"id\":\"71\",\"stockid\":\"501\",\"makename\":\"Ford\",\"modelname\":\"Focus\",\"price\":18000,\"rrp\":20000},"
                + "{\"id\":\"72\",\"stockid\":\"502\",\"makename\":\"Kia\",\"modelname\":\"Ceed\",\"price\":15000,\"rrp\":16000}]}}");
        SaveCardActivity activity = backend.open(SaveCardActivity.class, null);
        SavedFragment saved = new SavedFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.layout_container, saved).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        SavedCarFragment fragment = (SavedCarFragment) saved.getChildFragmentManager().getFragments().get(0);
        RecyclerView list = fragment.getView().findViewById(R.id.recycleView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);

        // With this answer, the page-2 request fails with returncode 1.
        backend.answer("openapi/userstockcollection/getListByUser", "{\"returncode\":1,\"message\":\"busy\"}");
        dragUp(fragment.getView().findViewById(R.id.refreshLayout));
        // The window's own layout pass has shrunk the list again.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        dragUp(fragment.getView().findViewById(R.id.refreshLayout));

        List<RecordedRequest> pages = backend.requests("openapi/userstockcollection/getListByUser");
        // Both the failed attempt and the retry ask for page 2, so a failure must not move the
        // page index forward.
        assertEquals("isNew=2&status=&sortType=0&order=&pageIndex=2&pageSize=10", pages.get(pages.size() - 2).getBody().readUtf8());
        assertEquals("isNew=2&status=&sortType=0&order=&pageIndex=2&pageSize=10", pages.get(pages.size() - 1).getBody().readUtf8());
    }

    @Test
    public void garageShowsTheUsersOffersAboveTheSavedCars() {
        GarageActivity activity = backend.open(GarageActivity.class, null);

        RecordedRequest request = backend.requests("openapi/userstock/getAggregateList").get(0);
        // The aggregate request passes the token as a query parameter.
        assertEquals("token-1", request.getRequestUrl().queryParameter("token"));
        // Each list has a header row above its cars.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.offer_search)).getAdapter().getItemCount());
        // With their headers, one lead gives 2 rows and two collected cars give 3.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.ry_search)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.item_line).getVisibility());
    }

    @Test
    public void aGuestWithLikedCarsNoLongerSeesTheSignedOutAccountsOffers() {
        GarageActivity activity = backend.open(GarageActivity.class, null);
        RecyclerView offers = activity.findViewById(R.id.offer_search);
        assertEquals(2, offers.getAdapter().getItemCount());

        // Signing out and adding car 82 to the static liked set makes setRefreshData reload as a
        // guest; likeData is cleared right after so later tests start empty.
        Consts.USER_TOKEN = "";
        MainActivity.likeData.add("82");
        Fragment saved = activity.getSupportFragmentManager().findFragmentById(R.id.layout_container);
        saved.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof GarageFragment)
                .map(f -> (GarageFragment) f).findFirst().get().setRefreshData();
        MainActivity.likeData.clear();
        // The offers list must drop the signed-out account's rows completely, header included.
        assertEquals(0, offers.getAdapter().getItemCount());
    }

    @Test
    public void aDealerTappedInTheSavedCarsListOpensWithThatRowsDistance() {
        // Both location preferences are switched on, so each row shows a distance to its dealer.
        AppSharePreferenceMgr.put(RuntimeEnvironment.getApplication(), "location", true);
        AppSharePreferenceMgr.put(RuntimeEnvironment.getApplication(), "opengps", true);
        // The two dealers sit at latitudes 0.1 and 1, so their distances differ and a value taken
        // from the wrong row would not match.
        backend.answer("openapi/userstockcollection/getListByUser", "{\"returncode\":0,\"result\":{\"rowcount\":2,\"list\":["
                + "{\"id\":\"71\",\"stockid\":\"501\",\"dealerid\":\"d1\",\"makename\":\"Ford\",\"latitude\":0.1,\"longitude\":0},"
                + "{\"id\":\"72\",\"stockid\":\"502\",\"dealerid\":\"d2\",\"makename\":\"Kia\",\"latitude\":1,\"longitude\":0}]}}");
        SaveCardActivity activity = backend.open(SaveCardActivity.class, null);
        SavedFragment saved = new SavedFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.layout_container, saved).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = saved.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycleView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);

        // Row 0 is the header; row 1 is the first car, bound before the second.
        View first = list.findViewHolderForAdapterPosition(1).itemView;
        backend.click(first.findViewById(R.id.tv_dealer_name));
        Intent dealer = shadowOf(activity).getNextStartedActivity();
        // The dealer screen must get row 1's dealer id and the same miles value that row shows,
        // followed by a space in its text.
        assertEquals("d1", dealer.getStringExtra("dealer_id"));
        String shown = ((TextView) first.findViewById(R.id.tv_distance)).getText().toString();
        assertTrue(shown, shown.contains(dealer.getStringExtra("dealer_miles") + " "));
    }

    @Test
    public void theViewedListStopsLoadingAndShowsItsEmptyPage() {
        // BROWSED_TYPE switches the list to viewed cars, for which setUp registers no answer.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SavedActivity.class).putExtra("type", SavedActivity.BROWSED_TYPE);
        SavedActivity activity = backend.open(SavedActivity.class, intent);

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The loading dialog must be gone and the empty layout shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.module_empty_layout).getVisibility());
    }

    @Test
    public void theSavedListClosesItsLoadingDialogOnceLoaded() {
        SavedActivity activity = backend.open(SavedActivity.class, null);

        // Two rows for the collection answer's two cars means this list has no header row.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.offer_recycler)).getAdapter().getItemCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
