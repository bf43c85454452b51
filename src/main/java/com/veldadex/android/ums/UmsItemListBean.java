/*
 * Plain mutable holder for one list item: three int fields and two String fields, plus a nested
 * StraBean that groups a further set of String values. Each field has its own getter and setter
 * that pass the value straight through with no checks or conversion, so an object holds exactly
 * what callers last set.
 */
package com.veldadex.android.ums;

public class UmsItemListBean {
    /**
     * Until a setter runs, the String and StraBean fields read as null and the int fields as 0.
     */
    private String pvid;
    private int t;
    private int object_id;
    private int p;
    private String cardtypeid;
    private StraBean stra;

    public String getPvid() {
        return pvid;
    }

    public void setPvid(String pvid) {
        this.pvid = pvid;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    public int getObject_id() {
        return object_id;
    }

    /**
     * Any int is stored as given, including 0 and negative values; nothing here rejects them.
     */
    public void setObject_id(int object_id) {
        this.object_id = object_id;
    }

    public int getP() {
        return p;
    }

    public void setP(int p) {
        this.p = p;
    }

    public String getCardtypeid() {
        return cardtypeid;
    }

    public void setCardtypeid(String cardtypeid) {
        this.cardtypeid = cardtypeid;
    }

    public StraBean getStra() {
        return stra;
    }

    /**
     * Stores the passed reference itself rather than a copy, so later changes to that StraBean
     * show through getStra; null is accepted.
     */
    public void setStra(StraBean stra) {
        this.stra = stra;
    }

    /**
     * Static nested class, so a StraBean can be created without an enclosing UmsItemListBean.
     * Every field is a String that stays null until set, and the setters accept null or empty
     * values unchanged.
     */
    public static class StraBean {

        private String bucket_id;
        private String strategy_id;
        private String multi_format;
        private String multi_title;
        private String recm_version;
        private String recm_server;
        private String recm_plan;
        private String userpackage;
        private String cms_series;
        private String nlp_series;
        private String brand_id;
        private String is_interest;
        private String item_city;

        public String getBucket_id() {
            return bucket_id;
        }

        public void setBucket_id(String bucket_id) {
            this.bucket_id = bucket_id;
        }

        public String getStrategy_id() {
            return strategy_id;
        }

        public void setStrategy_id(String strategy_id) {
            this.strategy_id = strategy_id;
        }

        public String getMulti_format() {
            return multi_format;
        }

        public void setMulti_format(String multi_format) {
            this.multi_format = multi_format;
        }

        public String getMulti_title() {
            return multi_title;
        }

        public void setMulti_title(String multi_title) {
            this.multi_title = multi_title;
        }

        public String getRecm_version() {
            return recm_version;
        }

        public void setRecm_version(String recm_version) {
            this.recm_version = recm_version;
        }

        public String getRecm_server() {
            return recm_server;
        }

        public void setRecm_server(String recm_server) {
            this.recm_server = recm_server;
        }

        public String getRecm_plan() {
            return recm_plan;
        }

        public void setRecm_plan(String recm_plan) {
            this.recm_plan = recm_plan;
        }

        public String getUserpackage() {
            return userpackage;
        }

        public void setUserpackage(String userpackage) {
            this.userpackage = userpackage;
        }

        public String getCms_series() {
            return cms_series;
        }

        public void setCms_series(String cms_series) {
            this.cms_series = cms_series;
        }

        public String getNlp_series() {
            return nlp_series;
        }

        public void setNlp_series(String nlp_series) {
            this.nlp_series = nlp_series;
        }

        public String getBrand_id() {
            return brand_id;
        }

        public void setBrand_id(String brand_id) {
            this.brand_id = brand_id;
        }

        public String getIs_interest() {
            return is_interest;
        }

        public void setIs_interest(String is_interest) {
            this.is_interest = is_interest;
        }

        public String getItem_city() {
            return item_city;
        }

        public void setItem_city(String item_city) {
            this.item_city = item_city;
        }
    }
}
