/*
 * Builds the parameter maps for news feed pv, show and click events, each with recm_id,
 * pv_event_id, prod_country and a JSON string describing feed items. The getParams overloads
 * serialise a whole NewsBean page, or one NewsItem, through itemJson, itemJson2 or the field
 * filter itemJson(type, bean). getParamsShow and getParamsClick describe one item at a position
 * the caller gives, through itemJson1. getValueFromKey pulls ids out of an item's ext_tags JSON,
 * and Gson turns the beans into the JSON strings.
 */
package com.veldadex.android.ums;

import android.text.TextUtils;

import com.veldadex.android.language.LanguageUtil;
import com.veldadex.android.news.bean.NewsBean;
import com.veldadex.android.news.bean.NewsItem;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UmsParamsFeedUtil {

    /**
     * 新闻feed pv 事件
     */
    public static HashMap<String, String> getParams(String recm_id, String pv_event_id, NewsBean bean) {
        // Values are put as passed, so a null recm_id is stored as null. itemlist is "" when bean
        // or its data list is null; otherwise it is a JSON array that alternates each item bean
        // with an empty object.
        HashMap<String, String> map = new HashMap<>();
        String itemlist = "";
        if (bean != null && bean.getData() != null) {
            itemlist = itemJson(bean);
        }
        map.put("recm_id", recm_id);
        map.put("pv_event_id", pv_event_id);
        map.put("prod_country", LanguageUtil.getLanguageType());
        map.put("itemlist", itemlist);
        return map;

    }

    /**
     * 新闻feed pv 事件
     */
    public static HashMap<String, String> getParams(String recm_id, String pv_event_id, NewsBean bean, ArrayList<String> type) {
        // Same map as above, but itemlist keeps only the fields named in type, such as "object_id"
        // or "stra_bucket_id".
        HashMap<String, String> map = new HashMap<>();
        String itemlist = "";
        if (bean != null && bean.getData() != null) {
            itemlist = itemJson(type, bean);
        }
        map.put("recm_id", recm_id);
        map.put("pv_event_id", pv_event_id);
        map.put("prod_country", LanguageUtil.getLanguageType());
        map.put("itemlist", itemlist);
        return map;
    }

    /**
     * 新闻feed pv 事件
     */
    public static HashMap<String, String> getParams(String recm_id, String source_id, String pv_event_id, NewsBean bean) {
        // Adds source_id and uses the itemJson2 form, where each item carries its object id, its
        // type and the ids found in its ext_tags.
        HashMap<String, String> map = new HashMap<>();
        String itemlist = "";
        if (bean != null && bean.getData() != null) {
            itemlist = itemJson2(bean);
        }
        map.put("recm_id", recm_id);
        map.put("source_id", source_id);
        map.put("pv_event_id", pv_event_id);
        map.put("prod_country", LanguageUtil.getLanguageType());
        map.put("itemlist", itemlist);
        return map;

    }

    /**
     * 新闻feed pv 事件
     */
    public static HashMap<String, String> getParams(String recm_id, String source_id, String pv_event_id, NewsItem item) {
        // itemlist here is a single JSON object rather than an array, because itemJson2(NewsItem)
        // serialises one bean.
        HashMap<String, String> map = new HashMap<>();
        String itemlist = "";
        if (item != null ) {
            itemlist = itemJson2(item);
        }
        map.put("recm_id", recm_id);
        map.put("source_id", source_id);
        map.put("pv_event_id", pv_event_id);
        map.put("prod_country", LanguageUtil.getLanguageType());
        map.put("itemlist", itemlist);
        return map;

    }


    // copies only the fields named in type; names with "stra_" refer to fields of the stra bean
    public static String itemJson(ArrayList<String> type, NewsBean bean) {
        // The filler objects in this list fail the instanceof test below and are skipped; one
        // filler is added back after each filtered bean.
        List<Object> objList = new ArrayList<>();
        List<Object> list = newsBean2UmsBean(bean);
        for (Object object : list) {
            if (object instanceof UmsItemListBean) {
                UmsItemListBean urlList = new UmsItemListBean();
                UmsItemListBean.StraBean stra = new UmsItemListBean.StraBean();
                Class<?> classUrl = object.getClass();
                Class<?> beanClass = urlList.getClass();
                for (int index = 0; index < type.size(); index++) {
                    String fealdName = type.get(index);
                    // Any name containing "stra" takes this branch, so such a name can never
                    // select a top-level field. A bare "stra" attaches an empty StraBean. The
                    // source stra is never null, because newsBean2UmsBean always sets one.
                    if (fealdName.contains("stra")) {
                        urlList.setStra(stra);
                        Class<?> straClass = stra.getClass();
                        UmsItemListBean.StraBean strsBean = ((UmsItemListBean) object).getStra();
                        Class<?> strsBeanClass = strsBean.getClass();
                        if (fealdName.contains("stra_")) {
                            // Takes the text after "stra_", so "stra_bucket_id" copies the field
                            // bucket_id from the source StraBean into the new one.
                            String fieldStraName = fealdName.split("stra_")[1];
                            try {
                                Field fieldStra = strsBeanClass.getDeclaredField(fieldStraName);
                                fieldStra.setAccessible(true);
                                Object obkecFealdValue = fieldStra.get(strsBean);
                                Field fieldStraBean = straClass.getDeclaredField(fieldStraName);
                                fieldStraBean.setAccessible(true);
                                fieldStraBean.set(stra, obkecFealdValue);

                            } catch (Exception e) {
                                // A name with no matching field throws. The trace is printed and
                                // the loop goes on, so one bad name drops only that field.
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            // getDeclaredField does not search superclasses, so a top-level name
                            // must be a field declared by UmsItemListBean itself.
                            Field field = classUrl.getDeclaredField(fealdName);
                            field.setAccessible(true);
                            Object obkecFealdValue = field.get(object);

                            Field fieldString = beanClass.getDeclaredField(fealdName);
                            fieldString.setAccessible(true);
                            fieldString.set(urlList, obkecFealdValue);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Fields not named in type keep a new bean's starting values, and Gson by default
                // leaves out any that are null.
                objList.add(urlList);
                // new Object() serialises to {}, so the array alternates each item with an empty
                // object, the same layout itemJson(bean) produces.
                objList.add(new Object());
            }
        }
        return new Gson().toJson(objList);

    }

    public static String itemJson(NewsBean bean) {
        // Serialises every item with all its fields. The data list must be non-null, which the
        // getParams callers check first.
        List<Object> list = newsBean2UmsBean(bean);
        Gson gson = new Gson();
        return gson.toJson(list);
    }


    /**
     * Requires bean.getData() to be non-null. p is the 0-based position within data, so the third
     * item gets p = 2. Every bean gets a non-null StraBean, filled from the page's expand data and
     * the item's own stra only where those are present.
     */
    private static List<Object> newsBean2UmsBean(NewsBean bean) {
        int index = 0;
        List<Object> objectList = new ArrayList<>();
        for (NewsItem item : bean.getData()) {

            UmsItemListBean umsItemListBean = new UmsItemListBean();
            umsItemListBean.setPvid(bean.getPvid());
            umsItemListBean.setT(item.getDatatype());
            umsItemListBean.setObject_id(item.getObjid());
            umsItemListBean.setP(index);
            umsItemListBean.setCardtypeid(getType(item.getType()));
            UmsItemListBean.StraBean straBean = new UmsItemListBean.StraBean();

            if (bean.getExpand() != null) {
                straBean.setBucket_id(bean.getExpand().getBucket_id());
                straBean.setRecm_version(bean.getExpand().getRecm_version());
                straBean.setRecm_server(bean.getExpand().getRecm_server());
            }

            straBean.setCms_series(item.getCms_series());
            straBean.setNlp_series(item.getNlp_series());
            straBean.setBrand_id(item.getCms_brands());

            NewsItem.StraBean s = item.getStra();
            if (s != null) {
                straBean.setStrategy_id(s.getStrategy_id());
                straBean.setMulti_format(s.getMulti_format());
                straBean.setMulti_title(s.getMulti_title());
                straBean.setRecm_plan(s.getRecm_plan());
                straBean.setUserpackage(s.getUserpackage());
                straBean.setIs_interest(s.getIs_interest());
                straBean.setItem_city(s.getItem_city());
            }
            umsItemListBean.setStra(straBean);
            index++;
            objectList.add(umsItemListBean);
            // Each bean is followed by an empty object, so a page of three items yields six
            // entries.
            objectList.add(new Object());
        }
        return objectList;
    }


    /**
     * Parses the JSON array and joins, with commas, the id of each entry whose type equals key.
     * Example: [{"type":"tag","id":"5"},{"type":"brand","id":"9"},{"type":"tag","id":"7"}] with
     * key "tag" gives "5,7", while key "series" matches nothing and gives "". An empty json or key
     * gives "no".
     */
    public static String getValueFromKey(String json, String key) {
        StringBuilder getValue = new StringBuilder();
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(key)) {
            getValue.append("no");
        } else {
            try {
                JSONArray array = new JSONArray(json);
                boolean isFirst = true;
                for (int k = 0; k < array.length(); k++) {
                    JSONObject jsonObject = array.getJSONObject(k);
                    String type = jsonObject.optString("type");
                    // optString gives "" for a missing field, so an entry without a type never
                    // matches a non-empty key, and a matching entry without an id adds an empty
                    // id.
                    String id = jsonObject.optString("id");
                    if (key.equals(type)) {
                        if (isFirst) {
                            isFirst = false;
                        } else {
                            getValue.append(",");
                        }
                        getValue.append(id);
                    }
                }
            } catch (JSONException e) {
                // On a JSONException, "no" is appended to whatever ids were already collected.
                getValue.append("no");
            }
        }
        return getValue.toString();
    }

    /**
     * bean.getData() must be non-null. The four tag fields are set only when ext_tags is
     * non-empty, so items without tags leave them unset, whereas itemJson2(NewsItem) writes "no"
     * into them.
     */
    public static String itemJson2(NewsBean bean) {
        List<UmsNewsBean> objectList = new ArrayList<>();
        for (NewsItem newsItem : bean.getData()) {
            UmsNewsBean bean1 = new UmsNewsBean();
            // Appending "" turns the id and the datatype into strings.
            bean1.setObject_id(newsItem.getObjid() + "");
            bean1.setObject_type(newsItem.getDatatype() + "");
            String tags = newsItem.getExt_tags();
            if (!TextUtils.isEmpty(tags)) {
                bean1.setContent_tag_id(UmsParamsFeedUtil.getValueFromKey(tags, "tag"));
                bean1.setBrand_id(UmsParamsFeedUtil.getValueFromKey(tags, "brand"));
                bean1.setSeries_id(UmsParamsFeedUtil.getValueFromKey(tags, "series"));
                bean1.setSub_series_id(UmsParamsFeedUtil.getValueFromKey(tags, "subseries"));
            }
            objectList.add(bean1);
        }
        Gson gson = new Gson();
        return gson.toJson(objectList);
    }

    public static String itemJson2(NewsItem newsItem) {

        UmsNewsBean bean1 = new UmsNewsBean();
        bean1.setObject_id(newsItem.getObjid() + "");
        bean1.setObject_type(newsItem.getDatatype() + "");
        String tags = newsItem.getExt_tags();
        // There is no emptiness check here, so empty or null ext_tags makes getValueFromKey return
        // "no" for all four fields.
        bean1.setContent_tag_id(UmsParamsFeedUtil.getValueFromKey(tags, "tag"));
        bean1.setBrand_id(UmsParamsFeedUtil.getValueFromKey(tags, "brand"));
        bean1.setSeries_id(UmsParamsFeedUtil.getValueFromKey(tags, "series"));
        bean1.setSub_series_id(UmsParamsFeedUtil.getValueFromKey(tags, "subseries"));
        Gson gson = new Gson();
        return gson.toJson(bean1);
    }

    /**
     * 新闻feed show 事件
     */
    public static HashMap<String, String> getParamsShow(String recm_id, String pv_event_id, NewsBean bean, NewsItem item, int position) {
        // itemlist is "" unless both bean and item are given. Otherwise it is a two-entry JSON
        // array, the item bean followed by an empty object, with p taken from position.
        HashMap<String, String> map = new HashMap<>();
        String itemlist = "";
        if (bean != null && item != null) {
            itemlist = itemJson1(bean, item, position, false);
        }
        map.put("recm_id", recm_id);
        map.put("pv_event_id", pv_event_id);
        map.put("prod_country", LanguageUtil.getLanguageType());
        map.put("itemlist", itemlist);
        return map;

    }

    /**
     * 新闻feed show 事件
     */
    public static HashMap<String, String> getParamsShow(String recm_id, String pv_event_id, String source_id, NewsBean bean, NewsItem item, int position) {
        HashMap<String, String> map = new HashMap<>();
        String itemlist = "";
        if (bean != null && item != null) {
            itemlist = itemJson1(bean, item, position, false);
        }
        map.put("recm_id", recm_id);
        map.put("pv_event_id", pv_event_id);
        map.put("prod_country", LanguageUtil.getLanguageType());
        map.put("itemlist", itemlist);
        // Same map as the overload above plus source_id, stored as passed even when null.
        map.put("source_id", source_id);
        return map;

    }

    /**
     * Unlike newsBean2UmsBean, p comes from the caller. Each StraBean field set here except
     * bucket_id turns null or empty into "", and bucket_id is set only when non-null. With
     * isClick, the result is just the StraBean as a JSON object instead of the array.
     */
    private static String itemJson1(NewsBean bean, NewsItem item, int position, boolean isClick) {

        List<Object> objectList = new ArrayList<>();
        UmsItemListBean umsItemListBean = new UmsItemListBean();
        umsItemListBean.setPvid(bean.getPvid());
        umsItemListBean.setT(item.getDatatype());
        umsItemListBean.setObject_id(item.getObjid());
        umsItemListBean.setP(position);
        umsItemListBean.setCardtypeid(getType(item.getType()));
        UmsItemListBean.StraBean straBean = new UmsItemListBean.StraBean();
        NewsItem.StraBean s = item.getStra();
        if (bean.getExpand() != null && bean.getExpand().getBucket_id() != null) {
            straBean.setBucket_id(bean.getExpand().getBucket_id());
        }

        if (bean.getExpand() != null) {
            straBean.setRecm_version(TextUtils.isEmpty(bean.getExpand().getRecm_version()) ? "" : bean.getExpand().getRecm_version());
            straBean.setRecm_server(TextUtils.isEmpty(bean.getExpand().getRecm_server()) ? "" : bean.getExpand().getRecm_server());
        }
        if (s != null) {
            straBean.setStrategy_id(TextUtils.isEmpty(s.getStrategy_id()) ? "" : s.getStrategy_id());
            straBean.setMulti_format(TextUtils.isEmpty(s.getMulti_format()) ? "" : s.getMulti_format());
            straBean.setMulti_title(TextUtils.isEmpty(s.getMulti_title()) ? "" : s.getMulti_title());
            straBean.setRecm_plan(TextUtils.isEmpty(s.getRecm_plan()) ? "" : s.getRecm_plan());
            straBean.setUserpackage(TextUtils.isEmpty(s.getUserpackage()) ? "" : s.getUserpackage());
            straBean.setIs_interest(TextUtils.isEmpty(s.getIs_interest()) ? "" : s.getIs_interest());
            straBean.setItem_city(TextUtils.isEmpty(s.getItem_city()) ? "" : s.getItem_city());
        }
        straBean.setCms_series(TextUtils.isEmpty(item.getCms_series()) ? "" : item.getCms_series());
        straBean.setNlp_series(TextUtils.isEmpty(item.getNlp_series()) ? "" : item.getNlp_series());
        straBean.setBrand_id(TextUtils.isEmpty(item.getCms_brands()) ? "" : item.getCms_brands());
        if (isClick) {
            return new Gson().toJson(straBean);
        }
        umsItemListBean.setStra(straBean);
        objectList.add(umsItemListBean);
        objectList.add(new Object());
        Gson gson = new Gson();
        return gson.toJson(objectList);

    }

    // p 坑位
    // t datatype
    // 新闻feed click 事件
    public static HashMap<String, String> getParamsClick(String recm_id, String pv_event_id, NewsBean bean, NewsItem item, int position) {
        // The item's identity goes into top-level keys, and stra holds only the StraBean JSON.
        // With item null, t, object_id, cardtypeid and stra are all "", while p is still the
        // position as text: 3 gives "3".
        HashMap<String, String> map = new HashMap<>();
        String itemlist = "";
        if (bean != null && item != null) {
            itemlist = itemJson1(bean, item, position, true);
        }
        map.put("recm_id", recm_id);
        map.put("pv_event_id", pv_event_id);
        map.put("t", item != null ? (item.getDatatype() + "") : "");
        map.put("object_id", item != null ? (item.getObjid() + "") : "");
        map.put("p", position + "");
        map.put("cardtypeid", item != null ? getType(item.getType()) : "");
        map.put("prod_country", LanguageUtil.getLanguageType());
        map.put("stra", itemlist);
        return map;

    }

    // p 坑位
    // t datatype
    // 新闻feed click 事件
    public static HashMap<String, String> getParamsClick(String recm_id, String pv_event_id, String source_id, NewsBean bean, NewsItem item, int position) {
        HashMap<String, String> map = new HashMap<>();
        String itemlist = "";
        if (bean != null && item != null) {
            itemlist = itemJson1(bean, item, position, true);
        }
        map.put("recm_id", recm_id);
        map.put("pv_event_id", pv_event_id);
        map.put("t", item != null ? (item.getDatatype() + "") : "");
        map.put("object_id", item != null ? (item.getObjid() + "") : "");
        map.put("p", position + "");
        map.put("cardtypeid", item != null ? getType(item.getType()) : "");
        map.put("prod_country", LanguageUtil.getLanguageType());
        map.put("stra", itemlist);
        // Same map as the overload above plus source_id.
        map.put("source_id", source_id);
        return map;

    }


    /**
     * Maps type 1 to "10500" and type 2 to "10400"; any other value, including 0 or a negative
     * one, gives the empty string.
     */
    public static String getType(int typeid) {
        String type = "";
        if (typeid == 1) {
            type = "10500";
        } else if (typeid == 2) {
            type = "10400";
        }
        return type;
    }
}
