/*
 * Reports media playback errors to an external log system that is found by reflection at run time,
 * so the player still runs when that library is absent. initLogInstance loads the log class and
 * its singleton, and clears a static flag on any failure, after which the lookup is not tried
 * again. uploadMediaError turns MediaPlayer what/extra codes into this class's 1394xx codes and
 * names and builds a text summary. That summary goes through the shorter reportErrorLog overloads
 * into the ten-argument one, which calls the library's static reportErrorLog. All state is static
 * and shared by every caller.
 */
package com.calbedor.mediaplayer.utils;

import android.content.Context;
import android.media.MediaPlayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 日志上传静态工具类
 * 注意:请注意没有log日志系统时逻辑处理
 * 对于LogSystem：
 * init(Context context,String appId,String appKey, String appVer,String userId,
 * String sessionId, int privateEncryption,String encodeKey,String url)
 * 需要日志的业务直接调用静态方法 reportErrorLog(int errcode,String extra)
 *
 */
public class VideoLogReporter {

    /**
     * Report code that uploadMediaError sends for every media error; the constants up to 139415
     * are this base plus 1 to 15, each standing for one MediaPlayer error or info code.
     */
    public static final int MEDIA_ERROR_BASE              = 139400;
    public static final int MEDIA_ERROR_IO                = 139401;
    public static final int MEDIA_ERROR_MALFORMED         = 139402;
    public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK    = 139403;
    public static final int MEDIA_ERROR_SERVER_DIED       = 139404;
    public static final int MEDIA_ERROR_TIMED_OUT         = 139405;
    public static final int MEDIA_ERROR_UNKNOWN           = 139406;
    public static final int MEDIA_ERROR_UNSUPPORTED       = 139407;
    public static final int MEDIA_INFO_BAD_INTERLEAVING   = 139408;
    public static final int MEDIA_INFO_BUFFERING_END      = 139409;
    /**
     * The 701 code is what uploadMediaError sends for MediaPlayer.MEDIA_INFO_BUFFERING_START
     * (701), and the 802 code is sent for MEDIA_INFO_METADATA_UPDATE (802).
     */
    public static final int MEDIA_INFO_METADATA_UPDATE_701  = 139410;
    public static final int MEDIA_INFO_METADATA_UPDATE_802 = 139411;

    public static final int MEDIA_INFO_NOT_SEEKABLE       = 139412;
    public static final int MEDIA_INFO_UNKNOWN            = 139413;
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 139414;

    public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 139415;

    public static final int MEDIA_ERROR_OPEN_IO_EXCEPTION = 139601;

    public static final int MEDIA_ERROR_OPEN_EXCEPTION_EXCEPT_IO = 139602;

    /**
     * Log system class once Class.forName succeeds; null means it has not been loaded or was not
     * found.
     */
    private static Class<?> mAHLogInstance;

    /**
     * Object returned by the log class's static getInstance.
     */
    private static Object logSystem;
    /**
     * Starts true so the first call attempts the lookup; once set false by a failure, every later
     * initLogInstance call returns at once.
     */
    private static boolean hasAHlogSystemEnvirment = true;

    /**
     * Loads the log class and its singleton at most once; reportErrorLog and init call it before
     * each use so the class is loaded lazily.
     */
    private static void initLogInstance(){
        if(hasAHlogSystemEnvirment == false){
            return;
        }
        if(mAHLogInstance == null){
            try {
                mAHLogInstance = Class.forName("com.cubic.autohome.logsystem.AHLogSystem");
                Method getMethod = mAHLogInstance.getDeclaredMethod("getInstance");
                // setAccessible lets a non-public getInstance be called, and invoke(null) works
                // only because getInstance is static.
                getMethod.setAccessible(true);
                logSystem = getMethod.invoke(null);
                hasAHlogSystemEnvirment = true;

            } catch (IllegalAccessException e) {
                hasAHlogSystemEnvirment = false;
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                hasAHlogSystemEnvirment = false;
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                hasAHlogSystemEnvirment = false;
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                hasAHlogSystemEnvirment = false;
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                hasAHlogSystemEnvirment = false;
                e.printStackTrace();
            }catch (Exception e){
                hasAHlogSystemEnvirment = false;
                e.printStackTrace();
            }

            if(hasAHlogSystemEnvirment == false){
                LogUtil.e("AHNet","current envirment don't have LogSystem");
            }

        }
    }


    /**
     * Forwards its nine arguments, in the same order, to the log class's init method; every
     * failure is printed and not thrown.
     */
    public void init(Context context, String appId, String appKey,
                                          String appVer, String userId,
                                          String sessionId, int priVateKey,
                                          String encodeKey, String url){

        try {
            initLogInstance();
            // Stops quietly when the log class could not be loaded.
            if(mAHLogInstance == null){
                return;
            }
            Method method = mAHLogInstance.getDeclaredMethod("init",Context.class,String.class,String.class,
                    String.class,String.class,String.class,int.class,String.class,String.class);
            method.setAccessible(true);
            // init is invoked on a fresh object from the class's no-argument constructor, not on
            // the singleton held in logSystem.
            method.invoke(mAHLogInstance.newInstance(),context,appId,appKey,appVer,userId,sessionId,priVateKey,encodeKey,url);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }


    }

