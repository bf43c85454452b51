/*
 * Typed getters and setters over the private preferences file UMS_SP, with one key constant per
 * stored value: server config version and intervals, last config request time, a blacklist flag,
 * device, session and UUID identifiers, session and client save times, and online settings. Each
 * method opens the file from the given context, so every call needs a non-null context. Most
 * setters write with commit, which finishes before returning; the session id, UUID and save-time
 * setters use apply and write to disk in the background. Event start times live in separate
 * per-event files and are drained when read.
 */
package com.calbedor.ums.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SharedPrefUtil {
    /**
     * Key for the last config request time, read by getLastRequestConfigTime and written by
     * putLastRequestConcigTime.
     */
    private final static String UPDATE_SERVER_MANAGER_CONFIG_TIME = "SERVER_Manager_Config_Time";

    private final static String SERVER_MANAGER_CONFIG_VERSION = "SERVER_Manager_Config_Version";
    private final static String SERVER_MANAGER_CONFIG_REQUEST_INTERVAL = "SERVER_Manager_Config_Interval";
    private final static String SERVER_MANAGER_CONFIG_LOCATION_INTERVAL = "SERVER_Manager_location_Interval";
    private final static String SERVER_MANAGER_CONFIG_REALTIME = "SERVER_Manager_Config_Real_Time";

    /**
     * Name of the one preferences file shared by every method except the event start time pair.
     */
    private final static String FILE_UMS_SP = "UMS_SP";

    private final static String ELEMENT_DEVICE_ID = "deviceId";
    private final static String ELEMENT_SUB_DEVICE_ID = "subDeviceId";
    private final static String ELEMENT_SESSION_ID = "sessionId";
    private final static String ELEMENT_AUTO_ID = "autoId";
    private final static String ELEMENT_UUID = "mUUID";
    private final static String ELEMENT_SESSION_SAVE_TIME = "sessionSaveTime";
    private final static String ELEMENT_SESSION_SAVE_NUMBER = "sessionSaveNumber";
    private final static String ELEMENT_CLIENT_SAVE_TIME = "clientDataSaveTime";
    private final static String ELEMENT_IS_BLACK = "isBlack";

    private final static String ELEMENT_ONLINE_SETTING_CHANNEL = "channel";
    private final static String ELEMENT_ONLINE_SETTING_IDENTIFIER = "identifier";
    private final static String ELEMENT_ONLINE_SETTING_OUT_REF = "outRef";
    private final static String ELEMENT_ONLINE_SETTING_UVARS = "uvars";
    private final static String ELEMENT_ONLINE_SETTING_REPORT_POLICY = "reportPolicy";
    private final static String ELEMENT_ONLINE_SETTING_GZIP_CACHE = "gzipCache";


    public static Object saveOnlineConfigMutex = new Object();

    /**
     * commit blocks the calling thread until the file is written; its success flag is not passed
     * back to the caller.
     */
    public static void putServerManagerConfigVersion(Context context, int version) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(SERVER_MANAGER_CONFIG_VERSION, version);
        editor.commit();
    }

    public static int getServerManagerConfigVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        // Returns 0 when no version has been stored, so 0 also stands for never saved.
        return prefs.getInt(SERVER_MANAGER_CONFIG_VERSION, 0);
    }

    /**
     * interval is a boxed Long that putLong unboxes, so a null argument throws
     * NullPointerException.
     */
    public static void putServerManagerConfigRequestInterval(Context context, Long interval) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(SERVER_MANAGER_CONFIG_REQUEST_INTERVAL, interval);
        editor.commit();
    }

    public static Long getServerManagerConfigRequestInterval(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        // 0L is returned until an interval has been stored.
        return prefs.getLong(SERVER_MANAGER_CONFIG_REQUEST_INTERVAL, 0L);
    }

    /**
     * Stored under its own location key; the same null rule as the request interval applies.
     */
    public static void putServerManagerLocationRequestInterval(Context context, Long interval) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(SERVER_MANAGER_CONFIG_LOCATION_INTERVAL, interval);
        editor.commit();
    }

    public static Long getServerManagerLocationRequestInterval(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        return prefs.getLong(SERVER_MANAGER_CONFIG_LOCATION_INTERVAL, 0L);
    }

    /**
     * realTime is stored as given; a null value removes the key, after which the getter returns
     * "".
     */
    public static void putServerManagerConfigRealTime(Context context, String realTime) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SERVER_MANAGER_CONFIG_REALTIME, realTime);
        editor.commit();
    }

    public static String getServerManagerConfigRealTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        // Defaults to "" when nothing is stored.
        return prefs.getString(SERVER_MANAGER_CONFIG_REALTIME, "");
    }

    public static long getLastRequestConfigTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        // 0 is returned before the first putLastRequestConcigTime call.
        return prefs.getLong(UPDATE_SERVER_MANAGER_CONFIG_TIME, 0);
    }

    public static void putLastRequestConcigTime(Context context, long time) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(UPDATE_SERVER_MANAGER_CONFIG_TIME, time);
        editor.commit();
    }

    public static boolean getIsBlack(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        // Defaults to false before putIsBlack has ever run.
        return prefs.getBoolean(ELEMENT_IS_BLACK, false);
    }

    public static void putIsBlack(Context context, boolean isBlack) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(ELEMENT_IS_BLACK, isBlack);
        editor.commit();
    }


    /**
     * This and the other identifier getters below default to "" when the key is absent.
     */
    public static String getAutoId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        return prefs.getString(ELEMENT_AUTO_ID, "");
    }

    public static void putAutoId(Context context, String autoId) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(ELEMENT_AUTO_ID, autoId);
        editor.commit();
    }

    public static String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        return prefs.getString(ELEMENT_DEVICE_ID, "");
    }

    public static void putDeviceId(Context context, String deviceId) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(ELEMENT_DEVICE_ID, deviceId);
        editor.commit();
    }

    public static String getSubDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        return prefs.getString(ELEMENT_SUB_DEVICE_ID, "");
    }

    public static void putSubDeviceId(Context context, String subDeviceId) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(ELEMENT_SUB_DEVICE_ID, subDeviceId);
        editor.commit();
    }

    public static String getSessionId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        return prefs.getString(ELEMENT_SESSION_ID, "");
    }

    /**
     * apply updates the in-memory value at once and writes the file in the background, so
     * getSessionId sees the new id immediately even before it is on disk.
     */
    public static void putSessionId(Context context, String sessionId) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(ELEMENT_SESSION_ID, sessionId);
        editor.apply();
    }

    public static String getUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        return prefs.getString(ELEMENT_UUID, "");
    }

    /**
     * Written with apply like putSessionId, so getUUID returns the new value at once while the
     * disk write finishes later.
     */
    public static void putUUID(Context context, String uuid) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(ELEMENT_UUID, uuid);
        editor.apply();
    }

    /**
     * The caller supplies the default, so the caller decides what an absent save time means.
     */
    public static long getSessionSaveTime(Context context, long defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        return prefs.getLong(ELEMENT_SESSION_SAVE_TIME, defaultValue);
    }

    public static void putSessionSaveTime(Context context, long sessionSaveTime) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(ELEMENT_SESSION_SAVE_TIME, sessionSaveTime);
        editor.apply();
    }

    /**
     * defaultValue is returned when no session number is stored.
     */
    public static long getSessionNumber(Context context, long defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        return prefs.getLong(ELEMENT_SESSION_SAVE_NUMBER, defaultValue);
    }

    /**
     * Written with apply; getSessionNumber reads the new count immediately.
     */
    public static void putSessionNumber(Context context, long sessionNumber) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(ELEMENT_SESSION_SAVE_NUMBER, sessionNumber);
        editor.apply();
    }

    /**
     * defaultValue comes back when putClientSaveTime has never run.
     */
    public static long getClientSaveTime(Context context, long defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        return prefs.getLong(ELEMENT_CLIENT_SAVE_TIME, defaultValue);
    }

    public static void putClientSaveTime(Context context, long clientSaveTime) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(ELEMENT_CLIENT_SAVE_TIME, clientSaveTime);
        editor.apply();
    }

    public static String getChannelId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        // Defaults to "0" rather than "", unlike the identifier getters above; the identifier,
        // user variable and outRef getters below do the same.
        return prefs.getString(ELEMENT_ONLINE_SETTING_CHANNEL, "0");
    }

    /**
     * Commits, then reads the key back, so the return value is what the file now holds; with a
     * null channel the key is removed and "0" comes back.
     */
    public static String putChannelId(Context context, String channel) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        prefs.edit().putString(ELEMENT_ONLINE_SETTING_CHANNEL, channel).commit();
        return prefs.getString(ELEMENT_ONLINE_SETTING_CHANNEL, "0");
    }

    public static String getUserIdentifier(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        return prefs.getString(ELEMENT_ONLINE_SETTING_IDENTIFIER, "0");
    }

    /**
     * Same write-then-read pattern as putChannelId, for the identifier key.
     */
    public static String putUserIdentifer(Context context, String identifier) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        prefs.edit().putString(ELEMENT_ONLINE_SETTING_IDENTIFIER, identifier).commit();
        return prefs.getString(ELEMENT_ONLINE_SETTING_IDENTIFIER, "0");
    }

    public static String getUserVars(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        return prefs.getString(ELEMENT_ONLINE_SETTING_UVARS, "0");
    }

    /**
     * Same pattern for the user variables key; the return is the stored string or "0".
     */
    public static String putUserVars(Context context, String userVars) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        prefs.edit().putString(ELEMENT_ONLINE_SETTING_UVARS, userVars).commit();
        return prefs.getString(ELEMENT_ONLINE_SETTING_UVARS, "0");
    }


    public static String getOutRefUrl(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        return prefs.getString(ELEMENT_ONLINE_SETTING_OUT_REF, "0");
    }

    /**
     * Same pattern for the outRef key.
     */
    public static String putOutRefUrl(Context context, String outRef) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_UMS_SP, Context.MODE_PRIVATE);
        prefs.edit().putString(ELEMENT_ONLINE_SETTING_OUT_REF, outRef).commit();
        return prefs.getString(ELEMENT_ONLINE_SETTING_OUT_REF, "0");
    }

    public static HashMap<String, String> getEventStartTimeMap(Context context, String eventFileName, String eventId) {
        // Each event gets its own file named "UMS_" plus eventFileName plus eventId with no
        // separator; eventFileName "ev" and eventId "42" give "UMS_ev42".
        SharedPreferences prefs = context.getSharedPreferences("UMS_" + eventFileName + eventId, Context.MODE_PRIVATE);

        HashMap<String, String> result = new HashMap<>();

        // Values are treated as strings; putEventStartTimeMap writes only strings into these
        // files.
        result = (HashMap<String, String>) prefs.getAll();

        // Clearing after the read makes this a one-shot drain: a second call returns an empty map
        // until new start times are put.
        prefs.edit().clear().commit();
        return result;
    }

    public static void putEventStartTimeMap(Context context, String eventFileName, String eventId, String startTime, HashMap<String, String> startTimes) {

        SharedPreferences prefs = context.getSharedPreferences("UMS_" + eventFileName + eventId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // The caller's own start time lands under "starttime#0"; an entry in startTimes with that
        // same key is put later and wins.
        editor.putString("starttime#0", startTime);

        // A null or empty startTimes stores only the single start time.
        if (startTimes != null && startTimes.size() > 0) {
            for (Map.Entry<String, String> entry : startTimes.entrySet()) {
                editor.putString(entry.getKey(), entry.getValue());
            }
        }
        // Keys already in the file are kept because nothing is cleared first; a new startTime
        // replaces an older "starttime#0".
        editor.commit();
    }
}
