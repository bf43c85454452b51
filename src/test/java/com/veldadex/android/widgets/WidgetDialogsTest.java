/*
 * Exercises the app's small dialogs on a bare Activity under Robolectric. Dialogs that call the
 * network get a NodeosApi built by service() on the shared mock server from CoreTestApp. Each such
 * test first puts its own Dispatcher into the static CoreTestApp.answers, because that server
 * outlives a single test. Replies arrive asynchronously, so these tests poll with a five-second
 * deadline while idling the main looper. pickFirst does this for each field of the research
 * picker, waiting for the field's wheel and confirming its first entry.
 */
package com.veldadex.android.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.veldadex.android.CoreTestApp;
import com.veldadex.android.R;
import com.veldadex.android.net.NodeosApi;
import com.veldadex.android.widgets.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class WidgetDialogsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private NodeosApi service() {
        // Retrofit asks converters in the order they were added, so the scalars converter takes
        // String replies raw and Gson parses the rest; the RxJava 2 adapter serves the API's Rx
        // return types.
        return new Retrofit.Builder()
                .baseUrl(CoreTestApp.server().url("/"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(NodeosApi.class);
    }

    @Test
    public void wheelReportsThePickedItem() {
        WheelViewDialog dialog = new WheelViewDialog(activity, Arrays.asList("Deutsch", "English", "Français"));
        Object[] picked = new Object[2];
        dialog.setOnClickListener((index, content) -> {
            picked[0] = index;
            picked[1] = content;
        });
        dialog.show();
        // Idling the main looper lets the dialog lay out, so the wheel has a real height to tap
        // on.
        shadowOf(Looper.getMainLooper()).idle();
        WheelView wheel = dialog.findViewById(R.id.wheelview);
        float rowHeight = wheel.getHeight() / 5f;
        assertTrue(rowHeight > 0);
        long now = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f;
        // The tap lands two rows below the centre. On a 500 px wheel with five 100 px rows, y =
        // 250 + 200 = 450, which is the row two items after the first, "Français".
        float y = wheel.getHeight() / 2f + 2 * rowHeight;
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at one point 50 ms apart make a tap rather than a drag, so the wheel
        // moves to the tapped row, as the next assertion shows.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(2, wheel.getCurrentItem());

        dialog.findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, picked[0]);
        assertEquals("Français", picked[1]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void minMaxFilterLetsAValidNumberBeTypedDigitByDigit() {
        EditText field = new EditText(activity);
        // The range is 10 to 100. "5" is kept as the start of a valid number and "50" is within
        // range. The third digit would make 500, above 100, so it is refused and the text stays
        // "50".
        field.setFilters(new InputFilter[]{new InputFilterMinMax(10, 100)});
        field.getText().append("5");
        field.getText().append("0");
        field.getText().append("0");
        assertEquals("50", field.getText().toString());
    }

    @Test
    public void commentDialogHandsOverTheTypedText() {
        CommentDialog dialog = new CommentDialog(activity);
        String[] posted = new String[1];
        dialog.setPostListener(msg -> posted[0] = msg);
        dialog.showDialog();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("Smooth gearbox");
        dialog.findViewById(R.id.tv_comment_post).performClick();
        assertEquals("Smooth gearbox", posted[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void changePasswordRefusesEmptyEntriesAndPostsAValidOne() throws Exception {
        // Every request gets a success reply, so only the dialog's own checks can stop the post.
        CoreTestApp.answers = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"returncode\":0,\"message\":\"\",\"result\":1}");
            }
        };
        // The request count is taken first because the shared server may already have received
        // other requests.
        int before = CoreTestApp.server().getRequestCount();
        ChangePasswordDialog dialog = new ChangePasswordDialog(activity);
        dialog.showDialog(service());
        ErrorEditText current = dialog.findViewById(R.id.et_current_password);

        // With every field empty the tap is refused: the dialog stays open and the
        // current-password field shows an error.
        dialog.findViewById(R.id.tv_change_post).performClick();
        assertTrue(dialog.isShowing());
        assertNotNull(current.getError());

        current.setText("oldSecret1");
        ((EditText) dialog.findViewById(R.id.et_new_password)).setText("short");
        ((EditText) dialog.findViewById(R.id.et_confirm_new_password)).setText("short");
        // "short" is refused, with an error on the new-password field.
        dialog.findViewById(R.id.tv_change_post).performClick();
        assertTrue(dialog.isShowing());
        assertNotNull(((EditText) dialog.findViewById(R.id.et_new_password)).getError());
        // Neither refused tap reached the server.
        assertEquals(before, CoreTestApp.server().getRequestCount());

        ((EditText) dialog.findViewById(R.id.et_new_password)).setText("newSecret2");
        ((EditText) dialog.findViewById(R.id.et_confirm_new_password)).setText("newSecret2");
        dialog.findViewById(R.id.tv_change_post).performClick();
        RecordedRequest request = CoreTestApp.server().takeRequest(5, TimeUnit.SECONDS);
        // Other requests may be queued on the shared server, so they are skipped until the
        // password change arrives; a five-second wait with nothing gives null and fails below.
        while (request != null && !request.getPath().startsWith("/user/user/modify_password")) {
            request = CoreTestApp.server().takeRequest(5, TimeUnit.SECONDS);
        }
        assertNotNull(request);
        // Both passwords go Base64-encoded.
        assertEquals("old_password=b2xkU2VjcmV0MQ%3D%3D&new_password=bmV3U2VjcmV0Mg%3D%3D", request.getBody().readUtf8());
        long deadline = System.currentTimeMillis() + 5000;
        // The success reply is handled asynchronously, so the looper is run every 20 ms until the
        // dialog closes or five seconds pass.
        while (dialog.isShowing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isShowing());
    }

    private void answerResearch() {
        // The brands call lists one make, Audi (id 5), with one model, A3 (id 51); trims are
        // served only for series 51, and every other path gets a 404.
        CoreTestApp.answers = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                if (path.equals("/car/basic/getBrands")) {
                    return new MockResponse().setBody("{\"returncode\":0,\"result\":[{\"id\":\"5\",\"name\":\"Audi\","
                            + "\"logo\":\"audi.png\",\"seriesList\":[{\"id\":51,\"name\":\"A3\",\"logo\":\"a3.png\"}]}]}");
                }
                if (path.equals("/car/basic/getSeriesSub") && "51".equals(request.getRequestUrl().queryParameter("seriesId"))) {
                    return new MockResponse().setBody("{\"returncode\":0,\"result\":[{\"id\":511,\"name\":\"35 TFSI\",\"seriesYearName\":\"2021\"},"
                            + "{\"id\":512,\"name\":\"40 TDI\",\"seriesYearName\":\"2020\"}]}");
                }
                return new MockResponse().setResponseCode(404);
            }
        };
    }

    @Test
    public void researchPickerReportsMakeModelYearAndTrim() throws Exception {
        answerResearch();
        ResearchDialog dialog = new ResearchDialog(activity, service());
        // Eight slots, in the listener's argument order.
        String[] picked = new String[8];
        dialog.setSelectListener((makeId, makeName, modelId, modelName, year, trim, trimName, logo) -> {
            String[] values = {makeId, makeName, modelId, modelName, year, trim, trimName, logo};
            System.arraycopy(values, 0, picked, 0, values.length);
        });
        dialog.showDialog();

        pickFirst(dialog, R.id.tv_select_make, false);
        assertEquals("Audi", ((TextView) dialog.findViewById(R.id.tv_select_make)).getText().toString());
        pickFirst(dialog, R.id.tv_select_model, false);
        // The year field is tapped again until its wheel shows, because its list may still be
        // loading.
        pickFirst(dialog, R.id.tv_select_year, true);
        pickFirst(dialog, R.id.tv_select_trim, false);
        dialog.findViewById(R.id.tv_change_post).performClick();

        // Once a model is picked, the logo reported is the model's, a3.png; the year and trim come
        // from the first getSeriesSub row.
        assertEquals(Arrays.asList("5", "Audi", "51", "A3", "2021", "511", "35 TFSI", "a3.png"), Arrays.asList(picked));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void researchPickerListsEachMakeOnceAndDropsTheOldModelOnANewMake() throws Exception {
        answerResearch();
        ResearchDialog dialog = new ResearchDialog(activity, service());
        List<String> picked = new ArrayList<>();
        dialog.setSelectListener((makeId, makeName, modelId, modelName, year, trim, trimName, logo) ->
                picked.addAll(Arrays.asList(makeId, makeName, modelId, modelName, year, trim, trimName, logo)));
        dialog.showDialog();

        // Make tapped twice before the brands arrive: both pickers list Audi once.
        dialog.findViewById(R.id.tv_select_make).performClick();
        dialog.findViewById(R.id.tv_select_make).performClick();
        long deadline = System.currentTimeMillis() + 5000;
        // The loop waits for three shown dialogs: the research dialog plus one wheel for each tap.
        while (ShadowDialog.getShownDialogs().size() < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog wheel = ShadowDialog.getLatestDialog();
        // Two loads of the brands must not list Audi twice.
        assertEquals(1, ((WheelView) wheel.findViewById(R.id.wheelview)).getAdapter().getItemsCount());
        wheel.findViewById(R.id.tv_ok).performClick();

        pickFirst(dialog, R.id.tv_select_model, false);
        pickFirst(dialog, R.id.tv_select_year, true);
        pickFirst(dialog, R.id.tv_select_trim, false);
        // Picking a make again clears the model, year and trim. The reply therefore holds empty
        // strings for them and the make's logo, audi.png.
        pickFirst(dialog, R.id.tv_select_make, false);
        dialog.findViewById(R.id.tv_change_post).performClick();

        // A list is used rather than an array, so its eight entries also prove the listener ran
        // only once.
        assertEquals(Arrays.asList("5", "Audi", "", "", "", "", "", "audi.png"), picked);
    }

    /**
     * Taps the field and waits for its wheel, tapping again while the field's list is still
     * loading (retap), then confirms the first item.
     */
    private void pickFirst(Dialog owner, int fieldId, boolean retap) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        Dialog wheel = null;
        // The field is tapped once up front; with retap it is tapped again after each 50 ms wait.
        owner.findViewById(fieldId).performClick();
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            // A wheel confirmed earlier has already been dismissed, so isShowing keeps it from
            // being taken for the new one.
            if (latest instanceof WheelViewDialog && latest.isShowing()) {
                wheel = latest;
                break;
            }
            Thread.sleep(50);
            if (retap) {
                owner.findViewById(fieldId).performClick();
            }
        }
        assertNotNull(wheel);
        wheel.findViewById(R.id.tv_ok).performClick();
        // Idling lets the choice reach the owner dialog before the next field is tapped.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
