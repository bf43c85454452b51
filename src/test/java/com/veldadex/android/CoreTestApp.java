package com.veldadex.android;

import com.calbedor.ums.common.UmsConstants;
import com.yesauto.http.RxHttp;

import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The app as the tests run it: analytics and RxHttp requests go to a local MockWebServer instead
 * of the hosts the code names. Tests set {@link #answers} to reply per path.
 */
public class CoreTestApp extends App {
    private static MockWebServer server;
    /** Replies by request path; null answers every request with an empty success envelope. */
    public static volatile Dispatcher answers;

    public static synchronized MockWebServer server() {
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                    Dispatcher d = answers;
                    return d != null ? d.dispatch(request)
                            : new MockResponse().setBody("{\"returncode\":0,\"message\":\"\",\"result\":null}");
                }
            });
            try {
                server.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    @Override
    protected void initUms() {
        answers = null;
        String base = server().url("/").toString();
        UmsConstants.preUrlHttps = base.substring(0, base.length() - 1);
        UmsConstants.preUrl = UmsConstants.preUrlHttps;
        HttpUrl local = server().url("/");
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url().newBuilder()
                    .scheme(local.scheme()).host(local.host()).port(local.port()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build();
        try {
            Field field = RxHttp.class.getDeclaredField("okHttpClient");
            field.setAccessible(true);
            field.set(RxHttp.getInstance(), client);
            // ButterKnife's click debounce is process-wide; a click in an earlier test may have
            // left it closed with its re-enable dropped by the looper reset.
            Field debounce = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            debounce.setAccessible(true);
            debounce.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
