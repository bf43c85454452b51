package com.veldadex.android.search.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.veldadex.android.R;
import com.veldadex.android.dialog.selectModel.SelectModeNewDialog;
import com.veldadex.android.home.HomeBackend;
import com.veldadex.android.research.MockBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        backend = HomeBackend.start(new MockBackend()
                .answer("openapi/stock/list", "{\"returncode\":0,\"result\":{\"rowcount\":\"3\",\"list\":[]}}"));
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void makesAndModelsPickedInTheMakePickerFilterTheStock() {
        AdvancedFilterActivity activity = backend.open(AdvancedFilterActivity.class, null);
        activity.findViewById(R.id.tv_make_and_model).performClick();
        SelectModeNewDialog picker = (SelectModeNewDialog) ShadowDialog.getLatestDialog();
        // The picker starts from a stored pick in the form it saves picks in.
        picker.setSearchMap("{data:[{\"makeName\":\"Audi\",\"makeId\":3,\"selectCount\":2,"
                + "\"model\":[{\"modelName\":\"A3\",\"modelId\":12},{\"modelName\":\"A4\",\"modelId\":14}]}]}");
        picker.findViewById(R.id.select_button_view).performClick();

        assertEquals("Audi A3 A4", ((TextView) activity.findViewById(R.id.tv_make_and_model)).getText().toString());
        List<RecordedRequest> queries = backend.requests("openapi/stock/list");
        String last = queries.get(queries.size() - 1).getRequestUrl().queryParameter("makeInfoList");
        assertEquals("3:12-14", last);
    }
}
