/*
 * Checks on Robolectric that a language change reaches a screen that is already open. A
 * BannerDemoActivity is set up in English, then gets a new stored language type and a change
 * event, and the main looper is moved on. After that the controller must hold a new instance. Its
 * resources, the application's resources and the stored country code must all carry German.
 */
package com.veldadex.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.veldadex.android.App;
import com.veldadex.android.CoreTestApp;
import com.veldadex.android.Utils.AppSharePreferenceMgr;
import com.veldadex.android.Utils.FlutterSharePreference;
import com.veldadex.android.demo.BannerDemoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class LanguageSwitchTest {

    @Test
    public void switchingLanguageRebuildsOpenScreensInIt() {
        // setup() runs the activity through create, start and resume, so it is a live, resumed
        // screen when the language event reaches it.
        ActivityController<BannerDemoActivity> controller = Robolectric.buildActivity(BannerDemoActivity.class).setup();
        BannerDemoActivity before = controller.get();
        assertEquals("en", before.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // What the language picker on the More tab does for "Deutsch"; the event is handed to this
        // screen's subscriber directly, as screens left open by earlier tests also listen.
        FlutterSharePreference.putLanguageType(2L);
        before.changeAppLanguage(new ChangeAppLanguageBean(ChangeAppLanguageBean.SYSTEM, true));
        // The paused main looper runs delayed posts only when its clock is moved, so 1100 ms of
        // looper time is the span the test allows for the change to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        // controller.get() returns whatever instance the controller holds now, so a different
        // object here shows the screen was recreated rather than updated in place.
        BannerDemoActivity after = controller.get();
        assertNotSame(before, after);
        assertEquals("de", after.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("de", App.getContext().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("DE", AppSharePreferenceMgr.get(after, "sp_current_country_code", ""));
        // Tearing the screen down stops it from receiving language events in tests that run later
        // in the same process.
        controller.pause().stop().destroy();
    }
}
