/*
 * Holds the dealer details answer: a success flag plus one result object with the dealer's name,
 * image, address, summary and coordinates. It has only getters, so every value comes from the
 * parsed answer.
 */
package com.veldadex.android.dealer.bean;

/**
 * Answer of openapi/dealer/getdealerinfo.
 */
public class DealerInfoBean {
    private boolean success;
    private ResultBean result;

    public boolean isSuccess() {
        return success;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String dealerName;
        private String image;
        private String address;
        private String latitude;
        /**
         * Latitude and longitude are text here, unlike the doubles in DealerListBean, so callers
         * parse them before use.
         */
        private String longitude;
        private String summary;

        public String getDealerName() {
            return dealerName;
        }

        public String getImage() {
            return image;
        }

        public String getAddress() {
            return address;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getSummary() {
            return summary;
        }

    }

}
