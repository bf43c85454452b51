/*
 * Serializable holder that pairs identified car info with music info. Gson maps the JSON keys
 * identify_carinfo and musicinfo onto the m-prefixed fields, so renaming the fields keeps parsing
 * working, but changing the annotation strings breaks it.
 */
package com.calbedor.microvideo.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExtraData implements Serializable {

    /**
     * Either field stays null when its key is missing from the JSON.
     */
    @SerializedName("identify_carinfo")
    private CarInfo mIdentifyCarInfo;
    @SerializedName("musicinfo")
    private ExtraMusicInfo mMusicInfo;

    public CarInfo getIdentifyCarInfo() {
        return mIdentifyCarInfo;
    }

    public void setIdentifyCarInfo(CarInfo mIdentifyCarInfo) {
        this.mIdentifyCarInfo = mIdentifyCarInfo;
    }

    public ExtraMusicInfo getMusicInfo() {
        return mMusicInfo;
    }

    public void setMusicInfo(ExtraMusicInfo mMusicInfo) {
        this.mMusicInfo = mMusicInfo;
    }
}
