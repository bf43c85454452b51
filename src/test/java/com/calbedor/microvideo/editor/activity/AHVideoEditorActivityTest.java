package com.calbedor.microvideo.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaFormat;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.view.ListMenuDialog;
import com.calbedor.microvideo.constant.CommConstants;
import com.calbedor.microvideo.utils.InvokeParamUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AHVideoEditorActivityTest {

    private final String stickerUrl = CommConstants.LV_STICKER_DATA_LOAD_URL;

    @After
    public void tearDown() {
        CommConstants.LV_STICKER_DATA_LOAD_URL = stickerUrl;
    }

    /** The edit page as the record page opens it, with the app's invoke parameters. */
    @Test
    public void editPageTakesTheAppsParametersAndLeavesOnBack() throws Exception {
        LvConfig.getInstance().init(RuntimeEnvironment.getApplication());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "joined.mp4");
        FileOutputStream out = new FileOutputStream(video);
        out.write(new byte[512]);
        out.close();
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 720, 1280);
        format.setLong(MediaFormat.KEY_DURATION, 3_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), format, new byte[16]);

        Map<String, String> params = new HashMap<>();
        params.put("targetpage", "carsite://video_publish");
        params.put("lv_sticker_data_url", "https://app.test/stickers");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AHVideoEditorActivity.class);
        intent.putExtra("type", 3);
        intent.putExtra("key_video_editor_path", video.getPath());
        intent.putExtra("target_request_parameter", InvokeParamUtil.parseInvokeParams(params));
        AHVideoEditorActivity activity = Robolectric.buildActivity(AHVideoEditorActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        assertFalse(activity.isFinishing());
        assertEquals("https://app.test/stickers", CommConstants.LV_STICKER_DATA_LOAD_URL);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.editor_bottom_bar_container).getVisibility());

        activity.findViewById(R.id.editor_top_bar_back).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof ListMenuDialog && menu.isShowing());
        // "leave now"
        ((ViewGroup) menu.findViewById(R.id.dialog_2)).getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }
}
