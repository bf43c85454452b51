package com.braretia.microvideo.multisegment;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MultisegmentSplicingManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void grabsTransitionPictureAtVideoSize() throws Exception {
        File video = folder.newFile("next.mp4");
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240);
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), format, new byte[1024]);
        File picture = new File(folder.getRoot(), "tail.jpg");

        new MultisegmentSplicingManager().grabFrame(video.getPath(), picture.getPath(), 0, 0, 1);

        Bitmap bitmap = BitmapFactory.decodeFile(picture.getPath());
        assertEquals(320, bitmap.getWidth());
        assertEquals(240, bitmap.getHeight());
    }
}
