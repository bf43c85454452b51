/*
 * Static flags and music names shared process-wide between the edit and record pages.
 */
package com.calbedor.microvideo.utils;

/**
 * 保留是否使用音乐过、在什么地方使用音乐过的状态变量，
 * 这是管理状态变量的一个帮助类
 */
public class MusicUseHistoryHelper {
    //编辑页是否使用了音乐
    public static boolean isEditPageUseMusic = false;
    //录制页是否使用了音乐
    public static boolean isRecordPageUseMusic = false;

    public static String editPageUseMusicName;
    public static String recordPageUseMusicName;

    public static void setEditPageUsedMusic(boolean usedMusic,String 	musicName){

        isEditPageUseMusic = usedMusic;

        // The name is kept only while the flag is true; clearing the flag resets the name to an
        // empty string.
        if (isEditPageUseMusic){
            editPageUseMusicName = musicName;
        }else {
            editPageUseMusicName = "";
        }
    }

    public static void setRecordPageUsedMusic(boolean usedMusic, String musicName){
        isRecordPageUseMusic = usedMusic;
        if (isRecordPageUseMusic){
            recordPageUseMusicName = musicName;
        }else {
            recordPageUseMusicName = "";
        }
    }

}
