/*
 * Shared base for the record types that are uploaded or cached. The constructor takes a snapshot
 * of device, app and location values from UmsContents.baseInfoCache and CommonUtil, and it
 * advances two shared counters. Subclasses set their own fields and then call composeJsonObject.
 * That call builds mObjectJSON through composeBaseObject, lets the subclass add keys in
 * containerJSONObject, and wraps the result into mUploadJSON. After that, post sends mUploadJSON,
 * save hands the whole object to CacheUtil, and getObjectJSON exposes the composed object.
 */
package com.calbedor.ums.objects;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.ums.common.CacheUtil;
import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.PhoneUtil;
import com.calbedor.ums.common.SharedPrefUtil;
import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.common.UmsContents;
import com.calbedor.ums.common.network.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UMS data base class
 * </br>UMS数据基类
 * 
 * @ClassName: BaseInfo
 */
public abstract class BaseInfo
{

    /*************************************************************************************
     * Basic data info for all UMS data(base json object sample)
     *************************************************************************************/
    /**
     * Context
     */
    protected final Context mContext;

    /**
     * User ID
     */
    protected String mUserId;

    /**
     * User custom parameters
     */
    protected String mUserVar;

    /**
     * Device ID
     */
    protected String mDeviceID;

    /**
     * Platform type
     */
    protected String mPlatform;

    /**
     * OS version
     */
    protected String mOsVersion;

    /**
     * Language
     */
    protected String mLanguage;

    /**
     * Screen resolution
     */
    protected String mResolution;

    /**
     * Device name
     */
    protected String mDeviceName;

    /**
     * Whether or not it is jailbreaking device
     */
    protected String mIsJailBroken;

    /**
     * Third party device id
     */
    protected String mThirdDeviceId;

    /**
     * MAC address
     */
    protected String mMacAddress;

    /*************************************************************************************
     * Custome data info for all UMS data(base json object sample)
     *************************************************************************************/

    /**
     * Operator
     */
    protected String mOperator;

    /**
     * Idfv
     */
    protected String mIdfv;

    /**
     * IMSI
     */
    protected String mImsi;

    /**
     * Local zone
     */
    protected String mLocalZone;

    /**
     * Bluetooth status
     */
    protected String mBluetooth;

    /**
     * Landscape orientation
     */
    protected String mLandscape;

    /**
     * Headset
     */
    protected String mHeadset;

    /**
     * Wifi ssid
     */
    protected String mWifissid;

    /**
     * Wifi bssid
     */
    protected String mWifibssid;

    /**
     * App Key
     */
    protected String mAppKey;

    /**
     * App version
     */
    protected String mVersion;

    /**
     * Channel id
     */
    protected String mChannelId;

    /**
     * Notification type
     */
    protected String mNotificationType;

    /**
     * UMS SDK version
     */
    protected String mSdkVersion;

    /**
     * Message No
     */
    protected String mMessNo;

    /**
     * Message created time
     */
    protected String mStartTime;

    /**
     * Message id
     */
    protected String mInfoId;

    /**
     * Base json Object
     */
    protected JSONObject mObjectJSON;

    /**
     * Upoload json object
     */
    protected JSONObject mUploadJSON;

    /**
     * Base expanded json string
     */
    protected String mBaseExpanded;

    /**
     * Json string
     */
    protected String mObjectJSONString;

    /**
     * Session ID
     */
    protected String mSessionId;

    /**
     * Charge status
     */
    protected String mChargeStatus;

    /**
     * Electricity
     */
    protected String mElectricity;

    /**
     * Latitude
     */
    protected String mLatitude;

    /**
     * Longitude
     */
    protected String mLongitude;

    /**
     * Network
     */
    protected String mNetwork;

    /*************************************************************************************
     * Basic data info
     *************************************************************************************/

