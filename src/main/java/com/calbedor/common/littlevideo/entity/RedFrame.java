/*
 * Holds a rectangle as x and y position plus width and height floats, set once in the constructor.
 * No setters or getters exist, so the values come back out only through toString and parceling.
 */
package com.calbedor.common.littlevideo.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RedFrame implements Parcelable {
    private float xPos;
    private float yPos;
    private float width;
    private float height;

    public RedFrame(float xPos, float yPos, float width, float height) {
        this.xPos = xPos;
        this.yPos = yPos;
        this.width = width;
        this.height = height;
    }

    /**
     * Reads the four floats in the x, y, width, height order that writeToParcel uses; because all
     * four share one type, a change in the order on either side would swap values without any
     * error.
     */
    protected RedFrame(Parcel in) {
        xPos = in.readFloat();
        yPos = in.readFloat();
        width = in.readFloat();
        height = in.readFloat();
    }

    public static final Creator<RedFrame> CREATOR = new Creator<RedFrame>() {
        @Override
        public RedFrame createFromParcel(Parcel in) {
            return new RedFrame(in);
        }

        @Override
        public RedFrame[] newArray(int size) {
            return new RedFrame[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "RedFrame{" +
                "xPos=" + xPos +
                ", yPos=" + yPos +
                ", width=" + width +
                ", height=" + height +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(xPos);
        dest.writeFloat(yPos);
        dest.writeFloat(width);
        dest.writeFloat(height);
    }
}
