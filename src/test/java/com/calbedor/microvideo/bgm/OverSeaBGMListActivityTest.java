/*
 * Tests the overseas background-music list, the music player singleton and the refreshable list's
 * load-more state. The first test installs a fake request client that serves 25 musics in pages of
 * 20 and accepts every collect request. It then opens the activity, loads both pages and collects
 * a music. Finally it uses that music, which downloads the file from MockWebServer and returns it
 * as the activity's result. The second test plays two musics one after another on shadowed
 * players.
 */
package com.calbedor.microvideo.bgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListAdapter;

import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.view.AHRefreshableListView;
import com.calbedor.microvideo.common.view.RefreshableView;
import com.calbedor.microvideo.constant.CommConstants;
import com.calbedor.microvideo.entity.Music;
import com.calbedor.microvideo.network.INetRequestClient;
import com.calbedor.microvideo.network.INetRequestListener;
import com.calbedor.microvideo.network.INetRequestTask;
import com.calbedor.microvideo.utils.encryption.PlatformEncryption;
import com.calbedor.tv.danmaku.ijk.media.player.IjkMediaPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OverSeaBGMListActivityTest {

    /**
     * Started only by the test that serves a download; tearDown shuts it down after every test.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Parameters of each list request, in order, so index 0 is the first page.
     */
    private final List<HashMap<String, String>> listRequests = new ArrayList<>();
    /**
     * Every URL the client was asked for, collect requests included.
     */
    private final List<String> urls = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The app's client as the SDK sees it: pages of 20 out of 25 musics, and collect answers. */
    private void installClient() {
        LvConfig.getInstance().init(RuntimeEnvironment.getApplication()).setUserId("7").setNetRequestClient(new INetRequestClient() {
            @Override
            public INetRequestTask request(int method, String url, HashMap<String, String> params, INetRequestListener listener) {
                urls.add(url);
                // A collect request gets an immediate success with no result. Returning null means
                // no task object is handed back.
                if (url.contains("collect")) {
                    listener.onSuccess("{\"returncode\":0,\"message\":\"ok\"}");
                    return null;
                }
                listRequests.add(params);
                // Parses the page number the activity sent; a missing parameter would throw here.
                int page = Integer.parseInt(params.get("pageNumber"));
                StringBuilder data = new StringBuilder();
                // Page 1 yields musics 0–19 and page 2 yields 20–24. Capping at 25 leaves 5 on the
                // second page.
                int first = (page - 1) * 20;
                for (int i = first; i < Math.min(first + 20, 25); i++) {
                    // A comma goes before every entry but the first. Each entry's download URL
                    // points at the mock server's "/m<i>.mp3".
                    data.append(i > first ? "," : "").append("{\"musicid\":\"m").append(i)
                            .append("\",\"musicname\":\"Song ").append(i).append("\",\"downurl\":\"")
                            .append(server.url("/m" + i + ".mp3")).append("\"}");
                }
                // The answer is delivered on the calling thread before request returns.
                listener.onSuccess("{\"returncode\":0,\"message\":\"\",\"result\":{\"total\":25,\"data\":[" + data + "]}}");
                return null;
            }
        });
    }

    @Test
    public void pagesCollectsDownloadsAndUsesMusic() throws Exception {
        // A single 2048-byte response, which serves the one download the test triggers.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[2048])));
        server.start();
        installClient();
        // Granted in advance so the activity does not stop to ask for storage access.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OverSeaBGMListActivity.class);
        intent.putExtra(CommConstants.CHOOSE_BGM_FROM, CommConstants.CHOOSE_BGM_FROM_RECORD_PAGE);
        OverSeaBGMListActivity activity = Robolectric.buildActivity(OverSeaBGMListActivity.class, intent).setup().get();
        // Runs the work the activity posted during setup, including delivery of the first page.
        ShadowLooper.idleMainLooper();

        AHRefreshableListView list = activity.findViewById(R.id.listview_bgm);
        assertEquals("1", listRequests.get(0).get("pageNumber"));
        assertEquals("20", listRequests.get(0).get("pageSize"));
        // The list asks as the user, so it marks that user's collected musics.
        assertEquals(PlatformEncryption.encode("7"), listRequests.get(0).get("userid"));
        // Counts only Music items, skipping any other rows the adapter holds.
        assertEquals(20, musicCount(list));

        // Asks for page 2, which should bring the total to 20 + 5 = 25.
        list.startLoadMore();
        ShadowLooper.idleMainLooper();
        assertEquals("2", listRequests.get(1).get("pageNumber"));
        assertEquals(25, musicCount(list));

        // Finds the adapter position of the first Music rather than assuming it sits at position
        // 0.
        Music music = (Music) list.getListView().getAdapter().getItem(musicPosition(list, 0));
        activity.onMusicCollect(0, music);
        ShadowLooper.idleMainLooper();
        // The newest request must be the collect endpoint, and the music must then be marked as
        // collected.
        assertTrue(urls.get(urls.size() - 1).endsWith("/video/music/collect/set"));
        assertEquals(1, music.getCollect());

        activity.onUseMusic(music);
        // The download runs off the main thread, so each round sleeps, then idles the main looper
        // to run what it posted, for up to 5 s until the activity finishes.
        long deadline = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The chosen music comes back as a Serializable extra under "bgm_result_info".
        Music chosen = (Music) shadow.getResultIntent().getSerializableExtra("bgm_result_info");
        assertEquals("m0", chosen.getMusicid());
        // The local file must be as long as the 2048-byte body served.
        assertTrue(new File(chosen.getLocalUrl()).length() == 2048);
        assertEquals("/m0.mp3", server.takeRequest().getPath());
    }

    @Test
    public void playingAnotherMusicStopsTheFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IjkMediaPlayer[] players = new IjkMediaPlayer[2];
        for (int i = 0; i < 2; i++) {
            // The files are never created; the MediaInfo registered for each path supplies a 60
            // 000 ms clip.
            File file = new File(app.getCacheDir(), "m" + i + ".mp3");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(file.getPath()), null),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
            Music music = new Music();
            music.setMusicid("m" + i);
            music.setMusicUrl(file.getPath());
            BGMPlaySingletonManager.getInstance().playMusic(app, music, 1);
            ShadowLooper.idleMainLooper();
            // Unwraps the controller's player down to the IjkMediaPlayer so its playing state can
            // be checked.
            players[i] = (IjkMediaPlayer) BGMPlaySingletonManager.getInstance().getCurrentMusicPlayController()
                    .getMediaPlayer().getMediaPlayer();
            assertTrue(players[i].isPlaying());
        }
        long deadline = System.currentTimeMillis() + 5000;
        // The first player may stop asynchronously, so the test polls for up to 5 s.
        while (players[0].isPlaying() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertFalse(players[0].isPlaying());
        assertTrue(players[1].isPlaying());
        // Stops the singleton's music so playback does not carry into later tests.
        BGMPlaySingletonManager.getInstance().stopMusic();
    }

    @Test
    public void loadMoreWithHiddenFooterStaysLoadingUntilComplete() {
        AHRefreshableListView list = new AHRefreshableListView(RuntimeEnvironment.getApplication());
        // Even with the footer hidden, the list must still track that a load-more is running.
        list.setShowFooterWhileLoadMore(false);
        list.setLoadMoreCallback(new RefreshableView.LoadMoreCallback() {
            @Override
            public boolean onLoadMore(boolean isClick) {
                return true;
            }
        });
        list.startLoadMore();
        // The page is still on its way, so a second load-more must not start.
        assertTrue(list.isDataLoadingMore());
        list.onLoadMoreComplete();
        assertFalse(list.isDataLoadingMore());
    }

    /**
     * Counts the Music items, skipping any other rows the adapter holds.
     */
    private static int musicCount(AHRefreshableListView list) {
        ListAdapter adapter = list.getListView().getAdapter();
        int count = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Music) {
                count++;
            }
        }
        return count;
    }

    private static int musicPosition(AHRefreshableListView list, int index) {
        ListAdapter adapter = list.getListView().getAdapter();
        // seen is only incremented when the item is a Music, because && stops early otherwise.
        // Returns −1 when there are fewer than index + 1 musics.
        for (int i = 0, seen = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Music && seen++ == index) {
                return i;
            }
        }
        return -1;
    }
}
