/*
 * Error codes for reporting, plus overloads that all lead to one private method. That method
 * passes only the sub-error code and message to the LittleVideo reporter, and it logs a warning
 * with every value, including the parent error type and the user-defined text.
 */
package com.calbedor.microvideo.support;

import com.calbedor.common.littlevideo.core.LittleVideo;
import com.calbedor.common.littlevideo.utils.LvLog;

public class LogReporter {

    private static final String TAG = LogReporter.class.getSimpleName();

    /**
     * Parent error type; the sub codes below are fixed values and are not derived from it.
     */
    public final static int LOG_ERRORTYPE_CODE = 144500;
    public final static int LOG_SUB_ERRORTYPE_GENERATE_INVALID_PARAM = 145501;//生成视频时入参为空
    public final static int LOG_SUB_ERRORTYPE_CLIP_INVALID_PARAM = 145502;//腾讯视频裁剪时有入参为空
    public final static int LOG_SUB_ERRORTYPE_IDENTIFYCAR_INVALID_PARAM = 145503;//开始进行车牌识别前，检查入参时出现空缺
    public final static int LOG_SUB_ERRORTYPE_NETWORK_NULL_URL = 145505;//网络请求报错
    public final static int LOG_SUB_ERRORTYPE_NETWORK_FAIL = 145506;//网络请求报错
    public final static int LOG_SUB_ERRORTYPE_MUSIC_PLAY_FAIL = 145507;//音乐播放的音频文件出现错误
    public final static int LOG_SUB_ERRORTYPE_MUSIC_PLAY = 145508;//其余报错
    public final static int LOG_SUB_ERRORTYPE_HANDLE_TARGET_SCHEME_FAIL = 145509;//专辑链入口进来，但是音乐素材未下载出现错误
    public final static int LOG_SUB_ERRORTYPE_MUSIC_TRACK_LINK_FAIL = 145510;//音乐跟踪的素材下载出错
    public final static int LOG_SUB_ERRORTYPE_MUSIC_TRACK_LINK = 145511;//其余报错
    public final static int LOG_SUB_ERRORTYPE_DOWNLOAD_MUSIC = 145512;
    public final static int LOG_SUB_ERRORTYPE_ADD_STICKER_FAILED = 145513;//添加贴纸失败
    /**
     * Codes are not listed in numeric order (145504 comes after 145513, and 145552 comes after
     * 145557), so check the whole list for duplicates before adding one. The free ranges are
     * 145514 to 145530 and 145548 to 145551.
     */
    public final static int LOG_SUB_ERRORTYPE_DOWNLOAD_MUSIC_FAIL = 145504;
    public final static int LOG_SUB_ERRORTYPE_DOWNLOAD_PROPS_FAILED = 145531;//下载道具入口文件失败
    public final static int LOG_SUB_ERRORTYPE_DOWNLOAD_PROPS = 145532;//下载道具失败
    public final static int LOG_SUB_ERRORTYPE_MULTI_VIDEO_INIT_FAILED = 145533;//初始化多视频合成失败
    public final static int LOG_SUB_ERRORTYPE_MODIFIEDDATE = 145534;//报错原因
    public final static int LOG_SUB_ERRORTYPE_UNZIPCARPROPS_EXCEPTION = 145535;//报错原因
    public final static int LOG_SUB_ERRORTYPE_DUALCAPTURE_SOURCE_VIDEO_DOWNLOAD_FAIL = 145536;
    public final static int LOG_SUB_ERRORTYPE_EASYAR_UNZIP_FAIL = 145537;
    public final static int LOG_SUB_ERRORTYPE_EASYAR_FUNC_FILTER_UNKNOW_CPU = 145538;
    public final static int LOG_SUB_ERRORTYPE_EASYAR_FUNC_FILTER_CPU_CORE_NUMBER_LIMIT = 145539;
    public final static int LOG_SUB_ERRORTYPE_EASYAR_FUNC_FILTER_MAX_MEMORY_LIMIT = 145540;
    public final static int LOG_SUB_ERRORTYPE_EASYAR_FUNC_FILTER_CPU_MAXFREQ_KHZ_LIMIT = 145541;
    public final static int LOG_SUB_ERRORTYPE_EASYAR_FUNC_FILTER_NOT_PHONE_LIMIT = 145542;
    public final static int LOG_SUB_ERRORTYPE_EASYAR_FUNC_FILTER_OS_VERSION_LIMIT = 145543;
    public final static int LOG_SUB_ERRORTYPE_RECORD_FRAME_RATE_INFO = 145544;
    public final static int LOG_SUB_ERRORTYPE_DOWNLOAD_GESTURE_MODE_FAIL = 145545;//下载手势动画资源非视频的失败
    public final static int LOG_SUB_ERRORTYPE_DETECT_PLATE_PIC_SUCCESS = 145546;//检测车牌图片成功
    public final static int LOG_SUB_ERRORTYPE_DETECT_PLATE_PIC_FAIL = 145547;//检测车牌图片失败


