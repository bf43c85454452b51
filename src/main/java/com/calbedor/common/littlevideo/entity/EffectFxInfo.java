/*
 * Describes one effect placed on a timeline: name, package ID, an in/out time range, an int type,
 * a maximum duration and whether adding it succeeded. Both constructors start the add result at
 * false, and setAddResult records the outcome afterwards.
 */
package com.calbedor.common.littlevideo.entity;

public class EffectFxInfo {

    private String name;
    private long inPoint;
    private long outPoint;
    private String fxPackageId;
    private int type;
    /**
     * Kept apart from the in and out points; nothing in this class clamps their gap to it.
     */
    private long maxDuration;
    private boolean isAddSuccess;
    public EffectFxInfo(){
        isAddSuccess = false;
    }

    /**
     * The second argument is stored as the package ID; no check ties inPoint, outPoint and
     * maxDuration to each other.
     */
    public EffectFxInfo(String name, String effectExtraData , long inPoint, long outPoint, int type , long maxDuration) {
        this.name = name;
        this.fxPackageId = effectExtraData;
        this.inPoint = inPoint;
        this.outPoint = outPoint;
        this.type = type;
        this.maxDuration = maxDuration;
        isAddSuccess = false;
    }

    /**
     * Only this setter changes the flag after construction; getAddResult reads it back.
     */
    public void setAddResult(boolean value) {
        isAddSuccess = value;
    }

    public boolean getAddResult() {
        return isAddSuccess;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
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

    public String getFxPackageId() {
        return fxPackageId;
    }

    public void setFxPackageId(String effectExtraData) {
        this.fxPackageId = effectExtraData;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }
}
