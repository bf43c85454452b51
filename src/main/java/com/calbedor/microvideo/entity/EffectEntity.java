package com.calbedor.microvideo.entity;

import java.io.Serializable;

/**
 * A video effect read from lvres/effect/fxinfo.json, with its unpacked package.
 */
public class EffectEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private int type;
    private String name;
    private long duration;
    private int color;
    private String corver;
    private String fxPackagePath;
    private String fxPackageId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getCorver() {
        return corver;
    }

    public void setCorver(String corver) {
        this.corver = corver;
    }

    public String getFxPackagePath() {
        return fxPackagePath;
    }

    public void setFxPackagePath(String fxPackagePath) {
        this.fxPackagePath = fxPackagePath;
    }

    public String getFxPackageId() {
        return fxPackageId;
    }

    public void setFxPackageId(String fxPackageId) {
        this.fxPackageId = fxPackageId;
    }

}
