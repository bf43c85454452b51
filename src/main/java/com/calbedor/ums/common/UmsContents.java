package com.calbedor.ums.common;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The UMS client's state in memory: base device info, pages and events under way, and where the
 * user came from.
 */
public class UmsContents {

    /** The page view before the current one. */
    public static final String REF_PV_EVENT_ID_KEY = "ref_pv_event_id";
    public static final String REF_PV_CONTENT_ID_KEY = "ref_pv_content_id";
    public static final String REF_PV_MESS_ID_KEY = "ref_pv_message_id";
    /** The current page view. */
    public static final String CUR_PV_EVENT_ID_KEY = "cur_pv_event_id";
    public static final String CUR_PV_CONTENT_ID_KEY = "cur_pv_content_id";
    public static final String CUR_PV_MESS_ID_KEY = "cur_pv_message_id";
    /** The last click. */
    public static final String REF_CLICK_EVENT_ID_KEY = "ref_click_event_id";
    public static final String REF_CLICK_CONTENT_ID_KEY = "ref_click_content_id";
    public static final String REF_CLICK_MESS_ID_KEY = "ref_click_message_id";
    /** Key of the clicks that led to a page view, in its baseexpanded object. */
    public static final String REF_CLICKS_KEY = "ref_clicks";
    /** How many recent click event ids are kept. */
    public static final int MAX_REF_CLICKS_SIZE = 10;

    /** Base info of device, app and location, filled by BaseInfoTask. */
    public static final Map<String, String> baseInfoCache = new HashMap<String, String>();
    public static volatile String gAdvertisingID = "";
    /** True while no activity of the app is started. */
    public static final AtomicBoolean isRuningBg = new AtomicBoolean(false);
    public static LocationListener locationListener;

    /** Open timed events by key, with the parameters of their begin. */
    public static final HashMap<String, HashMap<String, String>> mEventTimeAndParams = new HashMap<String, HashMap<String, String>>();
    /** The open page view by event id, with the parameters of its begin. */
    public static final HashMap<String, HashMap<String, String>> mPVTimeAndParams = new HashMap<String, HashMap<String, String>>();
    /** Resumed pages by name, with the time of the resume. */
    public static final HashMap<String, String> mPageTimes = new HashMap<String, String>();
    public static final HashMap<String, String> mRefPVInfo = new HashMap<String, String>();
    public static final HashMap<String, String> mRefClickInfo = new HashMap<String, String>();
    /** Event ids of the latest clicks, oldest first. */
    public static final List<String> mRefClicks = new ArrayList<String>();
    /** For each page view begun, the clicks that led to it, as a JSON array text. */
    public static final Map<String, String> mRefClicksInfo = new HashMap<String, String>();

    /**
     * A new page view begins: the current one becomes the reference page.
     */
    public static void updateRefPVInfo(String eventId, String contentId, String messId) {
        mRefPVInfo.put(REF_PV_EVENT_ID_KEY, mRefPVInfo.get(CUR_PV_EVENT_ID_KEY));
        mRefPVInfo.put(REF_PV_CONTENT_ID_KEY, mRefPVInfo.get(CUR_PV_CONTENT_ID_KEY));
        mRefPVInfo.put(REF_PV_MESS_ID_KEY, mRefPVInfo.get(CUR_PV_MESS_ID_KEY));
        mRefPVInfo.put(CUR_PV_EVENT_ID_KEY, eventId);
        mRefPVInfo.put(CUR_PV_CONTENT_ID_KEY, contentId);
        mRefPVInfo.put(CUR_PV_MESS_ID_KEY, messId);
    }

    public static void updateRefClickInfo(String eventId, String contentId, String messId) {
        mRefClickInfo.put(REF_CLICK_EVENT_ID_KEY, eventId);
        mRefClickInfo.put(REF_CLICK_CONTENT_ID_KEY, contentId);
        mRefClickInfo.put(REF_CLICK_MESS_ID_KEY, messId);
    }

    /**
     * Hands the latest clicks to the page view that begins under eventId, and starts a new list
     * for that page.
     */
    public static void updateRefClicksInfo(String eventId) {
        mRefClicksInfo.put(eventId, new JSONArray(mRefClicks).toString());
        mRefClicks.clear();
    }
}
