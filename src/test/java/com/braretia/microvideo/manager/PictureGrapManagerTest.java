/*
 * Checks that PictureGrapManager saves evenly taken thumbnails from a video at the requested size,
 * and that a grab run after cancelGrap still reports a finish that is not a user cancel.
 * managerOfAClip registers a two-second 640x360 clip in ShadowMediaExtractor, sets the video and
 * dir fields, and installs a callback that writes into finished. Each test must call it before
 * using those fields.
 */
package com.braretia.microvideo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaFormat;
import android.os.Looper;

import com.veldadex.android.Start;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PictureGrapManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File video;
    private File dir;
    /** Whether the grab finished, and whether as a user's cancel. */
    private final boolean[] finished = {false, true};

    /** A manager whose callback fills finished, with a two-second 640x360 clip registered in video. */
    private PictureGrapManager managerOfAClip() throws Exception {
        video = folder.newFile("clip.mp4");
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 360);
        format.setLong(MediaFormat.KEY_DURATION, 2_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), format, new byte[1024]);
        // The frames directory is not created here; the grab has to create it.
        dir = new File(folder.getRoot(), "frames");

        PictureGrapManager manager = new PictureGrapManager();
        manager.setPictureGrapCallback(new PictureGrapManager.PictureGrapCallback() {
            @Override
            public void onPictureGrapFinish(boolean isUserCancel) {
                finished[0] = true;
                finished[1] = isUserCancel;
            }

            @Override
            public void onPictureGrapError() {
            }
        });
        return manager;
    }

    @Test
    public void grabsThumbnailsOfRequestedSize() throws Exception {
        PictureGrapManager manager = managerOfAClip();
        // The output directory is given with a trailing slash. Three frames at 120x90 are asked
        // for between 0 and 2,000,000 µs.
        assertTrue(manager.grabImageFromVideo(false, video.getPath(), dir.getPath() + "/", 0, 2_000_000L, 120, 90, 3));
        for (int i = 0; i < 200 && !finished[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(finished[0]);
        assertFalse(finished[1]);

        // Exactly three entries shows that the directory holds only the grabbed frames, named pi_0
        // to pi_2.
        assertEquals(3, dir.list().length);
        for (int i = 0; i < 3; i++) {
            Bitmap picture = BitmapFactory.decodeFile(new File(dir, "pi_" + i + ".jpg").getPath());
            assertEquals(120, picture.getWidth());
            assertEquals(90, picture.getHeight());
        }
    }

    @Test
    public void hardwareGrabAfterCancelReportsFinish() throws Exception {
        Start.host(null);
        PictureGrapManager manager = managerOfAClip();
        // The cancel comes before the grab starts, so the following grab must not be treated as
        // canceled by the user.
        manager.cancelGrap();
        assertTrue(manager.grabImageFromVideo(true, video.getPath(), dir.getPath() + "/", 0, 2_000_000L, 120, 90, 3));
        // No looper is idled here, so the finish callback must already have run by the time
        // grabImageFromVideo returns.
        assertTrue(finished[0]);
        assertFalse(finished[1]);
    }
}
