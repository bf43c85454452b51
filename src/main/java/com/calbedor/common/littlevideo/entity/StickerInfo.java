/*
 * Describes a sticker placed on the video: its identity and file locations, its timing both within
 * a clip and on the full timeline, and its scale, rotation, position, layer and type. clone builds
 * a new instance field by field, and toString prints details only while LvLog debugging is on.
 */
package com.calbedor.common.littlevideo.entity;

import android.graphics.PointF;

import com.calbedor.common.littlevideo.utils.LvLog;

/**
 * description：贴纸 信息
 */

public class StickerInfo {

    public String id;//ID
    public String text;// 显示的文字（气泡使用）
    public String filePath;// 配置文件所在路径
    public long inPoint;//开始时间
    public long duration;//贴纸持续时间
    public long inPointFullLine;//在整条轴线的开始时间点
    public long outPointFullLine;//在整条轴线的结束时间点
    public String packageId;//package 目录
    public float scaleFactor = 1;//缩放级别
    public float rotation;// 角度
    public PointF translation;//位置
    public float zValue;// 层级
    public int stickerType;//贴纸类型

    @Override
    public StickerInfo clone() {
        StickerInfo stickerInfo = new StickerInfo();
        stickerInfo.id = this.id;
        stickerInfo.text = this.text;
        stickerInfo.filePath = this.filePath;
        stickerInfo.packageId = this.packageId;
        stickerInfo.scaleFactor = this.scaleFactor;
        stickerInfo.rotation = this.rotation;
        stickerInfo.translation = this.translation;
        stickerInfo.zValue = this.zValue;
        stickerInfo.inPoint = this.inPoint;
        stickerInfo.duration = this.duration;
        stickerInfo.inPointFullLine = this.inPointFullLine;
        stickerInfo.outPointFullLine = this.outPointFullLine;
        stickerInfo.stickerType = this.stickerType;
        return stickerInfo;
    }

    @Override
    public String toString() {
        // When sDebug is false this returns an empty string, so logs show nothing for the sticker;
        // text and stickerType are left out even in debug.
        if(LvLog.sDebug) {
            return "StickerInfo{" +
                    "id='" + id + '\'' +
                    ", filePath='" + filePath + '\'' +
                    ", inPoint=" + inPoint +
                    ", duration=" + duration +
                    ", inPointFullLine=" + inPointFullLine +
                    ", outPointFullLine=" + outPointFullLine +
                    ", packageId='" + packageId + '\'' +
                    ", scaleFactor=" + scaleFactor +
                    ", rotation=" + rotation +
                    ", translation=" + translation +
                    ", zValue=" + zValue +
                    '}';
        }
        return "";
    }
}
