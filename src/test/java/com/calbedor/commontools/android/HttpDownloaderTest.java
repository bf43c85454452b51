/*
 * Drives HttpDownloader against a local MockWebServer and checks the result on disk and through
 * the listener. A partial download lives in "<target>.temp", and its saved length is kept as
 * decimal text in "<target>.temp.cfg". A resume sends a Range header starting at that length. The
 * tests cover a fresh download, a 206 resume, a 200 answer to a resume, a cut connection and a
 * 404.
 */
package com.calbedor.commontools.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class HttpDownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // A new server for each test keeps queued responses and recorded requests from leaking
        // between tests.
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Remembers the last outcome reported. */
    static class Listener implements HttpDownloader.HttpDownloaderListener {
        String succeeded;
        /**
         * Stays 0 when onFailed is never called.
         */
        int failedCode;

        @Override
        public void onProgress(String filename, int progress, float fileSize, float speed) {
        }

        @Override
        public void onSucceed(String toPath) {
            succeeded = toPath;
        }

        @Override
        public void onFailed(String fromPath, int errCode) {
            failedCode = errCode;
        }
    }

    private static String read(File file) throws Exception {
        // Decodes as UTF-8, matching how the test writes and serves its text.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void downloadsFileAndClearsResumeData() throws Exception {
        server.enqueue(new MockResponse().setBody("frame data 0123456789"));
        File target = new File(folder.getRoot(), "music.mp3");
        Listener listener = new Listener();

        // The returned path and the listener's path are both compared with the absolute target
        // path.
        String path = HttpManager.httpDownload(server.url("/music.mp3").toString(), target.getPath(), listener);

        assertEquals(target.getAbsolutePath(), path);
        assertEquals(target.getAbsolutePath(), listener.succeeded);
        assertEquals("frame data 0123456789", read(target));
        // After success, neither the partial data file nor its length file may remain.
        assertFalse(new File(target.getPath() + ".temp").exists());
        assertFalse(new File(target.getPath() + ".temp.cfg").exists());
        // A fresh download still sends a Range header, starting at byte 0.
        assertEquals("bytes=0-", server.takeRequest(5, TimeUnit.SECONDS).getHeader("Range"));
    }

    @Test
    public void resumesFromSavedLength() throws Exception {
        // The six saved bytes "frame " plus the 206 body "data" must join into "frame data".
        File target = resumeSixSavedBytes(new MockResponse().setResponseCode(206).setBody("data"));

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // The range starts at 6, the length read from the .cfg file.
        assertEquals("bytes=6-", request.getHeader("Range"));
        assertEquals("frame data", read(target));
    }

    @Test
    public void resumeStartsOverWhenServerSendsWholeFile() throws Exception {
        // A 200 answer means the server ignored the range, so its full body must replace the saved
        // bytes rather than be appended. Appending would give "frame frame data".
        File target = resumeSixSavedBytes(new MockResponse().setResponseCode(200).setBody("frame data"));

        assertEquals("frame data", read(target));
    }

    /** Resumes a download of which "frame " was saved, with the server's answer given. */
    private File resumeSixSavedBytes(MockResponse response) throws Exception {
        File target = new File(folder.getRoot(), "clip.mp4");
        // The saved length "6" in the .cfg file must equal the number of bytes in the .temp file.
        FileOutputStream temp = new FileOutputStream(target.getPath() + ".temp");
        temp.write("frame ".getBytes(StandardCharsets.UTF_8));
        temp.close();
        FileOutputStream cfg = new FileOutputStream(target.getPath() + ".temp.cfg");
        cfg.write("6".getBytes(StandardCharsets.UTF_8));
        cfg.close();
        server.enqueue(response);

        // Nothing waits after this call, so the download is expected to finish before download
        // returns.
        new HttpDownloader().download(server.url("/clip.mp4").toString(), target.getPath(), new Listener());
        return target;
    }

    @Test
    public void connectionClosedBeforeTheEndFails() throws Exception {
        // The server drops the connection partway through the body, so fewer bytes arrive than
        // were promised.
        server.enqueue(new MockResponse().setBody("frame data 0123456789")
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        File target = new File(folder.getRoot(), "cut.mp4");
        Listener listener = new Listener();

        // A failed download returns null, reports the IOException code and leaves no target file
        // behind.
        assertNull(new HttpDownloader().download(server.url("/cut.mp4").toString(), target.getPath(), listener));
        assertEquals(HttpDownloader.ERROR_CODE_IOException, listener.failedCode);
        assertFalse(target.exists());
    }

    @Test
    public void missingFileFailsWithFileNotFoundCode() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        File target = new File(folder.getRoot(), "gone.zip");
        Listener listener = new Listener();

        assertNull(new HttpDownloader().download(server.url("/gone.zip").toString(), target.getPath(), listener));
        // A 404 must be reported with the file-not-found code rather than the generic I/O code.
        assertEquals(HttpDownloader.ERROR_CODE_FileNotFoundException, listener.failedCode);
        assertFalse(target.exists());
    }
}
