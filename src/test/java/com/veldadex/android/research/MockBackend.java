package com.veldadex.android.research;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.veldadex.android.Utils.loadingUtils;
import com.veldadex.android.constant.UrlContact;
import com.yesauto.http.RxHttp;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.security.auth.x500.X500Principal;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.x509.X509V3CertificateGenerator;

/**
 * The app's backends for the tests of these screens: a MockWebServer that the app's requests reach
 * as their proxy (the JVM's http(s).proxyHost settings, which okhttp follows), answering by path,
 * with Rx work done on the calling thread so that a request has been answered when the call that
 * made it returns; the screens a test opens through it are closed at stop. The hosts the app names are https ones unless UrlContact.DEBUG held at start;
 * their tunnels end at this server under a certificate made here and trusted through the JVM's
 * trust store setting.
 */
public class MockBackend extends Dispatcher {
    private static final char[] PASSWORD = "backend".toCharArray();
    private static SSLContext tls;
    private static File trustStore;

    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> answers = new LinkedHashMap<>();
    private final List<RecordedRequest> requests = new ArrayList<>();
    private boolean tunnels;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Answers every request whose path holds pathPart with the given JSON. */
    public MockBackend answer(String pathPart, String json) {
        answers.put(pathPart, json);
        return this;
    }

    public MockBackend start() throws Exception {
        server.setDispatcher(this);
        if (UrlContact.BASE_URL.startsWith("https")) {
            makeCertificate();
            server.useHttps(tls.getSocketFactory(), true);
            tunnels = true;
            System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        server.start();
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", server.getHostName());
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.getPort()));
        }
        // ButterKnife takes one click per main-thread turn; a turn a previous test left unrun would
        // keep its clicks off.
        Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        // Likewise a loading dialog a previous test left open belongs to a window that is gone.
        for (String leftover : new String[]{"dialog", "owner"}) {
            Field field = loadingUtils.class.getDeclaredField(leftover);
            field.setAccessible(true);
            field.set(null, null);
        }
        newRxHttpClient();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        return this;
    }

    /** Opens a screen (intent may be null), to be closed again at stop. */
    public <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Taps a view, then lets the main thread run what the tap posted. */
    public void click(View view) {
        view.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    public void stop() throws IOException {
        loadingUtils.cancelLoading();
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        for (String property : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort",
                "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"}) {
            System.clearProperty(property);
        }
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        server.shutdown();
        newRxHttpClient();
    }

    /** RxHttp keeps one client, which trusts what the JVM trusted when it was made; a new one is made on next use. */
    private static void newRxHttpClient() {
        try {
            Field client = RxHttp.class.getDeclaredField("okHttpClient");
            client.setAccessible(true);
            client.set(RxHttp.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized void makeCertificate() throws Exception {
        if (tls != null) {
            return;
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        X509V3CertificateGenerator certificate = new X509V3CertificateGenerator();
        X500Principal name = new X500Principal("CN=MockBackend");
        certificate.setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()));
        certificate.setIssuerDN(name);
        certificate.setSubjectDN(name);
        certificate.setNotBefore(new Date(System.currentTimeMillis() - 86_400_000L));
        certificate.setNotAfter(new Date(System.currentTimeMillis() + 86_400_000L));
        certificate.setPublicKey(keys.getPublic());
        certificate.setSignatureAlgorithm("SHA256WithRSA");
        certificate.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
        certificate.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName[]{
                new GeneralName(GeneralName.dNSName, "*.carsite.example"),
                new GeneralName(GeneralName.dNSName, "*.api.carsite.example")}));
        X509Certificate cert = certificate.generate(keys.getPrivate());

        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("backend", keys.getPrivate(), PASSWORD, new Certificate[]{cert});
        store.setCertificateEntry("backend-ca", cert);
        trustStore = File.createTempFile("backend", ".p12");
        trustStore.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(trustStore)) {
            store.store(out, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, PASSWORD);
        tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
    }

    /** A tunnelled connection opens with CONNECT, which the server answers by starting TLS. */
    @Override
    public MockResponse peek() {
        return tunnels ? tunnelOpened() : super.peek();
    }

    private static MockResponse tunnelOpened() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END).clearHeaders();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if ("CONNECT".equals(request.getMethod())) {
            return tunnelOpened();
        }
        synchronized (requests) {
            requests.add(request);
        }
        for (Map.Entry<String, String> answer : answers.entrySet()) {
            if (request.getPath().contains(answer.getKey())) {
                return new MockResponse().setBody(answer.getValue());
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