    public final static int LOG_SUB_ERRORTYPE_RECORD_VIDEO_HANDLE_DATA = 145556;//录制视频返回的数据出现错误
    public final static int LOG_SUB_ERRORTYPE_RECORD_HANDLE_FAILED = 145557;//录制视频后处理视频失败
    public final static int LOG_SUB_ERRORTYPE_MICROVIDEO_SELF_USED = 145552;//老视频编辑页面的错误
    public final static int LOG_SUB_ERRORTYPE_MICROVIDEO_SELF_EDITPAGE_GENERATE_VIDEO = 145553;//海马在腾讯的编辑页面出现错误
    public final static int LOG_SUB_ERRORTYPE_CUT_VIDEO_HANDLE_DATA = 145554;//剪切返回的数据出现错误
    public final static int LOG_SUB_ERRORTYPE_EDIT_VIDEO_HANDLE_DATA = 145555;//编辑视频返回的数据出现错误
    public final static int LOG_SUB_ERRORTYPE_CUT_VIDEO_HANDLE_FAILED = 145558;//剪切视频后处理视频失败
    public final static int LOG_SUB_ERRORTYPE_EDIT_VIDEO_HANDLE_FAILED = 145559;//编辑视频后处理视频失败
    public final static int LOG_SUB_ERRORTYPE_MULTI_VIDEO_HANDLE_DATA = 145560;//多个视频拼接页面返回的回调出错
    public final static int LOG_SUB_ERRORTYPE_LOCAL_VIDEO_CHOOSE_FAILED = 145561;//多个视频添加本地视频失败
    public final static int LOG_SUB_ERRORTYPE_MULTI_VIDEO_HANDLE_FAILED = 145562;//多个视频拼接失败

    /**
     * Equals 144500 + 0 = 144500, the same number as LOG_ERRORTYPE_CODE.
     */
    public final static int LOG_STARTUP = getSubErrorType(0);//打开例子app

    /**
     * 上报错误日志到新系统
     *
     * @param subErrorType 二级错误码
     * @param errMsg 错误信息
     */
    public static void reportLogToNewSystem(int subErrorType, String errMsg) {
        // Same as the three-argument form with "" as the user-defined text.
        reportLogToNewSystem(subErrorType, errMsg, "");
    }

    /**
     * 上报错误日志到新系统
     *
     * @param subErrorType 二级错误码
     * @param errMsg 错误信息
     */
    public static void reportLogToNewSystem(int subErrorType, String errMsg, String userDefined) {
        // Always reports under LOG_ERRORTYPE_CODE.
        reportLogToNewSystem(LOG_ERRORTYPE_CODE, subErrorType, errMsg, userDefined);
    }

    private static void reportLogToNewSystem(int errorType, int subErrorType, String errMsg, String userDefined) {
        //上报错误
        LittleVideo.getInstance().getReporter().onReport(subErrorType, errMsg);
        LvLog.w(TAG, "reportLogToNewSystem, errorType(%d), subErrorType(%d), errMsg(%s), userDefined(%s)",
                errorType, subErrorType, errMsg, userDefined);
    }

    public static int getSubErrorType(int subCode) {
        // For example, getSubErrorType(12) returns 144512.
        return LOG_ERRORTYPE_CODE + subCode;
    }

}