    protected BaseInfo(Context context, String infoId)
    {
        // Every value below is captured once, at construction. Later changes in the cache do not
        // reach an existing record.
        this.mContext = context;
        mUserId = CommonUtil.getUserIdentifier(context);
        mUserVar = CommonUtil.getUserVars(context);
        mDeviceID = CommonUtil.getDeviceID(context);
        mPlatform = UmsContents.baseInfoCache.get(UmsConstants.platform);
        mOsVersion = UmsContents.baseInfoCache.get(UmsConstants.os_version);
        mLanguage = UmsContents.baseInfoCache.get(UmsConstants.language);
        mResolution = UmsContents.baseInfoCache.get(UmsConstants.resolution);
        mDeviceName = UmsContents.baseInfoCache.get(UmsConstants.devicename);
        mIsJailBroken = UmsContents.baseInfoCache.get(UmsConstants.isJailBroken);
        mThirdDeviceId = UmsContents.baseInfoCache.get(UmsConstants.thirddeviceid);
        mMacAddress = UmsContents.baseInfoCache.get(UmsConstants.mac_address);
        mOperator = UmsContents.baseInfoCache.get(UmsConstants.operator);
        mIdfv = UmsContents.baseInfoCache.get(UmsConstants.idfv);
        mImsi = UmsContents.baseInfoCache.get(UmsConstants.imsi);
        mLocalZone = UmsContents.baseInfoCache.get(UmsConstants.local);
        mBluetooth = UmsContents.baseInfoCache.get(UmsConstants.bluetooth);
        mLandscape = UmsContents.baseInfoCache.get(UmsConstants.landscape);
        mHeadset = UmsContents.baseInfoCache.get(UmsConstants.headset);
        // Assumes PhoneUtil.getWifiID returns an array of at least two entries: index 0 is the
        // SSID and index 1 is the BSSID.
        String wifiInfo[] = PhoneUtil.getWifiID(context);
        mWifissid = wifiInfo[0];
        mWifibssid = wifiInfo[1];
        mAppKey = UmsContents.baseInfoCache.get(UmsConstants.appkey);
        mVersion = UmsContents.baseInfoCache.get(UmsConstants.version);
        mChannelId = UmsContents.baseInfoCache.get(UmsConstants.channelid);
        mNotificationType = "";
        // The SDK version is fixed here rather than read from the cache.
        mSdkVersion = "1.0.5";
        mSessionId = CommonUtil.getSessionID(context);
        // Post-increment on a shared static counter. This record takes the current value and the
        // next record gets the value plus one. For example, if the counter is 7, mMessNo becomes
        // "7" and the counter moves to 8.
        mMessNo = String.valueOf(UmsConstants.umsIncreNo++);
        // "0" is the "no start time" default that the subclasses' isValid checks reject.
        // Subclasses overwrite it after super() returns.
        mStartTime = "0";
        mInfoId = infoId;
        try
        {
            JSONObject baseExpandedJsonObj = new JSONObject();
            // putOpt skips the key when the auto id is null, so the key is simply absent instead
            // of causing an error.
            baseExpandedJsonObj.putOpt("autoid", CommonUtil.getAutoId(context));
            baseExpandedJsonObj.put("uuid", CommonUtil.getUUID(context));
            /*
             * add for lbs data
             */
            baseExpandedJsonObj.put("bdlat",
                    UmsContents.baseInfoCache.get("bdlat"));
            baseExpandedJsonObj.put("bdlot",
                    UmsContents.baseInfoCache.get("bdlot"));
            baseExpandedJsonObj.put("province_id",
                    UmsContents.baseInfoCache.get("province_id"));
            baseExpandedJsonObj.put("city_id",
                    UmsContents.baseInfoCache.get("city_id"));
            baseExpandedJsonObj.put("district_id",
                    UmsContents.baseInfoCache.get("district_id"));
            baseExpandedJsonObj.put("address",
                    UmsContents.baseInfoCache.get("address"));
            /*
             * 分配sessionIdNo编号，并将下一个编号保存到缓存中。
             */
            LogUtil.printLog("123", "UmsConstants.umsIncreNo = " + UmsConstants.sessionIdNo);
            // Same post-increment pattern as the message number. This record gets the current
            // session number and the counter advances for the next one.
            baseExpandedJsonObj.put("session_id_number", String.valueOf(UmsConstants.sessionIdNo++) );
            
            // Persists the already-advanced value, so the stored number is the one the next record
            // will use, not the one just assigned.
            SharedPrefUtil.putSessionNumber(context, UmsConstants.sessionIdNo);
            LogUtil.printLog("123",
                    "下一次 编号的值getSessionNumber = "
                            + SharedPrefUtil.getSessionNumber(context, 1L));
            baseExpandedJsonObj.put("advertising_id", UmsContents.gAdvertisingID);
            // Holds the expanded values as JSON text. composeBaseObject parses it again later, so
            // it must stay valid JSON.
            mBaseExpanded = baseExpandedJsonObj.toString();

            // 检测经纬度信息。
            CommonUtil.checkLocation();
        }
        catch (Exception e)
        {
            // Any failure above leaves "{}" so composeBaseObject can still parse mBaseExpanded.
            // Counters advanced before the failure stay advanced.
            mBaseExpanded = "{}";
        }
    }

