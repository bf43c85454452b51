/*
 * Holds one chosen make, model, year and trim, each as an id and a name, plus a logo and a
 * description. It can be passed between components either as Serializable or as Parcelable. The
 * Parcel constructor reads the ten strings in exactly the order writeToParcel writes them, so a
 * new field must go in the same position in both. The id getters turn a null or empty value into
 * "0" and the name getters into "", while the logo and description are returned as stored,
 * possibly null.
 */
package com.veldadex.android.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 所选model 类型实体类
 */
public class SelectModelBean implements Serializable, Parcelable {
    private String makeId;//品牌ID
    private String makeName;//品牌名称
    private String modelId;//车型ID
    private String modelName;//车型名称
    private String yearId;//年份ID
    private String yearName;//年份名称
    private String trimId;//trim版本ID
    private String trimName;//trim版本名称
    private String logo;//logo
    private String modelDescription;//车型描述

    public SelectModelBean() {
    }

    /**
     * readString gives back null for a field written as null, so unset fields stay null after a
     * round trip rather than becoming empty.
     */
    public SelectModelBean(Parcel in) {
        makeId = in.readString();
        makeName = in.readString();
        modelId = in.readString();
        modelName = in.readString();
        yearId = in.readString();
        yearName = in.readString();
        trimId = in.readString();
        trimName = in.readString();
        logo = in.readString();
        modelDescription = in.readString();
    }

    /**
     * Parcelable needs this public static CREATOR so the platform can rebuild instances and arrays
     * from a Parcel.
     */
    public static final Creator<SelectModelBean> CREATOR = new Creator<SelectModelBean>() {
        @Override
        public SelectModelBean createFromParcel(Parcel in) {
            return new SelectModelBean(in);
        }

        @Override
        public SelectModelBean[] newArray(int size) {
            return new SelectModelBean[size];
        }
    };

    public String getMakeId() {
        // Example: a null or "" makeId reads as "0", while a stored "12" reads as "12".
        return TextUtils.isEmpty(makeId) ? "0" : makeId;
    }

    public void setMakeId(String makeId) {
        this.makeId = makeId;
    }

    public String getMakeName() {
        // Null and empty both read as "", so callers never get null from a name getter.
        return TextUtils.isEmpty(makeName) ? "" : makeName;
    }

    public void setMakeName(String makeName) {
        this.makeName = makeName;
    }

    public String getModelId() {
        // Same "0" fallback as getMakeId.
        return TextUtils.isEmpty(modelId) ? "0" : modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getModelName() {
        return TextUtils.isEmpty(modelName) ? "" : modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getYearId() {
        // Same "0" fallback, so a year left unset or set to null reads as "0".
        return TextUtils.isEmpty(yearId) ? "0" : yearId;
    }

    public void setYearId(String yearId) {
        this.yearId = yearId;
    }

    public String getYearName() {
        return TextUtils.isEmpty(yearName) ? "" : yearName;
    }

    public void setYearName(String yearName) {
        this.yearName = yearName;
    }

    public String getTrimId() {
        // Same "0" fallback as the other id getters.
        return TextUtils.isEmpty(trimId) ? "0" : trimId;
    }

    public void setTrimId(String trimId) {
        this.trimId = trimId;
    }

    public String getTrimName() {
        return TextUtils.isEmpty(trimName) ? "" : trimName;
    }

    public void setTrimName(String trimName) {
        this.trimName = trimName;
    }

    public String getLogo() {
        // Unlike the id and name getters, there is no fallback here: null is returned as is.
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getModelDescription() {
        // Returned raw, possibly null.
        return modelDescription;
    }

    public void setModelDescription(String modelDescription) {
        this.modelDescription = modelDescription;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // All ten fields are written, nulls included, and the flags argument is not used.
        parcel.writeString(makeId);
        parcel.writeString(makeName);
        parcel.writeString(modelId);
        parcel.writeString(modelName);
        parcel.writeString(yearId);
        parcel.writeString(yearName);
        parcel.writeString(trimId);
        parcel.writeString(trimName);
        parcel.writeString(logo);
        parcel.writeString(modelDescription);
    }
}
