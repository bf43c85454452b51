/*
 * Mutable description of one clip in an edit: source path or content Uri, cut and trim points,
 * rotation, speed, volume, probed stream properties such as size, frame size, bit rate and
 * duration, image-clip settings, head and tail frame-grab status, and an optional transition.
 * Accessors store and return values as given, with no validation or cross-field updates, except
 * setSpeed, which turns a speed index into a factor through getVideoSpeed. The -1 defaults for
 * size, duration and audioChannels stand apart from any real reading.
 */
package com.calbedor.common.littlevideo.entity;

import android.net.Uri;

/**
 * 视频参数
 */
public class LvVideo {
    /**
     * Image motion values for setImageMotionMode; the field starts at IMAGE_MOTION_SCALE.
     */
    public static final int IMAGE_MOTION_RIGHT_TO_LEFT = 1;
    public static final int IMAGE_MOTION_BOTTOM_TO_UP = 2;
    public static final int IMAGE_MOTION_SCALE = 3;
    /**
     * 文件路径
     */
    private String videoPath;
    //视频Uri路径
    private Uri fileContentUri;
    /**
     * 视频裁剪起始点位置
     */
    private long inPoint;
    /**
     * 视频裁剪结束点的位置
     */
    private long outPoint;
    /**
     * Trim points are kept apart from inPoint and outPoint; no method here derives one pair from
     * the other.
     */
    private long trimIn;
    private long trimOut;
    /**
     * 旋转角度
     */
    private int rotateAngle;
    /**
     * 视频播放速度
     */
    private float speed = 1.0f;
    /**
     * An index in the 0 to 4 scheme of getVideoSpeed, where the default 2 means normal speed;
     * setSpeed does not touch it, so it and speed are set separately.
     */
    private int speedType = 2;
    private int mImageMotionMode = IMAGE_MOTION_SCALE;
    /*实际播放速率*/
    private float rate;
    /**
     * 视频文件大小
     */
    private long size = -1;
    /**
     * 视频帧宽
     */
    private int width;
    /**
     * 视频帧高
     */
    private int height;
    /**
     * 视频的最终输出的高度，需要根据width+height+rotation去设置正确的值。比如是9:16型，width=1280,height=720，rotation=90，这里就应该设置为1280。
     */
    private int outputStandard = 720;
    /**
     * 视频码率
     */
    private int videoBitRate;
    /**
     * 旋转角度
     */
    private int rotation;
    /**
     * 视频时长
     */
    private long duration = -1;
    /**
     * 音量
     */
    private float volume = 1.0f;
    /**
     * 音频声道数
     */
    private int audioChannels = -1;
    /**
     * 是否是图片资源
     */
    private boolean isImageClip;
    /**
     * 头帧截图是否完成
     */
    private boolean isHeadFrameGrapFinish;
    /**
     * 头帧图像截取的存放目录
     */
    private String mHeadFrameGrapSaveDir;
    /**
     * 尾帧截图是否完成
     */
    private boolean isTailFrameGrapFinish;
    /**
     * 尾帧图像的截取的存放目录
     */
    private String mTailFrameGrapSaveDir;

    /**
     * 每像素的位数
     */
    private int mPixelBitCount;

    /**
     * 转场数据
     */
    private TransitionInfo mTransitionInfo;

    /**
     * 获取输出视频大小标准
     *
     * @return 默认720
     */
    public int getOutputStandard() {
        // Returns the stored value only; nothing here recomputes it from width, height and
        // rotation.
        return outputStandard;
    }

