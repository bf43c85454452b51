package com.calbedor.microvideo.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calbedor.commontools.java.UriUtils;
import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AHVideoRecordActivityTest {

    /** The deep link as MainActivity.record() builds it. */
    public static Intent appDeepLink() {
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
        Uri uri = UriUtils.addParameters("ahoverseamicrovideo://microvideo", map);
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    @Test
    public void deepLinkOpensRecordPage() {
        LvConfig.getInstance().init(RuntimeEnvironment.getApplication());
        Intent intent = appDeepLink();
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
}
