/*
 * Gathers the integer codes and string keys that the recording, editing and result steps use to
 * pass data between pages. It holds only static final fields and has no behavior, so each value is
 * a contract that the code sending it and the code reading it must share.
 */
package com.calbedor.microvideo.record;

public class AHRecordConstants {

    /**
     * The codes 3, 4, 5 and 6 and the value 7 below are all different, so one number cannot be
     * mistaken for another when matched.
     */
    public static final int VIDEO_RECORD_TYPE_EDIT = 4;// 自拍视频剪辑、滤镜、配乐等编辑界面
    public static final int VIDEO_RECORD_TYPE_UGC_RECORD = 3;// UGC群多段录制对拍拍摄区
    public static final int VIDEO_RECORD_TYPE_CUT = 5;// 自拍视频比例裁切界面
    public static final int VIDEO_RECORD_TYPE_MULTI_VIDEOCLIP_EDIT = 6;// 多段视频拼接界面

    public static final int VIDEO_EDIT_FROM_TYPE_OUT = 7;// 来自外部的视频编辑请求

    /**
     * Changing a key's string breaks any sender or receiver still using the old text, while the
     * Java constant name can be renamed freely.
     */
    public static final String VIDEO_RECORD_TYPE = "type";

    public static final String VIDEO_RECORD_PROPS = "key_record_props";// 应用拍摄页属性道具
    public static final String VIDEO_RECORD_REDENVELOPES = "key_record_redenvelopes";// 应用拍摄页属性红包
    public static final String VIDEO_RECORD_VIDEO_LIST = "record_video_list";// 录制页到编辑页的视频列表
    public static final String VIDEO_RECORD_DUALCAPTURE_STYLE = "record_dualcapture_style";// 拍同款类型
    public static final String VIDEO_RECORD_DUALCAPTURE_SOURCE_PATH = "record_dualcapture_source_path";// 源视频文件地址（拍同款模式下下载）
    public static final String VIDEO_RECORD_DUALCAPTURE_PICINPIC_TRANS_X = "dualcapture_picinpic_trans_x";//画中画视频位于大画面的X轴偏移量
    public static final String VIDEO_RECORD_DUALCAPTURE_PICINPIC_TRANS_Y = "dualcapture_picinpic_trans_y";//画中画视频位于大画面的Y轴偏移量
    public static final String VIDEO_RECORD_WITH_MUSIC = "video_record_with_music";// UGC多段拍摄 已选bgm信息


    public static final String VIDEO_CAN_CHANGE_DURATION = "canChangeDuration";// 是否可选时长


    /**
     * A string rather than an int, so it is matched against the canChangeDuration value as text.
     */
    public static final String VIDEO_CAN_CHANGE_DURATION_VALUE_VALID = "1";// 可选时长的值


    public static final String VIDEO_EDITOR_PATH = "key_video_editor_path";// 视频编辑页的输出文件地址
    public static final String VIDEO_EDITOR_PATH_FILEID = "key_video_editor_path_fileid";
    public static final String VIDEO_IF_CUT = "key_video_if_need_cut";// ugc视频是否需要编辑页对其进行1:1剪裁，
    // =1不需要裁剪，>1需要裁剪



    public static final String VIDEO_EDITOR_INIT_BGM = "video_edit_init_bgm";
    // json串，用于往编辑页传递背景音乐信息，编辑页以此做默认的配乐
    public static final String VIDEO_EDITOR_INIT_BGM_DURATION = "video_edit_init_bgm_duration"; // string
    public static final String VIDEO_EDITOR_INIT_BGM_PATH = "video_edit_init_bgm_path"; // string
    public static final String VIDEO_EDITOR_INIT_BGM_THUMB = "video_edit_init_bgm_thumb"; // string

    public static final String VIDEO_TARGET_PAGE = "targetpage";// 目标页
    public static final String VIDEO_TARGET_PAGE_SELF_PARAMETER = "target_page_self_parameter";// 各个MicroVideoApp起调者附加的self_parameter字段透传
    public static final String VIDEO_TARGET_REQUEST_PARAMETER = "target_request_parameter";// 各个MicroVideoApp起调者附加的关于走serial请求的相关字段
    public static final String MULTI_VIDEO_SELECTED_COUNT = "key_multi_video_selected_count";// 被选中的视频个数

    public static final String MULTI_VIDEO_EDITOR_PATH = "key_multi_video_editor_path";// 多段视频拼接结果文件地址

    /**
     * Keys follow no single style: some are camelCase, some plain lowercase and some use a key_
     * prefix, so each must be copied exactly rather than guessed from its constant name.
     */
    public static final String VIDEO_BUSINESS_ID = "businessId";// 第三方id


    // 拍摄页分镜拍摄模式类型：普通单段视频拍摄和对拍拍摄
    public static final int CAPTURE_MODE_NORMAL = 0;
    /**
     * These are the only two capture modes defined here, 0 and 1.
     */
    public static final int CAPTURE_MODE_DUAL = 1;


    /**
     * The two RESULT_ACTION values are full dotted names, unlike the short field keys that follow
     * them.
     */
    public static final String RESULT_ACTION_VIDEO_EDITOR = "com.calbedor.video.editor.result";
    public static final String RESULT_ACTION_DETECT_LITTLEVIDEO_PLUGIN = "com.calbedor.plugin.littlevideoshot.detectplugin";
    /**
     * Result field keys also mix styles, for example selectedCover beside videopath and
     * lvextrainfo, so a reader of a result must use these exact strings.
     */
    public static final String RESULT_BUSINESS_SELFUSE_INFO = "lv_business_selfuse";// 业务方私有数据
    public static final String RESULT_POSTER_INFO = "selectedCover";// 海报相关信息
    public static final String RESULT_VIDEO_PATH = "videopath";
    public static final String RESULT_IMAGE_PATH = "imagepath";//录制分镜失败后的返回截图路径
    public static final String RESULT_EXTRA_INFO = "lvextrainfo";
    public static final String RESULT_PROP_INFO = "propInfo";
    public static final String RESULT_REDENVELOPE_INFO = "redenvelopeInfo";
    public static final String RESULT_PASTER_INFO = "pasterInfo";
}
