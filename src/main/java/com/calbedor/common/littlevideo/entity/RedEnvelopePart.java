/*
 * Holds one time span, a begin and an end float, during which red envelope rain is shown, and
 * flattens it to a Parcel as two floats, begin first and then end.
 */
package com.calbedor.common.littlevideo.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * desc :红包雨展示出来的时间轴
 */

public class RedEnvelopePart implements Parcelable {
    /**
     * These fields have package access, so code in the entity package can read them without the
     * getters.
     */
    float beginTime;
    float endTime;

    /**
     * Neither the constructor nor the setters compare the two values; whatever pair is given is
     * stored.
     */
    public RedEnvelopePart(float beginTime, float endTime) {
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    /**
     * Reads begin before end to match writeToParcel.
     */
    protected RedEnvelopePart(Parcel in) {
        beginTime = in.readFloat();
        endTime = in.readFloat();
    }

    public static final Creator<RedEnvelopePart> CREATOR = new Creator<RedEnvelopePart>() {
        @Override
        public RedEnvelopePart createFromParcel(Parcel in) {
            return new RedEnvelopePart(in);
        }

        @Override
        public RedEnvelopePart[] newArray(int size) {
            return new RedEnvelopePart[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public float getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(float beginTime) {
        this.beginTime = beginTime;
    }

    public float getEndTime() {
        return endTime;
    }

    public void setEndTime(float endTime) {
        this.endTime = endTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(beginTime);
        dest.writeFloat(endTime);
    }

    @Override
    public String toString() {
        return "RedEnvelopePart{" +
                "beginTime=" + beginTime +
                ", endTime=" + endTime +
                '}';
    }
}
