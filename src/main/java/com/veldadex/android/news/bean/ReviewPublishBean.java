/*
 * Holds the fields of a review for publishing and writes them out as one JSON object string in
 * toString. Callers fill it through setters, each of which stores its argument without any check,
 * then call toString once the fields are set. Each of the eight aspect scores pairs an int rating
 * with a free-text experience. The brand, series and sub-series ids start at -1, and user, device,
 * channel and session strings sit alongside them. toString writes numbers bare, passes free text
 * through JSONObject.quote, and turns null or empty identity strings into empty strings; several
 * stored fields never reach that output.
 */
package com.veldadex.android.news.bean;

import android.text.TextUtils;

import com.veldadex.android.language.LanguageUtil;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Serializable, so Java serialization writes every field below, including those that toString
 * leaves out; renaming or retyping a field changes that serialized form.
 */
public class ReviewPublishBean implements Serializable {

    /**
     * statusId and recordId are stored and returned by their accessors but are not part of the
     * toString output.
     */
    private int statusId;
    private int recordId;

    /**
     * userId, imei and channelId are written inside quotes, with null or empty values written as
     * an empty string, since TextUtils.isEmpty is true for both; deviceId is an int written as a
     * bare number, 0 when never set.
     */
    private String userId;
    private int deviceId;
    private String imei;
    private String userAgent;
    private String channelId;
    /**
     * Written as a bare number, so an unset category appears in the output as "category":0.
     */
    private int category = 0;
    private int evaluationId;
    private String title;
    private String pros;
    private String cons;
    /**
     * Each aspect score defaults to 0 and is written bare, next to its experience text, in the
     * order control, appearance, power, comfort, interior, space, fuelEconomy, valueForMoney; a
     * review that rates only power as 4 still writes the other seven as 0.
     */
    private int control = 0;
    private String controlExperience;
    private int appearance = 0;
    private String appearanceExperience;
    private int power = 0;
    private String powerExperience;
    private int comfort = 0;
    private String comfortExperience;
    private int interior = 0;
    private String interiorExperience;
    private int space = 0;
    private String spaceExperience;
    private int fuelEconomy = 0;
    private String fuelEconomyExperience;
    private int valueForMoney = 0;
    private String valueForMoneyExperience;
    /**
     * overallRating is stored as given and is not computed from the eight aspect scores, so
     * setting control to 5 and power to 3 leaves it at 0 until setOverallRating is called.
     */
    private int overallRating;
    /**
     * These three ids start at -1 rather than 0, so toString writes -1 for any level not chosen:
     * with only brandId set to 12, the output holds "brandId":12,"seriesId":-1,"subSeriesId":-1.
     */
    private int brandId = -1;
    private int seriesId = -1;
    private int subSeriesId = -1;

    /**
     * Of these, only evaluationPictures and hashTags reach toString, each written inside quotes
     * with null or empty turned into an empty string; reserve, carPic and carDescText stay on the
     * object.
     */
    private String evaluationPictures;
    private String reserve;  //保留字段
    private String carPic;
    private String hashTags;
    private String carDescText;

    /**
     * toString does not read regionId or region: the regionId and region keys are filled from
     * LanguageUtil.getLanguageCode and LanguageUtil.getLanguageType each time it runs. sessionId
     * and referer are written inside quotes, with null or empty values written as an empty string.
     */
    private String regionId;
    private String region;
    private String sessionId;
    private String referer;
    /**
     * why is written as the final key, so it carries no trailing comma; a key added after it needs
     * that comma added before it.
     */
    private String why;
    /**
     * timestamp is kept on the object only; toString does not write it.
     */
    private long timestamp;

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getEvaluationId() {
        return evaluationId;
    }

