/*
 * Clip used for video and pictures. Clip type, file type, picture animation, transition animation,
 * rotation, speed and the head and tail frame-capture targets are kept in plain fields. Trim and
 * duration data live in the inherited attachment map. Its speed field is separate from AhClip's
 * play speed.
 */
package com.braretia.microvideo.entrance;

public class AhVideoClip extends AhClip {
    private int mClipType;
    private int mFileType;
    private long mPicStartTimeUs = 0;       //图片动画开始时间
    private long mPicDurationUs = 0;        //图片动画时长
    private int mAnimationType = 0;         //图片动画类型
    private long mTranstionStartTimeUs = 0;  //转场动画开始时间
    private long mTranstionDurationUs = 0;   //转场动画时长
    /**
     * -1 means no transition; setTranstionAnimation resets to it.
     */
    private int mTranstionAnimationType=-1; //转场动画类型
    private int mRotationAngle = 0;          //旋转角度
    private float mSpeed;                    //播放速度
    private String mHeadFrameGrapSaveDir;   //片段头画面截取目标文件
    private String mTailFrameGrapSaveDir;   //片段尾画面截取目标文件

    public void setClipType(int clipType) {
        mClipType = clipType;
    }
    public int getClipType() {
        return mClipType;
    }
    public void setFileType(int fileType) {
        mFileType = fileType;
    }
    public int getFileType() {
        return mFileType;
    }

    public void setPicAnimation(int animationType, long startTime, long duration) {
        mPicStartTimeUs = startTime;
        mPicDurationUs = duration;
        mAnimationType = animationType;
    }
    public int getAnimationType(){
        return mAnimationType;
    }
    public long getPicStartTimeUs() {
        return mPicStartTimeUs;
    }
    public long getPicDurationUs() {
        return mPicDurationUs;
    }

    /**
     * Only types 1 to 4 are accepted. Any other value, such as 0 or 5, clears the start and
     * duration to 0 and sets the type to -1, ignoring the times passed in.
     */
    public void setTranstionAnimation(int animationType, long startTime, long duration) {
        if(animationType <= 0 || animationType >= 5){
            mTranstionStartTimeUs = 0;
            mTranstionDurationUs = 0;
            mTranstionAnimationType = -1;
        }else{
            mTranstionStartTimeUs = startTime;
            mTranstionDurationUs = duration;
            mTranstionAnimationType = animationType;
        }
    }
    public int getTranstionAnimationType(){
        return mTranstionAnimationType;
    }
    public long getTranstionStartTimeUs() {
        return mTranstionStartTimeUs;
    }
    public long getTranstionDurationUs() {
        return mTranstionDurationUs;
    }

    public void setRotationAnimation(int rotationAngle) {
        mRotationAngle = rotationAngle;
    }
    public int getRotationAngle() {
        return mRotationAngle;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }
    public float getSpeed() {
        return mSpeed;
    }

    public String getHeadFrameGrapSaveDir() {
        return mHeadFrameGrapSaveDir;
    }
    public void setHeadFrameGrapSaveDir(String dir) {
        mHeadFrameGrapSaveDir = dir;
    }
    public String getTailFrameGrapSaveDir() {
        return mTailFrameGrapSaveDir;
    }
    public void setTailFrameGrapSaveDir(String dir) {
        mTailFrameGrapSaveDir = dir;
    }

    /**
     * Both fx methods return null and do not store the path.
     */
    public AhVideoFx appendPackagedFx(String fxPath) {
        return null;
    }
    public AhVideoFx appendBuiltinFx(String fxPath) {
        return null;
    }
}
