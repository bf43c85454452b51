/*
 * Rewrites each outgoing request's target according to a "HostUrl" header and appends the user
 * token as query parameters. If the header is absent, the host is kept and token, user_token and
 * userToken are all set to Consts.USER_TOKEN. If the header is present, it is stripped and its
 * first value picks a base URL. That URL's scheme, host and port replace the request's, while the
 * request keeps its own path and query. Most values also add the three token parameters, but a few
 * only swap the host.
 */
package com.veldadex.android.net;

import com.veldadex.android.Consts;
import com.veldadex.android.constant.UrlContact;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class MoreHostInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        HttpUrl url = request.url();
        Request.Builder requestBuilder = request.newBuilder();
        // The "HostUrl" header selects which backend host the request is sent to
        List<String> headers = request.headers("HostUrl");
        HttpUrl baseUrl = null;
        HttpUrl newUrl = null;
        // The size check sends requests without the routing header to the else branch.
        if (headers != null && headers.size() > 0) {
            // The header is removed so it is never sent to the server. The builder keeps this
            // removal when its URL is replaced at the end.
            requestBuilder.removeHeader("HostUrl");
            // Only the first value counts if the header was added more than once. Matching is
            // case-sensitive except for "user_share" and "newReview", which use equalsIgnoreCase.
            String headerValue = headers.get(0);
            if("sign".equals(headerValue)) {
                baseUrl = HttpUrl.parse(UrlContact.BASE_URL);
            } else if("research".equals(headerValue)) {
                baseUrl = HttpUrl.parse(UrlContact.BASE_URL);
            } else if("dealer".equals(headerValue)) {
                baseUrl = HttpUrl.parse(UrlContact.BASEUR_DEALER);
            } else if("home_research".equals(headerValue)) {
                baseUrl = HttpUrl.parse(UrlContact.BASEUR_HOME_RESEARCH);
            } else if("for_you".equals(headerValue)) {
                baseUrl = HttpUrl.parse(UrlContact.BASEUR_FOR_YOU);
                // Setting newUrl here, as "getTagForYou" and "send_koubei_review" also do, skips
                // the block below, so these requests get only the host change and no token
                // parameters.
                newUrl = url.newBuilder().scheme(baseUrl.scheme()).host(baseUrl.host()).port(baseUrl.port()).build();
            } else if("getTagForYou".equals(headerValue)) {
                baseUrl = HttpUrl.parse(UrlContact.BASEUR_SEARCH);
                newUrl = url.newBuilder().scheme(baseUrl.scheme()).host(baseUrl.host()).port(baseUrl.port()).build();
            } else if("search".equals(headerValue)) {
                baseUrl = HttpUrl.parse(UrlContact.BASEUR_SEARCH);
            } else if("consultation".equals(headerValue)) {
                baseUrl = HttpUrl.parse(UrlContact.BASEUR_CONSULTATION);
            } else if("vr".equals(headerValue)) {
                baseUrl = HttpUrl.parse(UrlContact.BASEUR_VR);
            } else if("query_keyword_list".equals(headerValue)) {
                baseUrl = HttpUrl.parse(UrlContact.BASE_URL);
            } else if("video_detail_recommend".equals(headerValue)) {
                baseUrl = HttpUrl.parse(UrlContact.BASEUR_VIDEO_DETAIL_RECOMMEND);
            } else if ("news_user_review_list".equals(headerValue) || "video_car_card".equals(headerValue)) {
                baseUrl = HttpUrl.parse(UrlContact.BASEUR_NEWS_USER_REVIEW);
            } else if("send_koubei_review".equals(headerValue)) {
                baseUrl = HttpUrl.parse(UrlContact.BASEUR_NEWS_USER_REVIEW);
                newUrl = url.newBuilder().scheme(baseUrl.scheme()).host(baseUrl.host()).port(baseUrl.port()).build();
            } else if("category_content_tag".equals(headerValue)) {
                baseUrl = HttpUrl.parse(UrlContact.BASE_URL);
            } else if("user_credit".equals(headerValue)) {
                baseUrl = HttpUrl.parse(UrlContact.BASE_URL);
            } else if("user_share".equalsIgnoreCase(headerValue)) {
                baseUrl = HttpUrl.parse(UrlContact.BASE_URL);
            } else if("newReview".equalsIgnoreCase(headerValue)) {
                baseUrl = HttpUrl.parse("https://recommend.app-host.example/");
            } else if("car_series_ids".equals(headerValue)) {
                baseUrl = HttpUrl.parse(UrlContact.BASE_URL);
            }
        } else {
            return chain.proceed(
                    requestBuilder.url(url.newBuilder()
                    .addQueryParameter("user_token", Consts.USER_TOKEN)
                    .addQueryParameter("userToken", Consts.USER_TOKEN)
                    .addQueryParameter("token", Consts.USER_TOKEN)
                    .build())
                    .build());
        }

        // Only the base URL's scheme, host and port are copied, and its path is ignored. Example:
        // path /a/b?id=7 tagged "dealer" goes to the dealer host as
        // /a/b?id=7&token=T&user_token=T&userToken=T. addQueryParameter appends, so an existing
        // token parameter is duplicated rather than replaced.
        if(newUrl == null) {
            newUrl = url.newBuilder()
                    .scheme(baseUrl.scheme())
                    .host(baseUrl.host())
                    .port(baseUrl.port())
                    .addQueryParameter("token", Consts.USER_TOKEN)
                    .addQueryParameter("user_token", Consts.USER_TOKEN)
                    .addQueryParameter("userToken", Consts.USER_TOKEN)
                    .build();
        }

        request = requestBuilder.url(newUrl).build();

        return chain.proceed(request);
    }

}
