package com.calbedor.common.littlevideo.record;

/**
 * Recording control. setAspectRatio takes the VIDEO_ASPECT_RATIO_* values from LvRecordCommon, and
 * the listener gets its EVT_* events.
 */
public interface LvRecordAction {


    /**
     * 设置视频录制的宽高比
     *
     * @param mode 目标比例，使用常量 VIDEO_ASPECT_RATIO_*
     */
    void setAspectRatio(int mode);

    /**
     * 获取录制视频parts管理者
     */
    LvPartsManager getPartsManager();

    /**
     * 设置美颜参数
     *
     * @param beautyLevel 美颜等级
     * @param smooth      磨皮
     * @param whiten      美白
     * @param type        美颜类型
     */
    void setBeautyDepth(int beautyLevel, float smooth, float whiten, int type);

    int stopCameraPreview();

    /**
     * 切换前后摄像头
     *
     * @param isFront true/使用前置 false/使用后置
     */
    boolean switchCamera(boolean isFront);

    /**
     * 切换闪光灯
     *
     * @param isTorch true：使用闪光灯 false：关闭闪光灯
     */
    boolean toggleTorch(boolean isTorch);

    /**
     * 开始拍摄 开始录制视频
     */
    int startRecord();

    /**
     * 恢复拍摄
     */
    int resumeRecord();

    /**
     * 暂停拍摄
     */
    void pauseRecord();

    /**
     * 停止录制
     */
    void stopRecord();

    /**
     * 设置录制视频的速度
     *
     * @param speed
     */
    void setRecordSpeed(int speed);

    /**
     * 设置拍摄结果监听
     *
     * @param pListener
     */
    void setVideoRecordListener(LvRecordCommon.AHVideoRecordListener pListener);

    /**
     * 释放拍摄资源
     */
    void release();

}
