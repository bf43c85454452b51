/*
 * Dagger module that builds singleton OkHttpClient, Retrofit and NodeosApi instances, each fed
 * into the next. The client runs three application interceptors in order. MoreHostInterceptor
 * picks the host and adds tokens, HeadersInterceptor adds device id and app version headers, and a
 * final interceptor appends app, region, platform and version query parameters and sets
 * Content-Type.
 */
package com.veldadex.android.net;

import com.veldadex.android.App;
import com.veldadex.android.Utils.AppApplicationMgr;
import com.veldadex.android.Utils.DeviceIdUtil;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.language.LanguageUtil;
import com.yesauto.http.interceptor.HeadersInterceptor;
import com.yesauto.http.model.HttpHeaders;

import dagger.Provides;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

@dagger.Module
public class NetworkModule {

    File cacheFile;
    /**
     * The language code for the region parameter, rewritten on every request.
     */
    private String finalLanguage;

    public NetworkModule(File cacheFile) {
        this.cacheFile = cacheFile;
    }

    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        Cache cache = null;
        try {
            // 10*1024*1024 bytes is a 10 MiB cap. If construction fails, cache stays null and the
            // client runs without a response cache.
            cache = new Cache(cacheFile,10*1024*1024);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(UrlContact.DEBUG) {
            // As a network interceptor it logs full bodies of requests as finally sent, after all
            // the application interceptors below have changed them.
            builder.addNetworkInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
        }

        builder.cache(cache);
        builder.connectTimeout( 30, TimeUnit.SECONDS)
                .readTimeout(60,TimeUnit.SECONDS);


        // Application interceptors run in the order added, so the parameters added below come
        // after the token parameters.
        builder.addInterceptor(new MoreHostInterceptor());
        HttpHeaders headers = new HttpHeaders();
        headers.put("deviceid", DeviceIdUtil.getDeviceId(App.getContext()));
        // This header is a fixed string, while the appversion query parameter below is read from
        // the installed package.
        headers.put("appversion", "1.4.4");
        builder.addInterceptor(new HeadersInterceptor(headers));
        finalLanguage = LanguageUtil.getLanguageType();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                Request request = chain.request();
                Request.Builder requestBuilder = request.newBuilder();
                HttpUrl.Builder httpUrlBuilder = request.url().newBuilder();
                // The language is read again per request, so a language change reaches the region
                // parameter without rebuilding the client.
                finalLanguage = LanguageUtil.getLanguageType();
                httpUrlBuilder.addQueryParameter("_appid", "app")
                        .addQueryParameter("region", finalLanguage)
                        .addQueryParameter("platform", "android")
                        .addQueryParameter("appversion", AppApplicationMgr.getVersionName(App.getContext()));

                HttpUrl url = httpUrlBuilder.build();

                Request finalRequest = requestBuilder.url(url).build();
                Request headerRequest = setRequestHeader(finalRequest);
                Response response = null;
                try {
                    response = chain.proceed(headerRequest);
                    response.cacheResponse();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Query is left out because it carries the user token
                    MyLog.e("NetworkModule", "url:" + finalRequest.url().newBuilder().query(null).build());
                    // The exception is rethrown after logging so the caller still gets the
                    // failure.
                    throw e;
                }
                return response;

            }
        });

        return builder.build();
    }

    private Request setRequestHeader(Request request){
        return  request.newBuilder()
                .header("Content-Type", "application/json")
                .build();
    }

    @Provides
    @Singleton
    Retrofit provideRetrofit(OkHttpClient client) {
        // The scalars converter is registered before Gson, so String and primitive bodies are
        // handled as plain text and other types go to Gson.
        return new Retrofit.Builder()
                .baseUrl(UrlContact.BASE_URL)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    //提供各模块网络请求service
    @Provides
    @Singleton
    public NodeosApi providesNetworkService(Retrofit retrofit) {
        return retrofit.create(NodeosApi.class);
    }
}
