/*
 * Tests several parts of multi-segment editing under Robolectric. MultisegmentSplicingManager is
 * tested for frame grabbing, play-once progress to a preloaded next clip, clip list updates and
 * ending its message thread on release. MultiAudioProcessManager is tested for reporting an output
 * file it cannot open, MultiComposeManager for leaving a picture clip's duration unchanged, and
 * MultisegmentPlayer for playing again after stop and start. Some tests reach private fields by
 * reflection to set up or read state that has no public accessor.
 */
package com.braretia.microvideo.multisegment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.net.Uri;
import android.view.Surface;

import com.braretia.microvideo.manager.MicroConfig;
import com.braretia.microvideo.multisegment.listener.onMultiAudioProcessListener;
import com.braretia.microvideo.multisegment.video.VideoProcesser;
import com.braretia.microvideo.player.onPlayerListener;
import com.braretia.microvideo.record.onEditorRecordListener;
import com.braretia.microvideo.utils.MultiMediaClip;
import com.braretia.microvideo.utils.RenderEGLSurface;
import com.veldadex.android.Start;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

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

        // The picture must come out at the video's own 320x240 size, not at a fixed thumbnail
        // size.
        new MultisegmentSplicingManager().grabFrame(video.getPath(), picture.getPath(), 0, 0, 1);

        Bitmap bitmap = BitmapFactory.decodeFile(picture.getPath());
        assertEquals(320, bitmap.getWidth());
        assertEquals(240, bitmap.getHeight());
    }

    @Test
    public void playOnceTakesNextClipTrimWindowWhenItIsPreloaded() throws Exception {
        LinkedList<MultiMediaClip> clips = new LinkedList<>();
        clips.add(new MultiMediaClip());
        clips.add(new MultiMediaClip());
        clips.get(0).trimout = 2_000_000;
        clips.get(1).trimin = 1_000_000;
        // Clip 0 plays up to 2 s and clip 1 plays from 1 s to 4 s.
        clips.get(1).trimout = 4_000_000;
        MultisegmentSplicingManager manager = new MultisegmentSplicingManager();
        manager.setPlayMode(2);
        manager.setMediaPaths(clips, 0, 0, 5_000_000);
        Field preloaded = MultisegmentSplicingManager.class.getDeclaredField("mVideoProcesser2");
        preloaded.setAccessible(true);
        // A second processor placed by reflection makes the manager treat the next clip as already
        // preloaded.
        preloaded.set(manager, new VideoProcesser());

        // Two decode-finished calls run through the end of both clips.
        manager.onMediaDecodeFinished(false);
        manager.onMediaDecodeFinished(false);

        // 5,000,000 µs is clip 0's 2 s plus clip 1's 3 s window, which also equals the end time
        // given to setMediaPaths.
        assertEquals(5_000_000L, manager.mLastPlayEndTimeUs);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void updateWithAnAddedClipAppendsIt() throws Exception {
        LinkedList<MultiMediaClip> clips = new LinkedList<>();
        clips.add(new MultiMediaClip());
        MultisegmentSplicingManager manager = new MultisegmentSplicingManager();
        manager.setMediaPaths(clips, 0, 0, 1_000_000);
        MultiMediaClip added = new MultiMediaClip();
        added.filepath = "second.mp4";
        // The clip is added to the caller's list after setMediaPaths, and updateMediaPaths is told
        // the count changed at index 1.
        clips.add(added);

        manager.updateMediaPaths(clips, 1);

        // The clip list is private, so it is read by reflection.
        Field list = MultisegmentSplicingManager.class.getDeclaredField("mMediaClipList");
        list.setAccessible(true);
        assertEquals("second.mp4", ((LinkedList<MultiMediaClip>) list.get(manager)).get(1).filepath);
    }

    @Test
    public void releaseEndsTheMessageThread() throws Exception {
        // Threads running before the manager existed are recorded, so only a message thread
        // started by this manager is checked.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        new MultisegmentSplicingManager().release();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && "MultisegmentMsgThread".equals(thread.getName())) {
                // The join allows up to 5 s for the thread to end after release.
                thread.join(5000);
                assertFalse(thread.isAlive());
            }
        }
    }

    @Test
    public void audioProcessReportsAnOutputFileItCannotOpen() throws Exception {
        Start.host(null);
        MicroConfig.getInstance().setContext(RuntimeEnvironment.getApplication());
        File wav = folder.newFile("sound.wav");
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The header describes PCM, 2 channels, 44100 Hz, 176400 bytes per second (44100 × 4) and
        // 4 bytes per sample frame at 16 bits. The 88200 data bytes are therefore half a second,
        // which matches trimout below.
        header.putInt(0x46464952).putInt(36 + 88200).putInt(0x45564157).putInt(0x20746d66).putInt(16)
                .putShort((short) 1).putShort((short) 2).putInt(44100).putInt(176400).putShort((short) 4)
                .putShort((short) 16).putInt(0x61746164).putInt(88200);
        try (FileOutputStream out = new FileOutputStream(wav)) {
            out.write(header.array());
            out.write(new byte[88200]);
        }
        MultiMediaClip clip = new MultiMediaClip();
        clip.fileType = 1;
        clip.fileContentUri = Uri.fromFile(wav);
        clip.trimout = 500_000;
        final BlockingQueue<Boolean> stops = new LinkedBlockingQueue<>();
        MultiAudioProcessManager audio = new MultiAudioProcessManager();
        audio.setMediaClip(clip);
        // The missing subdirectory is never created, so the encoder output file cannot be opened.
        audio.setAudioEncoderOutputPath(new File(folder.getRoot(), "missing/out.aac").getPath());
        audio.setMultiAudioProcessListener(new onMultiAudioProcessListener() {
            public void onMultiAudioProcessStop(boolean isSuccess) { stops.add(isSuccess); }
        });
        audio.init();

        audio.start();

        // poll returns null after 30 s, which also fails the check, so only an explicit false
        // report passes.
        assertEquals(Boolean.FALSE, stops.poll(30, TimeUnit.SECONDS));
        audio.stop();
    }

    @Test
    public void composeLeavesPictureClipDurationAsItWas() throws Exception {
        Start.host(null);
        File picture = folder.newFile("still.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 64x64 JPEG gives the composer a real picture to decode.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MultiMediaClip clip = new MultiMediaClip();
        clip.fileType = 2;
        clip.filepath = picture.getPath();
        clip.trimout = 1_000_000;
        clip.picAnimationDurationUs = 1_000_000;
        clip.outputFilePath = new File(folder.getRoot(), "0.mp4").getPath();
        LinkedList<MultiMediaClip> clips = new LinkedList<>();
        clips.add(clip);
        final CountDownLatch rendering = new CountDownLatch(1);
        MultiComposeManager composer = new MultiComposeManager();
        composer.setListener(new onEditorRecordListener() {
            public void onInitComplete() {}
            // The first rendered timestamp shows composing has begun, which is enough to stop and
            // inspect the clip.
            public void onRecordPts(long timeUs) { rendering.countDown(); }
            public void onRecordStop(boolean autoStop) {}
        });
        composer.setOutputFilePath(new File(folder.getRoot(), "out.mp4").getPath());
        composer.setComposeParam(clips);

        composer.startCompose();
        assertTrue(rendering.await(30, TimeUnit.SECONDS));
        composer.stopCompose();

        // Composing must not write its own value back into the clip's picture animation duration.
        assertEquals(1_000_000L, clip.picAnimationDurationUs);
    }

    @Test
    public void playerPlaysAgainAfterStopAndStart() throws Exception {
        // The listener can be called away from the test thread, so a thread-safe list is used.
        final List<Long> played = new CopyOnWriteArrayList<>();
        MultisegmentPlayer player = new MultisegmentPlayer();
        player.setPlayType(true, false);
        player.setPlayListener(new onPlayerListener() {
            public void onPlayStart() {}
            public void onPlayFinish() {}
            public void onPlayResume() {}
            public void onPlayDuration(long time) { played.add(time); }
            public void onPlaySeek(long time) {}
        });
        // A SurfaceTexture-backed Surface gives the player a render target without a real display.
        player.init(new RenderEGLSurface(new Surface(new SurfaceTexture(0))));
        LinkedList<MultiMediaClip> clips = new LinkedList<>();
        clips.add(new MultiMediaClip());
        player.setMediaClipList(clips);

        player.start(0);
        // The pushed frame's time values are 0, so the first reported duration is checked against
        // 0.
        player.pushVideoData(1, 0, 1, 0, 0, 16, 16);
        for (int i = 0; i < 100 && played.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(0L, (long) played.get(0));
        player.stop();
        // The pause lets the stopped player settle before the list is cleared, so late callbacks
        // from the first run are not counted.
        Thread.sleep(100);
        played.clear();

        player.start(0);
        // This frame carries 40,000 µs, so a reported 40,000 can only come from the restarted run.
        player.pushVideoData(1, 0, 2, 40_000, 40_000, 16, 16);
        for (int i = 0; i < 100 && played.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // Release comes before the check, so the list is no longer being written when it is read.
        player.release();
        assertTrue(played.contains(40_000L));
    }
}
