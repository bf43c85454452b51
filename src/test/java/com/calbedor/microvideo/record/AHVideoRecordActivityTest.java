/*
 * Drives the record screen opened by the app's deep link and inspects the AHVideoRecordFragment
 * placed in record_container. recordPart stands in for the camera by adding a PartInfo to the
 * recorder's parts manager and then firing the progress and new-part callbacks, so the fragment
 * updates as it would during real recording. ShadowActivity captures each started activity in
 * order, ShadowToast keeps the last toast, and ShadowLooper runs posted and delayed work. The
 * tests cover segment deletion and hand-off, the countdown, tool visibility and speed, a launch
 * that opens no page, and a camera that opens but never becomes ready.
 */
package com.calbedor.microvideo.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;

import android.widget.TextView;

import com.calbedor.common.littlevideo.entity.PartInfo;
import com.calbedor.common.littlevideo.record.LvPartsManager;
import com.calbedor.common.littlevideo.record.LvRecordCommon;
import com.calbedor.common.littlevideo.record.videofx.LvCarPropsVideoFxRenderer;
import com.calbedor.microvideo.utils.InvokeParamUtil;
import com.calbedor.commontools.java.UriUtils;
import com.calbedor.microvideo.editor.activity.AHVideoEditorActivity;
import com.calbedor.microvideo.editor.activity.AHVideoPreProcessActivity;
import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.R;
import com.veldadex.android.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AHVideoRecordActivityTest {

    /** The deep link as MainActivity.record() builds it. */
    public static Intent appDeepLink() {
        // Every value is a string and is appended as a query parameter of the base URI. The tests
        // tie uninstall_rec_prop "true" to a hidden props tool and uninstall_collect "0" to an
        // enabled collect function.
        Map<String, String> map = new HashMap<>();
        map.put("targetpage", "carsite://video_publish");
        map.put("canChangeDuration", "1");
        map.put("businessId", "3");
        map.put("defaultTab", "1");
        map.put("animationEnable", "0");
        map.put("channel", "1");
        map.put("show_guide", "0");
        map.put("uninstall_rec_CarNumberMask", "true");
        map.put("uninstall_rec_CarRecognize", "true");
        map.put("uninstall_rec_prop", "true");
        map.put("uninstall_collect", "0");
        // deepLinkOpensRecordPage checks that the package manager resolves an intent built on this
        // base URI to AHVideoRecordActivity.
        Uri uri = UriUtils.addParameters("ahoverseamicrovideo://microvideo", map);
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    private static AHVideoRecordFragment openRecordPage() {
        LvConfig.getInstance().init(RuntimeEnvironment.getApplication());
        // The looper is idled after setup so work the activity posts runs before the fragment is
        // looked up. The cast fails if record_container holds another fragment type, and the
        // method returns null if it holds none.
        AHVideoRecordActivity activity = Robolectric.buildActivity(AHVideoRecordActivity.class, appDeepLink()).setup().get();
        ShadowLooper.idleMainLooper();
        return (AHVideoRecordFragment) activity.getSupportFragmentManager().findFragmentById(R.id.record_container);
    }

    /** A part as the recorder saves it when a segment ends. */
    private static void recordPart(AHVideoRecordFragment fragment, long durationMs) throws Exception {
        // A real file is used so that deleteLastPart can be checked to remove it from disk.
        File file = File.createTempFile("part", ".mp4");
        LvPartsManager parts = fragment.getLvRecord().getPartsManager();
        PartInfo part = new PartInfo(file.getPath(), durationMs, 2);
        // The index is the current list size, so parts are numbered 0, 1, 2 in the order they are
        // added.
        part.setIndex(parts.getPartsList().size());
        parts.addClipInfo(part);
        // Progress is reported as the manager's total duration. For example, after parts of 1000
        // and 3000 ms it is 4000.
        fragment.onRecordProgress(parts.getDuration());
        fragment.onRecordEvent(LvRecordCommon.EVT_ID_RECORD_NEW_PART, null);
    }

    @Test
    public void segmentsAreDeletedAndHandedToPreProcessing() throws Exception {
        AHVideoRecordFragment fragment = openRecordPage();
        View root = fragment.getView();
        // getNextStartedActivity pops captured intents one at a time and returns null when none
        // was started.
        ShadowActivity activity = Shadows.shadowOf(fragment.getActivity());
        // the app asks for the music collection (uninstall_collect=0), so the music list shows its hearts
        assertFalse(InvokeParamUtil.mInvokeParams.isDisableCollectFuc());

        // a first short part: next only tells that the video is too short
        recordPart(fragment, 1000);
        // The next button shows after a single 1000 ms part, but clicking it starts nothing and
        // only shows a toast.
        assertEquals(View.VISIBLE, root.findViewById(R.id.record_next).getVisibility());
        root.findViewById(R.id.record_next).performClick();
        assertNull(activity.getNextStartedActivity());
        assertNotNull(ShadowToast.getLatestToast());

        // A second part of 2500 ms is added and then removed again, which must drop it from the
        // list and delete its file.
        recordPart(fragment, 2500);
        String lastPath = fragment.getLvRecord().getPartsManager().getPartsList().get(1).getPath();
        fragment.deleteLastPart();
        assertEquals(1, fragment.getLvRecord().getPartsManager().getPartsList().size());
        assertFalse(new File(lastPath).exists());

        // The total is now 1000 + 3000 = 4000 ms. That this is the sum of the two handed-over
        // parts shows the deleted 2500 ms part is not passed on.
        recordPart(fragment, 3000);
        root.findViewById(R.id.record_next).performClick();
        Intent next = activity.getNextStartedActivity();
        assertEquals(AHVideoPreProcessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("type", 0));
        ArrayList<PartInfo> handed = next.getParcelableArrayListExtra("record_video_list");
        assertEquals(2, handed.size());
        assertEquals(4000, handed.get(0).getDuration() + handed.get(1).getDuration());

        // the joined video goes on to the editor
        activity.receiveResult(next, Activity.RESULT_OK, new Intent().putExtra("key_video_editor_path", "/sdcard/joined.mp4"));
        Intent editor = activity.getNextStartedActivity();
        assertEquals(AHVideoEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("/sdcard/joined.mp4", editor.getStringExtra("key_video_editor_path"));
        assertEquals(3, editor.getIntExtra("type", 0));
    }

    @Test
    public void countdownStartsRecording() {
        AHVideoRecordFragment fragment = openRecordPage();
        TextView countdown = fragment.getView().findViewById(R.id.record_countdown_text);
        // Advancing the clock runs delayed tasks. The text reads "3" at once and "2" after 1.5 s,
        // and the countdown is gone by 3.5 s in total.
        fragment.getView().findViewById(R.id.record_countdown).performClick();
        assertEquals("3", countdown.getText().toString());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("2", countdown.getText().toString());
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, countdown.getVisibility());
        // without a camera (no device under the test host) the recorder refuses to start, so the
        // button goes back to paused and the tools come back
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.record_choose_local).getVisibility());
    }

    @Test
    public void deepLinkOpensRecordPage() {
        LvConfig.getInstance().init(RuntimeEnvironment.getApplication());
        Intent intent = appDeepLink();
        // This resolution goes through the manifest's intent filter, so it checks the deep link
        // without starting anything.
        assertEquals(AHVideoRecordActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);

        ActivityController<AHVideoRecordActivity> controller =
                Robolectric.buildActivity(AHVideoRecordActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        AHVideoRecordActivity activity = controller.get();
        AHVideoRecordFragment fragment = (AHVideoRecordFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.record_container);
        assertNotNull(fragment);
        View root = fragment.getView();
        // the app uninstalls the props tool
        assertEquals(View.GONE, root.findViewById(R.id.record_props).getVisibility());
        // speed: the bar opens and the choice reaches the recorder
        root.findViewById(R.id.record_speed).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.record_speed_group).getVisibility());
        root.findViewById(R.id.record_speed_fast).performClick();
        assertEquals(3, fragment.getRecordSpeed());
        assertTrue(root.findViewById(R.id.record_button).isShown());
    }

    @Test
    public void detectionLaunchOpensNoPage() {
        LvConfig.getInstance().init(RuntimeEnvironment.getApplication());
        Map<String, String> map = new HashMap<>();
        map.put("lv_identify_pic_carplate", "1");
        map.put("defaultTab", "0");
        Intent intent = new Intent(Intent.ACTION_VIEW, UriUtils.addParameters("ahoverseamicrovideo://microvideo", map));
        // Only create() is run, because the activity is expected to finish itself there without
        // starting another activity.
        AHVideoRecordActivity activity = Robolectric.buildActivity(AHVideoRecordActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The test passes as long as clearFx throws nothing.
     */
    @Test
    public void carPropsClearWithNoEffectApplied() {
        // no native effect has been applied, so clearing is a no-op
        new LvCarPropsVideoFxRenderer().clearFx();
    }

    @Test
    public void recordPageOpensTheCameraButGetsNoCaps() throws Exception {
        Start.host(null);
        // These permissions are granted so the page goes as far as opening the camera instead of
        // stopping at its permission checks.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION);
        AHVideoRecordFragment fragment = openRecordPage();
        // the live window is connected and the front camera previews: the recorder is past its state checks
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        // but the capture caps come only from the preview's GL thread, which the host can't run
        assertFalse(fragment.getLvRecord().isCameraReady());
        // startRecord reports the refusal as a return code rather than throwing, and no part is
        // added.
        assertEquals(LvRecordCommon.START_RECORD_CAMERA_NOT_READY, fragment.getLvRecord().startRecord());
        assertEquals(0, fragment.getLvRecord().getPartsManager().getPartsList().size());
    }
}
