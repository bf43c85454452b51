package com.veldadex.android.home.bean;

/**
 * One city found for a postcode; latitude and longitude arrive as text.
 */
public class CityBean {
    private String city;
    private String latitude;
    private String longitude;

    public String getCity() {
        return city;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
