/*
 * Exercises SelectModeNewDialog while the backend has no answers. The make list falls back to
 * bundled data, and the letter index scrolls the list to a make. A stored pick without a model
 * list still shows reset, and reset pressed before loading clears the stored pick so save reports
 * nothing. setUp starts an empty MockBackend through HomeBackend and clears RxAndroid's
 * main-thread scheduler handler.
 */
package com.veldadex.android.dialog.selectModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldadex.android.R;
import com.veldadex.android.dialog.selectModel.bean.SelectorDataBean;
import com.veldadex.android.home.HomeBackend;
import com.veldadex.android.research.MockBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SelectModeNewDialogTest {
    private MockBackend backend;

    @Before
    public void setUp() throws Exception {
        // No answers: the make lists fail, as they do offline.
        backend = HomeBackend.start(new MockBackend());
        // Answers arrive later on the main thread, after the dialog has read its bundled list.
        RxAndroidPlugins.setMainThreadSchedulerHandler(null);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void offlineTheMakePickerShowsTheBundledMakesAndItsLettersJumpToThem() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SelectModeNewDialog dialog = new SelectModeNewDialog(activity);
        dialog.show();
        // Idling delivers the failed request's callbacks, which were posted to the main looper.
        ShadowLooper.idleMainLooper();

        // The hot-makes list is requested exactly once even though the request fails.
        assertEquals(1, backend.requests("car/basic/getHotBrands").size());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.select_model_layout).getVisibility());
        RecyclerView makes = dialog.findViewById(R.id.recycler_model_view);
        // 14 is the row count the bundled list yields, so a change to that bundled data changes
        // this number.
        assertEquals(14, makes.getAdapter().getItemCount());

        // The letter jump is requested before the list is laid out, then the list is measured to
        // an exact 1000 by 100 px and laid out. The first visible row must then be position 7,
        // where the jump to M is expected to land in the bundled list.
        dialog.onLetterChanged(true, "M");
        makes.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        makes.layout(0, 0, 1000, 100);
        assertEquals(7, ((LinearLayoutManager) makes.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void aStoredMakeWithoutAModelListIsCountedByMakeOnly() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SelectModeNewDialog dialog = new SelectModeNewDialog(activity);
        dialog.show();
        // A stored make with a selectCount but no model array must still make reset visible.
        dialog.setSearchMap("{data:[{\"makeName\":\"Audi\",\"makeId\":3,\"selectCount\":5}]}");
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.select_dialog_reset).getVisibility());
    }

    @Test
    public void resetBeforeTheMakesLoadClearsTheStoredPick() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SelectModeNewDialog dialog = new SelectModeNewDialog(activity);
        List<SelectorDataBean> saved = new ArrayList<>();
        // saved::addAll collects whatever list save passes on. The list stays empty if save
        // reports an empty list or reports nothing at all.
        dialog.setOnSaveButtonClickListener(saved::addAll);
        dialog.show();
        dialog.setSearchMap("{data:[{\"makeName\":\"Audi\",\"makeId\":3,\"selectCount\":2,"
                + "\"model\":[{\"modelName\":\"A3\",\"modelId\":12},{\"modelName\":\"A4\",\"modelId\":14}]}]}");

        // The looper is never idled between show and these clicks, so reset acts before the make
        // list has loaded.
        dialog.findViewById(R.id.select_dialog_reset).performClick();
        dialog.findViewById(R.id.select_button_view).performClick();

        assertTrue(saved.isEmpty());
    }
}