    /**
     * 判断数据是否合法.
     * </br>Judge whether the data is valid.
     * 
     * @return 数据是否合法
     *         </br>whether the data is valid.
     */
    public abstract boolean isValid();

    /**
     * Called by composeJsonObject after composeBaseObject, so mObjectJSON already exists and holds
     * the shared keys when subclasses add theirs.
     */
    protected abstract void containerJSONObject();

    /**
     * 获取Info类型
     * </br>Get info type.
     */
    public abstract String getInfoType();

    /**
     * 即时发送数据到服务器。
     * </br>Send data to the server.
     * 
     * @return 即时发送是否成功
     *         </br>If it succeeds, return true, else return false.
     */
    public boolean post()
    {
        // Returns whatever NetworkUtils.post reports. Any exception, including a null mUploadJSON
        // after a failed compose, is counted in UmsConstants.requestCount and yields false.
        try
        {
            return NetworkUtils.post(mContext, mUploadJSON.toString(), "");
        }
        catch (Exception e)
        {
            UmsConstants.requestCount++;
        }
        return false;
    }

    /**
     * 保存数据到缓存。
     * </br>Save data in cache.
     * 
     * @return 总是返回true
     *         </br>Always returns true.
     */
    public boolean save()
    {
        LogUtil.printError("Baseinfo", "Baseinfo.save----");
        // The cache utility receives this object itself, not its JSON. The return value does not
        // reflect whether caching worked.
        CacheUtil.saveInfoToCache(mContext, this);
        return true;
    }

    /**
     * Order matters: the base object must exist before containerJSONObject adds to it, and the
     * upload wrapper must be built last so it holds the finished object.
     */
    protected void composeJsonObject(String uploadSign, String key)
    {
        try
        {
            // A null or empty upload sign makes composeBaseObject add "invalid":"1" to the
            // baseexpand text. ClickInfo passes its event id here, so an empty event id marks the
            // record this way.
            boolean isBaseExpanded = !TextUtils.isEmpty(uploadSign);
            composeBaseObject(isBaseExpanded);
            containerJSONObject();
            composeUploadObject(key);
        }
        catch (Exception e)
        {
            // A failure at any step leaves whatever was built so far. mUploadJSON may then still
            // be null, which post turns into false.
            LogUtil.printError("UMS_AssembJSONObj_getEventJSONObj",
                    "JSONException: " + e.getMessage(), e);
        }
    }

    protected void composeUploadObject(String key) throws JSONException
    {
        // In the empty-key branch this fresh object is replaced, so the upload JSON is the very
        // same instance as mObjectJSON.
        mUploadJSON = new JSONObject();
        if (TextUtils.isEmpty(key))
        {
            mUploadJSON = mObjectJSON;
        }
        else
        {
            // The key case produces an envelope: {appkey, uploadtime, key: [mObjectJSON]}. The app
            // key comes from CommonUtil here, not from the cached mAppKey.
            mUploadJSON.put(UmsConstants.appkey, CommonUtil.getAppKey(mContext));
            mUploadJSON.put(UmsConstants.uploadtime, TimeUtil.getPostFormatTime());

            JSONArray dataArray = new JSONArray();
            // The array holds a reference to mObjectJSON, so later changes to that object also
            // appear in the upload JSON.
            dataArray.put(0, mObjectJSON);
            mUploadJSON.put(key, dataArray);
        }
    }

