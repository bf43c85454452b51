/*
 * Declares the HTTP endpoints the app calls, as a Retrofit service interface. Each method maps to
 * one request and returns an RxJava Observable that emits the parsed reply. The calls cover
 * sign-in and account edits, image and video uploads, dealer stock and leads, news and video
 * feeds, replies and likes, favorites and browse history, and car catalogue lookups. Many methods
 * add a static HostUrl header naming a group such as dealer, search or research; methods without
 * it resolve against the Retrofit base URL alone. Values travel as form fields, query strings,
 * path segments, multipart parts or converted bodies, as each parameter's annotation decides.
 */
package com.veldadex.android.net;

import com.veldadex.android.dealer.bean.ConsultationBean;
import com.veldadex.android.dealer.bean.ContactDealerReqBean;
import com.veldadex.android.dealer.bean.DealerInfoBean;
import com.veldadex.android.dealer.bean.DealerListBean;
import com.veldadex.android.dealer.bean.DealerStockBean;
import com.veldadex.android.dealer.bean.NewsKeywordBean;
import com.veldadex.android.home.bean.BannerBean;
import com.veldadex.android.home.bean.CarSeriesListBean;
import com.veldadex.android.home.bean.HomeResPicBean;
import com.veldadex.android.home.bean.HomeVideoBean;
import com.veldadex.android.home.bean.HotSearchBean;
import com.veldadex.android.home.bean.HotSerideBean;
import com.veldadex.android.home.bean.HotVehicleStockListBean;
import com.veldadex.android.home.bean.ResearchNewsBean;
import com.veldadex.android.home.bean.ScoreBean;
import com.veldadex.android.home.bean.StockListParms;
import com.veldadex.android.home.bean.SuggestAbroadBean;
import com.veldadex.android.home.bean.YearSubByIdBean;
import com.veldadex.android.more.bean.ArticleBean;
import com.veldadex.android.more.bean.ImageBean;
import com.veldadex.android.more.bean.QuestionTypeItem;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.news.bean.CarCardBean;
import com.veldadex.android.news.bean.NewsBean;
import com.veldadex.android.news.bean.NewsItem;
import com.veldadex.android.news.bean.NewsLikeBean;
import com.veldadex.android.news.bean.NewsReviewBean;
import com.veldadex.android.news.bean.NewsTagBean;
import com.veldadex.android.news.bean.UserReviewBean;
import com.veldadex.android.news.bean.VideoDetailRecommendBean;
import com.veldadex.android.research.bean.BrandHotBean;
import com.veldadex.android.research.bean.BrandItem;
import com.veldadex.android.research.bean.GetSpecsBean;
import com.veldadex.android.research.bean.PhotoFilterBean;
import com.veldadex.android.research.bean.ReviewsDraftBean;
import com.veldadex.android.research.bean.SubsystemBean;
import com.veldadex.android.research.bean.SubsystemPicBean;
import com.veldadex.android.research.bean.VRBean;
import com.veldadex.android.saved.bean.DealerVehicleStockDetail;
import com.veldadex.android.saved.bean.SavedCarsBean;
import com.veldadex.android.saved.bean.SavedConfigBean;
import com.veldadex.android.search.bean.StoctListBean;
import com.veldadex.android.sign.bean.UserBean;
import com.veldadex.android.tags.bean.CategoryTagsBean;
import com.veldadex.android.video.bean.VideoBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface NodeosApi {

    /**
     * Both fields use encoded = true, so Retrofit copies the strings into the form body untouched
     * and callers must percent-encode them first. For example, a raw password "a&b=c" makes the
     * body "...&password=a&b=c". A form decoder reads that as password "a" plus an extra field "b"
     * with value "c".
     */
    @FormUrlEncoded
    @POST("user/user/login")
    Observable<HttpResult> login(@Field(value = "email", encoded = true) String email, @Field(value = "password", encoded = true) String password);

    /**
     * Sends the same two pre-encoded fields as login, plus verify_random_code. That field is not
     * marked encoded, so Retrofit form-encodes it itself.
     */
    @FormUrlEncoded
    @POST("user/user/loginV1")
    Observable<HttpResult> loginV1(@Field(value = "email", encoded = true) String email,
                                   @Field(value = "password", encoded = true) String password,@Field("verify_random_code")String verification_code);
    /**
     * Sends only the email, as a pre-encoded form field. A "+" in an address must be passed as
     * %2B, because a form decoder reads a bare "+" as a space.
     */
    @FormUrlEncoded
    @POST("user/user/send_verification_email_code")
    Observable<HttpResult> send_verification_email_code(@Field(value = "email", encoded = true) String email);



    /**
     * All four fields are pre-encoded, including accessType and deviceId, so reserved characters
     * in a device identifier must also be escaped by the caller.
     */
    @FormUrlEncoded
    @POST("user/user/register")
    Observable<HttpResult> register(@Field(value = "email", encoded = true) String email, @Field(value = "password", encoded = true) String password, @Field(value = "accessType", encoded = true) String accessType, @Field(value = "deviceId", encoded = true) String deviceId);
    /**
     * Posts to the oauth path group rather than user/user. Email and password follow the same
     * pre-encoding rule as login.
     */
    @FormUrlEncoded
    @POST("user/oauth/binding_email")
    Observable<HttpResult> thridBindEmail(@Field(value = "email", encoded = true) String email, @Field(value = "password", encoded = true) String password);

    /**
     * Only the email is posted, and the reply is an HttpResult with no declared data type.
     */
    @FormUrlEncoded
    @POST("user/user/forgot_password")
    Observable<HttpResult> forgotPassword(@Field(value = "email", encoded = true) String email);


    /**
     * Both passwords must already be percent-encoded, and the reply's data is read as an Integer.
     */
    @FormUrlEncoded
    @POST("user/user/modify_password")
    Observable<HttpResult<Integer>> changePassword(@Field(value = "old_password", encoded = true) String oldPass, @Field(value = "new_password", encoded = true) String newPass);

    /**
     * user_name_contact is encoded by Retrofit, whereas user_phone and user_email are pre-encoded.
     * A phone number like "+44..." must therefore be passed as "%2B44..." to keep its plus sign.
     */
    @FormUrlEncoded
    @POST("user/user/save_contact_info")
    Observable<HttpResult<Integer>> saveContactInfo(@Field("user_name_contact") String contactName,
                                                    @Field(value = "user_phone", encoded = true) String phone,
                                                    @Field(value = "user_email", encoded = true) String email);

    /**
     * oauth_type and oauth_token are form-encoded by Retrofit, while accessType and deviceId are
     * sent exactly as given.
     */
    @FormUrlEncoded
    @POST("user/oauth/callbackapp")
    Observable<HttpResult> thridLogin(@Field("oauth_type") String type, @Field("oauth_token") String token, @Field(value = "accessType", encoded = true) String accessType, @Field(value = "deviceId", encoded = true) String deviceId);

    /**
     * A POST with no parameters, so Retrofit sends an empty body; the reply's data is parsed into
     * UserBean.
     */
    @POST("user/userinfo/get_userinfo_by_usertoken")
    Observable<HttpResult<UserBean>> getUserInfo();

    /**
     * Both email and verifyCode are pre-encoded form fields, so the caller escapes them.
     */
    @FormUrlEncoded
    @POST("user/user/verification_email_code")
    Observable<HttpResult> verificationEmailCode(@Field(value = "email", encoded = true) String email, @Field(value = "verifyCode", encoded = true) String verifyCode);

    /**
     * Posts the captcha response token as a single form field that Retrofit encodes.
     */
    @FormUrlEncoded
    @POST("user/oauth/verify_recaphta")
    Observable<HttpResult> verifyReCaptcha(@Field("recaphta_response") String response);

    /**
     * nickName is encoded by Retrofit, so spaces and non-ASCII characters can be passed raw.
     */
    @FormUrlEncoded
    @POST("user/userinfo/update_nickname")
    Observable<HttpResult<Integer>> updateNickname(@Field("nickName") String nickName);

    /**
     * Sends the avatar as a path string in a form field, not as file bytes; uploadImage is the
     * call that carries file content.
     */
    @FormUrlEncoded
    @POST("user/userinfo/update_avatar")
    Observable<HttpResult<Integer>> updateAvatar(@Field("userAvatar") String path);

    /**
     * A multipart request with one part. Because the argument is a MultipartBody.Part, the part
     * carries its own name and headers and the annotation needs none. The reply's data is a list
     * of ImageBean.
     */
    @Multipart
    @POST("overseasuploadimage/upload/upload_image")
    Observable<HttpResult<List<ImageBean>>> uploadImage(@Part MultipartBody.Part file);

    /**
     * video_type goes into the URL query while the file goes into the multipart body. As an int it
     * is always present, for example ?video_type=0.
     */
    @Multipart
    @POST("overseasuploadimage/upload/upload_video")
    Observable<HttpResult<List<VideoBean>>> uploadVideo(@Query("video_type") int curIndex, @Part MultipartBody.Part file);

    /**
     * Posted under the consultation header group. The four int fields always appear in the form.
     * Any String field passed as null is omitted, so an order without a postcode simply lacks that
     * field. The reply is parsed straight into ConsultationBean, without the HttpResult wrapper.
     */
    @FormUrlEncoded
    @Headers("HostUrl:consultation")
    @POST("api/order/create")
    Observable<ConsultationBean> consultationCreateOrder(@Field("subOrderType") int subOrderType,
                                                         @Field("orderSource") int orderSource,
                                                         @Field("month") int month,
                                                         @Field("capital") int capital,
                                                         @Field("finName") String finName,
                                                         @Field("emailAddress") String emailAddress,
                                                         @Field("finPhone") String finPhone,
                                                         @Field("orderTime") String orderTime,
                                                         @Field("orderTimebj") String orderTimebj,
                                                         @Field("seriesId") String seriesId,
                                                         @Field("postcode") String postcode,
                                                         @Field("currencyType") String currencyType,
                                                         @Field("isNew") String isNew,
                                                         @Field("pageSource") String pageSource,
                                                         @Field("brandId")String brandid,
                                                         @Field("accessType") String accessType,
                                                         @Field("deviceId") String deviceId,
                                                         @Field("innerPvareaid") String innerPvareaid);

    /**
     * The region fills part of one path segment: region "us" yields
     * oversea_search_data/hot_search_us. Retrofit percent-encodes path values, so a slash in
     * region becomes %2F rather than a new segment.
     */
    @Headers("HostUrl:search")
    @GET("oversea_search_data/hot_search_{region}")
    Observable<HttpResult<HotSearchBean>> getHotSearch(@Path("region") String region,
                                                       @Query("version") String version,
                                                       @Query("appversion") String appversion,
                                                       @Query("tm") String tm);

    /**
     * The trailing slash in suggest_abroad/ is kept in the URL. The six query values are encoded
     * by Retrofit, and the reply is parsed directly into SuggestAbroadBean.
     */
    @Headers("HostUrl:search")
    @GET("suggest_abroad/")
    Observable<SuggestAbroadBean> getSuggest_abroad(@Query("prefix") String prefix,
                                                    @Query("plat") String plat,
                                                    @Query("pf") String pf,
                                                    @Query("version") String version,
                                                    @Query("appversion") String appversion,
                                                    @Query("tm") String tm);
    /**
     * Parsed into the same SuggestAbroadBean type as getSuggest_abroad, but sent under a different
     * HostUrl. cnt is an int and is always sent.
     */
    @GET("operation-tools/keyword/query_keyword_list")
    @Headers("HostUrl:query_keyword_list")
    Observable<SuggestAbroadBean> getPopularKeyWordSearch( @Query("cnt") int limit);

    /**
     * The whole relative path is the infoType value, so it must be a single segment; a value
     * holding a slash is encoded to %2F. Page size and page index are sent as strings under ps and
     * pg.
     */
    @Headers("HostUrl:search")
    @GET("{infoType}")
    Observable<NewsKeywordBean> getNewsKeyword(@Path("infoType") String infoType,
                                               @Query("q") String filterString,
                                               @Query("ps") String pageSize,
                                               @Query("pg") String pageIndex,
                                               @Query("ignores") String ignores);


    /**
     * The leading slash makes Retrofit resolve this path from the root of the host, dropping any
     * path part of the base URL; savecommonlead has no such slash. The request bean is turned into
     * the body by the configured converter.
     */
    @Headers("HostUrl:dealer")
    @POST("/openapi/lead/savelead")
    Observable<HttpResult> savelead(@Body ContactDealerReqBean request);

    /**
     * ids is a single form field, so several ids must be joined into one string before the call.
     */
    @FormUrlEncoded
    @Headers("HostUrl:dealer")
    @POST("openapi/userstockcollection/update")
    Observable<HttpResult> update(@Field("ids") String ids);

    /**
     * Takes the same request bean as savelead, but its path is resolved relative to the base URL.
     */
    @Headers("HostUrl:dealer")
    @POST("openapi/lead/savecommonlead")
    Observable<HttpResult> savecommonlead(@Body ContactDealerReqBean request);

    /**
     * Map entries are added first, then pageIndex and pageSize, in parameter order. A map that
     * also holds a pageIndex key therefore produces two pageIndex parameters. Retrofit rejects a
     * null key or value in the map with an IllegalArgumentException.
     */
    @GET("openapi/stock/list")
    @Headers("HostUrl:dealer")
    Observable<StoctListBean> getStockList(@QueryMap Map<String, String> querys,
                                           @Query("pageIndex") String pageindex,
                                           @Query("pageSize") String pagesize);

    /**
     * Either filter can be dropped from the query by passing null; the reply's data is parsed into
     * StockListParms.
     */
    @GET("openapi/stock/list/params")
    @Headers("HostUrl:dealer")
    Observable<HttpResult<StockListParms>> getStockListParams(@Query("isNew") String isNew,
                                                              @Query("makeId") String makeId);

    /**
     * The dealer search sends lower-case pageindex and pagesize, unlike the pageIndex and pageSize
     * names used by getStockList under the same header group.
     */
    @GET("openapi/dealer/getdealers")
    @Headers("HostUrl:dealer")
    Observable<DealerListBean> getdealers(@Query("dealername") String dealername,
                                          @Query("postcode") String postcode,
                                          @Query("makeid") String makeid,
                                          @Query("modelid") String modelid,
                                          @Query("pageindex") String pageindex,
                                          @Query("pagesize") String pagesize);

    /**
     * Returns DealerInfoBean directly, without the HttpResult wrapper.
     */
    @GET("openapi/dealer/getdealerinfo")
    @Headers("HostUrl:dealer")
    Observable<DealerInfoBean> getdealerinfo(@Query("dealerId") String dealerId);

    /**
     * Lists one dealer's stock, filtered by isNew and paged by pageIndex and pageSize, all as
     * strings.
     */
    @GET("openapi/stock/getstocks")
    @Headers("HostUrl:dealer")
    Observable<DealerStockBean> getstocks(@Query("dealerId") String dealerId,
                                          @Query("isNew") String isNew,
                                          @Query("pageIndex") String pageIndex,
                                          @Query("pageSize") String pageSize);

    /**
     * Cancels saved stock through a GET. stockIds is one string, and the reply's data is a
     * Boolean.
     */
    @GET("openapi/userstockcollection/cancel")
    @Headers("HostUrl:dealer")
    Observable<HttpResult<Boolean>> setCarCancel(@Query("stockIds") String stockIds);


    /**
     * Saves a single stock item through a GET, and the reply's data is read as a Long.
     */
    @GET("openapi/userstockcollection/save")
    @Headers("HostUrl:dealer")
    Observable<HttpResult<Long>> setCarSave(@Query("stockId") String stockId);

    /**
     * Takes no parameters; the reply is parsed into HotVehicleStockListBean without a wrapper.
     */
    @GET("openapi/stock/getHotVehicleStockList")
    @Headers("HostUrl:dealer")
    Observable<HotVehicleStockListBean> getHotVehicleStockList();

    /**
     * id picks one stock entry, and the reply wraps DealerVehicleStockDetail.
     */
    @GET("openapi/stock/getVehicleStockDetail")
    @Headers("HostUrl:dealer")
    Observable<HttpResult<DealerVehicleStockDetail>> getVehicleStockDetail(@Query("id") String id);

    /**
     * Shares the HomeResPicBean reply type with getVehicleStockPriceChangeListByMonth. Both take
     * the same id query and differ only in path.
     */
    @GET("openapi/stock/getVehicleStockPriceChangeListById")
    @Headers("HostUrl:dealer")
    Observable<HomeResPicBean> getVehicleStockPriceChangeListById(@Query("id") String id);

    /**
     * Same id query and reply type as the ById variant; only the path changes.
     */
    @GET("openapi/stock/getVehicleStockPriceChangeListByMonth")
    @Headers("HostUrl:dealer")
    Observable<HomeResPicBean> getVehicleStockPriceChangeListByMonth(@Query("id") String id);

    /**
     * A form POST listing the user's saved stock. All six fields are strings, so any that is null
     * is left out of the body.
     */
    @POST("openapi/userstockcollection/getListByUser")
    @Headers("HostUrl:dealer")
    @FormUrlEncoded
    Observable<HttpResult<SavedCarsBean>> getListByUser(@Field("isNew") String isNew,
                                                        @Field("status") String status,
                                                        @Field("sortType") String sortType,
                                                        @Field("order") String order,
                                                        @Field("pageIndex") String pageIndex,
                                                        @Field("pageSize") String pageSize);

    /**
     * Carries no HostUrl header, so it resolves against the base URL alone.
     */
    @GET("content/auto100/get_ah100_detail")
    Observable<HttpResult<ScoreBean>> getAHDetail(@Query("seriesId") String seriesId);


    /**
     * infoType fills the segment before /lands. operation, version, outmedia and outmedia1 are
     * ints and always sent, while the String parameters are dropped when null.
     */
    @GET("{infoType}/lands")
    @Headers("HostUrl:for_you")
    Observable<HttpResult<NewsBean>> getForYou(@Path("infoType") String infoType,
                                               @Query("deviceid") String deviceid,
                                               @Query("operation") int index,
                                               @Query("source") String lastId,
                                               @Query("version") int version,
                                               @Query("outmedia") int outmedia,
                                               @Query("country") String country,
                                               @Query("channel") String channel,
                                               @Query("cms_tags") String tag,
                                               @Query("outmedia1") int outmedia1);

    /**
     * This overload has a fixed autooverseas path and takes every query value from the map, with
     * the same header group and reply type as the ten-argument form. Null map values throw rather
     * than being skipped.
     */
    @GET("autooverseas/lands")
    @Headers("HostUrl:for_you")
    Observable<HttpResult<NewsBean>> getForYou(@QueryMap Map<String, String> map);

    /**
     * Same path as the map form of getForYou, but sent under the newReview header and parsed into
     * NewsReviewBean.
     */
    @GET("autooverseas/lands")
    @Headers("HostUrl:newReview")
    Observable<HttpResult<NewsReviewBean>> getNewReviewList(@QueryMap Map<String, String> map);

    /**
     * Page index and size are strings, while regionId is an int and is always sent.
     */
    @GET("{infoType}/getEvalList")
    @Headers("HostUrl:news_user_review_list")
    Observable<HttpResult<UserReviewBean>> getNewsUserReview(@Path("infoType") String infoType,
                                                             @Query("pageindex") String pageIndex,
                                                             @Query("pagesize") String pageSize,
                                                             @Query("regionId") int regionId);

    /**
     * category becomes the whole relative path, and the map supplies all query parameters.
     */
    @GET("{path}")
    @Headers("HostUrl:getTagForYou")
    Observable<HttpResult<NewsTagBean>> getTagForYou(@Path("path") String category,@QueryMap Map<String, String> query);
    /**
     * subSeriesIds is declared as a single int, so one sub-series id is sent per call.
     */
    @GET("{path}/SeriesSubAggInfo")
    @Headers("HostUrl:video_car_card")
    Observable<CarCardBean> getCarCardInfo(@Path("path") String category, @Query("subSeriesIds") int subSeriesIds);

    /**
     * objid and datatype are ints and always present. The thirteen String parameters are each
     * omitted when null.
     */
    @GET("rcm/relativeitems/lands")
    @Headers("HostUrl:video_detail_recommend")
    Observable<HttpResult<VideoDetailRecommendBean>> getVideoDetailRecommend(@Query("objid") int objid,
                                                                             @Query("datatype") int datatype,
                                                                             @Query("seriesid") String seriesid,
                                                                             @Query("title") String title,
                                                                             @Query("containtype") String containtype,
                                                                             @Query("outmedia1") String outmedia1,
                                                                             @Query("devicetype") String devicetype,
                                                                             @Query("uid") String uid,
                                                                             @Query("sessionid") String sessionid,
                                                                             @Query("num") String num,
                                                                             @Query("version") String version,
                                                                             @Query("source") String source,
                                                                             @Query("appid") String appid,
                                                                             @Query("maxduration") String maxduration,
                                                                             @Query("channel") String channel);

    /**
     * Uses the same endpoint as getArticleNewList, but this form sends the page cursor as pageId
     * and adds seriesId.
     */
    @GET("overseas-api-server/article_poly/get_article_list_more")
    Observable<HttpResult<NewsBean>> getArticleList(@Query("seriesId") String seriesId,
                                                    @Query("articleType") int articleType,
                                                    @Query("pageId") String pageId);

    /**
     * Sends the cursor as page_id rather than pageId.
     */
    @GET("overseas-api-server/article_poly/get_article_list_more")
    Observable<HttpResult<NewsBean>> getArticleNewList(@Query("articleType") int articleType,
                                                  @Query("page_id") String pageId);


    /**
     * A POST whose only value, idolId, travels in the URL query, so the body is empty.
     */
    @POST("user/userfollow/follow_user")
    Observable<HttpResult<Integer>> followedUser(@Query("idolId") String idolId);

    /**
     * Mirrors followedUser on the cancel path, with the same query-only empty POST.
     */
    @POST("user/userfollow/cancel_followed_user")
    Observable<HttpResult<Integer>> cancelFollowUser(@Query("idolId") String idolId);

    /**
     * Checks follow state with a POST, and the reply's data is an Integer.
     */
    @POST("user/userfollow/check_followed_status")
    Observable<HttpResult<Integer>> checkFollowStatus(@Query("idolId") String idolId);

    /**
     * tagType is a String query, and pageSize is an int that is always sent.
     */
    @GET("video/feature_video/query_videolist_by_tagtype_and_autoinfo")
    Observable<HttpResult<HomeVideoBean>> getHomeVideoList(@Query("tagType") String tagType,
                                                           @Query("pageSize") int pageSize);

    /**
     * Paging uses the last seen video id as the cursor rather than a page number.
     */
    @GET("video/video/query_videolist_more")
    Observable<HttpResult<NewsBean>> getVideoList(@Query("lastVideoId") int lastVideoId,
                                                  @Query("pageSize") int pageSize);

    /**
     * The reply's data is a single NewsItem.
     */
    @GET("video/video/query_videoinfo")
    Observable<HttpResult<NewsItem>> getVideoInfo(@Query("videoId") String videoId);

    /**
     * Either id can be dropped from the query by passing null; the reply's data is a list of
     * NewsItem.
     */
    @GET("video/video/query_videolist_by_condition")
    Observable<HttpResult<List<NewsItem>>> getVideoListByCondition(@Query("subSeriesId") String subSeriesId, @Query("seriesId") String seriesId);

    /**
     * obj_type and obj_class_id are ints and always sent. Passing null leaves target_reply_id out
     * of the form.
     */
    @FormUrlEncoded
    @POST("reply/reply/create_reply")
    Observable<HttpResult> createReply(@Field("obj_type") int obj_type, @Field("obj_id") String obj_id,
                                       @Field("obj_class_id") int obj_class_id, @Field("target_reply_id") String target_reply_id,
                                       @Field("content") String content);

    /**
     * A form POST, while getReplyCount sends the same obj_type and obj_ids pair as a GET query.
     */
    @FormUrlEncoded
    @POST("reply/like/count_by_objids")
    Observable<HttpResult<List<NewsLikeBean>>> getLikeStatus(@Field("obj_type") int obj_type, @Field("obj_ids") String obj_ids);

    /**
     * obj_ids is one string, and the reply's data is a list of NewsLikeBean, as in getLikeStatus.
     */
    @GET("reply/reply/count_by_objids")
    Observable<HttpResult<List<NewsLikeBean>>> getReplyCount(@Query("obj_type") int obj_type, @Query("obj_ids") String obj_ids);

    /**
     * One path serves both setting and cancelling; like_type is an int and always sent.
     */
    @FormUrlEncoded
    @POST("reply/like/set_or_cancel_like")
    Observable<HttpResult<Integer>> setLikeOrCancle(@Field("obj_type") int obj_type, @Field("obj_id") String obj_id,
                                                    @Field("like_type") int like_type);

    /**
     * objIds is declared as a single int here, so it is always sent.
     */
    @FormUrlEncoded
    @POST("reply/like/bulk_cancel_like")
    Observable<HttpResult<Integer>> setCancelAllLike(@Field("obj_type") int obj_type, @Field("objIds") int objIds);

    /**
     * The articleId argument goes out as the collectedId field.
     */
    @FormUrlEncoded
    @POST("user/favorite/collect_content")
    Observable<HttpResult<Integer>> setSave(@Field("busiType") int busiType, @Field("collectedId") String articleId);

    /**
     * Sends the id under the plural field name collectedIds, unlike the collectedId used by
     * setSave.
     */
    @FormUrlEncoded
    @POST("user/favorite/cancel_collection")
    Observable<HttpResult<Integer>> setCancelSave(@Field("busiType") int busiType, @Field("collectedIds") String articleId);

    /**
     * Posts the same busiType and collectedId pair as setSave, but to the browse-history path.
     */
    @FormUrlEncoded
    @POST("user/info_browse_history/insert_browse_history")
    Observable<HttpResult<Integer>> insertBrowseHistory(@Field("busiType") int busiType, @Field("collectedId") String collectedId);

    /**
     * Queries saved state with the same busiType and collectedId fields as setSave.
     */
    @FormUrlEncoded
    @POST("user/favorite/query_collected_by_usertoken")
    Observable<HttpResult<Integer>> getSaveState(@Field("busiType") int busiType, @Field("collectedId") String articleId);

    /**
     * page_id is a long, so cursor values above Integer.MAX_VALUE still fit.
     */
    @GET("overseas-api-server/user/get_self_like_list")
    Observable<HttpResult<ArticleBean>> getSelfLike(@Query("obj_type") int obj_type, @Query("page_id") long page_id, @Query("limit") int limit);

    /**
     * busiType, pageNumber and pageSize are ints and are always sent.
     */
    @FormUrlEncoded
    @POST("user/favorite/query_collections_more")
    Observable<HttpResult<ArticleBean>> getCollectionsMore(@Field("busiType") int busiType,
                                                           @Field("pageNumber") int pageNumber,
                                                           @Field("pageSize") int pageSize);

    /**
     * Same three int fields as getCollectionsMore, posted to the browse-history path.
     */
    @FormUrlEncoded
    @POST("user/info_browse_history/query_browse_histories_more")
    Observable<HttpResult<ArticleBean>> getHistoriesMore(@Field("busiType") int busiType,
                                                         @Field("pageNumber") int pageNumber,
                                                         @Field("pageSize") int pageSize);

    /**
     * removeAll is an int and always present, while itemIds is omitted from the form if null.
     */
    @FormUrlEncoded
    @POST("user/info_browse_history/remove_browse_histories")
    Observable<HttpResult<Integer>> setRemoveHistores(@Field("busiType") int busiType,
                                                      @Field("removeAll") int removeAll,
                                                      @Field("itemIds") String itemIds);

    /**
     * is_subscribe is an int flag and is always sent.
     */
    @FormUrlEncoded
    @POST("user/user/subscribe_edm")
    Observable<HttpResult> subscribeEdm(@Field("is_subscribe") int is_subscribe);

    /**
     * Both query values are Strings here, although articleType is an int in getArticleList.
     */
    @GET("overseas-api-server/content_tag/get_channel_count_by_tagid")
    @Headers("HostUrl:category_content_tag")
    Observable<HttpResult<List<CategoryTagsBean>>> getCategoryTags(@Query("tagId") String tagId,
                                                                   @Query("articleType") String articleType);

    /**
     * includeRunout is a String, so passing null drops it from the query.
     */
    @GET("car/basic/getSeries")
    @Headers("HostUrl:research")
    Observable<SubsystemBean> getSeries(@Query("brandId") String brandId, @Query("includeRunout") String includeRunout);

    /**
     * Overloaded with the three-argument form below. Both hit car/basic/getSeriesSub, and this one
     * sends no yearId.
     */
    @GET("car/basic/getSeriesSub")
    @Headers("HostUrl:research")
    Observable<SubsystemBean> getSeriesYears(@Query("seriesId") String seriesId, @Query("includeRunout") String includeRunout);

    /**
     * Adds yearId; Java picks the overload by argument count.
     */
    @GET("car/basic/getSeriesSub")
    @Headers("HostUrl:research")
    Observable<SubsystemBean> getSeriesYears(@Query("seriesId") String seriesId, @Query("yearId") String yearId, @Query("includeRunout") String includeRunout);

    /**
     * seriesSubId selects the sub-series, and the reply is parsed into GetSpecsBean.
     */
    @GET("car/basic/getSpecs")
    @Headers("HostUrl:research")
    Observable<GetSpecsBean> getSpecs(@Query("seriesSubId") String seriesSubId);

    /**
     * Overload of getBrands: this one sends includeRunout to car/basic/getBrands, while the
     * no-argument form calls getBrandsWithSeries.
     */
    @GET("car/basic/getBrands")
    @Headers("HostUrl:research")
    Observable<BrandHotBean> getBrands(@Query("includeRunout") String includeRunout);

    /**
     * The path is car/basic/getSeriesYears, and the reply is parsed into YearSubByIdBean.
     */
    @GET("car/basic/getSeriesYears")
    @Headers("HostUrl:research")
    Observable<YearSubByIdBean> getSeriesSubById(@Query("seriesId") String seriesId);

    /**
     * seriesIds is one string, so several ids must be joined before the call. The header group is
     * car_series_ids, not research.
     */
    @GET("car/basic/getSeriesByIds")
    @Headers("HostUrl:car_series_ids")
    Observable<HttpResult<List<CarSeriesListBean>>> getSeriesByIds(@Query("seriesIds") String seriesIds);

    /**
     * The reply's data is a single BrandItem.
     */
    @GET("car/basic/getBrandById")
    @Headers("HostUrl:research")
    Observable<HttpResult<BrandItem>> getBrandById(@Query("brandId") String brandId);

    /**
     * Requests car/basic/getBrandsWithSeries with no query and parses BrandHotBean.
     */
    @GET("car/basic/getBrandsWithSeries")
    @Headers("HostUrl:research")
    Observable<BrandHotBean> getBrands();

    /**
     * pageSize is passed as a String, so null drops it.
     */
    @GET("car/spec/getSpecPhotos")
    @Headers("HostUrl:research")
    Observable<SubsystemPicBean> getSpecPhotos(@Query("seriesSubId") String seriesSubId, @Query("pageSize") String pageSize);

    /**
     * Takes the same seriesSubId as getSpecPhotos and returns PhotoFilterBean.
     */
    @GET("car/spec/getSpecPhotoFilter")
    @Headers("HostUrl:research")
    Observable<PhotoFilterBean> getSpecPhotoFilter(@Query("seriesSubId") String seriesSubId);

    /**
     * Carries no HostUrl header; isOnlyDraft is a String query.
     */
    @GET("koubei/getEvaluationByUserId")
    Observable<ReviewsDraftBean> getEvaluationByUserId(@Query("isOnlyDraft") String isOnlyDraft);

    /**
     * path and type fill their placeholders, giving p/form/t for path "p" and type "t". isDraft is
     * always sent and token goes in the query. The body is sent as given, with the media type the
     * RequestBody carries.
     */
    @Headers("HostUrl:send_koubei_review")
    @POST("{path}/form/{type}")
    Observable<HttpResult> sendKoubeiReviews(@Path("path") String path,
                                             @Path("type") String type,
                                             @Query("isDraft") int isDraft,
                                             @Query("token") String token,
                                             @Body RequestBody body);

    /**
     * Uses the v1 path under the vr header group.
     */
    @GET("v1/getsubseriesbyid")
    @Headers("HostUrl:vr")
    Observable<HttpResult<VRBean>> getVRLink(@Query("seriesSubId") String seriesSubId);

    /**
     * A POST with both values in the query and an empty body.
     */
    @Headers("HostUrl:user_share")
    @POST("user/usercredit/share_content_callback")
    Observable<HttpResult<Integer>> postShareCallback(@Query("busyType") String busyType, @Query("contentId") String contentId);

    /**
     * Same endpoint as getBrands(String), but with no includeRunout parameter.
     */
    @GET("car/basic/getBrands")
    @Headers("HostUrl:research")
    Observable<BrandHotBean> brandList();

    /**
     * Takes no parameters and is parsed into BrandHotBean.
     */
    @GET("car/basic/getHotBrands")
    @Headers("HostUrl:research")
    Observable<BrandHotBean> brandHot();

    /**
     * Same path as getHotSeries below, but parsed into BrandHotBean, so the chosen type decides
     * which reply fields are read.
     */
    @GET("car/basic/getHotSeries")
    @Headers("HostUrl:research")
    Observable<BrandHotBean> modelsHot();

    /**
     * Sends the same request as modelsHot, parsed into HotSerideBean.
     */
    @GET("car/basic/getHotSeries")
    @Headers("HostUrl:research")
    Observable<HotSerideBean> getHotSeries();

    /**
     * A POST with no parameters and an empty body; the reply's data is an Integer.
     */
    @Headers("HostUrl:user_credit")
    @POST("user/usercredit/get_user_total_credits_by_usertoken")
    Observable<HttpResult<Integer>> getUserTotalCredits();

    /**
     * Carries no HostUrl header; each_max_count is a String query.
     */
    @GET("banners-api/focus/get_focus")
    Observable<BannerBean> getFocus(@Query("types") String types,
                                    @Query("each_max_count") String each_max_count);

    /**
     * infoType is the full relative path under home_research, with seriesid and cards as queries.
     */
    @GET("{infoType}")
    @Headers("HostUrl:home_research")
    Observable<HttpResult<ResearchNewsBean>> searchKensho(@Path("infoType") String infoType,
                                                          @Query("seriesid") String seriesid,
                                                          @Query("cards") String cards);

    /**
     * Parameter names differ from field names: titleName goes out as title, strSalesMail as email
     * and strFeedBack as content.
     */
    @POST("operation-tools/feedback/add")
    @FormUrlEncoded
    Observable<HttpResult<Integer>> addFeedback(@Field("title") String titleName, @Field("email") String strSalesMail,
                                         @Field("content") String strFeedBack);

    /**
     * Paging values are strings in a form POST.
     */
    @FormUrlEncoded
    @POST("car/optionPart/getUserOrderList")
    Observable<HttpResult<SavedConfigBean>> getUserOrderList(@Field("pageIndex") String pageIndex,
                                                             @Field("pageSize") String pageSize);

    /**
     * orderIds is one form field holding whatever id string the caller builds.
     */
    @FormUrlEncoded
    @POST("car/optionPart/delUserOrder")
    Observable<HttpResult> delUserOrder(@Field("orderIds") String orderIds);


    /**
     * Unlike send_verification_email_code, this V1 call puts the pre-encoded email in the URL
     * query and sends an empty POST body.
     */
    @POST("user/user/send_verification_email_codeV1")
    Observable<HttpResult> sendVerifiedEmailCodeV1(@Query(value = "email", encoded = true) String email);

    /**
     * A GET with the email pre-encoded in the query and verify_random_code encoded by Retrofit.
     */
    @GET("user/userinfo/validate_email")
    Observable<HttpResult> validate_email(@Query(value = "email", encoded = true) String email,
                                          @Query("verify_random_code") String verification_code);

    /**
     * Takes no parameters, and the reply's data is a list of QuestionTypeItem.
     */
    @GET("operation-tools/question_answer/query_question_answer_type_list")
    Observable<HttpResult<List<QuestionTypeItem>>> getQuestionAnswerType();

    /**
     * type_id, pageNumber and pageSize are ints and are always sent.
     */
    @GET("operation-tools/question_answer/query_question_answer_list")
    Observable<HttpResult<List<QuestionTypeItem>>> getQuestionAnswerList(@Query("type_id") int type_id,
                                                                         @Query("pageNumber") int pageNumber,
                                                                         @Query("pageSize") int pageSize);
}
