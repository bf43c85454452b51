/*
 * Checks two ways the pre-processing page turns a recorded video away. In both, external storage
 * is mounted and its size is set through ShadowStatFs. With ample space and an empty part list,
 * the page closes with a toast and a cancelled result. With almost no space, the page is created
 * and then destroyed, and it still reports cancelled.
 */
package com.calbedor.microvideo.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.calbedor.common.littlevideo.entity.PartInfo;
import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AHVideoPreProcessActivityTest {

    @Test
    public void recordedVideoWithoutPartsIsTurnedAway() {
        LvConfig.getInstance().init(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 100000 total, free and available blocks, so free space is not what turns this page away.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AHVideoPreProcessActivity.class);
        intent.putExtra("type", 3);
        // An empty list of recorded parts is the case the page rejects here.
        intent.putParcelableArrayListExtra("record_video_list", new ArrayList<PartInfo>());

        // Only create runs, and that is enough for the page to check its input and finish.
        Activity activity = Robolectric.buildActivity(AHVideoPreProcessActivity.class, intent).create().get();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        // The page's own message, read from the custom toast view.
        assertEquals("未发现任何录制视频", toast.getText().toString());
        // the page answers cancelled, so the record page opens no editor
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void pageTurnedAwayForLowStorageIsDestroyed() {
        LvConfig.getInstance().init(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 100 total blocks with 1 free and 1 available makes the space check fail; no
        // record_video_list is passed at all.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 1, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AHVideoPreProcessActivity.class);
        intent.putExtra("type", 3);

        // Destroying right after create checks that the page is finishing with a cancelled result
        // even when torn down at once.
        Activity activity = Robolectric.buildActivity(AHVideoPreProcessActivity.class, intent).create().destroy().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
    }
}
