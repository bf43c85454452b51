/*
 * Holds a reply made of an int return code, a message string and a list of car entries. Each entry
 * carries brand and sub-series names, a logo, spec values kept as plain strings and a list of
 * parameter strings. Values move only through the paired setters and getters, with no parsing,
 * validation or defaulting. Unset fields therefore stay null or 0.
 */
package com.veldadex.android.news.bean;

import java.util.List;

public class CarCardBean {


    private int returncode;
    private String message;
    /**
     * Null until setResult is called. getResult hands back that same list object rather than a
     * copy, so changes made through it are seen by every holder of this bean.
     */
    private List<Result> result;

    public void setReturncode(int returncode) {
        this.returncode = returncode;
    }

    public int getReturncode() {
        return returncode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    public List<Result> getResult() {
        return result;
    }

    /**
     * Non-static inner class, so each Result is bound to an enclosing CarCardBean. Code outside
     * this class must create one as outer.new Result().
     */
    public class Result {


        private int seriesSubId;

        private String logo;
        private String bodyType;
        /**
         * Acceleration, engine size, price range, fuel economy and CO2 values are raw text. Any
         * number parsing, unit handling or formatting has to happen in the caller.
         */
        private String acceleration;
        private String engineSize;
        private String priceRange;
        private String fuelEconomy;
        private String cO2Emissions;
        private String brandName;
        private String subSeriesName;
        private List<String> subSeriesParameters;

        public void setSeriesSubId(int seriesSubId) {
            this.seriesSubId = seriesSubId;
        }

        public int getSeriesSubId() {
            return seriesSubId;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getLogo() {
            return logo;
        }

        public void setBodyType(String bodyType) {
            this.bodyType = bodyType;
        }

        public String getBodyType() {
            return bodyType;
        }

        public void setAcceleration(String acceleration) {
            this.acceleration = acceleration;
        }

        public String getAcceleration() {
            return acceleration;
        }

        public void setEngineSize(String engineSize) {
            this.engineSize = engineSize;
        }

        public String getEngineSize() {
            return engineSize;
        }

        public void setPriceRange(String priceRange) {
            this.priceRange = priceRange;
        }

        public String getPriceRange() {
            return priceRange;
        }

        public void setFuelEconomy(String fuelEconomy) {
            this.fuelEconomy = fuelEconomy;
        }

        public String getFuelEconomy() {
            return fuelEconomy;
        }

        /**
         * The accessor pair is spelled CO2Emissions while the field is cO2Emissions; both methods
         * read and write that one field.
         */
        public void setCO2Emissions(String cO2Emissions) {
            this.cO2Emissions = cO2Emissions;
        }

        public String getCO2Emissions() {
            return cO2Emissions;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setSubSeriesName(String subSeriesName) {
            this.subSeriesName = subSeriesName;
        }

        public String getSubSeriesName() {
            return subSeriesName;
        }

        /**
         * Stores the caller's list reference as is, so later edits to that list by the caller show
         * through getSubSeriesParameters.
         */
        public void setSubSeriesParameters(List<String> subSeriesParameters) {
            this.subSeriesParameters = subSeriesParameters;
        }

        public List<String> getSubSeriesParameters() {
            return subSeriesParameters;
        }
    }
}
