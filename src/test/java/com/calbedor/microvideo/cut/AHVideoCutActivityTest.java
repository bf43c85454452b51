/*
 * Drives the single-video flow end to end under Robolectric. A clip written into a temporary
 * folder is picked in the chooser, and each started intent is passed by hand to the next page:
 * pre-processing, then cut, then editor. Each page's result or next intent is checked along the
 * way. Background work is awaited by loops that sleep 20 ms and then drain the main looper, giving
 * up after 250 rounds, about five seconds. The second test checks that the cut page closes with a
 * toast when its intent has no path.
 */
package com.calbedor.microvideo.cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.choose.AHVideoChooseActivity;
import com.calbedor.microvideo.choose.AHVideoChooseActivityTest;
import com.calbedor.microvideo.editor.activity.AHVideoEditorActivity;
import com.calbedor.microvideo.editor.activity.AHVideoPreProcessActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AHVideoCutActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs after every test so the first tap of the next test comes more than half a second after
     * this test's last tap.
     */
    @After
    public void tapIsNotDoubledByTheNextTest() throws InterruptedException {
        Thread.sleep(500); // DoubleClickUtil keeps the wall time of the last tap for the whole process
    }

    /**
     * One chosen video is pre-processed, opens in the cut page, is cut into the editor and generated there; the hand-back
     * then wants the cover picture that the host's renderer never draws (see the README).
     */
    @Test
    public void chosenVideoIsPreProcessedCutAndGeneratedInTheEditor() throws Exception {
        // The clip is 1280 by 720 and 5000 ms long; the cut page reports this as "5s selected",
        // and the cut file name carries the 5000.
        File clip = folder.newFile("clip.mp4");
        AHVideoChooseActivityTest.writeClip(clip, 1280, 720, 5000);
        AHVideoChooseActivity chooser = AHVideoChooseActivityTest.openChooser(folder.getRoot());
        // Selects the only clip in the grid; with one clip chosen, next starts the pre-processing
        // page with the clip's path.
        AHVideoChooseActivityTest.grid(chooser).getChildAt(0).performClick();
        chooser.findViewById(R.id.btn_next).performClick();

        ShadowActivity shadowChooser = Shadows.shadowOf(chooser);
        Intent preProcess = shadowChooser.getNextStartedActivity();
        assertEquals(clip.getPath(), preProcess.getStringExtra("key_video_editor_path"));
        // the pre-processing page grabs the video's first frame, then answers
        Activity page = Robolectric.buildActivity(AHVideoPreProcessActivity.class, preProcess).setup().get();
        // Polls until the page finishes by itself. After 250 rounds it stops even if the page is
        // still open, and the result assertion below then fails.
        for (int i = 0; i < 250 && !page.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        // The result is delivered to the chooser by hand, because the pages are built one by one
        // and not linked. The chooser reacts by starting the cut page.
        shadowChooser.receiveResult(preProcess, Activity.RESULT_OK, Shadows.shadowOf(page).getResultIntent());

        Intent cut = shadowChooser.getNextStartedActivity();
        assertEquals(AHVideoCutActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals(clip.getPath(), cut.getStringExtra("key_video_editor_path"));
        // The chooser closes itself once it has handed the clip to the cut page.
        assertTrue(chooser.isFinishing());
        AHVideoCutActivity cutPage = Robolectric.buildActivity(AHVideoCutActivity.class, cut).setup().get();
        ShadowLooper.idleMainLooper();
        // Read after the looper drains, so any work the page posted during setup has run.
        assertEquals("5s selected", ((TextView) cutPage.findViewById(R.id.tv_select_time)).getText().toString());

        Thread.sleep(500); // the next tap is no double tap
        // Next on the cut page cuts the clip in the background. The loop polls the shadow for the
        // started editor intent; each poll takes that intent off the shadow if one is there.
        cutPage.findViewById(R.id.editor_top_bar_next).performClick();
        Intent editor = null;
        for (int i = 0; i < 250 && editor == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            editor = Shadows.shadowOf(cutPage).getNextStartedActivity();
        }
        assertEquals(AHVideoEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getStringExtra("key_video_editor_path").endsWith("clip5000_cut.mp4"));
        AHVideoEditorActivity editPage = Robolectric.buildActivity(AHVideoEditorActivity.class, editor).setup().get();
        ShadowLooper.idleMainLooper();
        Thread.sleep(500); // the next tap is no double tap
        // Clears earlier toasts so the loop below waits for the toast from this tap, not an older
        // one.
        ShadowToast.reset();
        editPage.findViewById(R.id.editor_top_bar_next).performClick();
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The toast uses a custom view, so its text is read from the view's message field.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals("The cover picture is missing", toast.getText().toString());
    }

    @Test
    public void cutPageWithoutPathClosesWithToast() {
        // Permissions and LvConfig are set up as for a normal launch; only the path extra is left
        // out of the intent.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_MEDIA_LOCATION);
        LvConfig.getInstance().init(RuntimeEnvironment.getApplication());
        Intent cut = new Intent(RuntimeEnvironment.getApplication(), AHVideoCutActivity.class);
        AHVideoCutActivity cutPage = Robolectric.buildActivity(AHVideoCutActivity.class, cut).setup().get();
        ShadowLooper.idleMainLooper();
        // The page calls finish during setup, so it is already finishing when setup returns.
        assertTrue(cutPage.isFinishing());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals("The video file could not be found", toast.getText().toString());
    }
}
