/*
 * Collects the app-wide keys, request codes, folder paths and mode values that recording, editing
 * and upload code share. Most fields are static final literals, which Java inlines into each
 * caller at compile time, so changing one means rebuilding those callers. Several fields are
 * static but not final, so they can be reassigned at runtime and every reader then sees the new
 * value. The class has no methods and no instance state.
 */
package com.calbedor.microvideo.constant;

public class CommConstants {
    /***********************PARAM START******************************/
    public static boolean isSecondStage;
    /**
     * Starts true but is not final, so code can turn it off at runtime, and the change holds
     * globally.
     */
    public static boolean DEL_DUALCAPTURE_SRC_FILE = true;

    /** 效果的数据类型 */
    public final static int EFFECT_TYPE_FILTER = 1;
    /**
     * The effect types take the distinct values 1, 2 and 3, so one int tells filter, time and
     * transition effects apart.
     */
    public final static int EFFECT_TYPE_TIME = 2;
    public final static int EFFECT_TYPE_TRANSITION = 3;

    /** 视频分享信息广播 */
    public static String LV_BROADCAST_PERMISSION = "com.calbedor.plugin.littlevideoshot.EDIT_RESULT";
    // 音乐结果返回
    public static final int REQUEST_CODE_MUSICLIST = 100;
    /**
     * These carplate-identification keys are static but not final, so they are read from the field
     * at run time rather than inlined.
     */
    public static String PARAMS_IMAGE_IDENTIFY_CARPLATE_BITMAP = "identify_carplate_bmp";
    public static String PARAMS_IMAGE_IDENTIFY_CARPLATE_PATH = "identify_carplate_path";
    public static String PARAMS_IMAGE_IDENTIFY_CARPLATE_TAG = "identify_carplate_tag";
    public static String RESPONSE_IMAGE_IDENTIFY_CARPLATE = "identify_carplate_ret";
    public static String ACTION_IMAGE_IDENTIFY_CARPLATE = "action_lv_image_identify_carplate";

    /***********************PARAM END******************************/


    /**
     * 参数设置以及常量定义
     * 分类注释如下：
     * 类型一、改动频率较小、不轻易改动。如：SP存储的Key以及特征文件名
     * 类型二、功能需求变动的参数，此类需要注释
     */

    /*****START****类型一*****/
    public static final String CHOOSE_BGM_FROM = "choose_bgm_from";
    /**
     * Pairs with CHOOSE_BGM_FROM; the distinct values 1 and 2 let one int tell the record page
     * from the edit page.
     */
    public static final int CHOOSE_BGM_FROM_RECORD_PAGE = 1;
    public static final int CHOOSE_BGM_FROM_EDIT_PAGE = 2;
    public static final String IDENTIFY_CAR_RESULT = "identifyCarResult";
    public static final String SHOW_GUIDE_KEY = "show_guide";
    /**
     * Guide flags are the strings "1" and "0", not booleans, so a check compares text.
     */
    public static final String SHOW_GUIDE_YES = "1";
    public static final String SHOW_GUIDE_NO = "0";
    public static final String SHOW_GUIDE_CUSTOM_CONTENT_START_KEY = "guide_custom_content_start";
    public static final String SHOW_GUIDE_CUSTOM_CONTENT_END_KEY = "guide_custom_content_end";
    public final static String DEFAULT_MEDIA_PACK_FOLDER = "txrtmp";

    public final static String SDK_PACKAGE_NAME = "com.calbedor.littlevideo";
    public final static String PLUGIN_PACKAGE_NAME = "com.calbedor.plugin.littlevideoshot";
    public static final String SDK_RES_PATH = "res://" + SDK_PACKAGE_NAME + "/";

    public static final String LAST_PAGE_BACKGROUND_URL = "lastPageBackgroundUrl";
    public static final String APP_VERSION_SP_KEY = "app_version";
    public static final String RECORD_PROPS_NEW_TIP_SP_KEY = "props_new_tip";
    public static final String RECORD_PROPS_HOT_TIP_SP_KEY = "props_hot_tip";
    public static final String EDITOR_PAGE_STICKER_NEW_TIP_SP_KEY = "editor_page_sticker_new_tip";
    public static final String RECORD_EASYAR_GUIDE_ENABLE_KEY = "easyar_guide_tip";
    public static final String RECORD_RED_EENVELOPE_INFO = "red_envelope_enable";
    public static final String RECORD_RED_EENVELOPE_MASK_KEY = "red_mask_tip";
    public static final String RECORD_WITH_BEATY = "record_with_beaty";
    //品牌水印
    public static final String RECORD_WITH_BRAND_MOSAIC = "record_with_brand_mosaic";

