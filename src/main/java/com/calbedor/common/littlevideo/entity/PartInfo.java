/*
 * Describes one recorded video segment that is later merged with others: its file path, stored
 * duration, recording speed setting, segment index, rotation, sticker id, brand watermark flag and
 * optional red envelope data. It implements Parcelable so a segment can pass between Android
 * components, and writeToParcel and the Parcel constructor handle fields in the same order, with
 * the nested RedEnvelopeInfo going through its own CREATOR. Duration and speed conversions are
 * delegated to LvVideoRecordTimer and LvVideo rather than computed here.
 */
package com.calbedor.common.littlevideo.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbedor.common.littlevideo.record.timer.LvVideoRecordTimer;
import com.calbedor.common.littlevideo.utils.LvLog;

/**
 * 每段需要合成的视频的相关信息
 */

public class PartInfo implements Parcelable {
    private String path;// 视频路径
    private long duration;// 视频时长
    /**
     * The speed setting of 2 applies when the no-argument constructor is used; the three-argument
     * constructor overwrites it.
     */
    private int recordSpeed = 2;    // 录制时的速度
    private int index;  // 当前第几段
    private int mRotateAngle = 0;   // 旋转角度
    private int propsId;// 贴纸id
    private boolean openBrandMosaic = false;// 品牌水印
    private RedEnvelopeInfo mRedEnvelopeInfo;   // 红包雨信息

    public PartInfo() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them: path, duration, recordSpeed,
     * index, rotation, propsId, the flag byte, then the red envelope. A new field has to be
     * inserted at the same position in both methods.
     */
    protected PartInfo(Parcel in) {
        path = in.readString();
        duration = in.readLong();
        recordSpeed = in.readInt();
        index = in.readInt();
        mRotateAngle = in.readInt();
        propsId = in.readInt();
        // The flag travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        openBrandMosaic = in.readByte() != 0;
        // readParcelable yields null when null was written, so hasRedEnvelopeInfo stays false
        // after the round trip.
        mRedEnvelopeInfo = in.readParcelable(RedEnvelopeInfo.class.getClassLoader());
    }

    public static final Creator<PartInfo> CREATOR = new Creator<PartInfo>() {
        @Override
        public PartInfo createFromParcel(Parcel in) {
            return new PartInfo(in);
        }

        @Override
        public PartInfo[] newArray(int size) {
            return new PartInfo[size];
        }
    };

    public PartInfo(String path, long duration, int recordSpeed) {
        this.path = path;
        this.duration = duration;
        this.recordSpeed = recordSpeed;
    }

    public long getDuration() {
        return duration;
    }

    // 获取真实视频时长
    public long getRealDuration() {
        // Passes the speed setting and the stored duration to
        // LvVideoRecordTimer.turnRecordSpeedTime and returns its result; the stored duration field
        // is left as it was.
        return LvVideoRecordTimer.turnRecordSpeedTime(recordSpeed, duration);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getRecordSpeed() {
        return recordSpeed;
    }

    public void setRecordSpeed(int recordSpeed) {
        this.recordSpeed = recordSpeed;
    }

    @Override
    public String toString() {
        // realDuration is computed on each call through getRealDuration, so logging a segment also
        // runs the speed conversion; propsId, the flag and the red envelope data are not printed.
        return "PartInfo{" +
                "path='" + path + '\'' +
                ", duration=" + duration +
                ", recordSpeed=" + recordSpeed +
                ", realDuration=" + getRealDuration() +
                ", index=" + index +
                ", mRotateAngle=" + mRotateAngle +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(duration);
        dest.writeInt(recordSpeed);
        dest.writeInt(index);
        dest.writeInt(mRotateAngle);
        dest.writeInt(propsId);
        dest.writeByte((byte) (openBrandMosaic ? 1 : 0));
        dest.writeParcelable(mRedEnvelopeInfo, flags);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getRotateAngle() {
        return mRotateAngle;
    }

    public void setRotateAngle(int rotateAngle) {
        mRotateAngle = rotateAngle;
    }

    public int getPropsId() {
        return propsId;
    }

    public void setPropsId(int propsId) {
        this.propsId = propsId;
    }

    public boolean isOpenBrandMosaic() {
        return openBrandMosaic;
    }

    public void setOpenBrandMosaic(boolean openBrandMosaic) {
        this.openBrandMosaic = openBrandMosaic;
    }

    public RedEnvelopeInfo getRedEnvelopeInfo() {
        return mRedEnvelopeInfo;
    }

    public void setRedEnvelopeInfo(RedEnvelopeInfo redEnvelopeInfo) {
        mRedEnvelopeInfo = redEnvelopeInfo;
    }

    public boolean hasRedEnvelopeInfo() {
        return mRedEnvelopeInfo != null;
    }

    public float getSpeed() {
        // Maps the integer setting to a playback speed through LvVideo.getVideoSpeed and logs both
        // values through LvLog.d before returning.
        float speed = LvVideo.getVideoSpeed(getRecordSpeed());
        LvLog.d(PartInfo.class.getSimpleName(), "getSpeed: recordSpeed(%d), speed(%.2f)",
                recordSpeed, speed);
        return speed;
    }
}
