package com.calbedor.microvideo.cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.calbedor.microvideo.R;
import com.calbedor.microvideo.choose.AHVideoChooseActivity;
import com.calbedor.microvideo.choose.AHVideoChooseActivityTest;
import com.calbedor.microvideo.editor.activity.AHVideoPreProcessActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AHVideoCutActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** One chosen video is pre-processed and opens in the cut page (its compile is a host limit, see the README). */
    @Test
    public void chosenVideoIsPreProcessedAndOpensInTheCutPage() throws Exception {
        File clip = folder.newFile("clip.mp4");
        AHVideoChooseActivityTest.writeClip(clip, 1280, 720, 5000);
        AHVideoChooseActivity chooser = AHVideoChooseActivityTest.openChooser(folder.getRoot());
        AHVideoChooseActivityTest.grid(chooser).getChildAt(0).performClick();
        chooser.findViewById(R.id.btn_next).performClick();

        ShadowActivity shadowChooser = Shadows.shadowOf(chooser);
        Intent preProcess = shadowChooser.getNextStartedActivity();
        assertEquals(clip.getPath(), preProcess.getStringExtra("key_video_editor_path"));
        // the pre-processing page grabs the video's first frame, then answers
        Activity page = Robolectric.buildActivity(AHVideoPreProcessActivity.class, preProcess).setup().get();
        for (int i = 0; i < 250 && !page.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        shadowChooser.receiveResult(preProcess, Activity.RESULT_OK, Shadows.shadowOf(page).getResultIntent());

        Intent cut = shadowChooser.getNextStartedActivity();
        assertEquals(AHVideoCutActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals(clip.getPath(), cut.getStringExtra("key_video_editor_path"));
        assertTrue(chooser.isFinishing());
        AHVideoCutActivity cutPage = Robolectric.buildActivity(AHVideoCutActivity.class, cut).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("5s selected", ((TextView) cutPage.findViewById(R.id.tv_select_time)).getText().toString());
    }
}
