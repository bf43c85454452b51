/*
 * Turns analytics event data into flat string maps. getParams reads a UmsParamsEntity that callers
 * fill through its setters, and getMapParams reads an existing map. Both write the same fixed set
 * of keys, replace each empty value with the placeholder "no", fall back to "google_play" for the
 * channel, and add prod_country from LanguageUtil.getLanguageType(). Nothing is kept between
 * calls: neither method writes any static field.
 */
package com.veldadex.android.ums;

import android.text.TextUtils;

import com.veldadex.android.language.LanguageUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Locale;

public class UmsParamUtil {

    private static String EXTRA = "extra";
    private static String KEY_SUB_SERIES_ID = "sub_series_id";
    private static String KEY_OBJECT_TYPE = "object_type";
    private static String KEY_R_TYPE = "rtype";
    private static String KEY_OBJECT_ID = "object_id";
    private static String KEY_SERIES_ID = "series_id";
    private static String KEY_SPEC_ID = "spec_id";
    private static String KEY_DEALER_ID = "dealer_id";
    private static String KEY_SOURCE_ID = "source_id";
    private static String KEY_PVAREAID = "pvareaid";
    /**
     * Although it sits among the key names, "no" is used as a value: each empty or null input is
     * replaced with it, since TextUtils.isEmpty treats null and "" alike.
     */
    private static String KEY_NO_PARAMS = "no";
    private static String KEY_FROM_PV = "from_pv";
    private static String KEY_CHANNEL = "channel";
    private static String KEY_CONFIG_TYPE = "config_type";
    private static String KEY_CONFIG_CONTENT = "config_content";
    private static String KEY_POST_CODE = "postcode";
    private static String KEY_IS_NEW = "isNew";

    private static String KEY_PROD_COUNTRY = "prod_country" ;
    /**
     * Default channel value, written when the caller gives none and also returned by
     * getChannelName.
     */
    private static String CHANNEL_NAME = "google_play";
    public static String UNKNOWN = "unknown";

    /**
     * 获取 ums 参数
     */
    public static HashMap<String,String> getParams(UmsParamsEntity entity) {
        // A null entity is handled as one with no setters called, so every key still appears in
        // the result. pvareaid then comes out as "0" rather than "no", because the entity field
        // starts at "0".
        if (entity == null){
            entity = new UmsParamsEntity();
        }

        HashMap<String,String> map = new HashMap<>();

        // Each of the fourteen keys below is always written. Example: an object_type of "" or null
        // gives "no", and any other text is kept as is; a null channel gives "google_play".
        map.put(KEY_OBJECT_TYPE, TextUtils.isEmpty(entity.getObject_type()) ? KEY_NO_PARAMS : entity.getObject_type());
        map.put(KEY_R_TYPE, TextUtils.isEmpty(entity.getRtype()) ? KEY_NO_PARAMS : entity.getRtype());
        map.put(KEY_OBJECT_ID, TextUtils.isEmpty(entity.getObject_id()) ? KEY_NO_PARAMS : entity.getObject_id());
        map.put(KEY_SERIES_ID, TextUtils.isEmpty(entity.getSeries_id()) ? KEY_NO_PARAMS : entity.getSeries_id());
        map.put(KEY_SPEC_ID, TextUtils.isEmpty(entity.getSpec_id()) ? KEY_NO_PARAMS : entity.getSpec_id());
        map.put(KEY_DEALER_ID, TextUtils.isEmpty(entity.getDealer_id()) ? KEY_NO_PARAMS : entity.getDealer_id());
        map.put(KEY_SOURCE_ID, TextUtils.isEmpty(entity.getSource_id()) ? KEY_NO_PARAMS : entity.getSource_id());
        map.put(KEY_PVAREAID, TextUtils.isEmpty(entity.getPvareaid()) ? KEY_NO_PARAMS : entity.getPvareaid());
        map.put(KEY_FROM_PV, TextUtils.isEmpty(entity.getFrom_pv()) ? KEY_NO_PARAMS : entity.getFrom_pv());
        map.put(KEY_CHANNEL, TextUtils.isEmpty(entity.getChannel()) ? CHANNEL_NAME : entity.getChannel());
        map.put(KEY_CONFIG_TYPE, TextUtils.isEmpty(entity.getConfig_type()) ? KEY_NO_PARAMS : entity.getConfig_type());
        map.put(KEY_CONFIG_CONTENT, TextUtils.isEmpty(entity.getConfig_content()) ? KEY_NO_PARAMS : entity.getConfig_content());
        map.put(KEY_SUB_SERIES_ID, TextUtils.isEmpty(entity.getSub_series_id()) ? KEY_NO_PARAMS : entity.getSub_series_id());
        map.put(KEY_IS_NEW, TextUtils.isEmpty(entity.getIsNew()) ? KEY_NO_PARAMS : entity.getIsNew());

        // Postcode is the one entity field with no placeholder: an empty postcode leaves the key
        // out of the map instead of writing "no".
        if(!TextUtils.isEmpty(entity.getPostcode())) {
            map.put(KEY_POST_CODE, entity.getPostcode());
        }

        // prod_country cannot be set through an entity field; only a matching key in the extra
        // params below can replace it.
        map.put(KEY_PROD_COUNTRY, LanguageUtil.getLanguageType());


        // Extra params are copied last, so a key that matches one written above, such as channel
        // or prod_country, replaces the earlier value. Empty extra values become "no", like the
        // fixed fields.
        HashMap<String, String> extra = entity.getExtraParams();
        if (extra != null){
            for (String key : extra.keySet()){
                System.out.println("Key: " + key + " Value: " + extra.get(key));
                map.put(key, TextUtils.isEmpty(extra.get(key)) ? KEY_NO_PARAMS : extra.get(key));
            }
        }

        return map;
    }

