/*
 * Holds the app's vehicle search state in static maps and sends stock-list requests built from it.
 * Filter values are split by key: names in carParams go to sSearchCarParams, all others to
 * sCarUIParams, and both maps are loaded from and saved to preferences through
 * AppSharePreferenceMgr. mSearchCarParams is a working copy that onceQuery, tempQuery and
 * querySimilar read, and that the cache path of the query methods can rebuild from
 * sSearchCarParams. Each request answers through ISearchCarCallback, and most also store the last
 * result in searchCarResultBean; the isRefreshData flag lets one call replay that cached result
 * instead of asking the server. Postcodes are resolved to cities by a primary lookup with a
 * fallback.
 */
package com.veldadex.android.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.veldadex.android.R;
import com.veldadex.android.Utils.AppSharePreferenceMgr;
import com.veldadex.android.Utils.FiguresUtil;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.constant.UrlContact;
import com.veldadex.android.home.bean.CityBean;
import com.veldadex.android.home.bean.SearchDealerBean;
import com.veldadex.android.search.bean.StoctListBean;
import com.yesauto.http.RxHttp;
import com.yesauto.http.callback.SimpleCallBack;
import com.yesauto.http.exception.ApiException;
import com.yesauto.http.request.GetRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * All members are static, so the search state is shared across the process and every caller sees
 * the same maps and the same cached result.
 */
public class SearchCarHelper {

    private static final String TAG = "SearchCarHelper";
    public static final String LOCATION_TYPE = "0";
    public static final String POSTCODE_TYPE = "1";
    /**
     * 德国邮编
     */
    private static final String DE_POSTCODE =
            "52062 10117 10623 28195 44137 01067 45127 60311 22767 30159 " +
            "50667 04109 68159 80331 90402 70173";
    /**
     * Key list that decides routing: putSearchParams, getSearchParams, initSearchParams and
     * saveSearchParams treat a key as a request filter only when it appears here, and as a UI
     * value otherwise.
     */
    private static final String carParams[] = {"isNew", "postcode", "location", "radius", "price",
            "year",
            "mileage", "bodyStyle", "gearBox", "doors", "color", "seats", "powerType",
            "powerRange", "guarantee", "checkbookMaintained","fuelEconomy",
            "fuelType", "fuelEconomy", "mileage", "makeInfoList",
            "finMonthPay", "finAnnualMileage", "finMonth", "finDeposits",
            "firstRegisDate", "engineSize","co2Emission", "acceleration" , "tag"};

    /**
     * UI-side values such as display names and the location type; they share the preference store
     * with the filters, but no request in this class sends this map.
     */
    private static HashMap<String, String> sCarUIParams = new HashMap<>();
    /**
     * Committed search filters: query merges new values here, the filter counts read them and
     * saveSearchParams persists them.
     */
    private static HashMap<String, String> sSearchCarParams = new HashMap<>();
    /**
     * Working copy of the filters for onceQuery, tempQuery and querySimilar; the cache path of the
     * query methods replaces it with a fresh copy of sSearchCarParams, dropping any one-off values
     * put here.
     */
    private static HashMap<String, String> mSearchCarParams = new HashMap<>();
    /**
     * Last stock-list result; set to null when a request fails, and replaced by an empty
     * ResultBean on the cache path before it is posted on EventBus.
     */
    private static StoctListBean.ResultBean searchCarResultBean =
            new StoctListBean.ResultBean();
    /**
     * One-shot switch: while false, the next call to query, onceQuery, tempQuery, paramsQuery,
     * onceStockIdQuery or querySimilar skips the network, replays searchCarResultBean and sets the
     * flag back to true. queryHotCar ignores it.
     */
    public static boolean isRefreshData = true;

