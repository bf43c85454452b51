/*
 * Checks that TestSearchActivity builds a search address from its three spinners and its keyword
 * and opens it in WebActivity. It also checks that the open-address button starts nothing while
 * its address field is empty.
 */
package com.veldadex.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.veldadex.android.R;
import com.veldadex.android.more.view.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TestSearchActivityTest {

    @Test
    public void spinnersAndKeywordMakeTheSearchUrlAndAnEmptyAddressOpensNothing() {
        TestSearchActivity activity = Robolectric.buildActivity(TestSearchActivity.class).setup().get();
        ((Spinner) activity.findViewById(R.id.sp_t)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.sp_landid)).setSelection(6);
        ((Spinner) activity.findViewById(R.id.sp_intent)).setSelection(9);
        // A Spinner reports a new selection through a posted message, so the looper is idled
        // before the click reads the chosen values.
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.ed_input_key)).setText("golf");

        activity.findViewById(R.id.btn_open).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        // Selections 1, 6 and 9 are expected to produce t=2, landid=101 and intent=-1, and the
        // keyword is appended last as key=golf.
        assertEquals("http://h5.test.example/search?t=2&landid=101&intent=-1&key=golf", opened.getStringExtra("url"));

        activity.findViewById(R.id.btn_open_url).performClick();
        // Null means no activity was started, because the address field was left empty.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
