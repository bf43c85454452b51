/*
 * Checks that MediaSplicerManager joins several clips into one output file and reports a finish
 * that was not canceled. Each clip is an empty temp file with a one-second AVC track registered in
 * ShadowMediaExtractor. The test calls setInputPaths, setOutputPath, copyVideoAudio, setListener
 * and init, then combine, and waits on the main looper for onFinish.
 */
package com.braretia.microvideo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class MediaSplicerManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String clip(String name, int bytes) throws Exception {
        File file = folder.newFile(name);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240);
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        // The sample data size is chosen per clip, so the output size can be checked against the
        // sum of the inputs.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), format, new byte[bytes]);
        return file.getPath();
    }

    @Test
    public void joinsClipsIntoOneFile() throws Exception {
        LinkedList<String> paths = new LinkedList<>();
        paths.add(clip("a.mp4", 3000));
        paths.add(clip("b.mp4", 5000));
        File out = new File(folder.getRoot(), "out.mp4");
        // The second slot starts as true, meaning canceled, so the later assertFalse passes only
        // if onFinish really ran and reported false.
        final boolean[] finished = {false, true};

        MediaSplicerManager splicer = new MediaSplicerManager();
        splicer.setInputPaths(paths);
        splicer.setOutputPath(out.getPath());
        // Only video is copied, since the registered clips have no audio track.
        splicer.copyVideoAudio(true, false);
        splicer.setListener(new MediaSplicerManager.OnMediaSplicerListener() {
            @Override
            public void onSpliceProgress(int progress) {
            }

            @Override
            public void onFinish(boolean canceled, long outputDuration) {
                finished[0] = true;
                finished[1] = canceled;
            }
        });
        assertEquals(MediaSplicerManager.NO_ERROR, splicer.init());
        // Two one-second clips give a total of 2,000,000 µs.
        assertEquals(2_000_000L, splicer.getAllDuration());
        splicer.combine();
        // onFinish arrives through the main looper, so the loop idles it every 20 ms for up to 4
        // s.
        for (int i = 0; i < 200 && !finished[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(finished[0]);
        assertFalse(finished[1]);
        // All 3000 + 5000 sample bytes must reach the output, so its length is at least 8000.
        assertTrue(out.length() >= 8000);
    }
}
