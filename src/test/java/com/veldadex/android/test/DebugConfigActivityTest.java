/*
 * Checks that DebugConfigActivity stores the chosen deploy type and language in
 * FlutterSharePreference and shows them again on a new instance: the picked options get white text
 * and the unpicked ones get blue text.
 */
package com.veldadex.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.veldadex.android.CoreTestApp;
import com.veldadex.android.R;
import com.veldadex.android.Utils.FlutterSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class DebugConfigActivityTest {

    @Test
    public void choiceIsStoredAndHighlightedWhenReopened() {
        ActivityController<DebugConfigActivity> first = Robolectric.buildActivity(DebugConfigActivity.class).setup();
        first.get().findViewById(R.id.pre_release_view).performClick();
        first.get().findViewById(R.id.german_view).performClick();
        // The first instance is destroyed before anything is read, so the second one can only show
        // what was stored.
        first.pause().stop().destroy();

        // In these assertions, pre-release stores deploy type 1 and German stores language type 2.
        assertEquals(1L, FlutterSharePreference.getDeployType());
        assertEquals(2L, FlutterSharePreference.getLanguageType());

        DebugConfigActivity again = Robolectric.buildActivity(DebugConfigActivity.class).setup().get();
        int white = again.getResources().getColor(R.color.white);
        int blue = again.getResources().getColor(R.color.color_1674F6);
        TextView preRelease = again.findViewById(R.id.pre_release_view);
        assertEquals(white, preRelease.getCurrentTextColor());
        // Pre-release is painted with a plain blue ColorDrawable, while German, checked below, has
        // some other kind of background.
        assertEquals(blue, ((ColorDrawable) preRelease.getBackground()).getColor());
        assertEquals(blue, ((TextView) again.findViewById(R.id.test_view)).getCurrentTextColor());
        assertEquals(blue, ((TextView) again.findViewById(R.id.release_view)).getCurrentTextColor());
        TextView german = again.findViewById(R.id.german_view);
        assertEquals(white, german.getCurrentTextColor());
        assertTrue(!(german.getBackground() instanceof ColorDrawable));
        assertEquals(blue, ((TextView) again.findViewById(R.id.english_view)).getCurrentTextColor());
    }
}