    /**
     * Lets callers reuse the same default channel that the parameter builders substitute.
     */
    public static String getChannelName(){
        return CHANNEL_NAME;
    }

    /**
     * get Map 参数
     */
    public static HashMap<String,String> getMapParams(HashMap<String, String> mapParams) {
        // mapParams must not be null, since every line below reads from it. A key missing from it
        // gives null from get and so becomes "no". Keys outside the fixed set are dropped, except
        // itemlist, and postcode is never copied.
        HashMap<String,String> map = new HashMap<>();

        map.put(KEY_OBJECT_TYPE, TextUtils.isEmpty(mapParams.get(KEY_OBJECT_TYPE)) ? KEY_NO_PARAMS : mapParams.get(KEY_OBJECT_TYPE));
        map.put(KEY_R_TYPE, TextUtils.isEmpty(mapParams.get(KEY_R_TYPE)) ? KEY_NO_PARAMS : mapParams.get(KEY_R_TYPE));
        map.put(KEY_OBJECT_ID, TextUtils.isEmpty(mapParams.get(KEY_OBJECT_ID)) ? KEY_NO_PARAMS : mapParams.get(KEY_OBJECT_ID));
        map.put(KEY_SERIES_ID, TextUtils.isEmpty(mapParams.get(KEY_SERIES_ID)) ? KEY_NO_PARAMS : mapParams.get(KEY_SERIES_ID));
        map.put(KEY_SPEC_ID, TextUtils.isEmpty(mapParams.get(KEY_SPEC_ID)) ? KEY_NO_PARAMS : mapParams.get(KEY_SPEC_ID));
        map.put(KEY_DEALER_ID, TextUtils.isEmpty(mapParams.get(KEY_DEALER_ID)) ? KEY_NO_PARAMS : mapParams.get(KEY_DEALER_ID));
        map.put(KEY_SOURCE_ID, TextUtils.isEmpty(mapParams.get(KEY_SOURCE_ID)) ? KEY_NO_PARAMS : mapParams.get(KEY_SOURCE_ID));
        map.put(KEY_PVAREAID, TextUtils.isEmpty(mapParams.get(KEY_PVAREAID)) ? KEY_NO_PARAMS : mapParams.get(KEY_PVAREAID));
        map.put(KEY_FROM_PV, TextUtils.isEmpty(mapParams.get(KEY_FROM_PV)) ? KEY_NO_PARAMS : mapParams.get(KEY_FROM_PV));
        map.put(KEY_CHANNEL, TextUtils.isEmpty(mapParams.get(KEY_CHANNEL)) ? CHANNEL_NAME : mapParams.get(KEY_CHANNEL));
        map.put(KEY_CONFIG_TYPE, TextUtils.isEmpty(mapParams.get(KEY_CONFIG_TYPE)) ? KEY_NO_PARAMS : mapParams.get(KEY_CONFIG_TYPE));
        map.put(KEY_CONFIG_CONTENT, TextUtils.isEmpty(mapParams.get(KEY_CONFIG_CONTENT)) ? KEY_NO_PARAMS : mapParams.get(KEY_CONFIG_CONTENT));
        map.put(KEY_SUB_SERIES_ID, TextUtils.isEmpty(mapParams.get(KEY_SUB_SERIES_ID)) ? KEY_NO_PARAMS : mapParams.get(KEY_SUB_SERIES_ID));
        map.put(KEY_IS_NEW, TextUtils.isEmpty(mapParams.get(KEY_IS_NEW)) ? KEY_NO_PARAMS : mapParams.get(KEY_IS_NEW));

        // Any prod_country already in mapParams is ignored; the value is always taken fresh from
        // LanguageUtil.
        map.put(KEY_PROD_COUNTRY, LanguageUtil.getLanguageType());

        // itemlist is copied only when it is present with a non-null value. It gets no "no"
        // placeholder, so when it is absent the result has no such key, while an empty string is
        // still copied.
        if (mapParams.containsKey("itemlist")) {
            if (mapParams.get("itemlist") != null){
                map.put("itemlist",mapParams.get("itemlist"));
            }
        }

        return map;
    }


