/*
 * Exercises CommBrowserActivity under Robolectric: how invoke starts it, what its WebView loads,
 * whether its share sheet survives recreation, that a non-web address finishes it, and how its
 * JavaScript bridge named "App" answers page messages. Each test builds the activity from an
 * Intent that carries M_URL_KEY and inspects it through Robolectric shadows. Page addresses come
 * from CoreTestApp's server or from Consts.WEB_BASE_URL.
 */
package com.veldadex.android.common.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.veldadex.android.Consts;
import com.veldadex.android.CoreTestApp;
import com.veldadex.android.R;
import com.veldadex.android.sign.view.SignInActivity;
import com.veldadex.android.widgets.TitleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class CommBrowserActivityTest {

    @Test
    public void opensTheUrlUnderItsTitleBar() {
        // The address comes from the test application's server, so the URL the WebView is asked to
        // load can be compared string for string.
        String url = CoreTestApp.server().url("/help/page").toString();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // invoke only starts the activity from the caller. Robolectric records the Intent instead
        // of launching anything, and getNextStartedActivity hands it back so the screen is built
        // from exactly the extras invoke put in.
        CommBrowserActivity.invoke(caller, url);
        Intent started = shadowOf(caller).getNextStartedActivity();

        CommBrowserActivity activity = Robolectric.buildActivity(CommBrowserActivity.class, started).setup().get();

        assertFalse(activity.isFinishing());
        WebView webView = activity.findViewById(R.id.comon_browser_webview);
        // The shadow WebView fetches nothing; getLastLoadedUrl reports the last address passed to
        // loadUrl.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        TitleLayout title = activity.findViewById(R.id.tl_news_web);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(View.VISIBLE, title.findViewById(R.id.iv_back).getVisibility());
    }

    @Test
    public void shareSheetKeepsItsLinkWhenRecreated() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommBrowserActivity.class)
                .putExtra(CommBrowserActivity.M_URL_KEY, CoreTestApp.server().url("/help/page").toString());
        ActivityController<CommBrowserActivity> controller = Robolectric.buildActivity(CommBrowserActivity.class, intent).setup();
        controller.get().onShareClick("Help", "", "https://share.invalid/help", "");
        // Showing the sheet goes through a fragment transaction that may be posted, so the looper
        // is idled to make sure the sheet is added before the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle();

        // recreate() destroys the activity and builds a new one from saved state. Finding the
        // sheet again by its tag afterwards proves the fragment manager restored it.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = controller.get().getSupportFragmentManager().findFragmentByTag("WebActivity");
        View copy = sheet.getView().findViewById(R.id.tv_copy_link);
        assertEquals(View.VISIBLE, copy.getVisibility());
        // Clicking copy link must put the link given to onShareClick on the clipboard, which shows
        // the link itself survived recreation and not only the fragment.
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) controller.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://share.invalid/help", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void refusesAnAddressThatIsNoWebPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommBrowserActivity.class)
                .putExtra(CommBrowserActivity.M_URL_KEY, "ftp://files.invalid/a.txt");
        CommBrowserActivity activity = Robolectric.buildActivity(CommBrowserActivity.class, intent).setup().get();
        // setup() runs onCreate, and for an ftp address the activity is expected to have called
        // finish by then.
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void answersMessagesFromItsOwnPages() throws Exception {
        String url = Consts.WEB_BASE_URL + "my/cards";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommBrowserActivity.class)
                .putExtra(CommBrowserActivity.M_URL_KEY, url);
        CommBrowserActivity activity = Robolectric.buildActivity(CommBrowserActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.comon_browser_webview);
        // The shadow WebView never loads pages, so onPageStarted is called by hand to give the
        // client the address a real load would report.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        Object bridge = shadowOf(webView).getJavascriptInterface("App");
        // The bridge is reached by reflection because its class is not visible from this test;
        // setAccessible lets postMessage be invoked even if that class is not public.
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);

        // Messages without a data object change nothing; the page's own sign-in request is answered.
        post.invoke(bridge, "{\"type\":\"tel\"}");
        post.invoke(bridge, "{\"type\":\"share\"}");
        post.invoke(bridge, "{\"type\":\"need_login\"}");
        // getNextStartedActivity returns the earliest start not yet read. This passes only if the
        // tel and share messages started nothing and need_login opened SignInActivity.
        assertEquals(SignInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
