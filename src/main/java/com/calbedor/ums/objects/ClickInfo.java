/*
 * Builds one event (click) record. The constructor sets event fields from its arguments and from
 * the landing-page statics in UmsConstants. It then sorts the custom-argument map into numbered
 * slots or a free-form JSON object, and calls composeJsonObject with the event id as the upload
 * sign and "eventInfo" as the wrapper key. containerJSONObject then writes the event keys on top
 * of the shared base keys.
 */
package com.calbedor.ums.objects;

import android.content.Context;

import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.UmsConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data generator of the event data
 * </br>事件数据生成器。
 * 
 * @ClassName: ClickInfo
 */
public class ClickInfo extends BaseInfo
{
    /**
     * event ID
     */
    private String mEventId;

    /**
     * Activity name
     */
    private String mActivity;

    /**
     * End time
     */
    private String mEndTime;

    /**
     * Content ID
     */
    private String mContentId;

    /**
     * Custom parameter value
     */
    private String mCustArgv;

    /**
     * Whether or not it is the landing page activity
     */
    private int mIsLandPage;

    /**
     * Landing page activity info
     */
    private String mLandPageInfo;

    /**
     * Reference to out URL
     */
    private String mRefOutUrl;

    /**
     * Last event ID
     */
    private String mRefPVEventId;

    /**
     * Last event content ID
     */
    private String mRefPVContentId;

    /**
     * Last event message ID
     */
    private String mRefPVMessId;

    /**
     * Log type
     */
    private String mLogType;

    /**
     * Log category
     */
    private String mLogCategory = "eventlog";

    /**
     * Custom parameter
     */
    private JSONObject mCustArgsObject = new JSONObject();
    
    /**
     * Show Type
     */
	private String mShowType;

	/**
	 * Show Id
	 */
	private String mShowId;

    /**
     * Parameter value 1 through 10.
     */
    private String mCustArgv1, mCustArgv2, mCustArgv3, mCustArgv4, mCustArgv5,
            mCustArgv6, mCustArgv7, mCustArgv8, mCustArgv9, mCustArgv10;

    /**
     * Steps run in a fixed order: super() first, then the fields, then the arguments.
     * composeJsonObject comes last because containerJSONObject reads every field set before it.
     */
    public ClickInfo(Context context, String infoId, String eventId, String activityName,
            String contentId, HashMap<String, String> custargv, String startTime,
            String cpvEventId,
            String cpvContentId, String cpvMessId, String logType, String showType, String showId, String eventCategory)
    {
        super(context, infoId);
        // Replaces the base default "0"; isValid rejects a null or "0" value.
        mStartTime = startTime;
        this.mShowType = showType;
        this.mShowId = showId;
        // Replaces the "eventlog" default given at the field declaration with the caller's
        // category, even when that is null.
        this.mLogCategory = eventCategory;
        initData(context, eventId, activityName, contentId, cpvEventId, cpvContentId, cpvMessId,
                logType);
        initMap(custargv);

        // The event id doubles as the upload sign, so a null or empty event id makes the
        // baseexpand text carry "invalid":"1".
        composeJsonObject(mEventId, "eventInfo");
    }

    private void initData(Context context, String eventId, String activityName, String contentId,
            String cpvEventId, String cpvContentId, String cpvMessId, String logType)
    {
        mEventId = eventId;
        mActivity = activityName;
        mContentId = contentId;
        // Landing-page state is read from shared statics at construction time, so later changes do
        // not reach this record.
        mIsLandPage = UmsConstants.sIsLandPage;
        mLandPageInfo = UmsConstants.sLandPageInfo;
        mRefPVEventId = cpvEventId;
        mRefPVContentId = cpvContentId;
        mRefPVMessId = cpvMessId;
        mLogType = logType;
    }

    private void initMap(HashMap<String, String> custargv)
    {
        // A null or empty map adds no custom arguments. mCustArgv then stays null, and put drops
        // that key.
        if (custargv != null && !custargv.isEmpty())
        {
            for (Map.Entry<String, String> entry : custargv.entrySet())
            {
                String key = entry.getKey();
                String value = entry.getValue();

                // A '#' after at least one character marks a numbered slot. For example, "color#3"
                // parses 3 and fills mCustArgv3. A key starting with '#' or without one goes into
                // the free-form object.
                int index = key.indexOf('#');
                if (index > 0)
                {
                    try
                    {
                        int tempIndex = Integer.parseInt(key.substring(index + 1));
                        // Numbers outside 1–10, such as "size#11", parse fine but match no case,
                        // so the value is dropped without a log. If two keys name the same slot,
                        // such as "a#2" and "b#2", the one iterated last wins, and HashMap order
                        // is not defined.
                        switch (tempIndex)
                        {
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
                        }
                    }
                    catch (NumberFormatException e)
                    {
                        // A non-numeric suffix such as "x#abc" ends up here. That entry is logged
                        // and skipped, and the loop goes on.
                        LogUtil.printError("UMS_PostObjectEvent_PostObjEvent", "参数索引转换错误，#后存在非数字字符", e);
                    }
                    catch (Exception e)
                    {
                        LogUtil.printError("UMS_ClickInfo_initMap", "Exception: " + e.getMessage(), e);
                    }
                }
                else
                {
                    try
                    {
                        // The full key is used, and a null value removes the key, as usual with
                        // org.json put.
                        mCustArgsObject.put(key, value);
                    }
                    catch (JSONException e)
                    {
                        LogUtil.printError("UMS_ClickInfo_initMap", "Exception: " + e.getMessage(), e);
                    }
                }
                // Re-serialised on every pass, so the final text covers all free-form entries. If
                // every key was a slot key, it ends up as "{}".
                mCustArgv = mCustArgsObject.toString();
            }
        }
    }
    @Override
    public boolean isValid()
    {
        // Same rule as the other record types: a real start time is required, and the base default
        // "0" fails.
        return mStartTime != null && !"0".equals(mStartTime);
    }
    
    @Override
    protected void containerJSONObject()
    {
        try
        {
            mObjectJSON.put(UmsConstants.logcategory, mLogCategory);
            mObjectJSON.put(UmsConstants.ref_url, mRefOutUrl);
            mObjectJSON.put(UmsConstants.is_landpage, mIsLandPage);
            mObjectJSON.put(UmsConstants.landpage_info, mLandPageInfo);
            
            mObjectJSON.put(UmsConstants.showtype, mShowType);
            mObjectJSON.put(UmsConstants.showid, mShowId);
            
            // The three ref_click keys are always sent as empty strings. Only the ref_pv values
            // come from the constructor.
            mObjectJSON.put(UmsConstants.ref_click_event_id, "");
            mObjectJSON.put(UmsConstants.ref_click_content_id, "");
            mObjectJSON.put(UmsConstants.ref_click_message_id, "");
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
            // cust_argv holds the free-form arguments as JSON text, separate from the ten numbered
            // custargv keys.
            mObjectJSON.put(UmsConstants.cust_argv, mCustArgv);
        }
        catch (JSONException e)
        {
            LogUtil.printError("UMS_AssembJSONObj_getEventJSONObj",
                    "JSONException: " + e.getMessage(), e);
        }
    }

    @Override
    public String getInfoType()
    {
        // Matches the wrapper key given to composeJsonObject.
        return "eventInfo";
    }
}
