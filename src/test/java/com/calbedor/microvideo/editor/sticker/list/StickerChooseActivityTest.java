/*
 * Checks that the sticker list page downloads the chosen sticker and hands it back. A fake request
 * client records the URL it is given and answers with two groups, hot and normal, of one sticker
 * each; the MockWebServer serves their files. Tapping the second sticker downloads its file and
 * finishes the page with RESULT_OK. The chosen entity is left in StickerListPresenter, and a poll
 * returns it once. tearDown restores the list URL and clears the presenter's stored order.
 */
package com.calbedor.microvideo.editor.sticker.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.GridView;

import com.calbedor.microvideo.LvConfig;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.constant.CommConstants;
import com.calbedor.microvideo.entity.StickerEntity;
import com.calbedor.microvideo.network.INetRequestClient;
import com.calbedor.microvideo.network.INetRequestListener;
import com.calbedor.microvideo.network.INetRequestTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.HashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerChooseActivityTest {

    private final MockWebServer server = new MockWebServer();
    private final String listUrl = CommConstants.LV_STICKER_DATA_LOAD_URL;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        CommConstants.LV_STICKER_DATA_LOAD_URL = listUrl;
        StickerListPresenter.clearOrderJson();
    }

    @Test
    public void chosenStickerIsDownloadedAndHandedToTheEditor() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[64])));
        server.start();
        // An array of one lets the anonymous client record the URL it was called with.
        final String[] asked = new String[1];
        CommConstants.LV_STICKER_DATA_LOAD_URL = "https://stickers.test/list";
        LvConfig.getInstance().init(RuntimeEnvironment.getApplication()).setNetRequestClient(new INetRequestClient() {
            @Override
            public INetRequestTask request(int method, String url, HashMap<String, String> params, INetRequestListener listener) {
                asked[0] = url;
                listener.onSuccess("{\"returncode\":0,\"result\":{"
                        + "\"hot\":{\"name\":\"hot\",\"list\":[{\"id\":901,\"downurl\":\"" + server.url("/901.png") + "\"}]},"
                        + "\"normal\":{\"name\":\"all\",\"list\":[{\"id\":902,\"downurl\":\"" + server.url("/902.png") + "\"}]}}}");
                return null;
            }
        });
        StickerChooseActivity activity = Robolectric.buildActivity(StickerChooseActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("https://stickers.test/list", asked[0]);
        GridView grid = activity.findViewById(R.id.sticker_choose_grid);
        // The hot and normal groups give two grid items; the one at index 1 has id 902.
        assertEquals(2, grid.getAdapter().getCount());
        // Nothing is handed over before a tap.
        assertNull(StickerListPresenter.pollChoseStickerEntity());

        StickerEntity second = (StickerEntity) grid.getAdapter().getItem(1);
        // Deletes any file already at the save path, so the tap must download it.
        new File(second.getSavePath()).delete();
        grid.performItemClick(grid, 1, 1);
        // Waits up to five seconds of wall time for the download to end and the page to close.
        long deadline = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals("/902.png", server.takeRequest().getPath());
        assertTrue(second.isDownloaded());
        // The handed entity is the tapped one, id 902, and it is marked as used.
        StickerEntity handed = StickerListPresenter.pollChoseStickerEntity();
        assertEquals(902, handed.getId());
        assertTrue(handed.isUsed());
        // handed over once
        assertNull(StickerListPresenter.pollChoseStickerEntity());
    }
}
