/*
 * Holds the filter values gathered for a dealer car search as serializable string fields plus one
 * int payment-method field. Callers fill it through one of the two argument constructors or field
 * by field through the setters, and read it back through the getters. Nothing here validates,
 * trims or converts a value, so each getter returns exactly what was last stored. Most string
 * fields start as the empty string, but fuelEconomy, powerType, powerRange, guarantee and
 * firstRegisDate start as null, so readers must handle both forms of "not set".
 */
package com.veldadex.android.home.bean;

import java.io.Serializable;

/**
 * 二手车商search页面搜索提交的json
 */
public class SearchDealerBean implements Serializable {
    /**
     * Fixed so that instances serialized earlier can still be read after fields change; changing
     * this value makes previously serialized copies fail to deserialize.
     */
    private static final long serialVersionUID = -7068345582957036137L;
    /**
     * Kept as a string rather than a boolean, so whatever flag text the caller passes is stored
     * unchanged; the empty default means no choice was recorded.
     */
    private String isNew = "";// 标记是否是新车
    /**
     * Only the first argument constructor and setMakeInfoList fill this; the second constructor
     * leaves it empty and fills makeId and modelIds instead.
     */
    private String makeInfoList = "";// makeID分隔字符串集合
    private String makeInfoText = "";// makeName分隔字符串集合
    private String makeId = "";
    private String modelIds = "";
    private String makeName = "";
    private String modelName = "";
    private String priceMin = "";
    private String priceMax = "";
    private String postcode = "";
    private String radius = "";// 离那个邮编（半径）
    private String sortKey = "";
    private String mileage = "";
    private String mileageId = "";
    private String fuelType = "";
    private String bodyStyle = "";
    private String bodyStyleSend = ""; // 请求接口发送的值
    private String colors = "";
    private String engineSize = "";
    private String engineSizeId = "";
    private String fuelConsumption = "";
    private String fuelConsumptionId = "";
    private String gearBox = "";
    private String co2 = "";
    private String co2Id = "";
    private String doors = "";
    private String acceleration = "";
    private String accelerationId = "";
    private String seats = "";
    /**
     * Unlike the fields above, this one and the next four have no initializer and stay null until
     * their setters run.
     */
    private String fuelEconomy;
    private String powerType;
    private String powerRange;
    private String guarantee;
    private String firstRegisDate;
    // 支付方式
    private int paymentMethod = 0;
    private String deposits = "";
    private String terms = "";
    /**
     * Capitalized unlike every other field, yet its accessors are still named getAnnualMileage and
     * setAnnualMileage.
     */
    private String AnnualMileage = "";
    private String location = "";

    /**
     * Leaves every field at its initializer, for callers that fill the search through setters
     * only.
     */
    public SearchDealerBean() {

    }


    /**
     * Builds a search from multi-make selections: makeInfoList and makeInfoText are set, while
     * makeId, modelIds, makeName, modelName and every other field not passed here keep their
     * defaults.
     */
    public SearchDealerBean(String isNew, String makeInfoList, String makeInfoText, String priceMin, String priceMax,
                            String postcode, String mileage) {
        this.isNew = isNew;
        this.makeInfoList = makeInfoList;
        this.makeInfoText = makeInfoText;
        this.priceMin = priceMin;
        this.priceMax = priceMax;
        this.postcode = postcode;
        this.mileage = mileage;
    }

    /**
     * Builds a search for a single make and its models; makeInfoList and makeInfoText stay empty.
     * All parameters are strings, so swapping makeId and modelIds, or makeName and modelName,
     * still compiles and silently stores the wrong values.
     */
    public SearchDealerBean(String isNew, String makeId, String modelIds, String makeName, String modelName, String priceMin, String priceMax,
                            String postcode, String mileage) {
        this.isNew = isNew;
        this.makeId = makeId;
        this.modelIds = modelIds;
        this.priceMin = priceMin;
        this.priceMax = priceMax;
        this.postcode = postcode;
        this.mileage = mileage;
        this.makeName = makeName;
        this.modelName = modelName;

    }

    public void setSeats(String seats) {
        this.seats = seats;
    }


    public String getSeats() {
        return seats;
    }


    public String getFuelEconomy() {
        return fuelEconomy;
    }

    public void setFuelEconomy(String fuelEconomy) {
        this.fuelEconomy = fuelEconomy;
    }

    public String getPowerType() {
        return powerType;
    }

    public void setPowerType(String powerType) {
        this.powerType = powerType;
    }

    public String getPowerRange() {
        return powerRange;
    }

    public void setPowerRange(String powerRange) {
        this.powerRange = powerRange;
    }

    public String getGuarantee() {
        return guarantee;
    }