    /**
     * Mutable holder for one event's fields, filled through setters and then read by getParams.
     * All fields start null except pvareaid.
     */
    public static class UmsParamsEntity{

        private String activity;
        private String eventId;
        private String object_type;
        private String object_id;
        private String series_id;
        private String spec_id;
        private String dealer_id;
        private String source_id;
        /**
         * Starts at "0", so an entity that never sets pvareaid still sends "0". Setting it to null
         * or "" makes getParams send "no" instead.
         */
        private String pvareaid = "0";
        private String play_time;
        private String from_pv;
        private String rtype;

        private String longitude;
        private String latitude;


        private String postcode;

        private String channel;

        private String config_type;
        private String config_content;
        private String sub_series_id;
        private String isNew;

        /**
         * Extra key/value pairs that getParams merges into its result after the fixed keys.
         */
        private HashMap<String, String> extraParams;

        public String getActivity() {
            return activity;
        }

        public void setActivity(String activity) {
            this.activity = activity;
        }

        public String getEventId() {
            return eventId;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public String getObject_type() {
            return object_type;
        }

        public void setObject_type(String object_type) {
            this.object_type = object_type;
        }

        public String getObject_id() {
            return object_id;
        }

        public void setObject_id(String object_id) {
            this.object_id = object_id;
        }

        public String getSeries_id() {
            return series_id;
        }

        public void setSeries_id(String series_id) {
            this.series_id = series_id;
        }

        public String getSpec_id() {
            return spec_id;
        }

        public void setSpec_id(String spec_id) {
            this.spec_id = spec_id;
        }

        public String getDealer_id() {
            return dealer_id;
        }

        public void setDealer_id(String dealer_id) {
            this.dealer_id = dealer_id;
        }

        public String getSource_id() {
            return source_id;
        }

        public void setSource_id(String source_id) {
            this.source_id = source_id;
        }

        public String getPvareaid() {
            return pvareaid;
        }

        public void setPvareaid(String pvareaid) {
            this.pvareaid = pvareaid;
        }

        public String getPlay_time() {
            return play_time;
        }

        public void setPlay_time(String play_time) {
            this.play_time = play_time;
        }

        public String getFrom_pv() {
            return from_pv;
        }

        public void setFrom_pv(String from_pv) {
            this.from_pv = from_pv;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getConfig_type() {
            return config_type;
        }

        public void setConfig_type(String config_type) {
            this.config_type = config_type;
        }

        public String getConfig_content() {
            return config_content;
        }

        public void setConfig_content(String config_content) {
            this.config_content = config_content;
        }

        public String getSub_series_id() {
            return sub_series_id;
        }

        public void setSub_series_id(String sub_series_id) {
            this.sub_series_id = sub_series_id;
        }

        public String getIsNew() {
            return isNew;
        }

        public void setIsNew(String isNew) {
            this.isNew = isNew;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getPostcode() {
            return postcode;
        }

        public void setPostcode(String postcode) {
            this.postcode = postcode;
        }

        public String getRtype() {
            return rtype;
        }

        public void setRtype(String rtype) {
            this.rtype = rtype;
        }

        public HashMap<String, String> getExtraParams() {
            return extraParams;
        }

        /**
         * A HashMap argument is stored as the same instance, so later changes the caller makes to
         * it show up in the next getParams call. Any other Map is copied into a new HashMap, and
         * null stays null.
         */
        public void setExtraParams(Map<String, String> extraParams) {
            this.extraParams = extraParams == null || extraParams instanceof HashMap
                    ? (HashMap<String, String>) extraParams : new HashMap<>(extraParams);
        }
    }

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

}
