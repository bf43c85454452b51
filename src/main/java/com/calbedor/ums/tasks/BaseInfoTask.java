/*
 * Fills the shared UmsContents.baseInfoCache with device, app and location values so later uploads
 * can read them from that map. doTask writes fixed and looked-up fields, reads the sticky battery
 * broadcast into PhoneUtil, then calls getLocation and copies the cached "bdlat" and "bdlot"
 * strings into PhoneUtil.sLatAndLong as doubles. checkTask always returns true and cache is empty,
 * so when TaskRunnable.sNormal is false a run stores nothing.
 */
package com.calbedor.ums.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.PackageUtil;
import com.calbedor.ums.common.PhoneUtil;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.common.UmsContents;

import java.util.Locale;

import org.json.JSONObject;

/**
 * @desc：获取BaseInfo数据，包括手机信息和位置信息
 */
public class BaseInfoTask extends TaskRunnable {

    public BaseInfoTask(Context context) {
        super(context);
    }

    protected boolean checkTask() {
        return true;
    }

    @Override
    public void cache() {

    }

    protected void doTask() {
        LogUtil.printLog("UMS_Agent", "get baseInfo cache");
        // Keys such as resolution, isJailBroken, operator, landscape and headset are written as
        // empty strings, so the map still holds an entry for each.
        UmsContents.baseInfoCache.put(UmsConstants.platform, "android");
        UmsContents.baseInfoCache.put(UmsConstants.os_version, PhoneUtil.getOsVersion(mAppContext));
        UmsContents.baseInfoCache.put(UmsConstants.language, Locale.getDefault().getLanguage());
        UmsContents.baseInfoCache.put(UmsConstants.resolution, "");
        UmsContents.baseInfoCache.put(UmsConstants.devicename, PhoneUtil.getDeviceName());
        UmsContents.baseInfoCache.put(UmsConstants.isJailBroken, "");
        UmsContents.baseInfoCache.put(UmsConstants.thirddeviceid, CommonUtil.getThirdDeviceId(mAppContext));
        UmsContents.baseInfoCache.put(UmsConstants.mac_address, CommonUtil.getLocalMacAddress(mAppContext));
        UmsContents.baseInfoCache.put(UmsConstants.operator, "");
        // The idfv key is filled from PhoneUtil.getIMEI, not from a separate lookup.
        UmsContents.baseInfoCache.put(UmsConstants.idfv, PhoneUtil.getIMEI(mAppContext));
        UmsContents.baseInfoCache.put(UmsConstants.imsi, PhoneUtil.getIMSI(mAppContext));
        UmsContents.baseInfoCache.put(UmsConstants.local, CommonUtil.getCurrentTimeZone());
        UmsContents.baseInfoCache.put(UmsConstants.appkey, CommonUtil.getAppKey(mAppContext));
        UmsContents.baseInfoCache.put(UmsConstants.version, PackageUtil.getAppVersion(mAppContext));
        // The reported SDK version is a literal and must be changed here by hand.
        UmsContents.baseInfoCache.put(UmsConstants.sdk_version, "1.0.5");
        UmsContents.baseInfoCache.put(UmsConstants.channelid, CommonUtil.getChannelId(mAppContext));
        /**
         * 通过注册空接收者获取粘性的电量广播，
         * 使用intent.getIntExtra()读取电量和充电状态。
         */
        Intent intent = mAppContext.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Registering a null receiver registers nothing and returns the last sticky
        // ACTION_BATTERY_CHANGED intent. Level and scale are passed on raw, for example level 45
        // with scale 100, and 0 is used when an extra is absent.
        int current = intent.getIntExtra("level", 0);
        int total = intent.getIntExtra("scale", 0);
        PhoneUtil.setChargeElecity(current, total);
        // -1 is the fallback when the intent carries no status extra.
        PhoneUtil.setBatteryStatus(intent.getIntExtra("status", -1));
        UmsContents.baseInfoCache.put(UmsConstants.landscape, "");
        UmsContents.baseInfoCache.put(UmsConstants.headset, "");
        // getLocation must run first, because the two parse lines below read the "bdlat" and
        // "bdlot" entries it writes. With no listener they hold "0", which parses to 0.0.
        getLocation();
        PhoneUtil.sLatAndLong[0] = Double.parseDouble(UmsContents.baseInfoCache.get("bdlat"));
        PhoneUtil.sLatAndLong[1] = Double.parseDouble(UmsContents.baseInfoCache.get("bdlot"));
    }

    /**
     * Copies location fields from UmsContents.locationListener into baseInfoCache, or writes "0"
     * coordinates and empty region strings when no listener is set. Any exception, such as
     * JSONObject.getString throwing on a missing key, is caught and printed, so entries written
     * before the failure stay in the map.
     */
    private void getLocation() {
        try {
            if (UmsContents.locationListener == null) {
                LogUtil.printLog("UMS_Agent", "getLocation UmsContents.locationListener is null.");
                UmsContents.baseInfoCache.put("bdlat", "0");
                UmsContents.baseInfoCache.put("bdlot", "0");
                UmsContents.baseInfoCache.put("province_id", "");
                UmsContents.baseInfoCache.put("city_id", "");
                UmsContents.baseInfoCache.put("district_id", "");
                UmsContents.baseInfoCache.put("address", "");
            } else {
                JSONObject object = UmsContents.locationListener.getLocation();
                UmsContents.baseInfoCache.put("bdlat", object.getString("bdlat"));
                UmsContents.baseInfoCache.put("bdlot", object.getString("bdlot"));
                UmsContents.baseInfoCache.put("province_id", object.getString("province_id"));
                UmsContents.baseInfoCache.put("city_id", object.getString("city_id"));
                UmsContents.baseInfoCache.put("district_id", object.getString("district_id"));
                UmsContents.baseInfoCache.put("address", object.getString("address"));
            }
            LogUtil.printLog("UMS_Agent", "getLocation  baseInfo="+UmsContents.baseInfoCache.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
