/*
 * Drives AHVideoView's media controller under Robolectric's ShadowMediaPlayer. Each test registers
 * a clip's MediaInfo for its path and advances the main looper's clock so the shadow player's
 * scheduled events fire. It then checks the states reported to the play-state listener and the
 * controller's queries. The last test checks that the aspect-ratio mode survives a new texture
 * surface.
 */
package com.calbedor.mediaplayer.widget.videoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Looper;
import android.view.TextureView;

import org.robolectric.RuntimeEnvironment;

import com.calbedor.mediaplayer.widget.AHMediaInfo;
import com.calbedor.mediaplayer.widget.IMediaController;
import com.calbedor.mediaplayer.widget.player.AHMediaPlayerType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AHVideoViewTest {
    /**
     * Each reported state is stored at the same index as its Bundle in mBundles.
     */
    private final List<Integer> mStates = new ArrayList<>();
    private final List<Bundle> mBundles = new ArrayList<>();
    private String mPath;
    private ShadowMediaPlayer.MediaInfo mMediaInfo;
    private IMediaController mController;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a few bytes only so that a file exists at the path; playback behaviour comes
            // from the registered MediaInfo.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        mPath = file.getPath();
        // A duration of 3000 ms and a preparation delay of 0, so the player prepares without
        // waiting on the clock.
        mMediaInfo = new ShadowMediaPlayer.MediaInfo(3000, 0);
        // Registers under the same path that setVideoPath receives, so players opened on it use
        // this MediaInfo.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mPath), mMediaInfo);

        // Only the controller is kept; the view is never attached to a window.
        mController = new AHVideoView(context).getMediaController();
        mController.registerPlayStateChangeListener(new IMediaController.IPlayStateChangeListener() {
            @Override
            public void onPlayStateChange(AHMediaInfo mediaInfo, int curState, int targetState, Bundle params) {
                mStates.add(curState);
                mBundles.add(params);
            }
        });
    }

    private static void idleFor(long ms) {
        // Moves the paused main looper's clock forward by ms, running every message due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private int lastState() {
        // Throws if no state has been reported yet.
        return mStates.get(mStates.size() - 1);
    }

    @Test
    public void playsPausesSeeksAndCompletes() {
        mController.setVideoPath(mPath);
        mController.start();
        idleFor(10);
        // 3 is the state reported while isPlaying is true. The duration comes from the MediaInfo.
        assertEquals(3, lastState());
        assertTrue(mController.isPlaying());
        assertEquals(3000, mController.getDuration());

        mController.pause();
        idleFor(10);
        // The state after pause, when isPlaying is false.
        assertEquals(4, lastState());
        assertFalse(mController.isPlaying());

        mController.seekTo(1000);
        idleFor(10);
        assertEquals(1000, mController.getCurrentPosition());

        mController.start();
        // Resuming from 1000 ms and advancing 2500 ms passes the 3000 ms end, so the clip
        // completes.
        idleFor(2500);
        assertEquals(5, lastState());
    }

    @Test
    public void playbackErrorReleasesThePlayer() {
        // Schedules an error (what 1, extra −1004) at 500 ms of playback, within the 1000 ms the
        // test later advances.
        mMediaInfo.scheduleErrorAtOffset(500, 1, -1004);
        mController.setVideoPath(mPath);
        mController.start();
        idleFor(1000);

        // The error state must appear, then the controller goes back to 0 with "idleBy" 3 and
        // drops its player.
        assertTrue(mStates.contains(-1));
        assertEquals(0, lastState());
        assertEquals(3, mBundles.get(mBundles.size() - 1).getInt("idleBy"));
        assertEquals(null, mController.getMediaPlayer());
    }

    @Test
    public void unopenableSourceEndsInError() {
        // No MediaInfo is registered for this path, so the shadow player cannot open it.
        mController.setVideoPath(new File(mPath).getParent() + "/missing.mp4");
        mController.start();
        idleFor(1000);

        // The error state must be the last report before the final idle state.
        assertEquals(-1, (int) mStates.get(mStates.size() - 2));
        assertEquals(0, lastState());
        assertEquals(3, mBundles.get(mBundles.size() - 1).getInt("idleBy"));
        assertEquals(null, mController.getMediaPlayer());
    }

    @Test
    public void startOnASourceThatFailsToOpenEndsInError() {
        // The platform player refuses the source while opening, so the player is released at once.
        mController.setMediaPlayerType(AHMediaPlayerType.PLAYER_ANDROID_MEDIAPLAYER);
        mController.setVideoPath(new File(mPath).getParent() + "/missing.mp4");
        mController.start();
        idleFor(1000);

        assertTrue(mStates.contains(-1));
        assertEquals(0, lastState());
        assertEquals(null, mController.getMediaPlayer());
    }

    @Test
    public void aspectRatioModeStaysOnceTheNewSurfaceIsCreated() {
        // A separate view from the one behind mController, used only for rendering.
        AHVideoView view = new AHVideoView(RuntimeEnvironment.getApplication());
        view.setRenderType(AHRenderType.RENDER_TEXTURE_VIEW);
        view.setVideoAspectRatio(IRenderView.AR_16_9_FIT_PARENT);

        TextureView texture = (TextureView) view.getRenderView().getView();
        // Calling the listener by hand stands in for the texture view getting a 320×180 surface.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 320, 180);

        assertEquals(IRenderView.AR_16_9_FIT_PARENT, view.getVideoAspectRatio());
    }
}
