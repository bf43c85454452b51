/*
 * Requests a page of tagged articles from the NodeosApi service and reports the outcome through a
 * NewTagResponse callback. The constructor fixes the tag, brand, series, sub-series and cms tag
 * filters, and each requestData call combines them with the page number, the page size and fixed
 * version and ignores values. The request runs on the io scheduler, and its result is delivered on
 * the Android main thread.
 */
package com.veldadex.android.news.moudle;

import com.veldadex.android.Utils.FiguresUtil;
import com.veldadex.android.Utils.Language;
import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.net.NodeosApi;
import com.veldadex.android.net.response.BaseConsumerCallBack;
import com.veldadex.android.net.response.HttpResult;
import com.veldadex.android.news.bean.NewsTagBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class ContentTagServant {
    /**
     * Page size sent as ps on every request; callers cannot change it per call.
     */
    public static final int MAX_PAGE_SIZE = 30;

    private NodeosApi service;
    private String brandId;
    private String tagId;
    private String seriesId;
    private String sbuSeriesId;
    private String cmsTags;

    public String getVersion() {
        return "1.0";
    }

    /**
     * The arguments take tagId before brandId, unlike the field order, so swapping them at a call
     * site sends each value under the other's key.
     */
    public ContentTagServant(NodeosApi service,
                             String tagId,
                             String brandId,
                             String seriesId,
                             String sbuSeriesId,
                             String cmsTags) {

        this.service = service;
        this.tagId = tagId;
        this.brandId = brandId;
        this.seriesId = seriesId;
        this.sbuSeriesId = sbuSeriesId;
        this.cmsTags = cmsTags;

    }


    public void requestData(int pageNo, final NewTagResponse newTagCallBack) {

        Map<String, String> paramsMap = new HashMap<>();
        // The page number is sent as text, and nothing here checks that it is positive.
        paramsMap.put("pg", pageNo + "");
        paramsMap.put("ps", MAX_PAGE_SIZE + "");
        paramsMap.put("tagid", tagId);

        paramsMap.put("car_brand_ids", brandId);
        paramsMap.put("cms_series_ids", seriesId);
        paramsMap.put("sub_cms_series_ids", sbuSeriesId);
        paramsMap.put("-cms_tags", cmsTags);

        paramsMap.put("version", getVersion());
        paramsMap.put("ignores", "content");

        // Only the map returned by FiguresUtil.removeMapEmptyValue is sent, so any entry it drops
        // never reaches the service.
        Map<String, String> filterParams = FiguresUtil.removeMapEmptyValue(paramsMap);

        // German selects article_german, and every other language falls back to article_english.
        String designateVal = LanguageUtil.getLanguageType().equals(Language.LANGUAGE_DE.getLanguage()) ? "article_german"
                : "article_english";


        // Subscribing on io and observing on the main thread puts every onTagDataCallBack call on
        // the main thread.
        service.getTagForYou(designateVal, filterParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumerCallBack<HttpResult<NewsTagBean>>() {
                    @Override
                    public void onSuccess(HttpResult<NewsTagBean> t) {
                        NewsTagBean newsTagBean = t.getResult();
                        // Code 0 carries the result, which may itself be null; onError reports 1
                        // and a thrown error reports 2, both with a null bean.
                        newTagCallBack.onTagDataCallBack(0, newsTagBean);

                    }

                    @Override
                    public void onError(String e) {
                        newTagCallBack.onTagDataCallBack(1, null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        newTagCallBack.onTagDataCallBack(2, null);
                    }
                });


    }


    public interface NewTagResponse {

        void onTagDataCallBack(int callBackCode, NewsTagBean newsTagBean);
    }
}