    /**
     * Loads saved values into all three maps, which start empty, so the getters return nothing
     * useful before this runs. Each stored value is cast to String, so the preference store must
     * hold strings under these keys. An empty or missing isNew becomes "2" in both request maps.
     */
    public static void initSearchParams(Context context) {
        // Must list the same keys as the array in saveSearchParams, or a value would be saved but
        // never reloaded, or loaded but never saved.
        String carUIPrams[] = {"locationType", "cityName", "distanceName", "filterText",
                "filterJson",
                "minPower", "maxPower", "minPriceName", "maxPriceName", "minPrice", "maxPrice",
                "minYear", "maxYear", "minMileageName", "maxMileageName", "minMileage",
                "maxMileage",
                "minSeats", "maxSeats","doorsName","fuelEconomyName","doorsName",
                "payMethod","featuredName", "accelerationName", "co2emissionName", "engineSizeName"};
        for (String str : carUIPrams) {
            Object value = AppSharePreferenceMgr.getCarParams(context, str, "");
            sCarUIParams.put(str, (String) value);
        }
        for (String str : carParams) {
            Object value = AppSharePreferenceMgr.getCarParams(context, str, "");
            sSearchCarParams.put(str, (String) value);

            // The working copy starts equal to the committed filters.
            mSearchCarParams.put(str, (String) value);
        }
        if (TextUtils.isEmpty(sSearchCarParams.get("isNew"))) {
            sSearchCarParams.put("isNew", "2");
        }

        if (TextUtils.isEmpty(mSearchCarParams.get("isNew"))) {
            mSearchCarParams.put("isNew", "2");
        }
    }

    /**
     * Reloads only the working copy from preferences, discarding one-off values that onceQuery
     * merged into it; sSearchCarParams and sCarUIParams stay unchanged.
     */
    public static void initParams(Context context) {
        for (String str : carParams) {
            Object value = AppSharePreferenceMgr.getCarParams(context, str, "");
            mSearchCarParams.put(str, (String) value);
        }
        // isNew is read from the map returned by FiguresUtil.removeMapEmptyValue; when that value
        // is empty, "2" is put back as the default.
        if (TextUtils.isEmpty((CharSequence) FiguresUtil.removeMapEmptyValue(mSearchCarParams).get("isNew"))) {
            mSearchCarParams.put("isNew", "2");
        }
    }

    /**
     * Writes the UI map and the committed filters back to preferences; the working copy
     * mSearchCarParams is never saved.
     */
    public static void saveSearchParams(Context context) {
        String carUIPrams[] = {"locationType", "cityName", "distanceName", "filterText",
                "filterJson", "maxPower", "minPower", "minPriceName", "maxPriceName", "minPrice",
                "maxPrice", "minYear", "maxYear", "minMileageName", "maxMileageName", "minMileage",
                "maxMileage", "minSeats", "maxSeats","doorsName","fuelEconomyName","doorsName",
                "payMethod", "featuredName", "accelerationName", "co2emissionName", "engineSizeName"
        };
        for (String str : carUIPrams) {
            String value = sCarUIParams.get(str);
            // An empty or missing value removes the key instead of storing "", so the next
            // initSearchParams falls back to its "" default and, for isNew, to "2".
            if (!TextUtils.isEmpty(value)) {
                AppSharePreferenceMgr.putCarParams(context, str, value);
            } else {
                AppSharePreferenceMgr.removeCarParams(context, str);
            }
        }
        for (String str : carParams) {
            String value = sSearchCarParams.get(str);
            if (!TextUtils.isEmpty(value)) {
                AppSharePreferenceMgr.putCarParams(context, str, value);
            } else {
                AppSharePreferenceMgr.removeCarParams(context, str);
            }
        }
    }

    /**
     * Routes by membership in carParams: putSearchParams("color", v) changes the request filters,
     * while putSearchParams("cityName", v) changes the UI map. Nothing reaches preferences until
     * saveSearchParams runs.
     */
    public static void putSearchParams(String key, String value) {
        if (Arrays.asList(carParams).contains(key)) {
            sSearchCarParams.put(key, value);
        } else {
            sCarUIParams.put(key, value);
        }
    }

    /**
     * Uses the same routing as putSearchParams and returns null for a key that was never set.
     */
    public static String getSearchParams(String key) {
        if (Arrays.asList(carParams).contains(key)) {
            return sSearchCarParams.get(key);
        } else {
            return sCarUIParams.get(key);
        }
    }

