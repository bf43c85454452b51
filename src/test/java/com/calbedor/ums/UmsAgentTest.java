/*
 * Tests the analytics agent against a local MockWebServer. setUp points the static upload base URL
 * at the server, which tearDown restores, and fakes a connected mobile network, where posted
 * events are cached to files instead of sent. The tests cover: uploading a cached event as a
 * gzipped form with an MD5 checksum, page views not being cached twice when the process is killed
 * twice, a newer server config switching real-time mode off, and shell commands with long output.
 * awaitQueuedTasks queues a marker task and waits for it, so earlier queued work has finished
 * before the assertions run.
 */
package com.calbedor.ums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calbedor.ums.common.CacheUtil;
import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.MD5Utility;
import com.calbedor.ums.common.ShellUtils;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.tasks.TaskRunnable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class UmsAgentTest {

    private MockWebServer server;
    private String savedUrl;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        savedUrl = UmsConstants.preUrlHttps;
        String base = server.url("/").toString();
        // server.url("/") ends with a slash, so the last character is cut, turning "…:port/" into
        // "…:port". This keeps paths such as "/ums/upload" from producing a double slash.
        UmsConstants.preUrlHttps = base.substring(0, base.length() - 1);
        context = RuntimeEnvironment.getApplication();
        // On a mobile network events are cached rather than sent one by one.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() throws Exception {
        UmsConstants.preUrlHttps = savedUrl;
        server.shutdown();
    }

    @Test
    public void eventIsCachedOffWifiThenUploadedWithChecksum() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("car_id", "42");

        UmsAgent.postEvent(context, "car_share_click", "CarDetail", params, null);
        // Once the worker has drained its queue, the event must sit in exactly one cache file and
        // no request may have been sent.
        awaitQueuedTasks();
        assertEquals(0, server.getRequestCount());
        assertEquals(1, CacheUtil.getCacheFiles(context).size());
        UmsAgent.uploadLog(context);

        // takeRequest returns null after 10 s without a request, and the next line then fails the
        // test.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/ums/upload", request.getPath());
        // The body is a gzipped form of "content=<json>&checksum=<md5>". lastIndexOf splits at the
        // final "&checksum=", and the checksum must equal md5Appkey of the content.
        String form = gunzip(request.getBody().readByteArray());
        int split = form.lastIndexOf("&checksum=");
        String content = form.substring("content=".length(), split);
        assertEquals(MD5Utility.md5Appkey(content), form.substring(split + "&checksum=".length()));
        JSONObject event = new JSONObject(content).getJSONArray("eventInfo").getJSONObject(0);
        assertEquals("car_share_click", event.getString(UmsConstants.eventid));
        assertEquals("CarDetail", event.getString(UmsConstants.activity));
        // The params map arrives as a JSON object string in the content_id field.
        assertEquals("{\"car_id\":\"42\"}", event.getString(UmsConstants.content_id));

        // After the upload the worker deletes the cache, so the queue is drained again before
        // checking.
        awaitQueuedTasks();
        assertTrue(CacheUtil.getCacheFiles(context).isEmpty());
    }

    @Test
    public void secondExitDoesNotCacheTheSamePageViewAgain() throws Exception {
        // One page-view begin followed by two process kills must leave a single cached row.
        // readCache adds each file's row count into rows[0], so the sum over all files must be 1.
        UmsAgent.postPVBegin(context, "car_detail_pv", "CarDetail", new HashMap<String, String>(), null);
        UmsAgent.onKillProcess(context);
        UmsAgent.onKillProcess(context);

        int[] rows = new int[1];
        for (String name : CacheUtil.getCacheFiles(context)) {
            CacheUtil.readCache(context, name, rows);
        }
        assertEquals(1, rows[0]);
    }

    @Test
    public void newerServerConfigSwitchesRealTimeOff() throws Exception {
        // The static config version and real-time flag are restored in finally so later tests
        // start from the same state.
        int version = UmsConstants.LOCAL_CONFIG_VERSION;
        try {
            // The second config has the higher version and carries real_time "0", so the flag must
            // end false even though the first config set "1".
            CommonUtil.updateLocalConfig(context, serverConfig(version + 1, "1"));
            CommonUtil.updateLocalConfig(context, serverConfig(version + 2, "0"));
            assertFalse(UmsConstants.LOCAL_REAL_TIME.get());
        } finally {
            UmsConstants.LOCAL_CONFIG_VERSION = version;
            UmsConstants.LOCAL_REAL_TIME.set(false);
        }
    }

    @Test(timeout = 10000)
    public void commandWithLongOutputReturnsAllOfIt() {
        // The 10 s timeout fails the test if execCmd blocks on the 100000 lines of output. The
        // expected ending shows the last two lines joined with no separator.
        ShellUtils.CommandResult result = ShellUtils.execCmd("seq 1 100000", false);

        assertEquals(0, result.result);
        assertTrue(result.successMsg.endsWith("99999100000"));
    }

    private static String serverConfig(int version, String realTime) throws Exception {
        // Every value is a string, wrapped in an envelope whose code is "1".
        JSONObject data = new JSONObject().put("config_version", String.valueOf(version)).put("real_time", realTime)
                .put("request_interval", "0").put("location_interval", "0");
        return new JSONObject().put("code", "1").put("data", data).toString();
    }

    /** Waits until the agent's single worker has run everything queued before now. */
    private void awaitQueuedTasks() throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        TaskManager.getInstance().addTask(new TaskRunnable(context) {
            @Override
            protected boolean checkTask() {
                // Returning true lets the marker task run doTask. Its cache() does nothing, so it
                // leaves no file behind.
                return true;
            }

            @Override
            protected void doTask() {
                latch.countDown();
            }

            @Override
            public void cache() {
            }
        });
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }

    private static String gunzip(byte[] data) throws Exception {
        // The stream is read in 4 KB chunks until read returns -1, and the bytes are then decoded
        // as UTF-8.
        GZIPInputStream input = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
        }
        return output.toString("UTF-8");
    }
}