    protected void composeBaseObject(boolean isBaseExpanded) throws JSONException
    {
        // With org.json, putting a null value removes the key, so fields that are null in the
        // cache are left out of the object instead of being sent as null.
        mObjectJSON = new JSONObject();
        mObjectJSON.put(UmsConstants.userid, mUserId);
        mObjectJSON.put(UmsConstants.uvar, mUserVar);
        mObjectJSON.put(UmsConstants.deviceid, mDeviceID);
        mObjectJSON.put(UmsConstants.platform, mPlatform);
        mObjectJSON.put(UmsConstants.os_version, mOsVersion);
        mObjectJSON.put(UmsConstants.language, mLanguage);
        mObjectJSON.put(UmsConstants.resolution, mResolution);
        mObjectJSON.put(UmsConstants.devicename, mDeviceName);
        // Network, latitude, longitude, charge status, electricity, landscape and headset are
        // always written as empty strings here, whatever the fields hold.
        mObjectJSON.put(UmsConstants.network, "");
        mObjectJSON.put(UmsConstants.isJailBroken, mIsJailBroken);
        mObjectJSON.put(UmsConstants.thirddeviceid, mThirdDeviceId);
        mObjectJSON.put(UmsConstants.mac_address, mMacAddress);
        mObjectJSON.put(UmsConstants.latitude,
                "");
        mObjectJSON.put(UmsConstants.longitude,
                "");
        mObjectJSON.put(UmsConstants.operator, mOperator);
        mObjectJSON.put(UmsConstants.idfv, mIdfv);
        mObjectJSON.put(UmsConstants.imsi, mImsi);
        mObjectJSON.put(UmsConstants.local, mLocalZone);
        mObjectJSON.put(UmsConstants.bluetooth, mBluetooth);
        mObjectJSON.put(UmsConstants.chargestatus,
                "");
        mObjectJSON.put(UmsConstants.electricity,
                "");
        mObjectJSON.put(UmsConstants.landscape, "");
        mObjectJSON.put(UmsConstants.headset, "");
        mObjectJSON.put(UmsConstants.wifissid, mWifissid);
        mObjectJSON.put(UmsConstants.wifibssid, mWifibssid);
        mObjectJSON.put(UmsConstants.appkey, mAppKey);
        mObjectJSON.put(UmsConstants.version, mVersion);
        mObjectJSON.put(UmsConstants.channelid, mChannelId);
        mObjectJSON.put(UmsConstants.notificationtype, mNotificationType);
        mObjectJSON.put(UmsConstants.sdk_version, mSdkVersion);
        mObjectJSON.put(UmsConstants.no, mMessNo);
        mObjectJSON.put(UmsConstants.starttime, mStartTime);
        mObjectJSON.put(UmsConstants.messageid, mInfoId);
        mObjectJSON.put(UmsConstants.sessionid, mSessionId);
        // Both branches add faketime and antifake, derived from the device id and start time, and
        // save the result back into mBaseExpanded. Only the else branch adds "invalid", and it
        // does so after saving, so the flag goes into the sent text but not into mBaseExpanded.
        if (isBaseExpanded)
        {
            // Throws JSONException if mBaseExpanded is not valid JSON. composeJsonObject catches
            // and logs it.
            JSONObject baseExpandedObject = new JSONObject(mBaseExpanded);
            baseExpandedObject.put("faketime", mStartTime);
            baseExpandedObject.put("antifake",
                    CommonUtil.generateAntiFakeValue(mDeviceID, mStartTime));
            mBaseExpanded = baseExpandedObject.toString();
            // baseexpand is stored as a JSON string value, not as a nested object.
            mObjectJSON.put(UmsConstants.baseexpand, baseExpandedObject.toString());
        }
        else
        {
            JSONObject baseExpandedObject = new JSONObject(mBaseExpanded);
            baseExpandedObject.put("faketime", mStartTime);
            baseExpandedObject.put("antifake",
                    CommonUtil.generateAntiFakeValue(mDeviceID, mStartTime));
            mBaseExpanded = baseExpandedObject.toString();
            baseExpandedObject.put("invalid", "1");
            mObjectJSON.put(UmsConstants.baseexpand, baseExpandedObject.toString());
        }
    }

    public JSONObject getObjectJSON()
    {
        // Returns the live object built by composeBaseObject, not a copy. It is null if composing
        // never ran.
        return mObjectJSON;
    }

}
