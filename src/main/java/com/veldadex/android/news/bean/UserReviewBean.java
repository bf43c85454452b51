/*
 * Carries a page of user reviews as read-only fields: totalPageCount and a list of DataBean
 * entries. Each DataBean holds one review's author, car identifiers, text, aspect scores, a
 * sub-series summary and photos. The class has no setters or constructors, so all values arrive
 * reflectively, for example from a JSON parser. Missing numbers read as 0 and missing objects or
 * lists as null. The nested classes are static, so they can be created and used without an outer
 * instance.
 */
package com.veldadex.android.news.bean;

import java.util.List;

/**
 * One page of user reviews from getEvalList; getEvaluation returns a single DataBean.
 */
public class UserReviewBean {
    /**
     * Number of pages reported for the list; it is 0 if the field was never filled.
     */
    private int totalPageCount;
    /**
     * null rather than an empty list when the response omits it, so callers need a null check
     * before iterating.
     */
    private List<DataBean> data;

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One review; the same shape serves as the single result of getEvaluation.
     */
    public static class DataBean {
        private int evaluationId;
        private int userId;
        private String nickName;
        private String userHeadImg;
        /**
         * The only long field. Its unit is not fixed here, so code that formats it as a date must
         * know the unit.
         */
        private long createdTime;
        private int regionId;
        private int brandId;
        private String brandName;
        private int seriesId;
        private int subSeriesId;
        private String subSeriesName;
        private String title;
        private String pros;
        private String cons;
        private String why;
        /**
         * Each rated aspect arrives as a pair: an int score and a free-text Experience string. The
         * eight pairs are control, appearance, power, comfort, interior, space, fuelEconomy and
         * valueForMoney.
         */
        private int control;
        private String controlExperience;
        private int appearance;
        private String appearanceExperience;
        private int power;
        private String powerExperience;
        private int comfort;
        private String comfortExperience;
        private int interior;
        private String interiorExperience;
        private int space;
        private String spaceExperience;
        private int fuelEconomy;
        private String fuelEconomyExperience;
        private int valueForMoney;
        private String valueForMoneyExperience;
        /**
         * A separate field; this class does not derive it from the eight aspect scores.
         */
        private int overallRating;
        private String hashTag;
        /**
         * null when the response omits the sub-series summary.
         */
        private SeriesSubAggInfoBean seriesSubAggInfo;
        /**
         * May be null; each entry wraps only a photo URL string.
         */
        private List<PhotosBean> photos;

        public int getEvaluationId() {
            return evaluationId;
        }

        public int getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getUserHeadImg() {
            return userHeadImg;
        }

        public long getCreatedTime() {
            return createdTime;
        }

        public int getRegionId() {
            return regionId;
        }

        public int getBrandId() {
            return brandId;
        }

        public String getBrandName() {
            return brandName;
        }

        public int getSeriesId() {
            return seriesId;
        }

        public int getSubSeriesId() {
            return subSeriesId;
        }

        public String getSubSeriesName() {
            return subSeriesName;
        }

        public String getTitle() {
            return title;
        }

        public String getPros() {
            return pros;
        }

        public String getCons() {
            return cons;
        }

        public String getWhy() {
            return why;
        }

        public int getControl() {
            return control;
        }

        public String getControlExperience() {
            return controlExperience;
        }

        public int getAppearance() {
            return appearance;
        }

        public String getAppearanceExperience() {
            return appearanceExperience;
        }

        public int getPower() {
            return power;
        }

        public String getPowerExperience() {
            return powerExperience;
        }

        public int getComfort() {
            return comfort;
        }

        public String getComfortExperience() {
            return comfortExperience;
        }

        public int getInterior() {
            return interior;
        }

        public String getInteriorExperience() {
            return interiorExperience;
        }

        public int getSpace() {
            return space;
        }

        public String getSpaceExperience() {
            return spaceExperience;
        }

        public int getFuelEconomy() {
            return fuelEconomy;
        }

        public String getFuelEconomyExperience() {
            return fuelEconomyExperience;
        }

        public int getValueForMoney() {
            return valueForMoney;
        }

        public String getValueForMoneyExperience() {
            return valueForMoneyExperience;
        }

        public int getOverallRating() {
            return overallRating;
        }

        public String getHashTag() {
            return hashTag;
        }

        public SeriesSubAggInfoBean getSeriesSubAggInfo() {
            return seriesSubAggInfo;
        }

        public List<PhotosBean> getPhotos() {
            return photos;
        }

        /**
         * A summary of the reviewed sub-series, with every value held as text.
         */
        public static class SeriesSubAggInfoBean {
            private String logo;
            /**
             * A String on the sub-series summary, distinct from DataBean's int fuelEconomy score.
             */
            private String fuelEconomy;
            private String priceRange;

            public String getLogo() {
                return logo;
            }

            public String getFuelEconomy() {
                return fuelEconomy;
            }

            public String getPriceRange() {
                return priceRange;
            }
        }

        /**
         * Holds just a URL, so it carries no size, order or caption information.
         */
        public static class PhotosBean {
            private String photoUrl;

            public String getPhotoUrl() {
                return photoUrl;
            }
        }
    }
}
