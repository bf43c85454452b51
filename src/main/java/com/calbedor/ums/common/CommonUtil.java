/*
 * Collects the SDK's identity, session and configuration helpers, each a static call that reads or
 * writes SharedPrefUtil, external storage through AutoShare, the WebView cookie store, or shared
 * static fields in UmsConstants, UmsContents and UmsAgent. The device id, autoid and sub-device id
 * each pass through a chain of sources (memory cache, preferences, external storage, cookie, phone
 * id, random), and the first value found is copied back into the other stores. Session ids are
 * derived from the device id plus time, so getSessionID and the session checks can trigger a full
 * device-id lookup, including a possible posted event. Server configuration flows from
 * getServerData through updateLocalConfig into memory and preferences, and initLocalConfig
 * restores it from preferences on a later start.
 */
package com.calbedor.ums.common;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.calbedor.ums.UmsAgent;
import com.calbedor.ums.common.checker.DoubleChecker;
import com.calbedor.ums.common.network.NetworkTask;
import com.calbedor.ums.common.network.NetworkUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CommonUtil {

    /**
     * In-memory cache for getUUID; once non-empty it is returned without touching storage again.
     */
    public static String mUUID = "";
    /**
     * Filled once by the static block below and read only by isValidDeviceID.
     */
    private static final ArrayList<String> mBlackList = new ArrayList<>();
    public static String TAG = "CommonUtil";

    /**
     * In-memory session id; empty means getSessionID must restore or create one.
     */
    public static String sessionId = "";

    public static String APP_TYPE = "03";

    /**
     * These get and bind pairs pass straight through to SharedPrefUtil and return whatever it
     * returns; no null-context check is done here.
     */
    public static String getUserIdentifier(Context context) {
        return SharedPrefUtil.getUserIdentifier(context);
    }

    public static String bindUserIdentifier(Context context, String userIdentifier) {
        return SharedPrefUtil.putUserIdentifer(context, userIdentifier);
    }

    public static String getUserVars(Context context) {
        return SharedPrefUtil.getUserVars(context);
    }

    public static String bindUserVars(Context context, String userVars) {
        return SharedPrefUtil.putUserVars(context, userVars);
    }

    public static String getOutRefUrl(Context context) {
        return SharedPrefUtil.getOutRefUrl(context);
    }

    public static String bindOutRefUrl(Context context, String outrefUrl) {
        return SharedPrefUtil.putOutRefUrl(context, outrefUrl);
    }


    /**
     * A null context returns an empty string without filling the cache, so a later call with a
     * context still does the lookup.
     */
    public static String getUUID(Context context) {
        if (context == null) {
            return "";
        }
        // Any earlier result, prefixed or not, is reused for the life of the process.
        if (mUUID != null && !"".equals(mUUID)) {
            return mUUID;
        }
        mUUID = SharedPrefUtil.getUUID(context);
        LogUtil.printLog("UMS_CommonUtil", "SharedPrefUtil 获取到的UUID=" + mUUID);
        // A stored value that is non-empty and not 36 characters long is used with a "u_" prefix,
        // e.g. stored "abc" gives "u_abc"; an empty or 36-character stored value is dropped and
        // "d_" plus getDeviceID is used instead.
        if (!TextUtils.isEmpty(mUUID) && mUUID.length() != 36) {
            mUUID = "u_" + mUUID;
            return mUUID;
        }
        //获取新的设备号
        mUUID = "d_" + getDeviceID(context);
        return mUUID;
    }

    /**
     * Only works when the in-memory id is empty; after that it returns the cached id even if the
     * session window has since passed.
     */
    public static String getSessionID(Context context) {
        LogUtil.printLog("123", "getSessionID----");
        if (TextUtils.isEmpty(sessionId)) {
            LogUtil.printLog("123", "TextUtils.isEmpty(sessionId)");
            // Creates and stores a fresh id only when the saved session time is at least
            // continueSessionMillis old; on that path sessionId becomes non-empty, which is what
            // the next line tests.
            isNewSessionAndUpdataSessionId(context);
            boolean isNewSession = !TextUtils.isEmpty(sessionId);
            // Reads back from preferences; after a fresh generation this is the id
            // generateSessionID just stored, so the value is the same.
            String dataInfo = SharedPrefUtil.getSessionId(context);
            sessionId = dataInfo;
            LogUtil.printLog("123", "sessionId =" + sessionId);
            // No stored id at all, e.g. if generation above threw; a ParseException here leaves
            // sessionId empty and it is returned as "".
            if (TextUtils.isEmpty(dataInfo)) {
                LogUtil.printLog("UMS_CommonUtil_getSessoinID", "没有获取到sessionid,重新获取！");
                try {
                    dataInfo = generateSessionID(context);
                    sessionId = dataInfo;
                } catch (ParseException e) {
                    LogUtil.printError("UMS_CommonUtil_getSessoinID", "ParseException: " + e.getMessage(), e);
                }
            } else if (!isNewSession) {

                // An id found in storage for a continuing session brings back its stored counter.
                UmsConstants.sessionIdNo = UmsConstants.umsIncreNo = SharedPrefUtil.getSessionNumber(context, 1L);
            }
        }

        return sessionId;
    }

    /**
     * Despite returning void, its effect is shared state: the session counters and
     * CommonUtil.sessionId change only when a new session starts.
     */
    public static void isNewSessionAndUpdataSessionId(Context context) {
        long currentTime = System.currentTimeMillis();
        // The default of 0 makes the elapsed time huge on a first run, so a new session is always
        // started when nothing was saved.
        long sessionSaveTime = SharedPrefUtil.getSessionSaveTime(context, 0L);
        if ((currentTime - sessionSaveTime) >= UmsConstants.continueSessionMillis) {
            // generate new session and reset ums no to 1
            try {
                // Both counters are reset before generation, so if generation throws they stay at
                // 1 with no new id.
                UmsConstants.sessionIdNo = UmsConstants.umsIncreNo = 1L;
                LogUtil.printLog("123", "need to generate new session");
                String sessionId = CommonUtil.generateSessionID(context);
                CommonUtil.sessionId = sessionId;
                LogUtil.printLog("123", "sessionId: " + sessionId + " currentTime: " + currentTime
                        + " sessionSaveTime: " + sessionSaveTime);
            } catch (ParseException e) {
                LogUtil.printError("123", "ParseException: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Uses the same continueSessionMillis window as sessions, measured from the time saved by
     * saveClientTime; with no saved time the default 0 makes this true.
     */
    public static boolean isNeedPostClientData(Context context) {
        long currentTime = System.currentTimeMillis();
        long clientTime = SharedPrefUtil.getClientSaveTime(context, 0L);
        boolean isNeed = (currentTime - clientTime) >= UmsConstants.continueSessionMillis;
        if (isNeed) {
            LogUtil.printLog("UMS_UmsAgent_isNeedPostClientData", "need to post client data");
        }
        return isNeed;
    }

    /**
     * Same window test as isNewSessionAndUpdataSessionId, but the new id is only persisted by
     * generateSessionID and not put into the in-memory sessionId.
     */
    public static boolean isNewSessionAndCreateID(Context context) {
        long currentTime = System.currentTimeMillis();
        long sessionSaveTime = SharedPrefUtil.getSessionSaveTime(context, 0L);
        if ((currentTime - sessionSaveTime) >= UmsConstants.continueSessionMillis) {
            // generate new session and reset ums no to 1
            try {
                UmsConstants.sessionIdNo = UmsConstants.umsIncreNo = 1L;
                LogUtil.printLog("UMS_UmsAgent_isNewSessionAndCreateID", "need to generate new session");
                String sessionId = CommonUtil.generateSessionID(context);
                LogUtil.printLog("UMS_CommonUtil_isNewSessionAndCreateID", "sessionId: " + sessionId + " currentTime: " + currentTime
                        + " sessionSaveTime: " + sessionSaveTime);
                // True only when the id was generated; a ParseException returns false even though
                // the counters were already reset to 1.
                return true;
            } catch (ParseException e) {
                LogUtil.printError("UMS_CommonUtil_isNewSessionAndCreateID", "ParseException: " + e.getMessage(), e);
            }

        }
        return false;
    }

    /**
     * Every branch that reaches the end stores the chosen value in UmsConstants.autoshareAutoId,
     * so later calls return at the cache check.
     */
    public static String getAutoId(Context context) {
        LogUtil.printLog("UMS_CommonUtil_getAutoId", "");
        if (context == null) {
            return "";
        }
        // Memory cache first; the permission check below needs both read and write
        // external-storage permissions.
        String autoid = UmsConstants.autoshareAutoId;
        if (!TextUtils.isEmpty(autoid)) {
            return autoid;
        }
        //如果有sdcard读写权限
        if (DoubleChecker.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            autoid = "";
            //先去读SDcard内存储的AUTOID
            String autoID = AutoShare.readAUTOID();
            LogUtil.printLog("UMS_CommonUtil_getAutoId", "get autoid from SDcard: " + autoID);
            // Nothing on external storage: fall back to preferences, then to a newly derived
            // value.
            if (TextUtils.isEmpty(autoID)) {//SDCard 中的为空
                LogUtil.printLog("UMS_CommonUtil_getAutoId", "get autoid from SDcard is empty " );
                autoid = SharedPrefUtil.getAutoId(context);
                if (TextUtils.isEmpty(autoid)) {
                    //使用android id生成AUTOID
                    // api 生成AUTO id 根据安卓id+品牌+型号 生成
                    String androidIdMd5 =generateAUTOIDByAndroidId(context);
                    // generateAUTOIDByAndroidId gives the Android-ID hash when one exists,
                    // otherwise a random value; it is then written to both external storage and
                    // preferences.
                    autoid = androidIdMd5;
                    LogUtil.printLog("UMS_CommonUtil_getAutoId", "generateAUTOID:"+autoid);
                    //存入SDCARD
                    AutoShare.writeAUTOID(context, autoid);
                    //存入xml文件
                    SharedPrefUtil.putAutoId(context, autoid);
                    LogUtil.printLog("UMS_CommonUtil_getAutoId", "put autoid to SDCard !");
                    LogUtil.printLog("UMS_CommonUtil_getAutoId", "put autoid to sharedpreference!");
                    UmsConstants.autoshareAutoId = autoid;

                }else {
                    //生成android id
                    String androidIdMd5 = AndroidIdMd5(context);
                    // A non-empty Android-ID hash wins over the stored value, so a changed Android
                    // ID or model replaces the old autoid in preferences; an empty hash keeps the
                    // stored one.
                    if(!TextUtils.isEmpty(androidIdMd5)){
                        if(!androidIdMd5.equals(autoid)){
                            //需要使用新的AUTOID 存入sharedpreference
                            autoid = androidIdMd5;
                            SharedPrefUtil.putAutoId(context, autoid);
                        }
                    }
                    LogUtil.printLog("UMS_CommonUtil_getAutoId", "get autoid from SharedPrefUtil :" + autoid);
                    // Always rewritten to external storage here, which fills it since it was found
                    // empty above.
                    AutoShare.writeAUTOID(context, autoid);
                    LogUtil.printLog("UMS_CommonUtil_getAutoId", "put autoid to SDCard !");
                    UmsConstants.autoshareAutoId = autoid;
                }

            } else {//SDCard 有值
                // The external-storage value is the starting point, but the Android-ID hash still
                // overrides it when non-empty and different.
                autoid = autoID;
                //生成android id
                String androidIdMd5 = AndroidIdMd5(context);
                if(!TextUtils.isEmpty(androidIdMd5)){
                    if(!androidIdMd5.equals(autoid)){
                        //需要使用新的AUTOID 存入sharedpreference
                        autoid = androidIdMd5;
                        // External storage is rewritten only when the value changed; preferences
                        // are written on every pass below.
                        AutoShare.writeAUTOID(context, autoid);
                    }
                }

                LogUtil.printLog("UMS_CommonUtil_getAutoId", "put autoid to sharedpreference!");
                SharedPrefUtil.putAutoId(context, autoid);
                UmsConstants.autoshareAutoId = autoid;
            }

        }else {//不存在sdcard读写权限
            // Without an Android ID, the stored autoid is used; a random id is made only when none
            // is stored.
            String autoid2 = AndroidIdMd5(context);
            // Without storage permissions the order is Android-ID hash, then preferences, then a
            // random value; the result is always written back to preferences.
            if(TextUtils.isEmpty(autoid2)){
                autoid2 = SharedPrefUtil.getAutoId(context);
            }
            if(TextUtils.isEmpty(autoid2)){
                //如果获取到的autoid为空 api 层使用随机生成,并存入sharedpreference
                autoid2 = generateRandomAndroidID();
            }
            autoid = autoid2;
            UmsConstants.autoshareAutoId = autoid;
            SharedPrefUtil.putAutoId(context, autoid2);

            LogUtil.printLog("没有外部存储权限 UMS_CommonUtil_getAutoId", "autoId="+autoid);
        }

        return autoid;
    }

    /**
     * 获取android id
     * @param context
     * @return
     */
    public static String getAndroidId(Context context) {
        // Read from the platform secure settings; null or empty becomes "".
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            return "";
        }
        LogUtil.printLog(TAG, "ANDROID_ID :" + androidId);
        return androidId;
    }

    /**
     * 品牌
     * @return
     */
    public static String getBRAND(){
        // Build.BRAND normalised to "" when empty, so it can be joined into a hash input safely.
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand)) {
            return "";
        }
        LogUtil.printLog(TAG, "getBRAND :" + brand);
        return brand;
    }

    /**
     * 型号
     * @return
     */
    public static String getMODEL(){
        // Same normalisation as getBRAND for Build.MODEL.
        String model = Build.MODEL;
        if (TextUtils.isEmpty(model)) {
            return "";
        }
        LogUtil.printLog(TAG, "model :" + model);
        return model;
    }

    /**
     * 调用android ID +品牌+型号 生成 MD5
     * @param context
     * @return
     */
    public static String AndroidIdMd5( Context context){
        // Deterministic for a given device: the same Android ID, brand and model always give the
        // same hash, which is why getAutoId prefers it over stored values.
        LogUtil.printLog(TAG, "generateAUTOIDByAndroidId--------------");
        String androidId = getAndroidId(context);
        // No Android ID means no hash; callers treat "" as "not available".
        if(TextUtils.isEmpty(androidId)){
            return "";
        }

        // For example Android ID "abc", brand "Acme", model "X1" gives "abc_Acme_X1"; an empty
        // brand or model leaves two adjacent underscores.
        String autoValue = androidId + "_" + getBRAND() + "_" + getMODEL();
        LogUtil.printLog(TAG, "autoValue:" + autoValue);
        String autoid = MD5Utility.md5Appkey(autoValue);
        LogUtil.printLog(TAG, "autoId:" + autoid);

        return autoid;
    }

    /**
     * 随机生成autoid
     * @return
     */
    private static String generateRandomAndroidID(){
        // Produces a new value on every call because both the UUID and the time differ.
        String autoValue ;
        //如果获取到的autoid为空 api 层使用随机生成
        autoValue = generateRandomDeviceID() + TimeUtil.getStandardTime();
        LogUtil.printLog(TAG, "autoValue:" + autoValue);
        // Hashing gives a fixed-form id from the UUID and time text.
        String autoid = MD5Utility.md5Appkey(autoValue);
        LogUtil.printLog(TAG, "autoId:" + autoid);
        // Takes the last three characters; this needs the hash to have at least three, or
        // substring throws.
        String endThreeStr = autoid.substring(autoid.length() - 3, autoid.length());
        LogUtil.printLog(TAG, "endThreeStr:" + endThreeStr);
        // String.replace changes every occurrence of that three-character run, so if it also
        // appears earlier in the hash that spot becomes "bdp" too.
        autoid = autoid.replace(endThreeStr, "bdp");
        LogUtil.printLog(TAG, "autoId:" + autoid);
        return autoid;
    }

    /**
     * 使用android id生成AUTO id 根据安卓id+品牌+型号 生成
     * @param context
     * @return
     */
    public static String generateAUTOIDByAndroidId( Context context) {
        LogUtil.printLog(TAG, "generateAUTOIDByAndroidId--------------");
        // Prefers the stable Android-ID hash and falls back to a random one only when the Android
        // ID is empty.
        String autoid = AndroidIdMd5(context);
        if(!TextUtils.isEmpty(autoid)){
            return autoid;
        }

        return generateRandomAndroidID();
    }

    /**
     * Each path hashes a source id with the current standard time, so two calls never give the
     * same autoid even on one device.
     */
    private static String generateAUTOID(Context context) {
        String autoValue = "";
        String autoid = "";
        LogUtil.printLog("UMS_CommonUtil_generateAUTOID", "");
        //优先使用IMEI
        String deviceid = PhoneUtil.getIMEI(context);
        // The IMEI is used only if it passes isValidDeviceID, which also rejects all ids when the
        // stored black flag is set.
        if (isValidDeviceID(context, deviceid)) {
            autoValue = deviceid + TimeUtil.getStandardTime();
            LogUtil.printLog("UMS_CommonUtil_getAutoId", "autoValue:" + autoValue);
            autoid = MD5Utility.md5Appkey(autoValue);
            LogUtil.printLog("UMS_CommonUtil_getAutoId", "autoId:" + autoid);
            return autoid;

        }
        //先去获取wifi macaddress
        String macAddress = getLocalMacAddress(context);
        // getLocalMacAddress always returns an empty string, so this branch is not reached and the
        // random path runs.
        if (!TextUtils.isEmpty(macAddress)) {
            autoValue = macAddress + TimeUtil.getStandardTime();
            LogUtil.printLog("UMS_CommonUtil_getAutoId", "autoValue:" + autoValue);
            autoid = MD5Utility.md5Appkey(autoValue);
            LogUtil.printLog("UMS_CommonUtil_getAutoId", "autoId:" + autoid);
            return autoid;
        } else {//如果获取到的autoid为空 api 层使用随机生成
            // generateRandomDeviceID never returns empty (a UUID or the literal "UUID"), so the
            // check below always passes.
            deviceid = generateRandomDeviceID();
            if (!TextUtils.isEmpty(deviceid)) {
                autoValue = deviceid + TimeUtil.getStandardTime();
                LogUtil.printLog("UMS_CommonUtil_getAutoId", "autoValue:" + autoValue);
                autoid = MD5Utility.md5Appkey(autoValue);
                LogUtil.printLog("UMS_CommonUtil_getAutoId", "autoId:" + autoid);
            }
        }
        return autoid;
    }

    /**
     * Source order is memory cache, preferences, then (with storage permissions) external storage,
     * cookie, phone id, random; without permissions it is cookie, phone id, random.
     */
    public static String getDeviceID(Context context) {
        LogUtil.printLog("UMS_CommonUtil_getDeviceID", "getDeviceID");
        if (context == null) {
            return "";
        }

        // A non-empty memory cache is returned at once; every other return path fills it.
        String deviceid = UmsConstants.autoshareDeviceid;
        if (!TextUtils.isEmpty(deviceid)) {
            LogUtil.printLog("UMS_CommonUtil_getDeviceID", "use memary cache deviceid :" + deviceid);
            return deviceid;
        }
        //获取sharedpreference 中的device_id
        deviceid = SharedPrefUtil.getDeviceId(context);
        // Preferences are empty, so the id has to be found elsewhere and copied back.
        if (TextUtils.isEmpty(deviceid)) {
            LogUtil.printLog("UMS_CommonUtil_getDeviceID", "getDeviceid from SharedPrefUtil is null");
            //如果有sdcard读写权限
            if (DoubleChecker.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // With both read and write permissions, external storage is tried before the
                // cookie.
                deviceid = "";
                //去sdcard内存储的deviceid
                String sdCardDeviceid = AutoShare.readDeviceId();
                // Nothing on external storage; next come the WebView cookie and the phone's own
                // id.
                if (TextUtils.isEmpty(sdCardDeviceid)) {
                    LogUtil.printLog("UMS_CommonUtil_getDeviceID", "getDeviceid from SDcard is null");
                    //如果stardcard是空的 获取cookie 中的deviceid
                    String cookieDeviceId = getDeviceidFromCookie();
                    // A non-empty cookie id skips the phone lookup and goes straight to caching
                    // and reporting below.
                    if (TextUtils.isEmpty(cookieDeviceId)) {
                        LogUtil.printLog("UMS_CommonUtil_getDeviceID", "getDeviceid from cookie is null");
                        //如果cookie拿到的值是空的  获取手机的deviceid
                        String deviceid_tmp = PhoneUtil.getDeviceId(context);
                        // The phone id must pass isValidDeviceID; valid ids are cached to
                        // preferences and external storage and returned without posting an event.
                        if (isValidDeviceID(context, deviceid_tmp)) {//有效值
                            LogUtil.printLog("UMS_CommonUtil_getDeviceID", "getDeviceId by phone: " + deviceid_tmp);
                            deviceid = deviceid_tmp;
                            // Memory cache set before caching to storage, so later calls return at
                            // the first check.
                            UmsConstants.autoshareDeviceid = deviceid_tmp;
                            //缓存
                            cacheRawDeviceId(context,deviceid_tmp);
                            return deviceid;
                        } else {
                            LogUtil.printLog("UMS_CommonUtil_getDeviceID", "getDeviceid by phone is null");
                            //如果获取的deviceid还是空 生成一个随机type id
                            cookieDeviceId = generateRandomDeviceID();
                            // A random id is cached here and again just below, then posted like a
                            // cookie id.
                            cacheRawDeviceId(context,cookieDeviceId);
                        }


                    }

                    // Reached with either a cookie id or a random id; both are stored, cached in
                    // memory and reported.
                    cacheRawDeviceId(context,cookieDeviceId);
                    deviceid = cookieDeviceId;
                    // Filled before the event is posted, so a getDeviceID call made while posting
                    // returns at the first check.
                    UmsConstants.autoshareDeviceid = cookieDeviceId;
                    // Reports the cookie-to-device relation as an event, also for a freshly
                    // generated random id on this path.
                    postCookieDeviceInfo(context, cookieDeviceId);
                    return deviceid;
                } else {//从sdcard拿到deviceid
                    // Found on external storage, so it is copied into preferences and memory only.
                    deviceid = sdCardDeviceid;
                    LogUtil.printLog("UMS_CommonUtil_getDeviceID", "getDeviceid from SDcard is :" + deviceid);
                    // Preferences are written so the next cold start stops at the preferences
                    // check.
                    SharedPrefUtil.putDeviceId(context, deviceid);
                    UmsConstants.autoshareDeviceid = deviceid;
                    return deviceid;
                }

            } else {
                // No storage permission: external storage is skipped entirely.
                LogUtil.printLog("UMS_CommonUtil_getDeviceID", "no Permission get SDcard !! getDeviceid from cookie");
                //没有获取sd卡权限
                //先去cookie中获取deviceid
                String cookieDeviceid = getDeviceidFromCookie();
                // A cookie id is stored in preferences and memory and reported as an event.
                if (!TextUtils.isEmpty(cookieDeviceid)) {
                    LogUtil.printLog("UMS_CommonUtil_getDeviceID", "no Permission get SDcard !! getDeviceid from cookie:" + cookieDeviceid);
                    deviceid = cookieDeviceid;
                    SharedPrefUtil.putDeviceId(context, deviceid);
                    UmsConstants.autoshareDeviceid = deviceid;
                    postCookieDeviceInfo(context, deviceid);
                } else {
                    LogUtil.printLog("UMS_CommonUtil_getDeviceID", "no Permission get SDcard !! getDeviceid from cookie is null ");
                    //cookie 中获取的值为空 去手机获取deviceid
                    String tmp = PhoneUtil.getDeviceId(context);
                    // A valid phone id is cached by cacheRawDeviceId, which here writes only
                    // preferences because write permission is missing.
                    if (isValidDeviceID(context, tmp)) {
                        LogUtil.printLog("UMS_CommonUtil_getDeviceID", "deviceId by phone: " + tmp);
                        deviceid = tmp;
                        UmsConstants.autoshareDeviceid = tmp;
                        //缓存
                        cacheRawDeviceId(context,tmp);
                        return deviceid;
                    } else {
                        LogUtil.printLog("UMS_CommonUtil_getDeviceID", "no Permission get SDcard !! getDeviceid by phone is null");
                        //如果获取的deviceid还是空 生成一个随机type id
                        deviceid = generateRandomDeviceID();
                        // A random id on this path is stored in preferences only and no event is
                        // posted.
                        SharedPrefUtil.putDeviceId(context, deviceid);
                        UmsConstants.autoshareDeviceid = deviceid;
                    }
                }
            }
        } else {
            // Preferences had an id; external storage is filled from it when readable and empty,
            // so both stores agree.
            LogUtil.printLog("UMS_CommonUtil_getDeviceID", "getDeviceid from SharedPrefUtil is :" + deviceid);
            //如果sdcard存在读写权限并且内存储没有
            if (DoubleChecker.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                String sdDeviceid = AutoShare.readDeviceId();
                // An existing external value is never overwritten here, even if it differs from
                // preferences.
                if (TextUtils.isEmpty(sdDeviceid)) {//存入值
                    AutoShare.writeDeviceId(context, deviceid);
                }
            }
            UmsConstants.autoshareDeviceid = deviceid;
            return deviceid;
        }

        return deviceid;
    }

    /**
     * deiveid和cookie对应上报
     *
     * @param context
     * @param deviceid
     */
    private static void postCookieDeviceInfo(Context context, String deviceid) {
        // The event carries one key, "cookie_deviceid", holding the id that was chosen.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("cookie_deviceid", deviceid);
        // Sends a named event through UmsAgent.postEvent with a null third argument and the map as
        // extra data.
        UmsAgent.postEvent(context, "ums_cookie_device_id_relationship_special",
                "ums_cookie_device_id_relationship", null, map);

    }

    /**
     * 获取Cookie中的deviceid
     * app_deviceid
     *
     * @return
     */
    public static String getDeviceidFromCookie() {
        LogUtil.printLog("UMS_CommonUtil_getDeviceIDFromCookie", "~~~");
        // On SDK 18 or lower no cookie is read and "" is returned.
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        if (sdkVersion <= 18) {
            return "";
        }
        String cookie = "";
        String deviceid = "";
        try {
            // Reads all cookies the WebView cookie store holds for the SDK's fixed domain as one
            // semicolon-separated string.
            cookie = CookieManager.getInstance().getCookie(".calbedor.com.cn");
            if (!TextUtils.isEmpty(cookie)) {
                LogUtil.printLog("UMS_CommonUtil_getDeviceIDFromCookie", "cookie: " + cookie);
                // For example "a=1; app_deviceid=X1; b=2" splits into "a=1", " app_deviceid=X1"
                // and " b=2".
                String[] cookieTemp = cookie.split(";");
                for (String cookieLine : cookieTemp) {
                    // contains, not an exact name match, so any cookie whose text includes
                    // "app_deviceid" matches; the first match wins.
                    if (cookieLine.contains("app_deviceid")) {
                        // Returns the text between the first and second "=", e.g. "
                        // app_deviceid=X1" gives "X1"; a matching part with no "=" throws and the
                        // catch returns "".
                        String cookieDeviceId = cookieLine.split("=")[1];
                        LogUtil.printLog("UMS_CommonUtil_getDeviceIDFromCookie", "cookieDeviceId: " + cookieDeviceId);
                        return cookieDeviceId;
                    }

                }
            } else {
                LogUtil.printLog("UMS_CommonUtil_getDeviceIDFromCookie", "获取到的cookie为空");
                return "";
            }

        } catch (Exception e) {
            // Any failure, including a missing CookieManager or a bad split, yields "".
            e.printStackTrace();
            return deviceid;
        }
        // Reached when cookies exist but none matches, returning "".
        return deviceid;
    }

    /**
     * Writes a fixed set of cookies into the WebView cookie store for the SDK's domain.
     */
    public static void setCookie() {
        String url = ".calbedor.com.cn";
        CookieManager cookieManager = CookieManager.getInstance();
        // The string is split on semicolons below, so each "name=value" piece must stay separated
        // by ";".
        String cookie = "ahpau=1;__ah_uuid=CA788FBA-ADBD-484F-AA49-A7BD9D777721; fvlid=1532685886526hxRsy51Cg6; jpvareaid=3265255; newsinfo={\\\"appid\\\":2,\\\"pm\\\":2,\\\"version\\\":\\\"9.3.5\\\",\\\"smallpicmodule\\\":0,\\\"nightmodule\\\":0,\\\"fountsize\\\":0,\\\"screenwidth\\\":360, \\\"deviceid\\\":\\\"A0000000000001\\\",\\\"au\\\":\\\"YOUR_AUTH_TOKEN\\\",\\\"network\\\":\\\"4G\\\",\\\"netprovider\\\":\\\"-1\\\",\\\"imsi\\\":\\\"460000000000000\\\",\\\"lng\\\":\\\"0.000000\\\",\\\"lat\\\":\\\"0.000000\\\"}\\\"; tuanpvareaid=3523181; ref=0%7C0%7C0%7C0%7C2019-01-26+16%3A05%3A46.156%7C2018-07-27+18%3A04%3A48.442; ahrlid=1548489892054WkbpyVDDvM-1548489976108; seriesid=; ahuuid=12AC9D5D-C156-433E-B55B-76BDD7BE194D; Mapplink=1; sessionid=9c260845-990d-712d-852a-974a845eb271; uarea=530400; app_cityid=530400; sessionVisit=04a0235d-336d-e1c4-aaaf-c1ef779424e9; isFromRN=1; isFromApp=1; app_sign=YOUR_APP_SIGN; sessionip=203.0.113.10; sessionuid=9c260845-990d-712d-852a-974a845eb271; app_issetupwx=true; sessionlogin=; pcpopclub=YOUR_AUTH_TOKEN; app_ver=9.3.5; app_userid=10000001; app_cityid_new=530400; app_key=auto_android; app_provinceid=530000; area=530199; app_devicename=OPPO+R11; app_deviceid=A0000000000001; app_sysver=7.1.1; app_platform=android; pluginfo=com.calbedor.plugin.violation_270|com.calbedor.plugin.usergrowth_935|com.calbedor.plugin.uchuang_935|com.calbedor.plugin.sevenstepsbuycar_20|com.calbedor.plugin.setting_200|com.calbedor.plugin.search_935|com.calbedor.plugin.quality_195|com.calbedor.plugin.price_295|com.calbedor.plugin.live_380|com.calbedor.plugin.koubei_435|com.calbedor.plugin.interesting_930|com.calbedor.plugin.imgocr_290|com.calbedor.plugin.garage_345|com.calbedor.plugin.carscontrast_935|com.calbedor.plugin.carfriend_195|com.calbedor.plugin.attention_935|com.calbedor.plugin.assistant_935|com.calbedor.plugin.ask_385|com.calbedor.main.me_440|com.calbedor.main.discovery_355|com.calbedor.main.club_455|com.calbedor.main.car_935|com.calbedor.main.article_935|com.calbedor.plugin.tour_937|com.calbedor.plugin.artool_931\"";
        // Pieces after the first keep their leading space; each is passed to setCookie as is.
        String[] cookie_ = cookie.split(";");
        for (String cookies : cookie_) {
            // Each piece is set separately, because CookieManager.setCookie takes one cookie per
            // call.
            cookieManager.setCookie(url, cookies);
            LogUtil.printLog("UMS_CommonUtil_setCookie", "setCookie:" + cookies);

        }
    }


    /**
     * 缓存deviceid
     *
     * @param context
     * @param deviceid
     */
    public static void cacheRawDeviceId(Context context,String deviceid){
        // deviceid must not be null, since equals is called on it below.
        LogUtil.printLog("UMS_CommonUtil_cacheRawDeviceId", "缓存的deviceid=" + deviceid);
        // Preferences are written only when the value differs, avoiding a redundant write on
        // repeat calls.
        if(!deviceid.equals(SharedPrefUtil.getDeviceId(context))){
            SharedPrefUtil.putDeviceId(context, deviceid);
        }

        //判断是否有外部存储读写权限,如果有存入外部存储
        if (DoubleChecker.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //写入sd卡中
            LogUtil.printLog("UMS_CommonUtil_getDeviceID", "有外部读写权限");
            //如果外部存储上面没有获取到值
            if(!deviceid.equals(AutoShare.readDeviceId())){
                // Only write permission is checked here, unlike the read-and-write check
                // elsewhere; the file is rewritten only when it differs.
                AutoShare.writeDeviceId(context, deviceid);
            }
        } else {//不存在读写权限
            LogUtil.printLog("UMS_CommonUtil_getDeviceID", "无外部读写权限");
        }
    }

    /**
     * Same cache chain as the device id (memory, preferences, external storage, random), but the
     * result is written back to every store it was missing from.
     */
    public static String getSubDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        // Missing is tested as null or empty for the memory cache.
        String subdeviceid = UmsConstants.autoshareSubDeviceId;
        if (subdeviceid == null || "".equals(subdeviceid)) {
            //获取sharedpreference 中的subDeviceId
            subdeviceid = SharedPrefUtil.getSubDeviceId(context);
            // Only the empty string counts as missing for preferences and external storage, so
            // these reads are relied on to return "" when nothing is stored.
            if ("".equals(subdeviceid)) {//该地方无subDeviceId
                //取sdcard中
                subdeviceid = AutoShare.readSubDeviceId();
                if ("".equals(subdeviceid)) {
                    // A fresh id is written to external storage right away, then to preferences
                    // and memory below.
                    subdeviceid = generateRandomSubDeviceID();
                    AutoShare.writeSubDeviceId(context, subdeviceid);
                }
                // Reached for both an external-storage value and a new random one; both are stored
                // in preferences and memory.
                SharedPrefUtil.putSubDeviceId(context, subdeviceid);
                UmsConstants.autoshareSubDeviceId = subdeviceid;
            } else {
                // Preferences had a value; external storage is filled from it only if empty there.
                if ("".equals(AutoShare.readSubDeviceId())) {
                    AutoShare.writeSubDeviceId(context, subdeviceid);
                }
                UmsConstants.autoshareSubDeviceId = subdeviceid;
                return subdeviceid;
            }
        } else {
            return subdeviceid;
        }

        return subdeviceid;

    }

    /**
     * Returns the raw Android ID, unhashed, capped at 32 characters.
     */
    public static String getThirdDeviceId(Context context) {
        String id = "";
        // A null context also lands in the catch, since getContentResolver is called inside the
        // try, so the result is "".
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            id = "";
        }
        // For example a 40-character value keeps its first 32 characters; null becomes "".
        if (id != null && id.length() > 32) {
            id = id.substring(0, 32);
        }
        if (id != null) {
            return id;
        } else {
            return "";
        }

    }


    /**
     * Sets the reference time used by the session window checks; generateSessionID calls it after
     * each new id.
     */
    public static void saveSessionTime(Context context, long currentTime) {
        SharedPrefUtil.putSessionSaveTime(context, currentTime);
    }


    /**
     * Sets the reference time for isNeedPostClientData.
     */
    public static void saveClientTime(Context context, long currentTime) {
        SharedPrefUtil.putClientSaveTime(context, currentTime);
    }

    /**
     * Reads the key from the manifest metadata via PackageUtil; null or any exception gives "".
     */
    public static String getAppKey(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String appkey = PackageUtil.getAppKeyFromMeta(context);
            if (appkey != null) {
                return appkey;
            }
        } catch (Exception e) {
            LogUtil.printError("UMS_CommonUtil_getAppKey", "Exception: " + e.getMessage(), e);
        }
        return "";
    }


    public static String getChannelId(Context context) {
        if (context == null) {
            return "";
        }
        try {
            // A stored channel wins unless it is null or "0"; e.g. stored "0" falls through to the
            // manifest value.
            String channelId = SharedPrefUtil.getChannelId(context);
            if (channelId != null && !"0".equals(channelId)) {
                return channelId;
            }
            //从配置文件中获取
            String cid = PackageUtil.getChannelIdFromMeta(context);
            if (cid != null) {
                return cid;
            }
        } catch (Exception e) {
            LogUtil.printError("UMS_CommonUtil_getChannelId", "Exception: " + e.getMessage(), e);
        }
        return "";
    }

    /**
     * Stores the channel that getChannelId will then prefer over the manifest.
     */
    public static String bindChannelId(Context context, String channelId) {
        return SharedPrefUtil.putChannelId(context, channelId);
    }

    /**
     * Null context gives ""; otherwise whatever PackageUtil reports.
     */
    public static String getAppVersion(Context context) {
        if (context == null) {
            return "";
        }

        return PackageUtil.getAppVersion(context);
    }

    /**
     * A fixed version string; the context only matters for the null check.
     */
    public static String getSdkVersion(Context context) {
        if (context == null) {
            return "";
        }

        return "1.0.5";
    }

    static {
        // Fills the list of ids that isValidDeviceID rejects outright; entries are compared by
        // exact, case-sensitive equality.
        mBlackList.add("000000000000000");
        mBlackList.add("004999010640000");
        mBlackList.add("0000000000000000");
        mBlackList.add("812345678912345");
        mBlackList.add("Unknown");
        mBlackList.add("867731020001006");
        mBlackList.add("352005048247251");
        mBlackList.add("865407010000009");
        mBlackList.add("012345678912345");
        mBlackList.add("353627050361057");
        mBlackList.add("357507050008880");
        mBlackList.add("352315050191630");
        mBlackList.add("123456789012345");
        mBlackList.add("00000000");
        mBlackList.add("352558067456393");
        mBlackList.add("863777020094057");
        mBlackList.add("352558067456419");
        mBlackList.add("00000000000000");
        mBlackList.add("352558067456401");
        mBlackList.add("358688000000158");
        mBlackList.add("353627051096033");
        mBlackList.add("861622010000056");
        mBlackList.add("354778061279637");
        mBlackList.add("352558067456427");
        mBlackList.add("355167055711954");
        mBlackList.add("352273017386340");
        mBlackList.add("353627055435880");
        mBlackList.add("352315050216080");
        mBlackList.add("865372022646761");
        mBlackList.add("352061064911049");
        mBlackList.add("865813028725372");
        mBlackList.add("001068000000006");
        mBlackList.add("352315050357868");
        mBlackList.add("352067066335442");
        mBlackList.add("865372020031966");
        mBlackList.add("353627051174319");
        mBlackList.add("353627055435898");
        mBlackList.add("864595022088078");
        mBlackList.add("353627051217803");
        mBlackList.add("353627051156357");
        mBlackList.add("865372020520273");
        mBlackList.add("865372022653536");
        mBlackList.add("353627051217423");
        mBlackList.add("354273050379242");
        mBlackList.add("353627055419983");
        mBlackList.add("353627055419637");
        mBlackList.add("353627055437761");
        mBlackList.add("352315050235916");
        mBlackList.add("353627055433836");
        mBlackList.add("353627051222183");
        mBlackList.add("358688000000151");
        mBlackList.add("355899063508911");
        mBlackList.add("353627055419876");
        mBlackList.add("355383062328456");
        mBlackList.add("353627051225921");
        mBlackList.add("865372025155067");
        mBlackList.add("352315050812714");
        mBlackList.add("353627055433844");
        mBlackList.add("351662061220564");
        mBlackList.add("353627055419934");
        mBlackList.add("865982020024033");
        mBlackList.add("353627053034495");
        mBlackList.add("357138050105888");
        mBlackList.add("864375025916751");
        mBlackList.add("353627051893637");
        mBlackList.add("865703020518927");
        mBlackList.add("353163056681595");
        mBlackList.add("353883051168153");
        mBlackList.add("862909029309704");
        mBlackList.add("359092055234490");
        mBlackList.add("353627051932617");
        mBlackList.add("865854021098235");
        mBlackList.add("352315051641088");
        mBlackList.add("353627055435922");
        mBlackList.add("352315051014088");
        mBlackList.add("352315050635289");
        mBlackList.add("864394026895435");
        mBlackList.add("863388027165419");
        mBlackList.add("352248063574106");
        mBlackList.add("A00000402C49B8");
        mBlackList.add("353627051897091");
        mBlackList.add("357507050099996");
        mBlackList.add("352090060256190");
        mBlackList.add("866328020021885");
        mBlackList.add("353627051895004");
        mBlackList.add("352315050651278");
        mBlackList.add("865317026243438");
        mBlackList.add("865316023019551");
        mBlackList.add("865372025384527");
        mBlackList.add("865372020996374");
        mBlackList.add("865372025414522");
        mBlackList.add("358843052047793");
        mBlackList.add("865372029900054");
        mBlackList.add("358021057835955");
        mBlackList.add("352315052315294");
        mBlackList.add("352315051613491");
        mBlackList.add("353627055435955");
        mBlackList.add("352315052232713");
        mBlackList.add("865372025395564");
        mBlackList.add("352621061968787");
        mBlackList.add("352315052230758");
        mBlackList.add("863990021234537");
        mBlackList.add("355195000000017");
        mBlackList.add("352343051617957");
        mBlackList.add("355799051011425");
        mBlackList.add("866333020886089");
        mBlackList.add("862594020568480");
        mBlackList.add("865198020249914");
        mBlackList.add("865291027243806");
        mBlackList.add("355167056141425");
        mBlackList.add("865982020088491");
    }

    /**
     * Rejects by length, known placeholder words, repeated digits, the fixed list, and finally a
     * stored black flag that rejects every id.
     */
    public static boolean isValidDeviceID(Context context, String deviceid) {
        if (deviceid == null) {
            return false;
        }
        // Fewer than six characters is never valid, e.g. "12345" fails here.
        if (deviceid.length() < 6) {
            return false;
        }
        // The word checks use the lowercased form, so "UNDEFINED" or "Unknown" are rejected
        // whatever their case.
        String dl = deviceid.toLowerCase(Locale.getDefault());
        if (dl.startsWith("undefine")) {
            return false;
        }
        if (dl.equals("unknown")) {
            return false;
        }
        // Matches strings made only of "0" with length three or more, e.g. "000000"; after the
        // length check this means six or more zeros.
        Pattern p = Pattern.compile("^0[0]+0$");
        Matcher m = p.matcher(deviceid);
        if (m.find()) {
            return false;
        }
        // Same test for strings of only "1", e.g. "1111111".
        p = Pattern.compile("^1[1]+1$");
        m = p.matcher(deviceid);
        if (m.find()) {
            return false;
        }
        // Exact match against the list, using the original, not lowercased, value.
        if (mBlackList.contains(deviceid)) {
            return false;
        }
        // Even a well-formed id is rejected when the stored black flag is true.
        return !SharedPrefUtil.getIsBlack(context);
    }

    /**
     * Random id with nanosecond time appended; the fallback "UUID" is returned only if generation
     * throws.
     */
    public static String generateInfoId() {
        String infoId = "UUID";
        try {
            UUID uuid = UUID.randomUUID();
            // All hyphens become underscores, e.g. "ab-cd" + "_" + "12345" gives "ab_cd_12345".
            infoId = (uuid.toString() + "_" + String.valueOf(System.nanoTime())).replace("-", "_");
        } catch (Exception e) {
        }
        return infoId;
    }

    /**
     * Returns a UUID with underscores in place of hyphens, or the literal "UUID" on failure, so
     * never empty.
     */
    private static String generateRandomDeviceID() {
        String deviceId = "UUID";
        try {
            // For example "1b2c-3d4e" becomes "1b2c_3d4e".
            deviceId = UUID.randomUUID().toString().replace("-", "_");
            LogUtil.printLog("UMS_CommonUtil_generateRandomDeviceID", "new deviceId: " + deviceId);
        } catch (Exception e) {
            LogUtil.printError("UMS_CommonUtil_generateRandomDeviceID", "UUID Exception: " + e.getMessage(), e);
            deviceId = "UUID";
        }
        return deviceId;
    }

    /**
     * Hashes a UUID plus millisecond and nanosecond time, so each call gives a new value; failure
     * gives "UUID".
     */
    private static String generateRandomSubDeviceID() {
        String subDeviceId = "UUID";
        try {
            // Format is "<uuid>_<millis>", then "_<nanos>" is added below.
            String timeStr = UUID.randomUUID().toString() + "_" + System.currentTimeMillis();
            try {
                timeStr = timeStr + "_" + String.valueOf(System.nanoTime());
            } catch (Exception e) {
                timeStr = timeStr + "_nano";
            }
            // The hash input includes every part, so two ids from the same millisecond still
            // differ through the UUID and nanoseconds.
            subDeviceId = MD5Utility.md5Appkey(timeStr);
            // Any hyphens in the hash output are turned into underscores, matching the other
            // generated ids.
            subDeviceId = subDeviceId.replace("-", "_");
            LogUtil.printLog("UMS_CommonUtil_generateRandomSubDeviceID", "new subdeviceId: " + subDeviceId);
        } catch (Exception e) {
            LogUtil.printError("UMS_CommonUtil_generateRandomSubDeviceID", "UUID Exception: " + e.getMessage(), e);
            subDeviceId = "UUID";
        }
        return subDeviceId;
    }

    /**
     * Side effects matter: it may run the full getDeviceID chain, and it persists both the new id
     * and the session save time.
     */
    private static String generateSessionID(Context context) throws ParseException {
        // An empty device id is replaced by the text "null" so the hash input still has its three
        // parts.
        String deviceId = getDeviceID(context);
        if (deviceId == null || "".equals(deviceId)) {
            deviceId = "null";
        }
        // Input is "<deviceid>_<session time>_<nanos>"; the ParseException declared here comes
        // from the time formatting.
        String sId = MD5Utility.md5Appkey(deviceId + "_" + TimeUtil.getSessionFormatTime() + "_" + String.valueOf(System.nanoTime()));
        // Stored before returning so getSessionID's read-back from preferences sees this id.
        SharedPrefUtil.putSessionId(context, sId);
        saveSessionTime(context, System.currentTimeMillis());
        LogUtil.printLog("123", "new session id: " + sId);
        return sId;
    }

    /**
     * The default zone ID, such as "Asia/Shanghai".
     */
    public static String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getID();
    }

    /**
     * Refreshes location only when latitude is missing, empty or "0".
     */
    public static void checkLocation() {
        LogUtil.printLog("UMS_CommonUtil_checkLocation", "checkLocation=");
        try {
            // getLocation puts "0" when no listener is set, so until a listener exists each call
            // here refreshes again.
            if (TextUtils.isEmpty(UmsContents.baseInfoCache.get("bdlat")) || "0".equals(UmsContents.baseInfoCache.get("bdlat"))) {
                LogUtil.printLog("UMS_CommonUtil_checkLocation", "checkLocation=lat为0");
                getLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills six location keys in UmsContents.baseInfoCache, either with fixed defaults or from the
     * registered listener.
     */
    public static void getLocation() {
        LogUtil.printLog("UMS_CommonUtil_checkLocation", "checkLocation=");
        try {
            // No listener: coordinates become "0" and the region and address keys empty.
            if (UmsContents.locationListener == null) {//如果为null设置默认值 lat 和 lot都固定为0
                LogUtil.printLog("UMS_CommonUtil_checkLocation", "getLocation UmsContents.locationListener is null.");
                UmsContents.baseInfoCache.put("bdlat", "0");
                UmsContents.baseInfoCache.put("bdlot", "0");
                UmsContents.baseInfoCache.put("province_id", "");
                UmsContents.baseInfoCache.put("city_id", "");
                UmsContents.baseInfoCache.put("district_id", "");
                UmsContents.baseInfoCache.put("address", "");
            } else {
                // getString throws if a key is missing; keys put before the failing one keep their
                // new values.
                JSONObject location = UmsContents.locationListener.getLocation();
                UmsContents.baseInfoCache.put("bdlat", location.getString("bdlat"));
                UmsContents.baseInfoCache.put("bdlot", location.getString("bdlot"));
                UmsContents.baseInfoCache.put("province_id", location.getString("province_id"));
                UmsContents.baseInfoCache.put("city_id", location.getString("city_id"));
                UmsContents.baseInfoCache.put("district_id", location.getString("district_id"));
                UmsContents.baseInfoCache.put("address", location.getString("address"));
            }
            LogUtil.printLog("UMS_CommonUtil_checkLocation", "getLocation  baseInfo=" + UmsContents.baseInfoCache.toString());
        } catch (Exception e) {
            // Errors are only printed, leaving the cache partly or fully unchanged.
            e.printStackTrace();
        }
    }


    /**
     * Hash of "<deviceid>_<date>", where the date comes from TimeUtil.timeStamp2Date on startTime
     * with a null second argument.
     */
    public static String generateAntiFakeValue(String deviceid, String startTime) {
        LogUtil.printLog("generateAntiFakeValue", "deviceid=" + deviceid + "startTime=" + startTime);
        String date = TimeUtil.timeStamp2Date(startTime, null);
        LogUtil.printLog("generateAntiFakeValue", "date=" + date);
        String init = deviceid + "_" + date;
        LogUtil.printLog("generateAntiFakeValue", "initValue=" + init);
        // Same device id and start time always give the same value, since no random or
        // current-time part is added.
        String antiFakeValue = MD5Utility.md5Appkey(init);
        LogUtil.printLog("generateAntiFakeValue", "fake=" + antiFakeValue);
        return antiFakeValue;
    }

    /**
     * Asynchronous: returns at once and fills UmsContents.gAdvertisingID later, so code reading it
     * right after this call may see the earlier value.
     */
    public static void generateAdvertisingId(final Context context) {
        // Each call creates a new single-thread executor to run the lookup off the caller's
        // thread.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The ad id lookup runs on the worker thread; any exception is printed and the
                    // field keeps its earlier value.
                    UmsContents.gAdvertisingID = AdvertisingIdClient.getGoogleAdId(context);
                    LogUtil.printLog("generateAdvertisingId","---generateAdvertisingId gAdvertisingID="+UmsContents.gAdvertisingID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 本机wifi Mac Address，当前不再读取，始终返回空
     * @param context
     * @return
     */
    public static String getLocalMacAddress(Context context) {
        return "";
    }

    /**
     * Restores server config saved by updateLocalConfig; a stored version of 0 or less means
     * nothing was saved and all defaults stay.
     */
    public static void initLocalConfig(Context ctx) {
        try {
            // The version is read first because it decides whether the other saved values are
            // trusted.
            int localConfVersion = SharedPrefUtil.getServerManagerConfigVersion(ctx);
            LogUtil.printLog("UMS_CommonUtil_initLocalConfig", "localConfVersion=" + localConfVersion);

            // Only a positive version loads the rest.
            if (localConfVersion > 0) {
                UmsConstants.LOCAL_CONFIG_VERSION = localConfVersion;
                String localrealTime = SharedPrefUtil.getServerManagerConfigRealTime(ctx);
                Long localReqInterval = SharedPrefUtil.getServerManagerConfigRequestInterval(ctx);
                Long localRefreshInterval = SharedPrefUtil.getServerManagerLocationRequestInterval(ctx);
                LogUtil.printLog("UMS_CommonUtil_initLocalConfig", "localrealTime=" + localrealTime + "localReqInterval=" + localReqInterval);
                // Can only switch the real-time flag on; a stored value other than "1" leaves
                // whatever flag is already in memory.
                if (!TextUtils.isEmpty(localrealTime) && "1".equals(localrealTime)) {
                    UmsConstants.LOCAL_REAL_TIME.set(true);
                }
                // Stored intervals of 0 or less keep the defaults; values are used as stored, with
                // no unit change.
                if (localReqInterval > 0L) {
                    UmsConstants.REQ_SERVER_INTERVAL = localReqInterval;
                }
                // The stored location interval is already in milliseconds, because
                // updateLocalConfig multiplies before saving.
                if (localRefreshInterval > 0L) {
                    UmsAgent.REFRESH_BASE_INFO_INTERVAL = localRefreshInterval;
                }
            }

        } catch (Exception e) {
            LogUtil.printError("UMS_CommonUtil_initLocalConfig", e.getMessage());
        }
    }

    /**
     * Parses a server reply and applies it only when code is 1 and config_version is newer than
     * the one in memory; any exception is logged and stops processing.
     */
    public static void updateLocalConfig(final Context ctx, String data) {
        try {

            JSONObject obj = new JSONObject(data);
            // code arrives as a string and is parsed to int, so a non-numeric code throws into the
            // catch.
            int code = Integer.parseInt(obj.getString("code"));
            LogUtil.printLog("UMS_CommonUtil_onSuccess", "服务端返回的code=" + code);
            // Any other code only logs the server message.
            if (code == 1) {//获取到正确的请求，更新本地设置
                JSONObject data_obj = obj.getJSONObject("data");
                if (data_obj != null) {
                    int version = Integer.parseInt(data_obj.getString("config_version"));
                    LogUtil.printLog("UMS_CommonUtil_onSuccess", "服务端返回的版本号=" + version);
                    // Equal or older versions are ignored, e.g. local 3 and server 3 changes
                    // nothing.
                    if (version > UmsConstants.LOCAL_CONFIG_VERSION) {
                        //更新本地缓存
                        LogUtil.printLog("UMS_CommonUtil_onSuccess", "更新本地缓存");
                        // The version is saved before the fields are read, so if a later getString
                        // or parse throws the new version stays recorded with the old settings.
                        UmsConstants.LOCAL_CONFIG_VERSION = version;
                        SharedPrefUtil.putServerManagerConfigVersion(ctx, version);
                        String realTime = data_obj.getString("real_time");
                        String requestInterval = data_obj.getString("request_interval");
                        // All three keys are read before any is applied, so one missing key skips
                        // all three updates.
                        String locationInterval = data_obj.getString("location_interval");

                        // Only "1" turns the flag on. Any other value turns it off, in memory and
                        // in storage.
                        if (!TextUtils.isEmpty(realTime) && "1".equals(realTime)) {
                            LogUtil.printLog("UMS_CommonUtil_onSuccess", "realTime=" + realTime);
                            UmsConstants.LOCAL_REAL_TIME.set(true);
                            SharedPrefUtil.putServerManagerConfigRealTime(ctx, realTime);
                        } else {
                            UmsConstants.LOCAL_REAL_TIME.set(false);
                            SharedPrefUtil.putServerManagerConfigRealTime(ctx, realTime);
                        }
                        // Kept in seconds, matching getServerData, which compares it with a
                        // difference of seconds.
                        if (!TextUtils.isEmpty(requestInterval) && Long.parseLong(requestInterval) > 0) {
                            LogUtil.printLog("UMS_CommonUtil_onSuccess", "requestInterval=" + requestInterval);
                            UmsConstants.REQ_SERVER_INTERVAL = Long.parseLong(requestInterval);
                            SharedPrefUtil.putServerManagerConfigRequestInterval(ctx, Long.parseLong(requestInterval));
                        }
                        // The server gives seconds, e.g. "30" becomes 30000 ms in both memory and
                        // preferences; 0 or negative values are ignored.
                        if (!TextUtils.isEmpty(locationInterval) && Long.parseLong(locationInterval) > 0) {
                            LogUtil.printLog("UMS_CommonUtil_onSuccess", "locationInterval=" + locationInterval);
                            //传入的配置单位是s 需要转换
                            UmsAgent.REFRESH_BASE_INFO_INTERVAL = 1000 * Long.parseLong(locationInterval);
                            SharedPrefUtil.putServerManagerLocationRequestInterval(ctx, 1000 * Long.parseLong(locationInterval));
                        }
                    }
                }
            } else {
                LogUtil.printLog("UMS_CommonUtil_onSuccess", ("服务端返回的code=" + code + "--message=" + obj.getString("message")));
            }

        } catch (Exception e) {
            LogUtil.printError("UMS_CommonUtil_getServerData", e.getMessage());
        }
    }

    /**
     * 获取服务端配置
     *
     * @param ctx
     * @param type
     * @param data
     * @param header
     */
    public static void getServerData(final Context ctx, String type, String data, HashMap<String, String> header, NetworkTask.ResponceLintener mListener) {
        // Config requests of CJ_SERVER_TYPE are rate-limited and handled here; all other types go
        // straight to the network layer.
        LogUtil.printLog("UMS_CommonUtil_getServerData", "dataType=" + type);
        // In this branch the caller's listener is not used; the reply is applied by
        // updateLocalConfig instead.
        if (UmsConstants.CJ_SERVER_TYPE.equals(type)) {
            //获取当前时间
            long currentTime = System.currentTimeMillis() / 1000;
            // Stored in seconds, like currentTime; 0 when nothing was saved makes the first
            // request go out.
            long saveTime = SharedPrefUtil.getLastRequestConfigTime(ctx);
            long time = currentTime - saveTime;
            LogUtil.printLog("UMS_CommonUtil_getServerData", "time=" + time);
            // For example an interval of 3600, last request at 1000 and now 4700 gives 3700 >
            // 3600, so a request is sent.
            if (time > UmsConstants.REQ_SERVER_INTERVAL) {//超过设置的缓存时间间隔，在此请求
                LogUtil.printLog("UMS_CommonUtil_getServerData", "need request server!");
                // The response is handled asynchronously through this inline listener.
                NetworkUtils.getServerdata(ctx, type, data, header, new NetworkTask.ResponceLintener() {
                    @Override
                    public void onSuccess(String browseId, String datatype, String data) {
                        LogUtil.printLog("UMS_CommonUtil_getServerData", "请求成功");
                        // Server config is applied and persisted on success; errors are only
                        // logged.
                        updateLocalConfig(ctx, data);
                    }

                    @Override
                    public void onError(String code, String message) {
                        LogUtil.printError("UMS_CommonUtil_getServerData", "请求失败：" + code + ":::" + message);
                    }
                });
                // The time is saved right after sending, not on success, so a failed request still
                // waits a full interval before the next try.
                SharedPrefUtil.putLastRequestConcigTime(ctx, currentTime);
            }
        } else {
            // Non-config requests are not throttled and report to the caller's listener.
            NetworkUtils.getServerdata(ctx, type, data, header, mListener);
        }
    }

}
