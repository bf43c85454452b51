/*
 * Gathers the string keys under which music-type lists, the choice to drop music, audio clips and
 * chosen background-music results are stored and read; the class holds only constants.
 */
package com.calbedor.microvideo.constant;

/**
 * des:音乐常量数据
 */

public class BGMConstants {
    public final static String MUSIC_TYPE_LIST="music_type_list";
    public final static String MUSIC_TYPE_NAME="music_type_name";
    public final static String MUSIC_TYPE_ID="music_type_id";
    public final static String IS_CANCEL_USE_MUSIC="is_cancel_use_music";
    public final static String MUSIC_EXTRA_AUDIOCLIP = "extra";
    public final static String MUSIC_EXTRA_LAST_AUDIOCLIP = "extra_last";
    /**
     * The result block uses separate keys for path, thumbnail, trim start, trim end and total
     * duration, so one result can carry all five values side by side.
     */
    public static final String BGM_RESULT_INFO = "bgm_result_info";
    public static final String BGM_RESULT_URL_KEY = "bgm_result_url";          //自定义bgm本地路径
    public static final String BGM_RESULT_THUMBNAIL_KEY = "bgm_smalll_thumbnail";    //自定义bgm节目图
    public static final String BGM_RESULT_STARTTIME_KEY = "bgm_starttime";     //裁剪音乐的起始时间
    public static final String BGM_RESULT_ENDTIME_KEY = "bgm_endtime";        //裁剪音乐的结束时间
    public static final String BGM_RESULT_TOTAL_DURATION__KEY = "bgm_total_duration";//音乐总时长
}