    /**
     * Clears every filter but keeps the location settings: distanceName, locationType and cityName
     * in the UI map, and postcode, radius and location in both request maps. isNew goes back to
     * "2". An empty radius becomes "1200", so a radius of "" before the reset gives "1200" in both
     * maps afterward. The working copy ends up holding only these keys, taken from the committed
     * map.
     */
    public static void resetSearchParams() {
        String distanceName = sCarUIParams.get("distanceName");
        String locationType = sCarUIParams.get("locationType");
        String cityName = sCarUIParams.get("cityName");
        sCarUIParams.clear();
        if(!TextUtils.isEmpty(distanceName)) {
            sCarUIParams.put("distanceName", distanceName);
        }
        if(!TextUtils.isEmpty(locationType)) {
            sCarUIParams.put("locationType", locationType);
        }
        if(!TextUtils.isEmpty(cityName)) {
            sCarUIParams.put("cityName", cityName);
        }
        // These are read before clear() so they can be put back afterward.
        String postcode = sSearchCarParams.get("postcode");
        String radius = sSearchCarParams.get("radius");
        String location = sSearchCarParams.get("location");
        sSearchCarParams.clear();
        sSearchCarParams.put("isNew", "2");
        mSearchCarParams.clear();
        mSearchCarParams.put("isNew", "2");
        if(!TextUtils.isEmpty(postcode)) {
            sSearchCarParams.put("postcode", postcode);
            mSearchCarParams.put("postcode", postcode);
        }
        if(!TextUtils.isEmpty(radius)) {
            sSearchCarParams.put("radius", radius);
            mSearchCarParams.put("radius", radius);
        }else{
            sSearchCarParams.put("radius", "1200");
            mSearchCarParams.put("radius", "1200");
        }
        if(!TextUtils.isEmpty(location)) {
            sSearchCarParams.put("location", location);
            mSearchCarParams.put("location", location);
        }
    }

    public static String getParams(String paramsName) {
        return getParams(paramsName, "");
    }

    /**
     * sSearchCarParams is checked first, so it wins when both maps hold the key. An empty or null
     * value gives defaultParam: with sCarUIParams holding cityName="" and no such key in the
     * filters, getParams("cityName", "x") returns "x". The one-argument form passes "", so it
     * never returns null.
     */
    public static String getParams(String paramsName, String defaultParam) {
        String params = null;
        if (sSearchCarParams.containsKey(paramsName)) {
            params = sSearchCarParams.get(paramsName);
        } else if (sCarUIParams.containsKey(paramsName)) {
            params = sCarUIParams.get(paramsName);
        }
        return !TextUtils.isEmpty(params) ? params : defaultParam;
    }



    //用于筛选计数，不包括is_new, ordering,pagesize, pageindex,stockIds,tag
    public static int getFilterCount(){
        // Iterates over a copy of sSearchCarParams and counts only the listed keys whose value is
        // non-empty. Example: {isNew="2", color="red", doors="", seats="5"} gives 2, for color and
        // seats; isNew is not among the cases.
        Map<String, String> hashMap = new HashMap<>(sSearchCarParams);
        int count = 0;
        for (String key : hashMap.keySet()) {
            switch (key) {
                case "powerRange":
                case "seats":
                case "doors":
                case "gearBox":
                case "bodyStyle":
                case "color":
                case "fuelType":
                case "year":
                case "mileage":
                case "engineSize":
                case "co2Emission":
                case "guarantee":
                case "acceleration":
                case "checkbookMaintained":
                case "fuelEconomy":
                case "firstRegisDate":
                case "engineSizeOriginal":
                    String value = hashMap.get(key);
                    if (!TextUtils.isEmpty(value)) {
                        count++;
                    }
                    break;
            }
        }
        return count;
    }

    //用于筛选计数，包括is_new, 不包括ordering,pagesize, pageindex,stockIds,tag
    public static int getAllFilterCount(){
        // Same as getFilterCount plus isNew, price, location, postcode and radius. The example map
        // from getFilterCount gives 3 here, since isNew="2" is non-empty. Right after
        // resetSearchParams the result is at least 2: isNew and the defaulted radius.
        Map<String, String> hashMap = new HashMap<>(sSearchCarParams);
        int count = 0;
        for (String key : hashMap.keySet()) {
            switch (key) {
                case "isNew":
                case "price":
                case "location":
                case "postcode":
                case "radius":
                case "powerRange":
                case "seats":
                case "doors":
                case "gearBox":
                case "bodyStyle":
                case "color":
                case "fuelType":
                case "year":
                case "mileage":
                case "engineSize":
                case "co2Emission":
                case "guarantee":
                case "acceleration":
                case "checkbookMaintained":
                case "fuelEconomy":
                case "firstRegisDate":
                case "engineSizeOriginal":
                    String value = hashMap.get(key);
                    if (!TextUtils.isEmpty(value)) {
                        count++;
                    }
                    break;
            }
        }
        return count;
    }



