/*
 * Covers the home tab against MockBackend answers. One focus reply fills the banner and the
 * operation cards, and a typed postcode finds its city and a car count. Hot deal cards must rebind
 * correctly when their data changes, videos play when scrolled into view, the research tab must
 * not duplicate makes, and more options returns a payment choice. setUp registers answers, drops
 * RxHttp's client through HomeBackend, stores a German country code and starts MainActivity.
 * Several tests read views straight from that activity, while showHome adds a separate
 * HomeFragment for tests whose answers are registered after setUp.
 */
package com.veldadex.android.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.player.VideoView;
import com.google.gson.Gson;
import com.veldadex.android.App;
import com.veldadex.android.MainActivity;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppSharePreferenceMgr;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.home.HomeBackend;
import com.veldadex.android.home.adapter.HomeVideosAdapter;
import com.veldadex.android.home.adapter.HotDealAdapter;
import com.veldadex.android.news.adapter.NewsHomeAdapter;
import com.veldadex.android.research.MockBackend;
import com.veldadex.android.search.bean.StoctListBean;
import com.veldadex.android.search.view.SearchAdvancedActivity;
import com.veldadex.android.search.view.SearchCarInfoActivity;
import com.veldadex.android.widgets.wheelview.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HomePageFragmentTest {
    /**
     * Deal template: %s takes the stock id. Tests edit the resulting JSON by string replacement to
     * change the make, empty the price or add fields before the closing brace.
     */
    private static final String DEAL = "{\"id\":\"%s\",\"makename\":\"Audi\",\"modelname\":\"A3\",\"price\":\"25000\",\"dealerid\":\"4\"}";
    private MockBackend backend;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // postCode=10115 answers with one city, Berlin. Other postcodes fall to the
        // queryCityByPostCode answer, which holds an empty list.
        backend = HomeBackend.start(new MockBackend()
                .answer("banners-api/focus/get_focus", "{\"returncode\":0,\"result\":{"
                        + "\"2\":[{\"title\":\"Spring offers\",\"source_url\":\"\",\"target_url\":\"https://m.carsite.example/a/1\"}],"
                        + "\"51\":[{\"title\":\"Electric\",\"sub_title\":\"Charge up\",\"add_on\":\"{}\"},{\"title\":\"Family\"},{\"title\":\"City\"}]}}")
                .answer("openapi/stock/getHotVehicleStockList", "{\"returncode\":0,\"result\":["
                        + String.format(DEAL, "71") + "," + String.format(DEAL, "72") + "]}")
                .answer("postCode=10115", "{\"returncode\":0,\"result\":["
                        + "{\"city\":\"Berlin\",\"latitude\":\"52.53\",\"longitude\":\"13.38\"}]}")
                .answer("openapi/stateCity/queryCityByPostCode", "{\"returncode\":0,\"result\":[]}")
                .answer("openapi/googleMap/getLocationByAddress", "{\"returncode\":0,\"result\":{}}")
                .answer("openapi/stock/list", "{\"returncode\":0,\"result\":{\"rowcount\":\"1234\",\"list\":[]}}"));
        // The German country code is stored before MainActivity starts. The texts expected below
        // assume it, such as "Show 1.234 cars" with a dot as the grouping separator and the "
        // inkl.MwSt." label.
        AppSharePreferenceMgr.put(App.getContext(), "sp_current_country_code", Language.LANGUAGE_DE.getLanguage());
        // The home tab runs inside the main screen: its banner timer is handed to MainActivity.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the first requests' responses, posted to the main looper, fill the home
        // views before any test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /** Shows the home fragment over the main screen and lets its first requests and clicks run. */
    private HomeFragment showHome() {
        HomeFragment home = new HomeFragment();
        // commitNow adds the fragment at once, so its views exist on return, and the following
        // idle delivers its first responses.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private void type(String postcode) {
        ((EditText) activity.findViewById(R.id.et_postcode)).setText(postcode);
        // Moving the looper clock one second after typing lets any delayed lookup that the text
        // change scheduled fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void postcodeFindsItsCityAndTheCountFollowsAndDealsOpen() {
        // Both texts come from the focus answer registered in setUp: the banner title from its
        // first list and the card title from the first entry of its second list.
        assertEquals("Spring offers", ((TextView) activity.findViewById(R.id.banner_title)).getText().toString());
        assertEquals("Electric", ((TextView) activity.findViewById(R.id.operate_car_1_title)).getText().toString());

        type("10115");
        RecyclerView cities = activity.findViewById(R.id.postcode_selector_recycler_view);
        assertEquals(View.VISIBLE, cities.getVisibility());
        assertEquals(1, cities.getAdapter().getItemCount());
        // The car count request carries the typed postcode, and its rowcount of "1234" must appear
        // as "1.234" in the button text.
        assertTrue(backend.requests("openapi/stock/list").get(0).getPath().contains("postcode=10115"));
        assertEquals("Show 1.234 cars", ((TextView) activity.findViewById(R.id.tv_search_cars)).getText().toString());

        cities.measure(0, 0);
        cities.layout(0, 0, 1000, 1000);
        // Picking the single city row must write "postcode,city" into the field.
        cities.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.postcode_item_layout).performClick();
        assertEquals("10115,Berlin", ((EditText) activity.findViewById(R.id.et_postcode)).getText().toString());

        RecyclerView deals = activity.findViewById(R.id.top_deals);
        assertEquals(2, deals.getAdapter().getItemCount());
        deals.measure(0, 0);
        deals.layout(0, 0, 1000, 3000);
        // The second deal card must open the car details screen.
        deals.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchCarInfoActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void newDealsRebindTheFirstCardToo() {
        RecyclerView deals = activity.findViewById(R.id.top_deals);
        deals.measure(0, 0);
        deals.layout(0, 0, 1000, 3000);
        ((HotDealAdapter) deals.getAdapter()).setData(Arrays.asList(
                new Gson().fromJson(String.format(DEAL, "73").replace("Audi", "Kia"), StoctListBean.ResultBean.ListBean.class),
                new Gson().fromJson(String.format(DEAL, "74"), StoctListBean.ResultBean.ListBean.class)));
        deals.measure(0, 0);
        deals.layout(0, 0, 1000, 3000);
        TextView first = deals.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title);
        // The holder at position 0 already existed, so a title starting with "Kia " shows that
        // setData refreshed the first card too and not only new ones.
        assertTrue(first.getText().toString(), first.getText().toString().startsWith("Kia "));
    }

    @Test
    public void aDealWithoutPriceDropsThePreviousVatLabel() {
        RecyclerView deals = activity.findViewById(R.id.top_deals);
        deals.measure(0, 0);
        deals.layout(0, 0, 1000, 3000);
        TextView label = deals.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_loan_type);
        // The first card from setUp has a price and shows the VAT label.
        assertEquals(" inkl.MwSt.", label.getText().toString());
        ((HotDealAdapter) deals.getAdapter()).setData(Arrays.asList(new Gson().fromJson(String.format(DEAL, "75")
                .replace("25000", "").replace("}", ",\"financial\":{\"plantype\":\"static\"}}"), StoctListBean.ResultBean.ListBean.class)));
        deals.measure(0, 0);
        deals.layout(0, 0, 1000, 3000);
        label = deals.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_loan_type);
        assertEquals("", label.getText().toString());
    }

    @Test
    public void aDealWithoutTagsHidesThePreviousCarsTags() {
        RecyclerView deals = activity.findViewById(R.id.top_deals);
        HotDealAdapter adapter = (HotDealAdapter) deals.getAdapter();
        adapter.setData(Arrays.asList(new Gson().fromJson(String.format(DEAL, "76").replace("}",
                ",\"taglist\":[{\"tag\":\"x\",\"tagname\":\"Top\"}]}"), StoctListBean.ResultBean.ListBean.class)));
        deals.measure(0, 0);
        deals.layout(0, 0, 1000, 3000);
        // The second deal has no taglist. Its card reuses the holder that showed the first deal's
        // tag, and that tag must now be hidden.
        adapter.setData(Arrays.asList(new Gson().fromJson(String.format(DEAL, "77"), StoctListBean.ResultBean.ListBean.class)));
        deals.measure(0, 0);
        deals.layout(0, 0, 1000, 3000);
        View tag = deals.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_first_tag);
        assertEquals(View.GONE, tag.getVisibility());
    }

    @Test
    public void postcodeWithoutCityShowsNoCities() {
        type("99999");
        // A postcode with no city is expected to lead to exactly one address lookup request.
        assertEquals(1, backend.requests("openapi/googleMap/getLocationByAddress").size());
        RecyclerView cities = activity.findViewById(R.id.postcode_selector_recycler_view);
        // Any state other than VISIBLE passes, whether GONE or INVISIBLE.
        assertTrue(cities.getVisibility() != View.VISIBLE);
    }

    @Test
    public void videoCardWithOneSourcePlaysIt() {
        // This answer is registered after setUp's screen has loaded, so showHome builds a fresh
        // fragment whose requests can reach it.
        backend.answer("query_videolist_by_tagtype_and_autoinfo", "{\"returncode\":0,\"result\":{\"data\":["
                + "{\"id\":81,\"title\":\"Ceed boot space\",\"preplay_source4_app_list\":[\"http://v.example/81.mp4\"]}]}}");
        HomeFragment home = showHome();
        // The card's view holder is read from the tag of the video list's first child view.
        HomeVideosAdapter.HomeNewCarViewHolder card = (HomeVideosAdapter.HomeNewCarViewHolder) home.ryVideo.getChildAt(0).getTag();
        // The stand-in card layout leaves the media area empty; give it a height as the real card has.
        card.mediaLayout.setMinimumHeight(200);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView feed = home.getView().findViewById(R.id.ry_news);
        // The feed is scrolled by the window-coordinate gap between the video list's top and the
        // feed's top, which brings the video card to the top of the feed.
        int[] video = new int[2];
        int[] top = new int[2];
        home.ryVideo.getLocationInWindow(video);
        feed.getLocationInWindow(top);
        feed.scrollBy(0, video[1] - top[1]);
        // A single child in playerContainer shows the player was attached to the card with its one
        // source.
        assertEquals(1, card.playerContainer.getChildCount());
    }

    @Test
    public void researchTabTwiceListsEachMakeOnce() {
        backend.answer("car/basic/getBrandsWithSeries", "{\"returncode\":0,\"result\":[{\"id\":\"4\",\"name\":\"Audi\"},{\"id\":\"6\",\"name\":\"Kia\"}]}");
        HomeFragment home = showHome();
        // Research is tapped twice and the looper idled each time, so the makes may be loaded
        // twice.
        home.tvResearch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.tvResearch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.tvSelectMake.performClick();
        WheelView makes = ShadowDialog.getLatestDialog().findViewById(R.id.wheelview);
        // The wheel must list each make once, 2 items and not 4.
        assertEquals(2, makes.getAdapter().getItemsCount());
    }

    @Test
    public void feedScrolledPastTheHeaderPlaysItsFirstVideo() {
        // Items 1 and 3 share a datatype, and only item 1 carries a preplay address.
        backend.answer("autooverseas/lands", "{\"returncode\":0,\"result\":{\"data\":["
                + "{\"objid\":1,\"datatype\":800002,\"title\":\"A\",\"preplay_app_jump\":\"{\\\"200\\\":\\\"http://v.example/1.mp4\\\"}\"},"
                + "{\"objid\":2,\"datatype\":800001,\"title\":\"B\"},{\"objid\":3,\"datatype\":800002,\"title\":\"C\"}]}}");
        RecyclerView feed = showHome().getView().findViewById(R.id.ry_news);
        // Scrolling by the first child's height moves the header out of view.
        feed.scrollBy(0, feed.getChildAt(0).getHeight());
        // Position 1 is the first feed item after the header, the one with the video address.
        NewsHomeAdapter.VideoViewHolder first = (NewsHomeAdapter.VideoViewHolder) feed.findViewHolderForAdapterPosition(1);
        // Given the third item's empty address instead of its own, the row's player aborts.
        assertNotEquals(VideoView.STATE_START_ABORT, first.videoPlayerView.getCurrentPlayState());
    }

    @Test
    public void moreOptionsTakesBackThePaymentMethod() {
        HomeFragment home = showHome();
        home.tvMoreOptions.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        // Only a request code of 0 or more brings a result back.
        assertTrue(String.valueOf(opened.requestCode), opened.requestCode >= 0);
        SearchAdvancedActivity advanced = Robolectric.buildActivity(SearchAdvancedActivity.class, opened.intent).setup().get();
        // onPriceSelect(1) is expected to choose the monthly cost option and set it as the
        // screen's result.
        advanced.onPriceSelect(1);
        // receiveResult delivers the advanced screen's result code and Intent to MainActivity,
        // which must pass them on to the fragment for the monthly cost option to become checked.
        shadowOf(activity).receiveResult(opened.intent, shadowOf(advanced).getResultCode(), shadowOf(advanced).getResultIntent());
        assertTrue(home.monthlyCost.isChecked());
    }
}
