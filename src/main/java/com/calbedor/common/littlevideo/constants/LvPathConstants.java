/*
 * Holds relative directory names for files the SDK produces, most of them nested under
 * LITTLEAV_ROOT_DIR. None of these constants carries a base path. Some values end with a slash and
 * others do not, so plain string concatenation with a file name gives different results depending
 * on the constant. LITTLEAV_RECORD_CLIP_DIR and LITTLEAV_RECORD_PRE_PROCESS_DIR are bare names
 * rather than paths under the root.
 */
package com.calbedor.common.littlevideo.constants;

/**
 * 小视频SDK生成的文件路径
 * 所有的路径都配置，在此，需要SDK添加一个缓存文件，就在此类中添加一个缓存文件路径常量
 */

public class LvPathConstants {
    //SDK根路径
    public static final String LITTLEAV_ROOT_DIR = "ahlittleav";
    //生成的视频存储路径
    public static final String LITTLEAV_RECORD_DIR = LITTLEAV_ROOT_DIR + "/record";
    //保存生成视频的路径
    public static final String LITTLEAV_VIDEO_SAVE_DIR = LITTLEAV_ROOT_DIR + "/save";
    //系统整体临时路径
    public static final String LITTLEAV_TMP_DIR = LITTLEAV_ROOT_DIR + "/temp";
    //单个剪辑帧存储路径
    public static final String LITTLEAV_SINGLE_CLIP_FRAME_DIR = LITTLEAV_ROOT_DIR + "/singleClipFrame/";
    //多个剪辑帧存储路径
    public static final String LITTLEAV_MULTI_VIDEO_THUMBNAILS_DIR = LITTLEAV_ROOT_DIR + "/multiClipFrame/";
    //对比模式中生成完整视频的临时文件夹
    public static final String LITTLEAV_MULTI_VIDEO_TMP_DIR = LITTLEAV_TMP_DIR + "/multi_generate_temp";
    //背景音乐存储路径
    public static final String LITTLEAV_BACKGROUND_MUSIC_DIR = LITTLEAV_ROOT_DIR + "/bgm";
    //贴纸动画缓存路径
    public static final String LITTLEAV_STICKER_DOWNLOAD_DIR = LITTLEAV_ROOT_DIR + "/stickers/";
    //编辑页预览视频帧时，缓存路径
    public static final String LITTLEAV_VIDEO_PREVIEW_FRAME_DIR = LITTLEAV_ROOT_DIR + "/videoframe/";
    //双录或对比模式，最终视频生成存储文件夹
    public static final String LITTLEAV_VIDEO_GENERATE_DIR = LITTLEAV_ROOT_DIR + "/generateFinal";
    /**
     * This is not derived from LITTLEAV_ROOT_DIR, so it names a separate top-level tree.
     */
    public static final String AUTOHOME_CACHE_DIR = "autohomemain/cache";
    //视频帧标签识别用接口
    public static final String LITTLEAV_VIDEO_CAR_IDENTIFY_FRAME_DIR = LITTLEAV_ROOT_DIR + "/singleframe/";
    //进入转场编辑页，编辑的是抓取的视频帧的目录路径
    public static final String LITTLEAV_TRANSITION_FRAME_GRAP_DIR = LITTLEAV_ROOT_DIR + "/transitionFrameGrap";
    //双录拍摄用，2个源视频的路径
    public static final String LITTLEAV_DUALCAPTURE_SOURCE_VIDEO_DIR = LITTLEAV_ROOT_DIR + "/dualCaptureSource";
    //存储录制过程中，录制的N个小视频片段的临时存储路径
    public static final String LITTLEAV_RECORD_CLIP_DIR = "recordClipTemp";
    //存储录制结束后，将多个小视频片段合并，生成一个完整视频的临时存储路径
    public static final String LITTLEAV_RECORD_PRE_PROCESS_DIR = "recordMergeDir";
}
