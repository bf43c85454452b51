/*
 * Checks the review writing flow under Robolectric. A car picked in the model chooser opens the
 * review screen for that car. A review without pros is refused before any request, while a failed
 * send is kept as a local draft. A successful send leads to the success page, and adding a picture
 * opens the gallery. The review bean is also checked to serialise its text as escaped JSON. setUp
 * leaves the backend unstarted, so each test can add answers before starting it.
 */
package com.veldadex.android.news.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.Manifest;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.datebase.DBManager;
import com.veldadex.android.model.bean.SelectModelBean;
import com.veldadex.android.model.view.SelectModelActivity;
import com.veldadex.android.news.NewsBackend;
import com.veldadex.android.news.bean.ReviewPublishBean;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ReviewPublishActivityTest {
    /** Long enough for the 75 characters that pros and cons need. */
    private static final String LONG_TEXT = "Comfortable seats, a quiet cabin and low running costs on long motorway trips every week.";

    private NewsBackend backend;

    @Before
    public void setUp() throws Exception {
        Consts.USER_TOKEN = "token-1";
        // Not started here: each test starts it, some after adding a /form/ answer.
        backend = new NewsBackend()
                .answer("query_hash_tag_list", "{\"returncode\":0,\"result\":[{\"hash_tag_id\":1,\"tag_name\":\"Family\"}]}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        Consts.USER_TOKEN = "";
    }

    /**
     * Opens a fresh review screen for the car with sub-series 300, fills the three fields and taps
     * send; each call opens another screen.
     */
    private ReviewPublishActivity writeReview(String title, String pros, String cons) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewPublishActivity.class)
                .putExtra("carDescText", "Kia Ceed 2020")
                .putExtra("brandId", 3)
                .putExtra("seriesId", 30)
                .putExtra("subSeriesId", 300);
        ReviewPublishActivity activity = backend.open(ReviewPublishActivity.class, intent);
        ((EditText) activity.findViewById(R.id.title_content_view)).setText(title);
        ((EditText) activity.findViewById(R.id.pros_content_view)).setText(pros);
        ((EditText) activity.findViewById(R.id.cons_content_view)).setText(cons);
        activity.findViewById(R.id.tv_send_text).performClick();
        return activity;
    }

    @Test
    public void pickedCarOpensTheReviewForIt() throws Exception {
        backend.start();
        ChooseCarActivity activity = backend.open(ChooseCarActivity.class, null);
        activity.findViewById(R.id.iv_choose_car).performClick();
        // The chooser is started for a result, so it is read from the for-result list.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectModelActivity.class.getName(), pick.intent.getComponent().getClassName());

        SelectModelBean car = new SelectModelBean();
        car.setMakeId("3");
        car.setMakeName("Kia");
        car.setModelId("30");
        car.setTrimId("300");
        car.setTrimName("1.5 GT");
        // The bean comes back as a Serializable under data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", (java.io.Serializable) car));

        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReviewPublishActivity.class.getName(), review.getComponent().getClassName());
        // trimId "300" arrives as the int subSeriesId.
        assertEquals(300, review.getIntExtra("subSeriesId", -1));
        // Make and trim names with two spaces between them; no model name was set on the bean.
        assertEquals("Kia  1.5 GT", review.getStringExtra("carDescText"));
    }

    @Test
    public void reviewMissingItsProsIsRefusedAndAFailedSendIsKeptAsDraft() throws Exception {
        // returncode 500 makes the send fail; the part /form/ also matches /form/save.
        backend.answer("/form/", "{\"returncode\":500,\"message\":\"busy\"}").start();

        ReviewPublishActivity activity = writeReview("Quiet and frugal", "", LONG_TEXT);
        // Refused before sending, so no /form/ request was recorded.
        assertTrue(backend.requests("/form/").isEmpty());
        assertEquals(activity.getString(R.string.reviews_check_pros), ShadowToast.getTextOfLatestToast());

        writeReview("Quiet and frugal", LONG_TEXT, LONG_TEXT);
        // The body is a form field, jsonData, holding the review's JSON.
        String sent = backend.requests("/form/save").get(0).getBody().readUtf8();
        assertTrue(sent, sent.startsWith("jsonData=") && sent.contains("Quiet"));
        // The failed send left this review as the stored draft.
        assertEquals("Quiet and frugal", DBManager.instance().queryDraftData().getTitle());
    }

    @Test
    public void addPictureOpensTheGalleryPhotos() throws Exception {
        backend.start();
        // Granted before the screen opens; the test expects the tap to start the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ReviewPublishActivity activity = backend.open(ReviewPublishActivity.class, null);
        activity.findViewById(R.id.take_picture_layout).performClick();

        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker's data is the external images collection.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
    }

    @Test
    public void sentReviewOpensTheSuccessPage() throws Exception {
        backend.answer("/form/", "{\"returncode\":0}").start();

        ReviewPublishActivity activity = writeReview("Quiet and frugal", LONG_TEXT, LONG_TEXT);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublishSuccessActivity.class.getName(), next.getComponent().getClassName());
        // The review screen finishes itself once the success page is started.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reviewTextWithQuotesIsSentAsWrittenAndUnsetTextAsEmpty() throws Exception {
        ReviewPublishBean bean = new ReviewPublishBean();
        // Quote, backslash and newline must each be escaped for toString to give valid JSON.
        bean.setTitle("The \"GT\" trim\\spec\nis quiet");

        // JSONObject throws JSONException if toString leaves any of them unescaped.
        JSONObject sent = new JSONObject(bean.toString());
        assertEquals("The \"GT\" trim\\spec\nis quiet", sent.getString("title"));
        // cons was never set and comes out as an empty string.
        assertEquals("", sent.getString("cons"));
    }
}
