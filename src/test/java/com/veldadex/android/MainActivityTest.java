/*
 * Drives MainActivity under Robolectric through its bottom tabs, a home-page link, the record
 * button, the video SDK's music request, a location-based region prompt, the back key and the
 * floating ball, and checks which fragment or activity each one shows or starts. Every test builds
 * its activity with start() from the per-instance controller. It then uses tap() to click a view
 * and drain the main looper, and shownFragment() to name the one visible top-level fragment.
 * Sign-in state and the floating ball's target are static fields that tests set directly, and
 * signOut() clears them after each test.
 */
package com.veldadex.android;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calbedor.microvideo.bgm.OverSeaBGMListActivity;
import com.calbedor.microvideo.constant.CommConstants;
import com.calbedor.microvideo.entity.Music;
import com.calbedor.microvideo.record.AHVideoRecordActivity;
import com.calbedor.microvideo.utils.encryption.PlatformEncryption;
import com.veldadex.android.common.browser.CommBrowserActivity;
import com.veldadex.android.garage.view.GarageFragment;
import com.veldadex.android.home.view.HomePageFragment;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.news.NewsBackend;
import com.veldadex.android.news.view.NewsFragment;
import com.veldadex.android.research.view.ResearchFragment;
import com.veldadex.android.saved.view.SavedNewsFragment;
import com.veldadex.android.search.view.SearchCarFragment;
import com.veldadex.android.sign.view.SignInActivity;
import com.yesauto.http.RxHttp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets a fresh controller
     * and a fresh activity.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

    @After
    public void signOut() {
        Consts.USER_TOKEN = "";
        Consts.USER_ID = "";
        HomePageFragment.targetUrl = null;
    }

    private MainActivity start() {
        // Idling the main looper after setup() runs whatever was posted while the activity
        // started, before the test looks at its views.
        MainActivity activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the location permission request made at start, so the tests see only what they open.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    private void tap(MainActivity activity, int id) {
        // Idling after the click lets posted work, such as fragment transactions, finish before
        // the caller asserts.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the class of the only top-level fragment that is added and not hidden, or null when
     * there is none; child fragments are not examined, and a second visible fragment fails the
     * test.
     */
    private Class<?> shownFragment(MainActivity activity) {
        Class<?> shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isAdded() && !fragment.isHidden()) {
                assertNull("one tab at a time", shown);
                shown = fragment.getClass();
            }
        }
        return shown;
    }

    @Test
    public void launchesToTheHomeTabAndEachTabOpensItsFragment() {
        MainActivity activity = start();
        assertEquals(HomePageFragment.class, shownFragment(activity));
        // At launch the home tab's animated icon is the checked one.
        assertTrue(activity.homeAnimView.isChecked());

        // Each assertion pins a tab id to the fragment the code shows for it; the taps visit the
        // four other tabs and end back on home.
        tap(activity, R.id.main_news);
        assertEquals(SearchCarFragment.class, shownFragment(activity));
        tap(activity, R.id.main_garage);
        assertEquals(SavedNewsFragment.class, shownFragment(activity));
        // Finds the SavedNewsFragment instance among the top-level fragments so the views checked
        // are inside its own layout.
        View saved = activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SavedNewsFragment)
                .findFirst().get().getView();
        // The personal-centre icon shows; the edit toggle waits for the configured-cars page.
        assertEquals(View.VISIBLE, saved.findViewById(R.id.iv_right).getVisibility());
        assertEquals(View.GONE, saved.findViewById(R.id.personal_center_layout).getVisibility());
        tap(activity, R.id.main_research);
        assertEquals(NewsFragment.class, shownFragment(activity));
        tap(activity, R.id.main_saved);
        assertEquals(ResearchFragment.class, shownFragment(activity));
        assertEquals(View.VISIBLE, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ResearchFragment)
                .findFirst().get().getView().findViewById(R.id.iv_right).getVisibility());
        // After the main_saved tap the search icon is checked and the home icon no longer is.
        assertTrue(activity.searchAnimView.isChecked());
        assertFalse(activity.homeAnimView.isChecked());
        tap(activity, R.id.main_home);
        assertEquals(HomePageFragment.class, shownFragment(activity));
    }

    @Test
    public void theSavedTabsSavedCarsListHasRoomForItsHeaderRow() {
        MainActivity activity = start();
        tap(activity, R.id.main_garage);
        View decor = activity.getWindow().getDecorView();
        // Measures and lays out the whole window at exactly 1080×1920 pixels so the views get real
        // heights to compare with zero.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Fragment saved = activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SavedNewsFragment)
                .findFirst().get();
        // GarageFragment is a child of SavedNewsFragment, so it is looked up in that fragment's
        // child manager rather than the activity's.
        View list = saved.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof GarageFragment)
                .findFirst().get().getView().findViewById(R.id.ry_search);
        assertTrue(list.getHeight() > 0);
        // A guest's list: the "Saved" header row, then the empty state.
        TextView header = list.findViewById(R.id.garage_sub_title_tv);
        assertEquals(activity.getString(R.string.saved), header.getText().toString());
        assertTrue(header.getHeight() > 0);
    }

    @Test
    public void moreUnderTheDealsOnTheHomeTabOpensTheResearchTab() {
        MainActivity activity = start();
        // The link sits on the home page, and tapping it switches the shown top-level fragment to
        // ResearchFragment.
        tap(activity, R.id.tv_new_car_more);
        assertEquals(ResearchFragment.class, shownFragment(activity));
    }

    @Test
    public void recordShowsOnTheUserStoriesPageAndOpensTheVideoSdkForASignedInUser() {
        MainActivity activity = start();
        // Opens the main_research tab, whose NewsFragment holds the ViewPager that is then moved
        // to page index 4, where the record layout shows.
        tap(activity, R.id.main_research);
        ((ViewPager) activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof NewsFragment)
                .findFirst().get().getView().findViewById(R.id.view_pager)).setCurrentItem(4);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_shot_layout).getVisibility());
        // With no token the tap leads to sign-in rather than recording.
        tap(activity, R.id.video_shot_layout);
        assertEquals(SignInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Consts.USER_TOKEN = "token";
        // With a token set, the same tap starts a deep-link intent instead.
        tap(activity, R.id.video_shot_layout);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("ahoverseamicrovideo", intent.getData().getScheme());
        assertEquals("microvideo", intent.getData().getHost());
        assertEquals("carsite://video_publish", intent.getData().getQueryParameter("targetpage"));
        // Resolving the intent through the package manager checks that the manifest routes this
        // scheme and host to the SDK's record activity.
        assertEquals(AHVideoRecordActivity.class.getName(),
                activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    }

    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void theVideoSdkCollectsMusicOverHttpsThroughTheAppsClient() throws Exception {
        // Starts a local backend with a canned JSON reply for the collect path; it is stopped in
        // finally so a failing assertion does not leave it running.
        NewsBackend backend = new NewsBackend().answer("/video/music/collect/set", "{\"returncode\":0,\"message\":\"ok\"}").start();
        try {
            MainActivity activity = start();
            Consts.USER_TOKEN = "token";
            Consts.USER_ID = "12";
            tap(activity, R.id.video_shot_layout);
            Intent intent = new Intent(activity, OverSeaBGMListActivity.class)
                    .putExtra(CommConstants.CHOOSE_BGM_FROM, CommConstants.CHOOSE_BGM_FROM_RECORD_PAGE);
            // The intent tells the music list that the choice comes from the record page.
            OverSeaBGMListActivity musicList = backend.open(OverSeaBGMListActivity.class, intent);
            Music music = new Music();
            music.setMusicid("m3");
            music.setSource(1);
            // Collects the music at list position 0, then idles the main looper so the reply is
            // applied before the request and the music are checked.
            musicList.onMusicCollect(0, music);
            shadowOf(Looper.getMainLooper()).idle();

            RecordedRequest collect = backend.requests("/video/music/collect/set").get(0);
            assertEquals("comm.app.example", collect.getHeader("Host"));
            assertEquals("m3", collect.getRequestUrl().queryParameter("musicid"));
            // The signed-in user, its id as the SDK encodes it.
            assertEquals(PlatformEncryption.encode("12"), collect.getRequestUrl().queryParameter("userid"));
            assertEquals("token", collect.getRequestUrl().queryParameter("auth"));
            // After the canned reply the music's collect flag is 1.
            assertEquals(1, music.getCollect());
        } finally {
            backend.stop();
        }
    }

    /** The app makes a new Geocoder for each look-up, so the answer is given for every instance. */
    @Implements(Geocoder.class)
    public static class GermanGeocoder {
        /**
         * Every call ignores its coordinates and maximum and answers one address in Germany with
         * country code DE.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.GERMANY);
            address.setCountryCode("DE");
            address.setCountryName("Germany");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = GermanGeocoder.class)
    public void aLocationInGermanyOffersToSwitchTheAppFromTheUk() {
        // Permissions are granted before start so the activity can read a location while it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Berlin's coordinates are given, though the shadow geocoder answers Germany for any
        // point.
        Location berlin = new Location(LocationManager.NETWORK_PROVIDER);
        berlin.setLatitude(52.52);
        berlin.setLongitude(13.40);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The network provider is enabled and given a last known location, so a location is
        // available at once without waiting for an update.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, berlin);

        start();
        // The region prompt is the latest dialog shown during start-up.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You seem to be in Germany. Switch the app from UK to Germany?", shadowOf(dialog).getMessage().toString());
        // Clicking Yes and idling applies the switch before the language type is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("DE", LanguageUtil.getLanguageType());
        // The home reload after Yes asks RxHttp's requests with the new region.
        assertEquals("DE", RxHttp.getInstance().getCommonParams().getUrlParamsMap().get("region"));
    }

    @Test
    public void startsAgainAfterThePersonalCentreEntryWasTapped() {
        // After the first activity's tap on the entry, a second MainActivity built from a new
        // builder must still open on the home tab.
        tap(start(), R.id.intercom_entry);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(HomePageFragment.class, shownFragment(again));
    }

    @Test
    public void backAsksBeforeItExits() {
        MainActivity activity = start();
        // No looper time passes between the two presses, so the second comes right after the
        // first.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.exit_press_again), ShadowToast.getTextOfLatestToast());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void floatingBallOpensItsTargetInTheBrowserWhenOneIsSet() {
        MainActivity activity = start();
        // An empty target counts as unset, so the tap starts nothing.
        HomePageFragment.targetUrl = "";
        tap(activity, R.id.float_ween_ball);
        assertNull(shadowOf(activity).getNextStartedActivity());

        HomePageFragment.targetUrl = "http://offers.test/spring";
        tap(activity, R.id.float_ween_ball);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommBrowserActivity.class.getName(), intent.getComponent().getClassName());
        // The URL is searched for anywhere in the extras' text, so the extra's key does not matter
        // here.
        assertTrue(intent.getExtras().toString().contains("http://offers.test/spring"));
    }
}
