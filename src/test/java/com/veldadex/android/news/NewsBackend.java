package com.veldadex.android.news;

import android.app.Activity;
import android.content.Intent;

import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.constant.UrlContact;
import com.yesauto.http.RxHttp;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * The app's backends for the news tests: a MockWebServer reached through the JVM's proxy setting
 * (for the https hosts: CONNECT, then TLS with a test certificate for the app's host names, which
 * the JVM is told to trust), answering by path. Rx work runs on the calling thread, so a request has
 * been answered when the call that made it returns.
 */
public class NewsBackend extends Dispatcher {
    private static final char[] PASSWORD = "changeit".toCharArray();

    private final MockWebServer server = new MockWebServer();
    private final Map<String, MockResponse> answers = new LinkedHashMap<>();
    private final List<RecordedRequest> requests = new ArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /** The app's hosts are https ones unless the deploy type made UrlContact.DEBUG hold. */
    private final boolean tunnels = UrlContact.BASE_URL.startsWith("https");

    /** Answers every request whose path holds pathPart with the given JSON. */
    public NewsBackend answer(String pathPart, String json) {
        return answer(pathPart, new MockResponse().setBody(json));
    }

    public NewsBackend answer(String pathPart, MockResponse response) {
        answers.put(pathPart, response);
        return this;
    }

    public NewsBackend start() throws Exception {
        if (tunnels) {
            trustTestCertificate();
        }
        server.setDispatcher(this);
        server.start();
        String scheme = tunnels ? "https" : "http";
        System.setProperty(scheme + ".proxyHost", server.getHostName());
        System.setProperty(scheme + ".proxyPort", String.valueOf(server.getPort()));
        // RxHttp keeps one client, built with the trust in force then: a new one trusts the test host.
        dropHttpClient();
        // ButterKnife takes one click per main-loop turn, and the loading dialog outlives screens:
        // what an earlier test left of either is dropped.
        Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        for (String leftover : new String[]{"dialog", "owner"}) {
            Field field = loadingUtils.class.getDeclaredField(leftover);
            field.setAccessible(true);
            field.set(null, null);
        }
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        return this;
    }

    /** Opens a screen, to be closed again at stop (screens stay subscribed to app-wide events). */
    public <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    public void stop() throws Exception {
        // The loading dialog is kept across screens: closed while its window still stands.
        loadingUtils.cancelLoading();
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        dropHttpClient();
        for (String property : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"}) {
            System.clearProperty(property);
        }
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        server.shutdown();
    }

    /** Read by the server before each CONNECT: TLS starts once the tunnel stands. */
    private void trustTestCertificate() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = NewsBackend.class.getResourceAsStream("news-tls.p12")) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("news", keys.getCertificate("news"));
        File trustFile = File.createTempFile("news-trust", ".p12");
        trustFile.deleteOnExit();
        try (OutputStream out = new FileOutputStream(trustFile)) {
            trust.store(out, PASSWORD);
        }
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        server.useHttps(tls.getSocketFactory(), true);
    }

    private static void dropHttpClient() throws Exception {
        Field client = RxHttp.class.getDeclaredField("okHttpClient");
        client.setAccessible(true);
        client.set(RxHttp.getInstance(), null);
    }

    @Override
    public MockResponse peek() {
        return tunnels ? new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END) : super.peek();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if ("CONNECT".equals(request.getMethod())) {
            // The proxy's answer to the tunnel: TLS then starts on the same connection.
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }
        synchronized (requests) {
            requests.add(request);
        }
        for (Map.Entry<String, MockResponse> answer : answers.entrySet()) {
            if (request.getPath().contains(answer.getKey())) {
                return answer.getValue().clone();
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    /** The requests received so far whose path holds pathPart. */
    public List<RecordedRequest> requests(String pathPart) {
        List<RecordedRequest> found = new ArrayList<>();
        synchronized (requests) {
            for (RecordedRequest request : requests) {
                if (request.getPath().contains(pathPart)) {
                    found.add(request);
                }
            }
        }
        return found;
    }
}
