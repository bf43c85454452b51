package com.veldadex.android.video;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.veldadex.android.Consts;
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

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class VideoPublishActivityTest {
    private NewsBackend backend;
    private Intent posted;

    @Subscribe
    public void onPublish(Intent intent) {
        posted = intent;
    }

    @Before
    public void setUp() throws Exception {
        Consts.USER_TOKEN = "token-1";
        backend = new NewsBackend()
                .answer("query_hash_tag_list", "{\"returncode\":0,\"result\":[{\"hash_tag_id\":4,\"tag_name\":\"Roadtrip\"}]}")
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
    public void editedVideoFromTheSdkIsPostedWithItsTitle() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File cover = new File(context.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The link the video SDK opens once the user has edited a video (its target page).
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("carsite://video_publish").buildUpon()
                .appendQueryParameter("imagepath", cover.getPath())
                .appendQueryParameter("videopath", "/sdcard/clip.mp4").build());
        ResolveInfo target = context.getPackageManager().resolveActivity(link, 0);
        assertEquals(VideoPublishActivity.class.getName(), target.activityInfo.name);

        link.setClassName(context, target.activityInfo.name);
        VideoPublishActivity activity = backend.open(VideoPublishActivity.class, link);
        ((EditText) activity.findViewById(R.id.edit_title)).setText("Coast road at dawn");
        activity.findViewById(R.id.tv_commit).performClick();

        assertEquals("/sdcard/clip.mp4", posted.getStringExtra("videopath"));
        assertEquals("Coast road at dawn", posted.getStringExtra("title"));
    }
}
