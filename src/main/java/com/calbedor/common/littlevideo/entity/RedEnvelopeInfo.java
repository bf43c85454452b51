/*
 * Carries the red envelope rain data for a segment: a RedFrame area, a list of RedEnvelopePart
 * time spans, and a from marker that defaults to Android and has no accessor. Parcelable support
 * writes from, then frame, then the list, and the Parcel constructor reads them back in that
 * order.
 */
package com.calbedor.common.littlevideo.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RedEnvelopeInfo implements Parcelable {
    private String from = "Android";
    private RedFrame frame;
    /**
     * Starts as an empty list so addPart and addPartLists work without a setter call, and so
     * readList in the Parcel constructor has a list to fill, since field initializers run before
     * the constructor body.
     */
    private List<RedEnvelopePart> timeSegment = new ArrayList<>();

    public RedEnvelopeInfo(RedFrame frame) {
        this.frame = frame;
    }

    protected RedEnvelopeInfo(Parcel in) {
        from = in.readString();
        frame = in.readParcelable(RedFrame.class.getClassLoader());
        in.readList(timeSegment, RedEnvelopePart.class.getClassLoader());
    }

    public RedFrame getFrame() {
        return frame;
    }

    public void setFrame(RedFrame frame) {
        this.frame = frame;
    }

    public List<RedEnvelopePart> getTimeSegment() {
        return timeSegment;
    }

    /**
     * Stores the caller's list object itself, so later addPart and addPartLists calls modify that
     * same list.
     */
    public void setTimeSegment(List<RedEnvelopePart> timeSegment) {
        this.timeSegment = timeSegment;
    }

    public void addPartLists(List<RedEnvelopePart> timeSegment) {
        this.timeSegment.addAll(timeSegment);
    }

    public void addPart(RedEnvelopePart timePart) {
        this.timeSegment.add(timePart);
    }

    @Override
    public String toString() {
        return "RedEnvelopeInfo{" +
                "frame=" + frame +
                ", size: " + timeSegment.size() +
                ", timeSegment=" + timeSegment +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(from);
        dest.writeParcelable(frame, flags);
        dest.writeList(timeSegment);
    }

    public static final Creator<RedEnvelopeInfo> CREATOR = new Creator<RedEnvelopeInfo>() {
        @Override
        public RedEnvelopeInfo createFromParcel(Parcel in) {
            return new RedEnvelopeInfo(in);
        }

        @Override
        public RedEnvelopeInfo[] newArray(int size) {
            return new RedEnvelopeInfo[size];
        }
    };
}