    /**
     * Sends the committed filters as they are.
     */
    public static void query(ISearchCarCallback callback) {
        query(null, callback);
    }

    /**
     * An empty name falls back to the plain query, so params is ignored; otherwise the single pair
     * is merged into the committed filters before the request.
     */
    public static void query(String name, String params, ISearchCarCallback callback) {
        if (TextUtils.isEmpty(name)) {
            query(callback);
        } else {
            Map<String, String> newParams = new HashMap<>(1);
            newParams.put(name, params);
            query(newParams, callback);
        }
    }

    /**
     * Merges newParams into sSearchCarParams, so the new values persist for later queries, counts
     * and saves, then requests one page of results.
     */
    public static void query(Map<String, String> newParams, ISearchCarCallback searchCarCallback) {
        if (!isRefreshData) {
            // When the refresh flag is off, this call makes no request. The working copy is reset
            // to a copy of sSearchCarParams, so later writes through mSearchCarParams do not change
            // sSearchCarParams. The callback gets the cached result, which may still be null.
            mSearchCarParams = new HashMap<>(sSearchCarParams);
            if (searchCarCallback != null) {
                searchCarCallback.onSearchCarCount(searchCarResultBean);
            }
            if (searchCarResultBean == null) {
                searchCarResultBean = new StoctListBean.ResultBean();
            }
            // The event always carries a non-null bean, unlike the callback above.
            EventBus.getDefault().post(searchCarResultBean);
            // Each time a caller sets the flag to false, only the next call is served from the
            // cache.
            isRefreshData = true;
            return;
        }
        // A key in newParams overwrites any committed value with the same key.
        if (newParams != null && !newParams.isEmpty()) {
            for (String key : newParams.keySet()) {
                sSearchCarParams.put(key, newParams.get(key));
            }
        }
        Map<String, String> carParamsMap = FiguresUtil.removeMapEmptyValue(sSearchCarParams);
        // The page index comes from the filters when present, else "1"; the page size is fixed at
        // 10.
        String pageindex = carParamsMap.containsKey("pageIndex") ? carParamsMap.get("pageIndex") : "1";
        ((GetRequest) ((GetRequest) RxHttp.get("openapi/stock/list")
                .baseUrl(UrlContact.BASEUR_DEALER)
                .params(carParamsMap)
                .params("pageIndex", pageindex)
                .params("pageSize", "10"))).execute(new
                SimpleCallBack<StoctListBean.ResultBean>() {

                    @Override
                    public void onSuccess(StoctListBean.ResultBean bean) {
                        // The cached result is updated only when a callback was given.
                        if (searchCarCallback != null) {
                            searchCarResultBean = bean;
                            searchCarCallback.onSearchCarCount(bean);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        MyLog.e(TAG, "searchCars >> " + e.getMessage());
                        if (searchCarCallback != null) {
                            // A failure clears the cache, so a later cache path hands null to its
                            // callback and posts an empty ResultBean.
                            searchCarResultBean = null;
                            searchCarCallback.onSearchCarCount(null);
                        }
                    }
                });
    }

    /**
     * Single-pair form of onceQuery.
     */
    public static void onceQuery(String key, String value, ISearchCarCallback callback) {
        Map<String, String> newParams = new HashMap<>(1);
        newParams.put(key, value);
        onceQuery(newParams, callback);
    }

    /**
     * Like query, but merges newParams into the working copy, leaving sSearchCarParams, the counts
     * and saved values untouched. Merged values stay in the working copy until initParams,
     * resetSearchParams or a cache path replaces it. The response handlers call the callback
     * directly, so it must be non-null whenever a request is sent.
     */
    public static void onceQuery(Map<String, String> newParams,
                                 ISearchCarCallback searchCarCallback) {
        if (!isRefreshData) {
            mSearchCarParams = new HashMap<>(sSearchCarParams);
            if (searchCarCallback != null) {
                searchCarCallback.onSearchCarCount(searchCarResultBean);
            }
            if (searchCarResultBean == null) {
                searchCarResultBean = new StoctListBean.ResultBean();
            }
            EventBus.getDefault().post(searchCarResultBean);
            isRefreshData = true;
            return;
        }
        if (newParams != null && !newParams.isEmpty()) {
            for (String key : newParams.keySet()) {
                mSearchCarParams.put(key, newParams.get(key));
            }
        }
        Map<String, String> carParamsMap = FiguresUtil.removeMapEmptyValue(mSearchCarParams);
        String pageindex = carParamsMap.containsKey("pageIndex") ? carParamsMap.get("pageIndex") : "1";
        ((GetRequest) ((GetRequest) RxHttp.get("openapi/stock/list")
                .baseUrl(UrlContact.BASEUR_DEALER)
                .params(carParamsMap)
                .params("pageIndex", pageindex)
                .params("pageSize", "10"))).execute(new
                SimpleCallBack<StoctListBean.ResultBean>() {

                    @Override
                    public void onSuccess(StoctListBean.ResultBean bean) {
                        searchCarResultBean = bean;
                        searchCarCallback.onSearchCarCount(bean);
                    }

                    @Override
                    public void onError(ApiException e) {
                        MyLog.e(TAG, "searchCars >> " + e.getMessage());
                        searchCarResultBean = null;
                        searchCarCallback.onSearchCarCount(null);
                    }
                });
    }

    /**
     * Adds newParams only to the map built for this one request, after
     * FiguresUtil.removeMapEmptyValue has run on the working copy; the working copy itself
     * receives no new keys. The callback must be non-null, as the handlers call it directly.
     */
    public static void tempQuery(Map<String, String> newParams,
                                 ISearchCarCallback searchCarCallback) {
        if (!isRefreshData) {
            mSearchCarParams = new HashMap<>(sSearchCarParams);
            if (searchCarCallback != null) {
                searchCarCallback.onSearchCarCount(searchCarResultBean);
            }
            if (searchCarResultBean == null) {
                searchCarResultBean = new StoctListBean.ResultBean();
            }
            EventBus.getDefault().post(searchCarResultBean);
            isRefreshData = true;
            return;
        }
        Map<String, String> carParamsMap =
                FiguresUtil.removeMapEmptyValue(mSearchCarParams);
        if (newParams != null && !newParams.isEmpty()) {
            for (String key : newParams.keySet()) {
                carParamsMap.put(key, newParams.get(key));
            }
        }
        // Filtered a second time so values coming from newParams pass through the same filter as
        // those from the working copy.
        carParamsMap = FiguresUtil.removeMapEmptyValue(carParamsMap);
        String pageindex = carParamsMap.containsKey("pageIndex") ? carParamsMap.get("pageIndex") : "1";
        ((GetRequest) ((GetRequest) RxHttp.get("openapi/stock/list")
                .baseUrl(UrlContact.BASEUR_DEALER)
                .params(carParamsMap)
                .params("pageIndex", pageindex)
                .params("pageSize", "10"))).execute(new
                SimpleCallBack<StoctListBean.ResultBean>() {

                    @Override
                    public void onSuccess(StoctListBean.ResultBean bean) {
                        searchCarResultBean = bean;
                        searchCarCallback.onSearchCarCount(bean);
                    }

                    @Override
                    public void onError(ApiException e) {
                        MyLog.e(TAG, "searchCars >> " + e.getMessage());
                        searchCarResultBean = null;
                        searchCarCallback.onSearchCarCount(null);
                    }
                });
    }

    /**
     * 高级搜索
     */
    public static void paramsQuery(Context context, SearchDealerBean searchDealerBean, int pageIndex,
                                   ISearchCarCallback searchCarCallback) {
        // Outside the cache path, the parameters come only from searchDealerBean; none of the
        // three maps is read or changed. The callback must be non-null, since the response
        // handlers call it directly.
        if (!isRefreshData) {
            if (searchCarCallback != null) {
                // Unlike query, this path resets the working copy only when a callback is given.
                mSearchCarParams = new HashMap<>(sSearchCarParams);
                searchCarCallback.onSearchCarCount(searchCarResultBean);
            }
            if (searchCarResultBean == null) {
                searchCarResultBean = new StoctListBean.ResultBean();
            }
            EventBus.getDefault().post(searchCarResultBean);
            isRefreshData = true;
            return;
        }
        // A null bean is replaced by one with isNew "2" and display strings from resources. A
        // given bean is changed in place, so the caller sees isNew set to "2" when it was empty.
        if (searchDealerBean == null) {
            searchDealerBean = new SearchDealerBean();
            searchDealerBean.setIsNew("2");
            searchDealerBean.setMakeName(context.getResources().getString(R.string.home_select_make));
            searchDealerBean.setMileage(context.getResources().getString(R.string.home_distance));
            searchDealerBean.setModelName(context.getResources().getString(R.string.home_select_model));
        } else {
            if (TextUtils.isEmpty(searchDealerBean.getIsNew())) {
                searchDealerBean.setIsNew("2");
            }
        }

        // Any fuel type on the bean is replaced by "", so the fuelType entry built below is always
        // empty, and the caller's bean loses its fuel type too.
        if (!TextUtils.isEmpty(searchDealerBean.getFuelType())) {
            searchDealerBean.setFuelType("");
        }

        Map<String, String> carParamsMap = new HashMap<>();

        carParamsMap.put("isNew", searchDealerBean.getIsNew());
        carParamsMap.put("makeId", searchDealerBean.getMakeId());
        carParamsMap.put("modelIds", searchDealerBean.getModelIds());
        carParamsMap.put("bodyStyle", searchDealerBean.getBodyStyle());
        carParamsMap.put("engineSize", searchDealerBean.getEngineSize());
        carParamsMap.put("doors", searchDealerBean.getDoors());
        carParamsMap.put("color", searchDealerBean.getColors());
        carParamsMap.put("fuelType", searchDealerBean.getFuelType());
        carParamsMap.put("acceleration", searchDealerBean.getAcceleration());
        carParamsMap.put("fuelConsumption", searchDealerBean.getFuelConsumption());
        carParamsMap.put("co2", searchDealerBean.getCo2());
        carParamsMap.put("gearBox", searchDealerBean.getGearBox());
        // Joins min and max with a comma; min "5000" and max "20000" give "5000,20000".
        carParamsMap.put("price", searchDealerBean.getPriceMin() + "," + searchDealerBean.getPriceMax());
        String makeId = searchDealerBean.getMakeId();
        // Combines make and models as makeId:modelIds; makeId "12" with modelIds "34,35" gives
        // "12:34,35". Without a makeId the entry is "".
        carParamsMap.put("makeInfoList", !TextUtils.isEmpty(makeId) ? makeId + ":" + searchDealerBean.getModelIds() : "");

        carParamsMap = FiguresUtil.removeMapEmptyValue(carParamsMap);

        ((GetRequest) ((GetRequest) ((GetRequest) RxHttp.get("openapi/stock/list")
                .baseUrl(UrlContact.BASEUR_DEALER)
                .params(carParamsMap))
                .params("pageIndex", pageIndex > 1 ? pageIndex + "" : "1"))
                .params("pageSize", "10")).execute(new SimpleCallBack<StoctListBean.ResultBean>() {

            @Override
            public void onSuccess(StoctListBean.ResultBean bean) {
                searchCarResultBean = bean;
                searchCarCallback.onSearchCarCount(bean);
            }

            @Override
            public void onError(ApiException e) {
                MyLog.e(TAG, "searchCars >> " + e.getMessage());
                searchCarResultBean = null;
                searchCarCallback.onSearchCarCount(null);
            }
        });
    }

    /**
     * 通过stockId查询车辆列表
     */
    public static void onceStockIdQuery(String stockId,
                                 ISearchCarCallback searchCarCallback) {
        // Requests up to 20 listings for the given stock ids with isNew "2" and sortKey "latest";
        // no filter map is sent.
        if (!isRefreshData) {
            if (searchCarCallback != null) {
                mSearchCarParams = new HashMap<>(sSearchCarParams);
                searchCarCallback.onSearchCarCount(searchCarResultBean);
            }
            if (searchCarResultBean == null) {
                searchCarResultBean = new StoctListBean.ResultBean();
            }
            EventBus.getDefault().post(searchCarResultBean);
            isRefreshData = true;
            return;
        }
        // An empty stockId returns without a request and without calling the callback, so the
        // caller gets no answer at all.
        if (TextUtils.isEmpty(stockId)) {
            return;
        }

        ((GetRequest) ((GetRequest) ((GetRequest) RxHttp.get("openapi/stock/list")
                .baseUrl(UrlContact.BASEUR_DEALER))
                .params("stockIds", stockId))
                .params("isNew", "2")
                .params("sortKey", "latest")
                .params("pageSize", "20")).execute(new
                SimpleCallBack<StoctListBean.ResultBean>() {

                    @Override
                    public void onSuccess(StoctListBean.ResultBean bean) {
                        searchCarResultBean = bean;
                        searchCarCallback.onSearchCarCount(bean);
                    }

                    @Override
                    public void onError(ApiException e) {
                        MyLog.e(TAG, "searchCars >> " + e.getMessage());
                        searchCarResultBean = null;
                        searchCarCallback.onSearchCarCount(null);
                    }
                });
    }


    /**
     * Fetches the first page of 20 listings using the working copy's filters on top of the
     * caller's map.
     */
    public static void querySimilar(Map<String, String> newParams,
                                    ISearchCarCallback searchCarCallback) {
        if (!isRefreshData) {
            if (searchCarCallback != null) {
                mSearchCarParams = new HashMap<>(sSearchCarParams);
                searchCarCallback.onSearchCarCount(searchCarResultBean);
            }
            if (searchCarResultBean == null) {
                searchCarResultBean = new StoctListBean.ResultBean();
            }
            EventBus.getDefault().post(searchCarResultBean);
            isRefreshData = true;
            return;
        }
        // Copies every working-copy entry into the caller's newParams, so that map must be
        // non-null and modifiable, and it is changed for the caller. A key present in both ends up
        // with the working copy's value: newParams {color="red"} with a working copy holding
        // color="blue" requests blue.
        if (mSearchCarParams != null && !mSearchCarParams.isEmpty()) {
            for (String key : mSearchCarParams.keySet()) {
                newParams.put(key, mSearchCarParams.get(key));
            }
        }
        Map<String, String> carParamsMap = FiguresUtil.removeMapEmptyValue(newParams);
        if (!carParamsMap.containsKey("radius")) {
            carParamsMap.put("radius", "1200");//相似推荐默认为1200里
        }
        ((GetRequest) ((GetRequest) ((GetRequest) RxHttp.get("openapi/stock/list")
                .baseUrl(UrlContact.BASEUR_DEALER))
                .params(carParamsMap))
                .params("pageIndex", "1"))
                .params("pageSize", "20")
                .params("isNew", "2")
                .execute(new
                SimpleCallBack<StoctListBean.ResultBean>() {

                    @Override
                    public void onSuccess(StoctListBean.ResultBean bean) {
                        if (searchCarCallback != null) {
                            searchCarResultBean = bean;
                            searchCarCallback.onSearchCarCount(bean);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        MyLog.e(TAG, "searchCars >> " + e.getMessage());
                        if (searchCarCallback != null) {
                            searchCarResultBean = null;
                            searchCarCallback.onSearchCarCount(null);
                        }
                    }
                });

    }

    /**
     * Uses a separate endpoint with isNew "1" and isHot "1"; it ignores isRefreshData and the
     * filter maps and leaves searchCarResultBean alone. Page indexes below 2 become "1", so 0
     * gives "1" and 3 gives "3". The callback must be non-null.
     */
    public static void queryHotCar(int pageIndex,
                                   ISearchCarCallback searchCarCallback) {
        ((GetRequest) ((GetRequest) ((GetRequest) RxHttp.get("openapi/stock/getHotOrSearchStockList").baseUrl(
                UrlContact.BASEUR_DEALER).params("isNew", "1")
                .params("isHot", "1"))
                .params("pageIndex", pageIndex > 1 ? pageIndex + "" : "1"))
                .params("pageSize", "10")).execute(new
                SimpleCallBack<StoctListBean.ResultBean>() {

                    @Override
                    public void onSuccess(StoctListBean.ResultBean bean) {
                        searchCarCallback.onSearchCarCount(bean);
                    }

                    @Override
                    public void onError(ApiException e) {
                        MyLog.e(TAG, "searchCars >> " + e.getMessage());
                        searchCarCallback.onSearchCarCount(null);
                    }
                });
    }

    /**
     * 是否是德国的邮编
     */
    public static boolean isDeQueryPostcode(String postcode) {
        // Checks format only: exactly five characters, all digits. "12345" gives true; "1234",
        // "1234a", "" and null give false.
        if (!TextUtils.isEmpty(postcode) && postcode.length() == 5
                && TextUtils.isDigitsOnly(postcode)) {
            return true;
        }
        return false;
    }

    /**
     * Resolves a postcode to cities. A failed request, a null or empty list, or a first entry
     * without a city name sends the postcode to queryGoogleDECity instead, so a given callback is
     * answered once, by whichever lookup ends the chain. On success the whole list is passed on,
     * including entries after the first.
     */
    public static void queryDeCity(final String postcode, final IQueryDeCityCallback queryDeCityCallback) {
        MyLog.d(TAG, ">> queryDeCity postcode " + postcode);
        ((GetRequest) RxHttp.get("openapi/stateCity/queryCityByPostCode").baseUrl(
                UrlContact.BASEUR_DEALER)
                .params("postCode", postcode))
                .execute(new SimpleCallBack<List<CityBean>>() {
                    @Override
                    public void onSuccess(List<CityBean> cityBeans) {
                        MyLog.d(TAG, "queryDeCity  onSuccess");
                        if ((cityBeans == null || cityBeans.isEmpty())
                                || TextUtils.isEmpty(cityBeans.get(0).getCity())) {
                            queryGoogleDECity(postcode, queryDeCityCallback);
                        } else {
                            if (queryDeCityCallback != null) {
                                queryDeCityCallback.onQueryDeCity(postcode, cityBeans);
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        MyLog.e(TAG, "queryCity error " + e.getMessage());
                        queryGoogleDECity(postcode, queryDeCityCallback);
                    }
                });
    }

    /**
     * Fallback lookup that sends the postcode as the address and wraps a single result in a
     * one-element list.
     */
    private static void queryGoogleDECity(final String postcode, final IQueryDeCityCallback queryDeCityCallback) {
        MyLog.d(TAG, ">> queryGoogleDECity");
        ((GetRequest) RxHttp.get("openapi/googleMap/getLocationByAddress")
                .baseUrl(UrlContact.BASEUR_DEALER).params("address", postcode)
                )
                .execute(new SimpleCallBack<CityBean>() {
                    @Override
                    public void onSuccess(CityBean cityBean) {
                        MyLog.d(TAG, "queryGoogleDECity  onSuccess");
                        // When the fallback returns no city, or fails with an error, the callback
                        // gets a null list.
                        if (queryDeCityCallback != null
                                && cityBean != null && !TextUtils.isEmpty(cityBean.getCity())) {
                            List<CityBean> list = new ArrayList<>(1);
                            list.add(cityBean);
                            queryDeCityCallback.onQueryDeCity(postcode, list);
                        } else if (queryDeCityCallback != null) {
                            queryDeCityCallback.onQueryDeCity(postcode, null);
                        }

                    }

                    @Override
                    public void onError(ApiException e) {
                        MyLog.e(TAG, "queryGoogleDECity error " + e.getMessage());
                        if (queryDeCityCallback != null) {
                            queryDeCityCallback.onQueryDeCity(postcode, null);
                        }
                    }
                });

    }

    /**
     * Receives a stock-list page; the bean is null after a failed request, and on the cache path
     * it is whatever searchCarResultBean held, which may also be null.
     */
    public interface ISearchCarCallback {
        void onSearchCarCount(StoctListBean.ResultBean bean);
    }

    /**
     * bean is null when neither lookup finds a city.
     */
    public interface IQueryDeCityCallback {
        /**
         * postCode is handed back unchanged, so a caller can match each answer to the postcode it
         * asked about.
         */
        void onQueryDeCity(String postCode, List<CityBean> bean);
    }

}
