package com.calbedor.ums.common;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Settings and shared counters of the UMS client, and the key names of its JSON records.
 */
public class UmsConstants {

    /*************************************************************************************
     * Server
     *************************************************************************************/
    /**
     * Where records go: preUrlHttps normally; preUrl in debug mode, and after more than three
     * failed posts once the app has allowed plain HTTP. The upload path is appended.
     */
    public static String preUrlHttps = "https://dc.example";
    public static String preUrl = "http://dc.example";
    public static String uploadUrl = "/ums/upload";
    /**
     * Where getServerData asks for data, such as the server-managed config.
     */
    public static String SETVER_CONFIG_URL = preUrlHttps + "/ums/config";
    /**
     * The data type under which the server keeps the client's config.
     */
    public static final String CJ_SERVER_TYPE = "ums_config";

    /**
     * In debug mode the client logs, posts whenever a network is up, and sends records
     * uncompressed to preUrl.
     */
    public static boolean debugMode = false;
    /**
     * Set by UmsAgent.setUseHttp: allows falling back to plain HTTP.
     */
    public static boolean isAppUseHttp = false;
    /**
     * Failed posts so far in this process.
     */
    public static int requestCount = 0;

    /*************************************************************************************
     * Server-managed config, with its defaults
     *************************************************************************************/
    public static int LOCAL_CONFIG_VERSION = 0;
    /**
     * When true every record is posted at once, on any network.
     */
    public static final AtomicBoolean LOCAL_REAL_TIME = new AtomicBoolean(false);
    /**
     * Seconds between two requests for the server config.
     */
    public static long REQ_SERVER_INTERVAL = 24 * 60 * 60;

    /*************************************************************************************
     * Session and cache
     *************************************************************************************/
    /**
     * A pause shorter than this keeps the session; a longer one starts a new session.
     */
    public static long continueSessionMillis = 30 * 1000;
    /**
     * Once this many page and event rows are cached, the whole cache is uploaded.
     */
    public static int umsRows = 50;
    /**
     * Running number of the records of this session.
     */
    public static long umsIncreNo = 1L;
    /**
     * Running number of the session, sent as session_id_number.
     */
    public static long sessionIdNo = 1L;

    /**
     * 1 while the next page view is the first of a visit; sLandPageInfo then names that page.
     */
    public static int sIsLandPage = 1;
    public static String sLandPageInfo = "";

    /**
     * Ids read or made once per process.
     */
    public static String autoshareAutoId = "";
    public static String autoshareDeviceid = "";
    public static String autoshareSubDeviceId = "";

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static long getSessionIdNumber() {
        return sessionIdNo;
    }

    /*************************************************************************************
     * Record keys
     *************************************************************************************/
    public static final String appkey = "appkey";
    public static final String uploadtime = "uploadtime";

    public static final String userid = "userid";
    public static final String uvar = "uvar";
    public static final String deviceid = "deviceid";
    public static final String platform = "platform";
    public static final String os_version = "os_version";
    public static final String language = "language";
    public static final String resolution = "resolution";
    public static final String devicename = "devicename";
    public static final String network = "network";
    public static final String isJailBroken = "isjailbroken";
    public static final String thirddeviceid = "thirddeviceid";
    public static final String mac_address = "macaddress";
    public static final String latitude = "latitude";
    public static final String longitude = "longitude";
    public static final String operator = "operator";
    public static final String idfv = "idfv";
    public static final String imsi = "imsi";
    public static final String local = "local";
    public static final String bluetooth = "bluetooth";
    public static final String chargestatus = "chargestatus";
    public static final String electricity = "electricity";
    public static final String landscape = "landscape";
    public static final String headset = "headset";
    public static final String wifissid = "wifissid";
    public static final String wifibssid = "wifibssid";
    public static final String version = "version";
    public static final String channelid = "channelid";
    public static final String notificationtype = "notificationtype";
    public static final String sdk_version = "sdk_version";
    public static final String no = "no";
    public static final String starttime = "starttime";
    public static final String messageid = "messageid";
    public static final String sessionid = "sessionid";
    public static final String baseexpand = "baseexpanded";

    public static final String activity = "activity";
    public static final String endtime = "endtime";
    public static final String ref_url = "ref_url";
    public static final String eventid = "eventid";
    public static final String content_id = "content_id";
    public static final String logcategory = "logcategory";
    public static final String log_type = "log_type";
    public static final String is_landpage = "is_landpage";
    public static final String landpage_info = "landpage_info";
    public static final String showtype = "showtype";
    public static final String showid = "showid";
    public static final String ref_click_event_id = "ref_click_event_id";
    public static final String ref_click_content_id = "ref_click_content_id";
    public static final String ref_click_message_id = "ref_click_message_id";
    public static final String ref_pv_event_id = "ref_pv_event_id";
    public static final String ref_pv_content_id = "ref_pv_content_id";
    public static final String ref_pv_message_id = "ref_pv_message_id";
    public static final String cust_argv = "cust_argv";
    public static final String custargv1 = "custargv1";
    public static final String custargv2 = "custargv2";
    public static final String custargv3 = "custargv3";
    public static final String custargv4 = "custargv4";
    public static final String custargv5 = "custargv5";
    public static final String custargv6 = "custargv6";
    public static final String custargv7 = "custargv7";
    public static final String custargv8 = "custargv8";
    public static final String custargv9 = "custargv9";
    public static final String custargv10 = "custargv10";

    public static final String sdkinfos = "sdkinfos";
    public static final String sdkerros = "sdkerros";
    public static final String sdkinventory = "sdkinventory";
    public static final String networkrequestnum = "networkrequestnum";
    public static final String sdkcachesize = "sdkcachesize";
    public static final String flushsceneinfo = "flushsceneinfo";
}
