/*
 * Checks that the advanced filter screen turns picks from its make picker and its year wheel into
 * both the text shown on screen and the query sent for the stock list. Each test opens the
 * activity against a local backend that answers the stock list with an empty result. Each test
 * then reads the last recorded stock request, because the screen queries again after every pick.
 * The year test first writes a stored search parameter and always clears the stored parameters
 * afterwards.
 */
package com.veldadex.android.search.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.veldadex.android.R;
import com.veldadex.android.common.utils.SearchCarHelper;
import com.veldadex.android.dialog.selectModel.SelectModeNewDialog;
import com.veldadex.android.home.HomeBackend;
import com.veldadex.android.research.MockBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AdvancedFilterActivityTest {
    private MockBackend backend;

    @Before
    public void setUp() throws Exception {
        // Every stock query is answered with a row count of 3 and an empty list, so these tests
        // look only at what was asked for, not at cars shown.
        backend = HomeBackend.start(new MockBackend()
                .answer("openapi/stock/list", "{\"returncode\":0,\"result\":{\"rowcount\":\"3\",\"list\":[]}}"));
    }

    @After
    public void tearDown() throws Exception {
        // Stops the local server so the next test can start its own.
        backend.stop();
    }

    @Test
    public void makesAndModelsPickedInTheMakePickerFilterTheStock() {
        AdvancedFilterActivity activity = backend.open(AdvancedFilterActivity.class, null);
        activity.findViewById(R.id.tv_make_and_model).performClick();
        // Clicking the make-and-model field opens this picker as a dialog; the cast fails if a
        // different dialog comes up.
        SelectModeNewDialog picker = (SelectModeNewDialog) ShadowDialog.getLatestDialog();
        // The picker starts from a stored pick in the form it saves picks in.
        picker.setSearchMap("{data:[{\"makeName\":\"Audi\",\"makeId\":3,\"selectCount\":2,"
                + "\"model\":[{\"modelName\":\"A3\",\"modelId\":12},{\"modelName\":\"A4\",\"modelId\":14}]}]}");
        picker.findViewById(R.id.select_button_view).performClick();

        // The field shows the make name followed by each model name, in the order stored in the
        // pick.
        assertEquals("Audi A3 A4", ((TextView) activity.findViewById(R.id.tv_make_and_model)).getText().toString());
        List<RecordedRequest> queries = backend.requests("openapi/stock/list");
        String last = queries.get(queries.size() - 1).getRequestUrl().queryParameter("makeInfoList");
        // The make id and the model ids become one parameter: make 3 with models 12 and 14 gives
        // "3:12-14".
        assertEquals("3:12-14", last);
    }

    @Test
    public void aMaximumYearPickedUnderAStoredAnyMinimumSendsAnOpenLowerBound() {
        // The any-year minimum as a previous visit stored it.
        SearchCarHelper.putSearchParams("minYear", RuntimeEnvironment.getApplication().getString(R.string.advanced_filter_min_any_year));
        // The stored minimum is global, so the finally block resets it even when an assertion
        // fails, keeping it out of other tests.
        try {
            AdvancedFilterActivity activity = backend.open(AdvancedFilterActivity.class, null);
            backend.click(activity.findViewById(R.id.tv_max_year));
            Dialog picker = ShadowDialog.getLatestDialog();
            View wheel = picker.findViewById(R.id.wheelview);
            // One row below the centre: the second choice, the latest year.
            float y = wheel.getHeight() * 0.7f;
            // A down event and an up event at the same point act as a tap that moves the wheel to
            // the row under the finger.
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, y, 0));
            backend.click(picker.findViewById(R.id.tv_ok));

            assertEquals("2021", ((TextView) activity.findViewById(R.id.tv_max_year)).getText().toString());
            List<RecordedRequest> queries = backend.requests("openapi/stock/list");
            // The empty text before the comma is the open minimum, and the part after it is the
            // picked maximum, so 2021 gives ",2021".
            assertEquals(",2021", queries.get(queries.size() - 1).getRequestUrl().queryParameter("year"));
        } finally {
            SearchCarHelper.resetSearchParams();
        }
    }
}