    public void setEvaluationId(int evaluationId) {
        this.evaluationId = evaluationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPros() {
        return pros;
    }

    public void setPros(String pros) {
        this.pros = pros;
    }

    public String getCons() {
        return cons;
    }

    public void setCons(String cons) {
        this.cons = cons;
    }

    public int getControl() {
        return control;
    }

    public void setControl(int control) {
        this.control = control;
    }

    public String getControlExperience() {
        return controlExperience;
    }

    public void setControlExperience(String controlExperience) {
        this.controlExperience = controlExperience;
    }

    public int getAppearance() {
        return appearance;
    }

    public void setAppearance(int appearance) {
        this.appearance = appearance;
    }

    public String getAppearanceExperience() {
        return appearanceExperience;
    }

    public void setAppearanceExperience(String appearanceExperience) {
        this.appearanceExperience = appearanceExperience;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public String getPowerExperience() {
        return powerExperience;
    }

    public void setPowerExperience(String powerExperience) {
        this.powerExperience = powerExperience;
    }

    public int getComfort() {
        return comfort;
    }

    public void setComfort(int comfort) {
        this.comfort = comfort;
    }

    public String getComfortExperience() {
        return comfortExperience;
    }

    public void setComfortExperience(String comfortExperience) {
        this.comfortExperience = comfortExperience;
    }

    public int getInterior() {
        return interior;
    }

    public void setInterior(int interior) {
        this.interior = interior;
    }

    public String getInteriorExperience() {
        return interiorExperience;
    }

    public void setInteriorExperience(String interiorExperience) {
        this.interiorExperience = interiorExperience;
    }

    public int getSpace() {
        return space;
    }

    public void setSpace(int space) {
        this.space = space;
    }

    public String getSpaceExperience() {
        return spaceExperience;
    }

    public void setSpaceExperience(String spaceExperience) {
        this.spaceExperience = spaceExperience;
    }

    public int getFuelEconomy() {
        return fuelEconomy;
    }

    public void setFuelEconomy(int fuelEconomy) {
        this.fuelEconomy = fuelEconomy;
    }

    public String getFuelEconomyExperience() {
        return fuelEconomyExperience;
    }

    public void setFuelEconomyExperience(String fuelEconomyExperience) {
        this.fuelEconomyExperience = fuelEconomyExperience;
    }

    public int getValueForMoney() {
        return valueForMoney;
    }

    public void setValueForMoney(int valueForMoney) {
        this.valueForMoney = valueForMoney;
    }

    public String getValueForMoneyExperience() {
        return valueForMoneyExperience;
    }

    public void setValueForMoneyExperience(String valueForMoneyExperience) {
        this.valueForMoneyExperience = valueForMoneyExperience;
    }

    public int getOverallRating() {
        return overallRating;
    }

    public void setOverallRating(int overallRating) {
        this.overallRating = overallRating;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public int getSubSeriesId() {
        return subSeriesId;
    }

    public void setSubSeriesId(int subSeriesId) {
        this.subSeriesId = subSeriesId;
    }


    public String getEvaluationPictures() {
        return evaluationPictures;
    }

    public String getCarPic() {
        return carPic;
    }

    public void setCarPic(String carPic) {
        this.carPic = carPic;
    }

    public String getHashTags() {
        return hashTags;
    }

    public void setHashTags(String hashTags) {
        this.hashTags = hashTags;
    }

    public String getCarDescText() {
        return carDescText;
    }

    public void setCarDescText(String carDescText) {
        this.carDescText = carDescText;
    }

    public void setEvaluationPictures(String evaluationPictures) {
        this.evaluationPictures = evaluationPictures;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getWhy() {
        return why;
    }

    public void setWhy(String why) {
        this.why = why;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getReserve() {
        return reserve;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    /**
     * Written text is escaped by JSONObject.quote, which writes unset text as "". The picture and
     * tag lists are already escaped by their builders and go in as they are.
     */
    @Override
    public String toString() {
        // The string is built by concatenation, so key order and spelling are exactly as written
        // here: evaluationId goes out under evaluationid and hashTags under hashTag, while the
        // other keys match their field names. Every value is read at call time, so calling
        // toString before any setter yields the defaults, for example "sessionId":"" and
        // "brandId":-1.
        return "{" +
                "\"userId\":\"" + (!TextUtils.isEmpty(userId) ? userId : "") + "\"," +
                "\"deviceId\":" + deviceId + "," +
                "\"imei\":\"" + (!TextUtils.isEmpty(imei) ? imei : "") + "\"," +
                "\"userAgent\":\"" + userAgent + "\"," +
                "\"channelId\":\"" + (!TextUtils.isEmpty(channelId) ? channelId : "") + "\"," +
                "\"category\":" + category + "," +
                "\"evaluationid\":" + evaluationId + "," +
                "\"title\":" + JSONObject.quote(title) + "," +
                "\"pros\":" + JSONObject.quote(pros) + "," +
                "\"cons\":" + JSONObject.quote(cons) + "," +
                "\"control\":" + control + "," +
                "\"controlExperience\":" + JSONObject.quote(controlExperience) + "," +
                "\"appearance\":" + appearance + "," +
                "\"appearanceExperience\":" + JSONObject.quote(appearanceExperience) + "," +
                "\"power\":" + power + "," +
                "\"powerExperience\":" + JSONObject.quote(powerExperience) + "," +
                "\"comfort\":" + comfort + "," +
                "\"comfortExperience\":" + JSONObject.quote(comfortExperience) + "," +
                "\"interior\":" + interior + "," +
                "\"interiorExperience\":" + JSONObject.quote(interiorExperience) + "," +
                "\"space\":" + space + "," +
                "\"spaceExperience\":" + JSONObject.quote(spaceExperience) + "," +
                "\"fuelEconomy\":" + fuelEconomy + "," +
                "\"fuelEconomyExperience\":" + JSONObject.quote(fuelEconomyExperience) + "," +
                "\"valueForMoney\":" + valueForMoney + "," +
                "\"valueForMoneyExperience\":" + JSONObject.quote(valueForMoneyExperience) + "," +
                "\"overallRating\":" + overallRating + "," +
                "\"brandId\":" + brandId + "," +
                "\"seriesId\":" + seriesId + "," +
                "\"subSeriesId\":" + subSeriesId + "," +
                "\"evaluationPictures\":\"" + (!TextUtils.isEmpty(evaluationPictures) ? evaluationPictures : "") + "\"," +
                "\"regionId\":\"" + LanguageUtil.getLanguageCode() + "\"," +
                "\"region\":\"" + LanguageUtil.getLanguageType() + "\"," +
                "\"sessionId\":\"" + (!TextUtils.isEmpty(sessionId) ? sessionId : "") + "\"," +
                "\"referer\":\"" + (!TextUtils.isEmpty(referer) ? referer : "") + "\"," +
                "\"hashTag\":\"" + (!TextUtils.isEmpty(hashTags) ? hashTags : "") + "\"," +
                "\"why\":" + JSONObject.quote(why) +
                "}";
    }
}
