/*
 * Defines the string keys a caller uses to pass options into the recording and editing pages: many
 * flags that remove single controls, plus music, business, sticker and dual-capture inputs and six
 * screen-orientation codes. All fields but one are static final, and the class has no behaviour. A
 * key works only if the sender and the reader use the same text, so both sides should go through
 * these constants.
 */
package com.calbedor.microvideo.constant;

public class InvokeParamConstants {

    /**
     * 参数设置以及常量定义
     * 分类注释如下：
     * 类型一、改动频率较小、不轻易改动。如：SP存储的Key以及特征文件名
     * 类型二、功能需求变动的参数，此类需要注释
     */

    /*****START****类型一*****/
    public static final String UNINSTALL_REC_MORE = "uninstall_rec_More";           //拍摄页 更多 是否卸载
    /**
     * USE_PAGE_ANIM, CHANNEL, DEFAULT_TAB_POSITION, SHOW_GUIDE_KEY and LAST_PAGE_BACKGROUND_URL
     * hold the same strings as the CommConstants fields of those names, so a value stored under
     * either class's key is found under the other's.
     */
    public static final String USE_PAGE_ANIM = "animationEnable";   //是否使用页面动画效果
    public static final String CAPTURE_MODE = "lv_capture_mode";//自定义拍摄页进入默认选项
    public static final String LV_RECORD_GUIDE_CONTENT = "lv_record_guide_content";//拍摄页文字引导（优先级高于图片引导）
    public static final String LV_IDENTIFY_PIC_CARPLATE = "lv_identify_pic_carplate";//图片车牌识别
    /**
     * Each uninstall key names one control on the record or edit page; their texts mix letter
     * case, as in "uninstall_rec_Count", so lookups should use these constants, not retyped
     * strings.
     */
    public static final String UNINSTALL_REC_PROP = "uninstall_rec_prop";           //拍摄页 道具 是否卸载
    public static final String UNINSTALL_REC_COUNT = "uninstall_rec_Count";           //拍摄页 拍摄计数 是否卸载
    public static final String UNINSTALL_REC_DURATIONCHANGE = "uninstall_rec_DurationChange";           //拍摄页 时长 是否卸载
    public static final String UNINSTALL_REC_SPEED = "uninstall_rec_Speed";           //拍摄页 速度 是否卸载
    public static final String UNINSTALL_REC_MUSIC = "uninstall_rec_Music";           //拍摄页 音乐 是否卸载
    public static final String UNINSTALL_REC_REDENVELOPE = "uninstall_rec_RedEnvelope";     //拍摄页 红包 是否卸载
    public static final String UNINSTALL_REC_MUTE= "uninstall_rec_Mute";           //拍摄页 静音 是否卸载
    public static final String UNINSTALL_REC_BEAUTY = "uninstall_rec_Beauty";           //拍摄页 美颜 是否卸载
    public static final String UNINSTALL_REC_CAMERA = "uninstall_rec_Camera";           //拍摄页 镜头切换 是否卸载
    public static final String UNINSTALL_REC_FLASH = "uninstall_rec_Flash";           //拍摄页 闪光灯 是否卸载
    public static final String UNINSTALL_REC_CARNUMBERMAS = "uninstall_rec_CarNumberMask";           //拍摄页 车牌打码 是否卸载
    public static final String UNINSTALL_REC_CARRECOGNIZE = "uninstall_rec_CarRecognize";     //拍摄页 车牌识别 是否卸载
    public static final String UNINSTALL_EDIT_MUSIC = "uninstall_edit_Music";           //编辑页 音乐 是否卸载
    public static final String UNINSTALL_EDIT_BEAUTY = "uninstall_edit_Beauty";           //编辑页 美颜 是否卸载
    /**
     * Its key text is "uninstall_edit_special", so that is the string a caller sends to remove the
     * effect control.
     */
    public static final String UNINSTALL_EDIT_EFFECT = "uninstall_edit_special";           //编辑页 特效 是否卸载
    public static final String UNINSTALL_EDIT_CARNUMBERMASK = "uninstall_edit_CarNumberMask";           //编辑页 车牌打码 是否卸载
    public static final String UNINSTALL_EDIT_COVER = "uninstall_edit_Cover";           //编辑页 封面 是否卸载
    public static final String UNINSTALL_EDIT_CARRECOGNIZE = "uninstall_edit_CarRecognize";     //编辑页 车牌识别 是否卸载
    public static final String UNINSTALL_EDIT_CUT= "uninstall_edit_Cut";           //编辑页 裁剪 是否卸载
    public static final String VIDEO_BUSINESS_ID = "businessId";                    //投稿视频分享唯一id
    public static final String VIDEO_CAN_CHANGE_DURATION = "canChangeDuration";     //视频是否支持修改时长
    public static final String VIDEO_TARGET_PAGE = "targetpage";                    //投稿视频分享目标页信息
    public static final String CHANNEL = "channel";
    public static final String PERMANENT_SAVE_GENERATED_VIDEO = "lv_permanent_save_generated_video";//合成视频是否永久保存到lvdata
    public static final String VIDEO_EDIT_INPUT_PATH_FROM_OUTSIDE = "lv_video_edit_input_path";//从外面直接跳转视频编辑页面（如相册等）
    /**
     * The only non-final field in this class, so it can be reassigned at runtime and is read from
     * the field, not inlined into callers.
     */
    public static String LV_STICKER_DATA_LOAD_URL_KEY="lv_sticker_data_url";//调用方自定义InstallSticker
    public static final String IS_DISABLE_COLLECT_FUNC = "uninstall_collect";  //是否关闭收藏功能

