/*
 * Builds one event-log record with a start and an end time for an activity, and turns it into the
 * JSON that the base class sends. The constructor takes the id and the source-tracking keys out of
 * the caller's map. It then copies the event id, the activity, the end time and the shared
 * landing-page state, and sorts the remaining map entries into numbered argument fields or a
 * free-form JSON object. Composing the record is left to the base class. containerJSONObject
 * copies the fields into mObjectJSON, and isValid rejects a record whose start time is missing or
 * equal to "0".
 */
package com.calbedor.ums.objects;

import android.content.Context;

import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.common.UmsContents;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *功能描述：时长数据类
 *
 */
public class DurationInfo extends BaseInfo {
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
    private String mLogType;
    /**
     * The constructor always overwrites this default with its logcategory argument, even when that
     * argument is null.
     */
    private String mLogCategory = "eventlog";
    private String mRefOutUrl;

    private int mIsLandPage;
    private String mLandPageInfo;//登陆事件

    /**
     * Collects every map entry that has no numbered '#' suffix; its string form becomes mCustArgv.
     */
    private JSONObject mCustArgsObject = new JSONObject();

    private String mContentId;//扩展信息

    //来源追踪
    private String mRefPVEventId;
    private String mRefPVContentId;
    private String mRefPVMessId;

    /**
     * The map must not be null, because it is read before any check. It is also changed in place:
     * the id, content and source-tracking keys are removed, so initMap treats only the remaining
     * entries as arguments. composeJsonObject runs last, after every field has been filled.
     */
    public DurationInfo(Context context, String eventId, String activity, String endTime, HashMap<String, String> map, String logcategory) {
        super(context, map.get("infoId"));
        mLogCategory = logcategory;
        this.mContentId = map.get("contentId");
        this.mRefPVEventId = map.get(UmsContents.REF_PV_EVENT_ID_KEY);
        this.mRefPVContentId = map.get(UmsContents.REF_PV_CONTENT_ID_KEY);
        this.mRefPVMessId = map.get(UmsContents.REF_PV_MESS_ID_KEY);
        map.remove("infoId");
        map.remove("contentId");
        map.remove(UmsContents.REF_PV_EVENT_ID_KEY);
        map.remove(UmsContents.REF_PV_CONTENT_ID_KEY);
        map.remove(UmsContents.REF_PV_MESS_ID_KEY);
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
     * @param endTime
     */
    private void initData(Context context, String eventId, String activity, String endTime) {
        mEventId = eventId;
        mActivity = activity;
        mEndTime = endTime;
        // Snapshot of the shared landing-page state at construction time; unlike PVInfo, this
        // class does not reset that state.
        mIsLandPage = UmsConstants.sIsLandPage;
        mLandPageInfo = UmsConstants.sLandPageInfo;
    }

    /**
     * Routes each entry by its key. For a key with '#' after at least one character, the number
     * after the first '#' picks the field: 0 sets the inherited mStartTime, 1 to 10 set mCustArgv1
     * to mCustArgv10, and any other number is dropped. Every other key goes into mCustArgsObject.
     * For example, "page#3" sets mCustArgv3, "page#12" is ignored, "page#a" and "p#1#2" fail to
     * parse and are only logged, and "#3" or "title" become JSON keys.
     */
    private void initMap(HashMap<String, String> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            int keyIndex = key.indexOf('#');
            // The test keyIndex > 0 sends keys that start with '#' to the JSON branch. HashMap
            // order is unspecified, so when two keys carry the same number, which value wins is
            // not fixed.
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
            // Rebuilt after every entry, so after the loop it holds the JSON of all non-numbered
            // entries, or "{}" when every key was numbered. An empty or null map returns early and
            // leaves it null.
            mCustArgv = mCustArgsObject.toString();
        }
    }

    @Override
    public boolean isValid() {
        // The start time comes from a "#0" key or from the base class; null or the literal "0"
        // marks the record as unusable.
        return mStartTime != null && !"0".equals(mStartTime);
    }

    @Override
    protected void containerJSONObject() {
        try {
            // If any put throws, the keys after it are skipped and the error is only logged. With
            // Android's org.json, putting a null value removes the key, so fields that were never
            // set are left out of the record.
            mObjectJSON.put(UmsConstants.logcategory, mLogCategory);
            mObjectJSON.put(UmsConstants.ref_url, mRefOutUrl);
            mObjectJSON.put(UmsConstants.is_landpage, mIsLandPage);
            mObjectJSON.put(UmsConstants.landpage_info, mLandPageInfo);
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
        } catch (JSONException e) {
            LogUtil.printError("UMS_AssembJSONObj_getEventJSONObj", "JSONException: " + e.getMessage(), e);
        }
    }

    @Override
    public String getInfoType() {
        return "eventInfo";
    }
}
