/*
 * Carries two levels of data, a string type and one WebItem with the message fields. Both classes
 * expose only getters, so values are filled from outside these methods and only read afterwards. A
 * field absent from a message keeps its Java default: null for each String and for urls, 0 for the
 * ints, and false for refresh.
 */
package com.veldadex.android.news.bean;

import java.util.ArrayList;

/**
 * A message posted by a web page to the app: its type and the data that goes with it.
 */
public class WebBean {
    /**
     * Message kind as text, separate from WebItem's own int type, so the two are read
     * independently.
     */
    private String type;
    /**
     * Null when the message carries no data, so check it before calling any WebItem getter.
     */
    private WebItem data;

    public String getType() {
        return type;
    }

    public WebItem getData() {
        return data;
    }

    /**
     * Every field any message may carry sits in this one class. A given message fills only the
     * fields it needs, and the rest read as null, 0 or false.
     */
    public static class WebItem {
        private String id;
        private String reply_id;
        /**
         * An int code, unlike the outer String type; 0 when absent.
         */
        private int type;
        private String title;
        private String titleFont;
        private String titleColor;
        private String titleBgColor;
        private String message;
        /**
         * Reads false when absent, the same as an explicit false.
         */
        private boolean refresh;
        private String url;
        /**
         * Null when the message has no list. getUrls returns this same list object, so a caller
         * that changes the list changes this bean.
         */
        private ArrayList<String> urls;
        private int idx;
        private String content;
        private String thumburl;
        private String obj_id;
        private String tag_name;
        private String seriesId;
        private String seriesName;
        private String seriesSubId;
        private String specId;
        private String specName;
        private String category_Code;
        private String configType;
        private String dealerId;
        private String distance;
        private String stockid;
        private String taskType;
        private String taskToast;
        private String right_icon_sytle;
        /**
         * Kept as an int rather than a boolean, so an absent value reads as 0.
         */
        private int use_app_int_env;
        private String makeInfoList;
        private String makeInfoText;
        private String isNew;
        /**
         * Prices stay strings, so callers must parse them; a missing price is null, not 0.
         */
        private String minPrice;
        private String maxPrice;

        public String getId() {
            return id;
        }

        public String getReply_id() {
            return reply_id;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleFont() {
            return titleFont;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public String getTitleBgColor() {
            return titleBgColor;
        }

        public String getMessage() {
            return message;
        }

        public boolean isRefresh() {
            return refresh;
        }

        public String getUrl() {
            return url;
        }

        public ArrayList<String> getUrls() {
            return urls;
        }

        public int getIdx() {
            return idx;
        }

        public String getContent() {
            return content;
        }

        public String getThumburl() {
            return thumburl;
        }

        public String getObj_id() {
            return obj_id;
        }

        public String getTag_name() {
            return tag_name;
        }

        public String getSeriesId() {
            return seriesId;
        }

        public String getSeriesName() {
            return seriesName;
        }

        public String getSeriesSubId() {
            return seriesSubId;
        }

        public String getSpecId() {
            return specId;
        }

        public String getSpecName() {
            return specName;
        }

        public String getCategory_Code() {
            return category_Code;
        }

        public String getConfigType() {
            return configType;
        }

        public String getDealerId() {
            return dealerId;
        }

        public String getDistance() {
            return distance;
        }

        public String getStockid() {
            return stockid;
        }

        public String getTaskType() {
            return taskType;
        }

        public String getTaskToast() {
            return taskToast;
        }

        public String getRight_icon_sytle() {
            return right_icon_sytle;
        }

        public int getUse_app_int_env() {
            return use_app_int_env;
        }

        public String getMakeInfoList() {
            return makeInfoList;
        }

        public String getMakeInfoText() {
            return makeInfoText;
        }

        public String getIsNew() {
            return isNew;
        }

        public String getMinPrice() {
            return minPrice;
        }

        public String getMaxPrice() {
            return maxPrice;
        }
    }
}
