/*
 * Builds a real-time record: a flat set of device, user and session fields plus the caller's
 * parameters under "topicdata". The record is posted directly to the network under its own
 * category through an overridden post. The constructor copies the parameters and the start time,
 * then asks the base class to compose the record. containerJSONObject rebuilds mObjectJSON through
 * the overridden composeBaseObject before adding the parameters.
 */
package com.calbedor.ums.objects;

import android.content.Context;

import com.calbedor.ums.common.JSONUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.common.network.NetworkUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RealTimeInfo extends BaseInfo {
    private HashMap<String, String> mParams;

    private String mCategory;

    public RealTimeInfo(Context context, String infoId, String category, HashMap<String, String> params, String startTime) {
        super(context, infoId);
        this.mCategory = category;
        // Copies params so that later changes by the caller do not reach this record; params must
        // not be null.
        mParams = new HashMap<String, String>();
        mParams.putAll(params);
        mStartTime = startTime;
        composeJsonObject("realtime", "");
    }

    @Override
    public boolean post() {
        try {
            // Sends mUploadJSON, so it must already be built. Any exception, including one from a
            // null object, adds one to UmsConstants.requestCount and returns false.
            return NetworkUtils.post(mContext, mUploadJSON.toString(), mCategory);
        } catch (Exception e) {
            UmsConstants.requestCount++;
            return false;
        }
    }

    @Override
    protected void containerJSONObject() {
        try {
            // Must run first: composeBaseObject replaces mObjectJSON with a new object, so
            // anything put before this call would be lost.
            composeBaseObject(true);
            mObjectJSON.put("topicdata", JSONUtil.MapToJSON(mParams));
        } catch (JSONException e) {
            LogUtil.printError("UMS_AssembJSONObj_getEventJSONObj", "JSONException: " + e.getMessage(), e);
        }
    }

    @Override
    protected void composeBaseObject(boolean current) throws JSONException {
        // Builds the object with literal key names and does not read current. starttime is the
        // value passed to the constructor, and messageid holds mInfoId.
        mObjectJSON = new JSONObject();
        mObjectJSON.put("userid", mUserId);
        mObjectJSON.put("uvar", mUserVar);
        mObjectJSON.put("deviceid", mDeviceID);
        mObjectJSON.put("platform", mPlatform);
        mObjectJSON.put("os_version", mOsVersion);
        mObjectJSON.put("language", mLanguage);
        mObjectJSON.put("resolution", mResolution);
        mObjectJSON.put("devicename", mDeviceName);
        mObjectJSON.put("network", mNetwork);
        mObjectJSON.put("isjailbroken", mIsJailBroken);
        mObjectJSON.put("thirddeviceid", mThirdDeviceId);
        mObjectJSON.put("macaddress", mMacAddress);
        mObjectJSON.put("latitude", mLatitude);
        mObjectJSON.put("longitude", mLongitude);
        mObjectJSON.put("operator", mOperator);
        mObjectJSON.put("idfv", mIdfv);
        mObjectJSON.put("imsi", mImsi);
        mObjectJSON.put("local", mLocalZone);
        mObjectJSON.put("bluetooth", mBluetooth);
        mObjectJSON.put("chargestatus", mChargeStatus);
        mObjectJSON.put("electricity", mElectricity);
        mObjectJSON.put("landscape", mLandscape);
        mObjectJSON.put("headset", mHeadset);
        mObjectJSON.put("wifissid", mWifissid);
        mObjectJSON.put("wifibssid", mWifibssid);
        mObjectJSON.put("appkey", mAppKey);
        mObjectJSON.put("version", mVersion);
        mObjectJSON.put("channelid", mChannelId);
        mObjectJSON.put("notificationtype", mNotificationType);
        mObjectJSON.put("sdk_version", mSdkVersion);
        mObjectJSON.put("no", mMessNo);

        mObjectJSON.put("starttime", mStartTime);
        mObjectJSON.put("messageid", mInfoId);
        mObjectJSON.put("sessionid", mSessionId);

        mObjectJSON.put("baseexpanded", mBaseExpanded);
    }

    public String getCategory() {
        return mCategory;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public String getInfoType() {
        return "nowInfo";
    }
}
