/*
 * Builds one page-view record for an activity and turns it into JSON for the base class to send.
 * The constructor takes the id, content id, log type and both the page-view and click
 * source-tracking values out of the caller's map. It then records the event id, activity, end
 * time, the outbound referrer URL and the shared landing-page state, and sorts the leftover
 * entries into numbered arguments or a free-form JSON object. When the record is assembled,
 * containerJSONObject moves this event's pending click-source entry from
 * UmsContents.mRefClicksInfo into the base-expanded JSON and removes it from that shared map.
 * isValid requires a start time other than "0".
 */
package com.calbedor.ums.objects;

import android.content.Context;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.common.UmsContents;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PVInfo extends BaseInfo {
    private String mEventId;
    private String mActivity;
    private String mEndTime;
    private String mCustArgv1;
    private String mCustArgv2;
    private String mCustArgv3;
    private String mCustArgv4;
    private String mCustArgv5;
    private String mCustArgv6;
    private String mCustArgv7;
    private String mCustArgv8;
    private String mCustArgv9;
    private String mCustArgv10;
    private String mCustArgv;
    private String mLogCategory = "pvlog";
    private String mLogType;

    private String mRefOutUrl;
    /**
     * Holds the map entries that have no numbered '#' suffix; it is serialized into mCustArgv.
     */
    private JSONObject mCustArgsObject = new JSONObject();
    private String mContentId;//扩展信息

    //来源追踪
    private String mRefPVEventId;
    private String mRefPVContentId;
    private String mRefPVMessId;
    private String mRefClickEventId;
    private String mRefClickContentId;
    private String mRefClickMessId;

    private int mIsLandPage;
    private String mLandPageInfo;

    /**
     * The map must be non-null and is changed in place: the nine extracted keys are removed, so
     * initMap sees only argument entries. composeJsonObject is called last, after every field has
     * been filled.
     */
    public PVInfo(Context context, String eventId, String activity, String endTime, HashMap<String, String> map) {
        super(context, map.get("infoId"));
        this.mContentId = map.get("contentId");
        this.mLogType = map.get("logtype");
        this.mRefPVEventId = map.get(UmsContents.REF_PV_EVENT_ID_KEY);
        this.mRefPVContentId = map.get(UmsContents.REF_PV_CONTENT_ID_KEY);
        this.mRefPVMessId = map.get(UmsContents.REF_PV_MESS_ID_KEY);
        this.mRefClickEventId = map.get(UmsContents.REF_CLICK_EVENT_ID_KEY);
        this.mRefClickContentId = map.get(UmsContents.REF_CLICK_CONTENT_ID_KEY);
        this.mRefClickMessId = map.get(UmsContents.REF_CLICK_MESS_ID_KEY);
        map.remove("infoId");
        map.remove("contentId");
        map.remove("logtype");
        map.remove(UmsContents.REF_PV_EVENT_ID_KEY);
        map.remove(UmsContents.REF_PV_CONTENT_ID_KEY);
        map.remove(UmsContents.REF_PV_MESS_ID_KEY);
        map.remove(UmsContents.REF_CLICK_EVENT_ID_KEY);
        map.remove(UmsContents.REF_CLICK_CONTENT_ID_KEY);
        map.remove(UmsContents.REF_CLICK_MESS_ID_KEY);
        initData(context, eventId, activity, endTime);
        initMap(map);
        composeJsonObject(mEventId, "eventInfo");
    }

    /**
     * 初始化本地数据
     *
     * @param context
     * @param eventId
     * @param activity
     * @param endTime  事件结束时间
     */
    private void initData(Context context, String eventId, String activity, String endTime) {
        mEventId = eventId;
        mActivity = activity;
        mEndTime = endTime;
        // Read from the context once, at construction time.
        mRefOutUrl = CommonUtil.getOutRefUrl(context);
        // The snapshot is taken before the reset. The first page view after the landing flag is
        // raised records that flag; the flag is then cleared, and this event id becomes the
        // landing info for later views. Example: with sIsLandPage 1 and sLandPageInfo "X", view
        // "A" stores 1 and "X" and leaves 0 and "A" in UmsConstants. The next view, "B", then
        // stores 0 and "A".
        mIsLandPage = UmsConstants.sIsLandPage;
        mLandPageInfo = UmsConstants.sLandPageInfo;
        if (UmsConstants.sIsLandPage > 0) {
            UmsConstants.sIsLandPage = 0;
            UmsConstants.sLandPageInfo = eventId;
        }
    }

    /**
     * Uses the same routing as DurationInfo. After a first '#' that is not at position 0, 0 sets
     * mStartTime, 1 to 10 set mCustArgv1 to mCustArgv10, and other numbers are dropped. Suffixes
     * that cannot be parsed are logged and dropped, and every other key goes into mCustArgsObject.
     * For example, "a#0" with "1700" sets the start time, and "b" with "y" adds {"b":"y"}.
     */
    private void initMap(HashMap<String, String> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            int keyIndex = key.indexOf('#');
            if (keyIndex > 0) {
                //如果#号在里边，需要判断#号之后是否是数字，是数字才可以对相应的相应字段赋值
                try {
                    switch (Integer.parseInt(key.substring(keyIndex + 1))) {
                        case 0:
                            mStartTime = value;
                            break;
                        case 1:
                            mCustArgv1 = value;
                            break;
                        case 2:
                            mCustArgv2 = value;
                            break;
                        case 3:
                            mCustArgv3 = value;
                            break;
                        case 4:
                            mCustArgv4 = value;
                            break;
                        case 5:
                            mCustArgv5 = value;
                            break;
                        case 6:
                            mCustArgv6 = value;
                            break;
                        case 7:
                            mCustArgv7 = value;
                            break;
                        case 8:
                            mCustArgv8 = value;
                            break;
                        case 9:
                            mCustArgv9 = value;
                            break;
                        case 10:
                            mCustArgv10 = value;
                            break;
                        default:
                            break;
                    }
                } catch (NumberFormatException e) {
                    LogUtil.printError("UMS_PostObjectEvent_PostObjEvent", "参数索引转换错误，#后存在非数字字符", e);
                } catch (Exception e) {
                    LogUtil.printError("UMS_PostObjectEvent_PostObjEvent", "Exception: " + e.getMessage(), e);
                }
            } else {
                try {
                    mCustArgsObject.put(key, value);
                } catch (JSONException e) {
                    LogUtil.printError("UMS_PVInfo_initMap", "Exception: " + e.getMessage(), e);
                }
            }
            // Recomputed on each pass. It ends as the JSON of the non-numbered entries, or "{}" if
            // there were none, and stays null when the map was empty.
            mCustArgv = mCustArgsObject.toString();
        }
    }

    @Override
    public boolean isValid() {
        // False when no start time was given or when it is "0".
        return mStartTime != null && !"0".equals(mStartTime);
    }

    @Override
    protected void containerJSONObject() {
        try {
            // Any JSONException stops the remaining puts and is only logged. If that happens
            // before the removal at the end, the click-source entry stays in the shared map.
            mObjectJSON.put(UmsConstants.logcategory, mLogCategory);
            mObjectJSON.put(UmsConstants.ref_url, mRefOutUrl);

            mObjectJSON.put(UmsConstants.is_landpage, mIsLandPage);
            mObjectJSON.put(UmsConstants.landpage_info, mLandPageInfo);

            mObjectJSON.put(UmsConstants.ref_click_event_id, mRefClickEventId);
            mObjectJSON.put(UmsConstants.ref_click_content_id, mRefClickContentId);
            mObjectJSON.put(UmsConstants.ref_click_message_id, mRefClickMessId);
            mObjectJSON.put(UmsConstants.ref_pv_event_id, mRefPVEventId);
            mObjectJSON.put(UmsConstants.ref_pv_content_id, mRefPVContentId);
            mObjectJSON.put(UmsConstants.ref_pv_message_id, mRefPVMessId);

            mObjectJSON.put(UmsConstants.log_type, mLogType);
            mObjectJSON.put(UmsConstants.activity, mActivity);
            mObjectJSON.put(UmsConstants.eventid, mEventId);
            mObjectJSON.put(UmsConstants.endtime, mEndTime);

            mObjectJSON.put(UmsConstants.content_id, mContentId);
            mObjectJSON.put(UmsConstants.custargv1, mCustArgv1);
            mObjectJSON.put(UmsConstants.custargv2, mCustArgv2);
            mObjectJSON.put(UmsConstants.custargv3, mCustArgv3);
            mObjectJSON.put(UmsConstants.custargv4, mCustArgv4);
            mObjectJSON.put(UmsConstants.custargv5, mCustArgv5);
            mObjectJSON.put(UmsConstants.custargv6, mCustArgv6);
            mObjectJSON.put(UmsConstants.custargv7, mCustArgv7);
            mObjectJSON.put(UmsConstants.custargv8, mCustArgv8);
            mObjectJSON.put(UmsConstants.custargv9, mCustArgv9);
            mObjectJSON.put(UmsConstants.custargv10, mCustArgv10);
            mObjectJSON.put(UmsConstants.cust_argv, mCustArgv);

            // Builds a new object from the inherited base-expanded data and adds this event's
            // pending click-source value. get returns null when there is no entry, and Android's
            // org.json drops a key that is put with null.
            JSONObject baseExpanded = new JSONObject(mBaseExpanded);
            baseExpanded.put(UmsContents.REF_CLICKS_KEY, UmsContents.mRefClicksInfo.get(mEventId));
            mObjectJSON.put(UmsConstants.baseexpand, baseExpanded.toString());
            // Removed only after it has been written, so each click-source entry is attached to a
            // single page view; a later record for the same event id finds nothing.
            UmsContents.mRefClicksInfo.remove(mEventId);
        } catch (JSONException e) {
            LogUtil.printError("UMS_AssembJSONObj_getEventJSONObj", "JSONException: " + e.getMessage(), e);
        }
    }

    @Override
    public String getInfoType() {
        return "eventInfo";
    }
}
