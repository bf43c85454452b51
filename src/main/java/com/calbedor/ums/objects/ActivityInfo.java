/*
 * Builds one activity record for upload. The constructor stores the activity name and times and
 * reads a referrer URL from CommonUtil. It then calls composeJsonObject, which fills the shared
 * device fields, calls back into containerJSONObject for the activity-specific keys, and wraps the
 * result under "activityInfo".
 */
package com.calbedor.ums.objects;

import android.content.Context;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.UmsConstants;

import org.json.JSONException;

/**
 * Data generator of the Activity data
 * </br>Activity数据生成器。
 * 
 * @ClassName: ActivityInfo
 */
public class ActivityInfo extends BaseInfo
{

    private final String mActivity;

    private final String mEndTime;

    private final String mRefOutUrl;

    public ActivityInfo(Context context, String activity, String startTime,
            String endTime)
    {
        // Convenience form that assigns a freshly generated message id and delegates to the full
        // constructor.
        this(context, CommonUtil.generateInfoId(), activity, startTime,
                endTime);
    }

    public ActivityInfo(Context context, String messageid, String activity, String startTime,
            String endTime)
    {
        super(context, messageid);
        mActivity = activity;
        // This must run after super(), which resets mStartTime to "0", and before
        // composeJsonObject, which writes starttime and uses it for faketime and antifake.
        mStartTime = startTime;
        mEndTime = endTime;
        mRefOutUrl = CommonUtil.getOutRefUrl(context);
        // The non-empty upload sign keeps the baseexpand text free of the "invalid" marker. The
        // same string is used as the wrapper array key.
        composeJsonObject("activityInfo", "activityInfo");
    }

    @Override
    public boolean isValid()
    {
        // A start time of "0" is the base-class default, so it means the caller never supplied a
        // real time.
        return mStartTime != null && !"0".equals(mStartTime);
    }
    
    @Override
    protected void containerJSONObject()
    {
        try
        {
            // Runs inside composeJsonObject after the base keys are in place. It adds only what
            // BaseInfo does not write.
            mObjectJSON.put(UmsConstants.endtime, getEndtime());
            mObjectJSON.put(UmsConstants.activity, getActivity());
            mObjectJSON.put(UmsConstants.ref_url, getRefOutUrl());
        }
        catch (JSONException e)
        {
            LogUtil.printError("UMS_AssembJSONObj_getActivityJSONObj",
                    "JSONException: " + e.getMessage(), e);
        }
    }
    /**
     * 获取Activity名称.
     * </br>Get Activity name.
     * </br>
     * 
     * @return Activity名称.
     *         </br>Activity name.
     */
    public String getActivity()
    {
        return mActivity;
    }

    /**
     * 获取结束时间.
     * </br>Get the end time.
     * 
     * @return 结束时间.
     *         </br>The end time.
     */
    public String getEndtime()
    {
        return mEndTime;
    }

    /**
     * 获取来路域名.
     * </br>Get the refer URL of current activity.
     * 
     * @return 来路域名.
     *         </br>Refer URL.
     */
    public String getRefOutUrl()
    {
        return mRefOutUrl;
    }
    
    @Override
    public String getInfoType()
    {
        // Matches the wrapper key passed to composeJsonObject in the constructor.
        return "activityInfo";
    }

}
