/*
 * Collects recording options as public mutable fields that callers read and write directly, with
 * defaults such as rear camera, beauty off, an empty bgmPath, and durations of 5 * 1000 and
 * 360000.
 */
package com.calbedor.common.littlevideo.entity;

public class RecordConfig {


    public boolean isFront = false;// 使用前置摄像头;
    public boolean beautyBeauty=false;//是否需要开启美颜;

    public boolean needEdit;// 是否录制完需要编辑
    public String dualCaptureSourePath;// 对拍源视频地址
    public String bgmPath="";// 本地传入音乐地址
    public int videoQuality;    //视频质量
    public int minDuration = 5 * 1000; // 最短录制时长
    public int maxDuration = 360000; // 最长录制时长
    public int homeOrientation;
    public boolean isDualCapture = false;
    public int renderRotation;
}