    /**
     * Each ahlittleav path repeats the root text instead of building on LITTLEAV_ROOT_DIR, so
     * renaming the root means editing every path; none has a leading or trailing slash.
     */
    public static final String LITTLEAV_RECORD_DIR = "ahlittleav/record";
    public static final String LITTLEAV_DUALCAPTURE_SOURCE_VIDEO_DIR = "ahlittleav/dualCaptureSource";
    public static final String LITTLEAV_BACKGROUND_MUSIC_DIR = "ahlittleav/bgm";
    public static final String LITTLEAV_UPLOAD_DIR = "ahlittleav/upload";
    public static final String LITTLEAV_VIDEO_SAVE_DIR = "ahlittleav/save";
    public static final String LITTLEAV_TMP_DIR = "ahlittleav/temp";
    public static final String LITTLEAV_ROOT_DIR = "ahlittleav";
    public static final String LITTLEAV_PROPS_CACHE_DIR = "";
    public static final String LITTLEAV_VIDEO_GENERATE_DIR = "ahlittleav/generateFinal";
    public static final String AUTOHOME_CACHE_DIR = "autohomemain/cache";
    public static final String VIDEO_UPLOAD_SOURCE_SHOT = "AH_Litteav_Shot";
    //相册
    public static final String VIDEO_UPLOAD_SOURCE_PIC = "AH_Litteav_Pic";

    public static final String IDENTIFY_CAR_TOTAL_INFO = "identifycar_total_info";

    public static final String VIDEO_CLIP_PROGRESS_THUMBNAIL_COUNT_KEY = "video_clip_progress_thumbnail_count";
    public static final String AUTIO_NEW_TIP_SP_KEY = "audio_new_tip";
    /**
     * Typed long so it compares with long durations without a cast.
     */
    public static final long CUT_DURATION_MIN = 3080;//拍摄页底部进度条裁剪最小单位

    /*****END****类型一*****/

    /*****START****类型二*****/
    public final static String PluginVersion = "10.10.5";
    //本地视频上传处理（剪辑）参数
    public static final int REQUEST_CODE_LOCAL_VIDEO_PROCESS = 304;
    /**
     * Request codes 100–102 and 301–305 and result code 401 are all distinct in this class, so
     * each names one request when a result returns.
     */
    public static final int REQUEST_CODE_LOCAL_VIDEO_CUT_PROCESS = 305;
    public static final int REQUEST_CODE_CHOOSE_MUSIC = 102;
    public static final int REQUEST_CODE_MUSIC_TYPE = 101;

    public static final String CHANNEL = "channel";
    /***********************PARAM START******************************/
    public static final int CHANNEL_DEFAULT = 0;
    /**
     * Channel values 0–2 go with the CHANNEL key, with 0 as the default.
     */
    public static final int CHANNEL_MAIN = 1;
    public static final int CHANNEL_FORUM_MAIN = 2;

    public final static String DEFAULT_TAB_POSITION="defaultTab";
    /**
     * Tab positions 0 and 1 go with the defaultTab key, selecting photo or camera.
     */
    public final static int DEFAULT_TAB_POSITION_PHOTO=0;
    public final static int DEFAULT_TAB_POSITION_CAMERA=1;

    /**
     * 视频录制参数设置
     */
    public final static int TIMELINE_FX_MODE_NONE = 0;
    /**
     * Modes run 0–3 and 0 means no effect, so an unset int field already means no effect.
     */
    public final static int TIMELINE_FX_MODE_REVERSE = 1;
    public final static int TIMELINE_FX_MODE_REPEAT = 2;
    public final static int TIMELINE_FX_MODE_SLOW = 3;

    /**
     * Unlike the ahlittleav paths this one starts and ends with a slash, so placing it between a
     * base path and a file name needs no added separator.
     */
    public final static String TX_RECORD_PARTS_FOLDER = "/TXUGC/TXUGCParts/";

    /**
     * Not final, so reassigning it changes the key every later reader uses.
     */
    public static String VIDEO_EDIT_MEDIA_FILE_URI_KEY = "media_file_uri";

    /*****END****类型二*****/
    /***********************PARAM END******************************/


    public static final String SELECTED_PHOTO = "selected_photo";

    public static final int REQUEST_CODE_PHOTO_TO_VIDEO_PRE = 301;//从相册进入的视频信息预处理，用于编辑视频页
    public static final int REQUEST_CODE_VIDEO_PRE_PROCESS = 302;//从拍摄页进入的视频信息编辑处理，处理完成也直接进入到编辑页
    public static final int REQUEST_CODE_VIDEO_RECORED_PROCESS = 303;//从视频编辑页回到发布页
    public static final int RESULT_CODE_VIDEO_PROCESS = 401;

    public static final String PHOTO_TO_VIDEO_RESULT = "photo_to_video_result";


    //短视频特殊需求
    public final static String USER_VIDEO_PERMISSION = "user_video_permission";
    /**
     * Levels 0, 1 and 2 rise with the limit named, 15, 60 and 120 seconds, so a larger value means
     * a longer limit.
     */
    public final static int USER_VIDEO_PERMISSION_15s = 0;
    public final static int USER_VIDEO_PERMISSION_60s = 1;
    public final static int USER_VIDEO_PERMISSION_120s = 2;

    /** * 是否使用页面动画 */
    public final static String USE_PAGE_ANIM="animationEnable";
    /**
     * Page animation is switched by the strings "1" and "0", like the guide flags.
     */
    public final static String USE_PAGE_ANIM_YES="1";
    public final static String USE_PAGE_ANIM_NO="0";

    /**
     * Static but not final, so this default address can be replaced at runtime.
     */
    public static String LV_STICKER_DATA_LOAD_URL="https://comm.app.example/video/tags/list";

}