    /**
     * 设置视频的最终输出的高度，需要根据width+height+rotation去设置正确的值。比如是9:16型，width=1280,height=720，rotation=90，这里就应该设置为1280。
     *
     * @param outputStandard
     */
    public void setOutputStandard(int outputStandard) {
        this.outputStandard = outputStandard;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * videoPath and fileContentUri are separate; setting one neither clears nor derives the other.
     */
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public Uri getFileContentUri() {
        return fileContentUri;
    }

    public void setFileContentUri(Uri fileContentUri) {
        this.fileContentUri = fileContentUri;
    }

    /**
     * rate is stored apart from speed; setSpeed does not update it.
     */
    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public int getVideoBitRate() {
        return videoBitRate;
    }

    public void setVideoBitRate(int videoBitRate) {
        this.videoBitRate = videoBitRate;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Returns -1 until setDuration is called, so callers must tell that apart from a real length.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Takes a speed index, not a factor: setSpeed(1) stores 0.5 and setSpeed(4) stores 3.0, and
     * getSpeed returns that factor.
     */
    public void setSpeed(int speedIndex) {
        this.speed = getVideoSpeed(speedIndex);
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * rotation and rotateAngle are two independent fields; setting one leaves the other unchanged.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getAudioChannels() {
        return audioChannels;
    }

    public void setAudioChannels(int audioChannels) {
        this.audioChannels = audioChannels;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setPixelBitCount(int pixelBitCount) {
        mPixelBitCount = pixelBitCount;
    }

    public int getPixelBitCount() {
        return mPixelBitCount;
    }

    public long getInPoint() {
        return inPoint;
    }

    public void setInPoint(long inPoint) {
        this.inPoint = inPoint;
    }

    public long getOutPoint() {
        return outPoint;
    }

    public void setOutPoint(long outPoint) {
        this.outPoint = outPoint;
    }

    public long getTrimIn() {
        return trimIn;
    }

    public void setTrimIn(long trimIn) {
        this.trimIn = trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }

    public void setTrimOut(long trimOut) {
        this.trimOut = trimOut;
    }

    public int getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(int rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public int getSpeedType() {
        return speedType;
    }

    public void setSpeedType(int speedType) {
        this.speedType = speedType;
    }

    public TransitionInfo getTransitionInfo() {
        return mTransitionInfo;
    }

    /**
     * May be null, which is also the value before any call.
     */
    public void setTransitionInfo(TransitionInfo info) {
        this.mTransitionInfo = info;
    }

    public boolean isImageClip() {
        return isImageClip;
    }

    public void setIsImageClip(boolean isImageClip) {
        this.isImageClip = isImageClip;
    }

    public int getImageMotionMode() {
        return mImageMotionMode;
    }

    /**
     * Accepts any int; only the three IMAGE_MOTION_ constants are defined for it here.
     */
    public void setImageMotionMode(int mode) {
        this.mImageMotionMode = mode;
    }

    public boolean isHeadFrameGrapFinish() {
        return isHeadFrameGrapFinish;
    }

    /**
     * Finish flags and save directories are set independently; setting a directory does not mark
     * the grab as done.
     */
    public void setHeadFrameGrapFinish(boolean headFrameGrapFinish) {
        isHeadFrameGrapFinish = headFrameGrapFinish;
    }

    public String getHeadFrameGrapSaveDir() {
        return mHeadFrameGrapSaveDir;
    }

    public void setHeadFrameGrapSaveDir(String headFrameGrapSaveDir) {
        this.mHeadFrameGrapSaveDir = headFrameGrapSaveDir;
    }

    public boolean isTailFrameGrapFinish() {
        return isTailFrameGrapFinish;
    }

    public void setTailFrameGrapFinish(boolean tailFrameGrapFinish) {
        isTailFrameGrapFinish = tailFrameGrapFinish;
    }

    public String getTailFrameGrapSaveDir() {
        return mTailFrameGrapSaveDir;
    }

    public void setTailFrameGrapSaveDir(String tailFrameGrapSaveDir) {
        this.mTailFrameGrapSaveDir = tailFrameGrapSaveDir;
    }

    @Override
    public String toString() {
        // Only seven fields appear; trim, speed, volume, image and frame-grab settings are left
        // out.
        return "LvVideo{" +
                "videoPath='" + videoPath +
                ", size=" + size +
                ", width=" + width +
                ", height=" + height +
                ", duration=, duration=" + duration +
                ", rate=" + rate +
                ", videoBitRate=" + videoBitRate +
                ", rotation=" + rotation +
                '}';
    }


    /**
     * Maps an index to a playback factor: 0 gives 1/3 (about 0.33333334f), 1 gives 0.5, 2 gives
     * 1.0, 3 gives 2.0 and 4 gives 3.0; any other index, such as -1 or 5, falls to default and
     * returns 1.0.
     */
    public static float getVideoSpeed(int speedIndex) {
        float speed = 1.0f;
        switch (speedIndex) {
            case 0:
                speed = 1.0f / 3.0f;
                break;
            case 1:
                speed = 0.5f;
                break;
            case 2:
                speed = 1.0f;
                break;
            case 3:
                speed = 2.0f;
                break;
            case 4:
                speed = 3.0f;
                break;
            default:
                break;
        }
        return speed;
    }
}
