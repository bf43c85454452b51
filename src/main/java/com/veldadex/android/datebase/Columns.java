/*
 * Names the table and columns of a stored user draft, and offers a whitelist check that lets
 * callers reject an unknown column name before using it. The standard row-id and count names come
 * from BaseColumns, but the check accepts neither of them.
 */
package com.veldadex.android.datebase;

import android.provider.BaseColumns;

public class Columns implements BaseColumns {

    /**
     * Table that holds the draft rows; the constants below name its columns.
     */
    public static final String TABLE_NAME = "UserDraft";

    /**
     * Each constant's string is the exact, case-sensitive column name that isValid matches.
     */
    public static final String USERAGENT = "userAgent";
    public static final String DEVICEID = "deviceId";
    public static final String SESSIONID = "sessionId";
    public static final String REFERER = "referer";
    public static final String BRANDID = "brandId";
    public static final String SERIESID = "seriesId";
    public static final String SUB_SERIESID = "subSeriesId";
    public static final String EVALUATION_ID = "evaluationId";
    public static final String USERID = "userId";
    public static final String PROS = "pros";
    public static final String CONS = "cons";
    /**
     * Not among the names accepted by isValid, so checking it returns false.
     */
    public static final String TITLE = "title";
    public static final String REGION = "region";
    public static final String OVERALL_RATING = "overallRating";
    public static final String EVALUATION_PICTURES = "evaluationPictures";
    public static final String SPACE = "space";
    public static final String POWER = "power";
    public static final String FUEL_ECONOMY = "fuelEconomy";
    public static final String CONTROL = "control";
    public static final String COMFORT = "comfort";
    /**
     * The constant's name and its string differ; the string value is the column name and the value
     * isValid compares.
     */
    public static final String RECORD_ID = "regId";
    public static final String CATEGORY = "category";
    public static final String IMEI = "imei";
    public static final String TIMESTAMP = "timestamp";
    public static final String CAR_DESC_TEXT = "carDescText";
    public static final String SPACE_EXPERIENCE = "spaceExperience";
    public static final String POWER_EXPERIENCE = "powerExperience";
    public static final String VALUE_FOR_MONEY = "valueForMoney";
    public static final String CONTROL_EXPERIENCE = "controlExperience";
    public static final String COMFORT_EXPERIENCE = "comfortExperience";
    public static final String REGION_ID = "regionId";
    public static final String VALUE_FORMONEY_EXPERIENCE = "valueForMoneyExperience";
    /**
     * Also not accepted by isValid.
     */
    public static final String STATUS_ID = "statusId";
    public static final String APPEARANCE = "appearance";
    public static final String INTERIOR = "interior";
    public static final String APPEARANCE_EXPERIENCE = "appearanceExperience";
    public static final String INTERIOR_EXPERIENCE = "interiorExperience";
    public static final String FUEL_ECONOMY_EXPERIENCE = "fuelEconomyExperience";
    public static final String CHANNELID = "channelId";
    public static final String RESERVE = "reserve";
    public static final String CAR_PICTURE = "carPic";


    /**
     * Returns true only for an exact match with one of the listed names, so "pros" gives true and
     * "Pros" gives false. The argument must not be null, because a switch on a null String throws
     * NullPointerException.
     */
    public static final boolean isValid(String column) {
        switch (column) {
            case Columns.USERAGENT:
            case Columns.DEVICEID:
            case Columns.SESSIONID:
            case Columns.TIMESTAMP:
            case Columns.REFERER:
            case Columns.BRANDID:
            case Columns.SERIESID:
            case Columns.EVALUATION_ID:
            case Columns.USERID:
            case Columns.PROS:
            case Columns.CONS:
            case Columns.REGION:
            case Columns.SPACE:
            case Columns.POWER:
            case Columns.FUEL_ECONOMY:
            case Columns.CONTROL:
            case Columns.COMFORT:
            case Columns.RECORD_ID:
            case Columns.CATEGORY:
            case Columns.EVALUATION_PICTURES:
            case Columns.IMEI:
            case Columns.CAR_DESC_TEXT:
            case Columns.SPACE_EXPERIENCE:
            case Columns.POWER_EXPERIENCE:
            case Columns.VALUE_FOR_MONEY:
            case Columns.CONTROL_EXPERIENCE:
            case Columns.COMFORT_EXPERIENCE:
            case Columns.REGION_ID:
            case Columns.VALUE_FORMONEY_EXPERIENCE:
            case Columns.APPEARANCE:
            case Columns.INTERIOR:
            case Columns.APPEARANCE_EXPERIENCE:
            case Columns.INTERIOR_EXPERIENCE:
            case Columns.FUEL_ECONOMY_EXPERIENCE:
            case Columns.SUB_SERIESID:
            case Columns.RESERVE:
            case Columns.OVERALL_RATING:
            case Columns.CHANNELID:
            case Columns.CAR_PICTURE:
                // Every matched name falls through to this single break and then reaches the true
                // return.
                break;
            default:
                // Unlisted names end here, including TITLE, STATUS_ID and the BaseColumns _id and
                // _count.
                return false;
        }
        return true;
    }
}
