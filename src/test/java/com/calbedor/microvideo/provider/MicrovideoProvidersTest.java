/*
 * Tests two content providers and a start-up broadcast receiver, all driven through the
 * application's ContentResolver and broadcasts. One provider is registered under "shortvideo" and
 * the other under the page-control authority. Most provider replies come back from getType as JSON
 * strings, and returnCode reads their "returncode" field, where 0 is success and -1 is failure.
 * The close and car-plate requests go through call instead. Broadcasts, including the car-plate
 * reply, only arrive after the main looper is idled.
 */
package com.calbedor.microvideo.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.constant.CommConstants;
import com.calbedor.microvideo.receiver.StartUpReceiver;
import com.calbedor.microvideo.support.AHVideoEditScene;
import com.calbedor.microvideo.support.LittleVideoRecordActivityStackMgr;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MicrovideoProvidersTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        LvConfig.getInstance().init(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(ShortVideoProvider.class, "shortvideo");
        Robolectric.setupContentProvider(MicrovideoControllProvider.class, "com.calbedor.plugin.microvideo.pagecontroll");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @After
    public void tearDown() {
        // This runs after every test because canLeftSlide and the left-slide listener are static
        // on StartUpReceiver and would otherwise outlive the test that set them.
        StartUpReceiver.reset();
    }

    /**
     * This throws a JSONException if the reply is not JSON or has no "returncode", and that fails
     * the calling test.
     */
    private static int returnCode(String json) throws Exception {
        return new JSONObject(json).getInt("returncode");
    }

    @Test
    public void scenesAreSavedAndDeletedByUri() throws Exception {
        // Encoding escapes the inner '?', '&' and '=' so the whole inner URI becomes the single
        // value of the outer "scheme" parameter. Without it, videoVolume would become a separate
        // parameter of saveScene.
        String scheme = Uri.encode("ahscene://preview?videoPath=/sdcard/lv/scene_clip.mp4&videoVolume=0.5");
        Uri save = Uri.parse("content://shortvideo/saveScene?scheme=" + scheme);
        assertEquals(0, returnCode(resolver.getType(save)));
        // The scene is stored under the file name taken from videoPath, with an empty value.
        // Because null is the default argument, a null result at the later check means the entry
        // is gone.
        assertEquals("", AHVideoEditScene.getString("scene_clip.mp4", null));

        // The delete goes through the other provider's authority but must see the scene the first
        // provider saved.
        Uri delete = Uri.parse("content://com.calbedor.plugin.microvideo.pagecontroll/deleteScene?scheme=" + scheme);
        assertEquals(0, returnCode(resolver.getType(delete)));
        assertNull(AHVideoEditScene.getString("scene_clip.mp4", null));

        // no scheme, or a path the provider does not know, fails with -1
        assertEquals(-1, returnCode(resolver.getType(Uri.parse("content://shortvideo/saveScene"))));
        assertEquals(-1, returnCode(resolver.getType(Uri.parse("content://shortvideo/unknown"))));
    }

    @Test
    public void closingPagesFinishesTheSdkActivities() throws Exception {
        // setup() takes the activity through create, start and resume before it is pushed into the
        // stack manager that the close requests act on.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        LittleVideoRecordActivityStackMgr.popInActivity(page);
        // A page that reports isFinishing means finish() was called on it.
        resolver.call(Uri.parse("content://com.calbedor.plugin.microvideo.pagecontroll"), "close_all_page", null, null);
        assertTrue(page.isFinishing());

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        LittleVideoRecordActivityStackMgr.popInActivity(other);
        // The same closing is reachable as a getType path on the other provider, and there it also
        // answers with return code 0.
        assertEquals(0, returnCode(resolver.getType(Uri.parse("content://shortvideo/pageClose"))));
        assertTrue(other.isFinishing());
    }

    @Test
    public void startUpBroadcastSwitchesLeftSlide() {
        // A one-element array lets the anonymous listener write back, because a captured local
        // must be effectively final.
        final boolean[] heard = {false};
        StartUpReceiver.setLeftSlideChangeListener(new StartUpReceiver.LeftSlidingEnableChangeListener() {
            @Override
            public void onLeftSlideEnable(boolean enable) {
                heard[0] = enable;
            }
        });
        Intent intent = new Intent("com.calbedor.littlevideo.StartUpBroadcast");
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra("StartLeftSlideChange", true);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // sendBroadcast only queues delivery on the main looper, so the looper is idled before the
        // flag is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(StartUpReceiver.canLeftSlide);
        assertTrue(heard[0]);

        // a generation request carrying the flag too leaves the slide flag alone
        Intent generate = new Intent("com.calbedor.littlevideo.StartUpBroadcast");
        generate.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        generate.putExtra("generateVideo", true);
        generate.putExtra("StartLeftSlideChange", false);
        RuntimeEnvironment.getApplication().sendBroadcast(generate);
        ShadowLooper.idleMainLooper();
        assertTrue(StartUpReceiver.canLeftSlide);
    }

    @Test
    public void carPlateRequestOnAPictureIsAnswered() throws Exception {
        // A real 64x48 PNG at a file path gives the provider a decodable picture to read.
        File picture = File.createTempFile("car", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final List<Intent> replies = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                replies.add(intent);
            }
        }, new IntentFilter(CommConstants.ACTION_IMAGE_IDENTIFY_CARPLATE));
        Bundle extras = new Bundle();
        extras.putString(CommConstants.PARAMS_IMAGE_IDENTIFY_CARPLATE_PATH, picture.getPath());
        extras.putString(CommConstants.PARAMS_IMAGE_IDENTIFY_CARPLATE_TAG, "front");
        // The path and tag travel in the call extras. The answer comes back as a broadcast, not a
        // return value, so it is only counted after the looper is idled.
        resolver.call(Uri.parse("content://com.calbedor.plugin.microvideo.pagecontroll"), "identify_carplate_pic", null, extras);
        ShadowLooper.idleMainLooper();

        // There must be exactly one reply, carrying the request's tag, with a JSON response whose
        // returncode is the success code.
        assertEquals(1, replies.size());
        assertEquals("front", replies.get(0).getStringExtra(CommConstants.PARAMS_IMAGE_IDENTIFY_CARPLATE_TAG));
        // the picture was read; the stand-in detector finds no plate in it
        assertEquals(IdentifyCarplateDisposer.CUSTOM_IDENTIFY_RESULT_CODE_SUCCESS,
                returnCode(replies.get(0).getStringExtra(CommConstants.RESPONSE_IMAGE_IDENTIFY_CARPLATE)));
    }
}
