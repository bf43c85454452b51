/*
 * Tests the video publish page under Robolectric against a NewsBackend that answers each upload
 * and save step with canned JSON. The first test follows the video SDK's deep link. The link must
 * resolve to VideoPublishActivity, and a commit there posts an Intent on the default EventBus,
 * which onPublish catches. MainActivity's news tab then makes the upload, save and publish
 * requests checked at the end. The second test checks how the page cuts and stores the cover, and
 * what it does when the cover is missing. setUp and tearDown set and clear the static user token
 * and the EventBus registration around each test.
 */
package com.veldadex.android.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.veldadex.android.Consts;
import com.veldadex.android.MainActivity;
import com.veldadex.android.R;
import com.veldadex.android.news.NewsBackend;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class VideoPublishActivityTest {
    private NewsBackend backend;
    private Intent posted;

    @Subscribe
    public void onPublish(Intent intent) {
        // EventBus's default posting mode delivers on the poster's thread, so this field is set by
        // the time performClick returns.
        posted = intent;
    }

    @Before
    public void setUp() throws Exception {
        // The token is static, so tearDown resets it to keep it from leaking into later tests.
        Consts.USER_TOKEN = "token-1";
        // The upload_video reply's vid v9 is the value the save and publish requests must carry
        // later.
        backend = new NewsBackend()
                .answer("query_hash_tag_list", "{\"returncode\":0,\"result\":[{\"hash_tag_id\":4,\"tag_name\":\"Roadtrip\"}]}")
                .answer("upload/upload_image", "{\"returncode\":0,\"result\":[{\"url\":\"https://img.carsite.example/c.png\"}]}")
                .answer("upload/upload_video", "{\"returncode\":0,\"result\":[{\"vid\":\"v9\",\"video_path\":\"/v/9.mp4\",\"video_name\":\"9.mp4\"}]}")
                .answer("save_upload_video", "{\"returncode\":0}")
                .answer("video_edit_save", "{\"returncode\":0}")
                .start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        backend.stop();
        Consts.USER_TOKEN = "";
    }

    @Test
    public void editedVideoFromTheSdkIsPublishedFromTheNewsTab() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The main page is opened first, so the news tab is live when the publish intent is
        // posted.
        backend.open(MainActivity.class, null).goNews();
        File clip = new File(context.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // The assertions only check this file's path and name, so its content is four bytes of
            // text.
            out.write("clip".getBytes());
        }
        File cover = new File(context.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            // 320 by 180 is already 16:9.
            Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The link the video SDK opens once the user has edited a video (its target page).
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("carsite://video_publish").buildUpon()
                .appendQueryParameter("imagepath", cover.getPath())
                .appendQueryParameter("videopath", clip.getPath()).build());
        ResolveInfo target = context.getPackageManager().resolveActivity(link, 0);
        // This proves the manifest's intent filter routes this scheme and host to the publish
        // page.
        assertEquals(VideoPublishActivity.class.getName(), target.activityInfo.name);

        link.setClassName(context, target.activityInfo.name);
        VideoPublishActivity activity = backend.open(VideoPublishActivity.class, link);
        ((EditText) activity.findViewById(R.id.edit_title)).setText("Coast road at dawn");
        activity.findViewById(R.id.tv_commit).performClick();

        assertEquals(clip.getPath(), posted.getStringExtra("videopath"));
        assertEquals("Coast road at dawn", posted.getStringExtra("title"));
        // The news tab uploads the cover, then the video, registers it and publishes it.
        assertTrue(backend.requests("upload/upload_image").get(0).getBody().readUtf8().contains("video_cover.jpg"));
        // The cover is uploaded as video_cover.jpg, the file the page writes, not as cover.png;
        // the clip keeps its own name.
        assertTrue(backend.requests("upload/upload_video").get(0).getBody().readUtf8().contains("clip.mp4"));
        assertTrue(backend.requests("save_upload_video").get(0).getBody().readUtf8().contains("videoSourceId=v9"));
        String publish = backend.requests("video_edit_save").get(0).getBody().readUtf8();
        // The body doubles as the failure message; the title is sent percent-encoded, with spaces
        // as %20.
        assertTrue(publish, publish.contains("vid=v9") && publish.contains("title=Coast%20road%20at%20dawn"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void coverIsCutTo16By9AMissingOneLeavesThePageOpenAndAnotherIsPickedFromThePhotos() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File wide = new File(context.getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(wide)) {
            Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        VideoPublishActivity activity = backend.open(VideoPublishActivity.class,
                new Intent(context, VideoPublishActivity.class).putExtra("imagepath", Uri.fromFile(wide).toString()));
        // 640 by 360 is exactly 16:9 (640 / 16 × 9 = 360), so the cut keeps the whole image at 640
        // by 360.
        Bitmap cut = BitmapFactory.decodeFile(new File(activity.getExternalFilesDir(""), "video_cover.jpg").getPath());
        assertEquals(640, cut.getWidth());
        assertEquals(360, cut.getHeight());

        // The cover path points to a file that does not exist, and the page must still be usable
        // afterwards.
        activity = backend.open(VideoPublishActivity.class, new Intent(context, VideoPublishActivity.class)
                .putExtra("imagepath", Uri.fromFile(new File(context.getCacheDir(), "gone.png")).toString()));
        // Storage permissions are granted before the tap, so the click goes on to start the photo
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.select_pic).performClick();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(activity).getNextStartedActivity().getData());
    }
}