    public void setGuarantee(String guarantee) {
        this.guarantee = guarantee;
    }

    public String getFirstRegisDate() {
        return firstRegisDate;
    }

    public void setFirstRegisDate(String firstRegisDate) {
        this.firstRegisDate = firstRegisDate;
    }

    public String getIsNew() {
        return isNew;
    }

    /**
     * Stores the value as given, including null, which then replaces the empty-string default that
     * readers of this field would otherwise see.
     */
    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getSortKey() {
        return sortKey;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public String getMakeInfoList() {
        return makeInfoList;
    }

    public void setMakeInfoList(String makeInfoList) {
        this.makeInfoList = makeInfoList;
    }

    public String getMakeInfoText() {
        return makeInfoText;
    }

    public void setMakeInfoText(String makeInfoText) {
        this.makeInfoText = makeInfoText;
    }

    public String getMakeName() {
        return this.makeName;
    }

    public String getModelName() {
        return this.modelName;
    }

    public String getMakeId() {
        return makeId;
    }

    public void setMakeId(String makeId) {
        this.makeId = makeId;
    }

    public String getModelIds() {
        return modelIds;
    }

    public void setModelIds(String modelIds) {
        this.modelIds = modelIds;
    }

    public void setMakeName(String makeName) {
        this.makeName = makeName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getPriceMin() {
        return priceMin;
    }

    public void setPriceMin(String priceMin) {
        this.priceMin = priceMin;
    }

    public String getPriceMax() {
        return priceMax;
    }

    public void setPriceMax(String priceMax) {
        this.priceMax = priceMax;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getFuelType() {
        return fuelType;
    }

    public void setFuelType(String fuelType) {
        this.fuelType = fuelType;
    }

    public String getBodyStyle() {
        return bodyStyle;
    }

    public void setBodyStyle(String bodyStyle) {
        this.bodyStyle = bodyStyle;
    }

    public String getBodyStyleSend() {
        return bodyStyleSend;
    }

    /**
     * bodyStyle and bodyStyleSend are separate fields; setting one leaves the other unchanged, so
     * a caller that changes the body style must set each one it relies on.
     */
    public void setBodyStyleSend(String bodyStyleSend) {
        this.bodyStyleSend = bodyStyleSend;
    }

    public String getColors() {
        return colors;
    }

    public void setColors(String colors) {
        this.colors = colors;
    }

    public String getEngineSize() {
        return engineSize;
    }

    public void setEngineSize(String engineSize) {
        this.engineSize = engineSize;
    }

    public String getFuelConsumption() {
        return fuelConsumption;
    }

    public void setFuelConsumption(String fuelConsumption) {
        this.fuelConsumption = fuelConsumption;
    }

    public String getGearBox() {
        return gearBox;
    }

    public void setGearBox(String gearBox) {
        this.gearBox = gearBox;
    }

    public String getCo2() {
        return co2;
    }

    public void setCo2(String co2) {
        this.co2 = co2;
    }

    public String getDoors() {
        return doors;
    }

    public void setDoors(String doors) {
        this.doors = doors;
    }

    /**
     * Like mileageId, co2Id, fuelConsumptionId and accelerationId, this id has its own field
     * beside the text value and is never derived from engineSize; each must be set on its own.
     */
    public String getEngineSizeId() {
        return engineSizeId;
    }

    public void setEngineSizeId(String engineSizeId) {
        this.engineSizeId = engineSizeId;
    }

    public String getFuelConsumptionId() {
        return fuelConsumptionId;
    }

    public void setFuelConsumptionId(String fuelConsumptionId) {
        this.fuelConsumptionId = fuelConsumptionId;
    }

    public String getCo2Id() {
        return co2Id;
    }

    public void setCo2Id(String co2Id) {
        this.co2Id = co2Id;
    }


    public String getAcceleration() {
        return acceleration;
    }

    public void setAcceleration(String acceleration) {
        this.acceleration = acceleration;
    }

    public String getAccelerationId() {
        return accelerationId;
    }

    public void setAccelerationId(String accelerationId) {
        this.accelerationId = accelerationId;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getMileageId() {
        return mileageId;
    }

    public void setMileageId(String mileageId) {
        this.mileageId = mileageId;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * No range check is made, so any int is stored as given.
     */
    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getDeposits() {
        return deposits;
    }

    public void setDeposits(String deposits) {
        this.deposits = deposits;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public String getAnnualMileage() {
        return AnnualMileage;
    }

    /**
     * The parameter name differs from the field only in case, so the plain assignment already
     * targets the field without this.
     */
    public void setAnnualMileage(String annualMileage) {
        AnnualMileage = annualMileage;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }


}
