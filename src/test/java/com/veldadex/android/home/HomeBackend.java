package com.veldadex.android.home;

import com.veldadex.android.research.MockBackend;
import com.yesauto.http.RxHttp;

import java.lang.reflect.Field;

/**
 * Starts the tests' MockBackend and drops RxHttp's shared client, which keeps the trust it was
 * built with: the next request builds one that trusts the backend's certificate.
 */
public final class HomeBackend {
    private HomeBackend() {
    }

    public static MockBackend start(MockBackend backend) throws Exception {
        backend.start();
        Field client = RxHttp.class.getDeclaredField("okHttpClient");
        client.setAccessible(true);
        client.set(RxHttp.getInstance(), null);
        return backend;
    }
}