    public static final String LAST_PAGE_BACKGROUND_URL = "lastPageBackgroundUrl";
    public static final String SHOW_GUIDE_KEY = "show_guide";
    public static final String CLOSE_FILTER_GESTURE = "isCloseFilterGesture";
    public static final String DEFAULT_TAB_POSITION = "defaultTab";
    /**
     * Five music keys describe one track by id, download address, title, URL and image.
     */
    public static final String MUSIC_ID = "musicid";
    public static final String MUSIC_DOWNLOAD_URL = "musicdownloadurl";
    public static final String MUSIC_TITLE = "musictitle";
    public static final String MUSIC_URL = "musicurl";
    public static final String MUSIC_IMG = "musicimg";
    //调用方传入
    public final static String DUALCAPTURE_SOURCE_VIDEO_PATH = "pipfilepath";
    public final static String DUALCAPTURE_SOURCE_VIDEO_MUSIC_INFO = "pipusemusic";
    public final static String DUALCAPTURE_SOURCE_VIDEO_URL = "videoUrl";

    //只支持横屏与竖屏
    // 支持横屏与竖屏转屏切换(双屏下视频录制/播放均支持该方式)
    public static final int DUALCAPTURE_DOWNLOAD_ORIENTATION_PORTRAIT = 1; //竖屏显示内容，录制视频以窄边为宽录制
    /**
     * Codes 1–3 are portrait variants and 4–6 landscape variants, each ordered normal, reverse,
     * sensor, so a landscape code is its portrait counterpart plus 3, e.g. 5 and 2; no code is 0.
     */
    public static final int DUALCAPTURE_DOWNLOAD_ORIENTATION_REVERSE_PORTRAIT= 2; //反向竖屏显示内容，录制视频以窄边为宽录制
    public static final int DUALCAPTURE_DOWNLOAD_ORIENTATION_SENSOR_PORTRAIT = 3; //横向感应竖屏显示内容，录制视频以 竖屏显示内容 录制
    //只支持横屏
    // 支持横屏转屏切换(双屏下视频录制/播放均支持该方式)
    public static final int DUALCAPTURE_DOWNLOAD_ORIENTATION_LANDSCAPE = 4;//横屏显示内容，录制视频以 窄边为高录制
    public static final int DUALCAPTURE_DOWNLOAD_ORIENTATION_REVERSE_LANDSCAPE = 5; //反向横屏显示内容，录制视频以 窄边为高录制
    public static final int DUALCAPTURE_DOWNLOAD_ORIENTATION_SENSOR_LANDSCAPE = 6;//横向感应横屏显示内容，录制视频以 横屏显示内容 录制
    //调用方传入下载视频方向
    public final static String DUALCAPTURE_SOURCE_DOWNLOAD_ORIENTATION = "dualcapture_download_orientaion";

    /**
     * Removes the edit-page paster control, in the same uninstall family as the keys at the top
     * despite its place here.
     */
    public final static String UNINSTALL_EDIT_PASTER = "uninstall_edit_paster";

}
