package com.calbedor.microvideo.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A car brand and series found by car identification.
 */
public class CarInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("brandid")
    private int brandId;
    @SerializedName("brandname")
    private String brandName;
    @SerializedName("seriesid")
    private int seriesId;
    @SerializedName("seriesname")
    private String seriesName;

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

}