    /**
     * Looks up the library's static ten-argument reportErrorLog on every call and passes the
     * arguments through unchanged; any failure, including having no log class loaded, is printed
     * and swallowed.
     */
    public static void reportErrorLog(String appId, String appKey,
            Map<String, String> appParams, int ver, Map<String, String> cacheParams, String requestId, int code, int businessType, String customize_info, String url) {
        initLogInstance();
        try {
            Method reportMethod =  mAHLogInstance.getMethod("reportErrorLog", String.class,String.class,Map.class,int.class,Map.class,String.class,int.class,int.class,String.class,String.class);
            reportMethod.invoke(null,appId,appKey,appParams,ver,cacheParams,requestId,code,businessType,customize_info,url);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Converts MediaPlayer codes into this class's codes and names, builds a comma-separated
     * summary, and reports it under MEDIA_ERROR_BASE.
     */
    public static void uploadMediaError(int code, int extra, String url) {
        // unmapped codes are reported unchanged with an empty message
        int swhat = code;
        String swhatstr = "";
        int sextra = extra;
        String sextrastr = "";

        // Maps the what code; MediaPlayer.MEDIA_ERROR_IO (-1004), for example, becomes 139401
        // named MEDIA_ERROR_IO.
        switch (code) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                swhat = MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK;
                swhatstr = "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                swhat = MEDIA_ERROR_SERVER_DIED;
                swhatstr = "MEDIA_ERROR_SERVER_DIED";
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                swhat = MEDIA_ERROR_TIMED_OUT;
                swhatstr = "MEDIA_ERROR_TIMED_OUT";
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                swhat = MEDIA_ERROR_UNKNOWN;
                swhatstr = "MEDIA_ERROR_UNKNOWN";
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                swhat = MEDIA_ERROR_IO;
                swhatstr = "MEDIA_ERROR_IO";
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                swhat = MEDIA_ERROR_MALFORMED;
                swhatstr = "MEDIA_ERROR_MALFORMED";
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                swhat = MEDIA_ERROR_UNSUPPORTED;
                swhatstr = "MEDIA_ERROR_UNSUPPORTED";
                break;
            default:
                break;
        }

        // Maps extra when it is one of six MediaPlayer error codes; MEDIA_ERROR_UNKNOWN is not
        // mapped here.
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                sextra = MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK;
                sextrastr = "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                sextra = MEDIA_ERROR_SERVER_DIED;
                sextrastr = "MEDIA_ERROR_SERVER_DIED";
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                sextra = MEDIA_ERROR_TIMED_OUT;
                sextrastr = "MEDIA_ERROR_TIMED_OUT";
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                sextra = MEDIA_ERROR_IO;
                sextrastr = "MEDIA_ERROR_IO";
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                sextra = MEDIA_ERROR_MALFORMED;
                sextrastr = "MEDIA_ERROR_MALFORMED";
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                sextra = MEDIA_ERROR_UNSUPPORTED;
                sextrastr = "MEDIA_ERROR_UNSUPPORTED";
                break;

            default:
                break;
        }

        // Runs after the error switch and replaces its result when extra is also an info code;
        // extra 1 matches MEDIA_INFO_UNKNOWN here, so it is sent as 139413.
        switch (extra) {

            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                sextra = MEDIA_INFO_BAD_INTERLEAVING;
                sextrastr = "MEDIA_INFO_BAD_INTERLEAVING";
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                sextra = MEDIA_INFO_BUFFERING_END;
                sextrastr = "MEDIA_INFO_BUFFERING_END";
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                sextra = MEDIA_INFO_METADATA_UPDATE_701;
                sextrastr = "MEDIA_INFO_METADATA_UPDATE_701";
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                sextra = MEDIA_INFO_METADATA_UPDATE_802;
                sextrastr = "MEDIA_INFO_METADATA_UPDATE_802";
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                sextra = MEDIA_INFO_NOT_SEEKABLE;
                sextrastr = "MEDIA_INFO_NOT_SEEKABLE";
                break;
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                sextra = MEDIA_INFO_UNKNOWN;
                sextrastr = "MEDIA_INFO_UNKNOWN";
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                sextra = MEDIA_INFO_VIDEO_RENDERING_START;
                sextrastr = "MEDIA_INFO_VIDEO_RENDERING_START";
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                sextra = MEDIA_INFO_VIDEO_TRACK_LAGGING;
                sextrastr = "MEDIA_INFO_VIDEO_TRACK_LAGGING";
                break;
        }

        // Example: code 1, extra -1004 gives
        // "what:139406,what_msg:MEDIA_ERROR_UNKNOWN,extraCode:139401,extraMsg:MEDIA_ERROR_IO,videoUrl:"
        // followed by the url.
        String params = "what:" + swhat + "," + "what_msg:" + swhatstr + ","
                + "extraCode:" + sextra + "," + "extraMsg:" + sextrastr + ","
                + "videoUrl:" + url;
        // Through the three-argument overload, 139400 becomes the report code, swhat the
        // businessType and the summary string the customize_info argument.
        reportErrorLog(MEDIA_ERROR_BASE, swhat, params);
    }

    /**
     * code becomes the report code, ver the businessType and url the customize_info argument,
     * while the library's url argument is sent as an empty string.
     */
    public static void reportErrorLog(int code, int ver, String url) {
        reportErrorLog(null, null, null, 0, null, null, code, ver, url, "");
    }

    /**
     * Reports under MEDIA_ERROR_BASE with code as the businessType and url as the customize_info
     * argument.
     */
    public static void reportErrorLog(int code, String url) {
        reportErrorLog(null, null, null, 0, null, null, MEDIA_ERROR_BASE, code, url, "");
    }
}
