/*
 * Holds one item record: a pvid string, three ints (t, object_id and p) and fourteen more strings
 * of bucket, strategy, format, title, recommendation, series, card, brand, interest and city data.
 * All eighteen fields are filled at once by the only constructor; there is no no-arg constructor.
 * Setters can then replace values one at a time. toString renders every field, in declaration
 * order, as a brace-wrapped, comma-separated key=value text.
 */
package com.veldadex.android.news.bean;

public class ItemlistBean {


    /**
     * pvid is the first constructor argument and the first key printed by toString.
     */
    private String pvid;

    private int t;

    private int object_id;
    private int p;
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
    private String cardtypeid;
    /**
     * brand_id and is_interest are Strings here, so any numeric or yes/no reading of them is done
     * by the caller, not by this class.
     */
    private String brand_id;
    private String is_interest;
    private String item_city;

    /**
     * Arguments are positional, and fifteen of them are Strings. Swapping two of them still
     * compiles and stores each value in the wrong field, so keep the call order identical to this
     * parameter list. Nulls are accepted for every String parameter.
     */
    public ItemlistBean(String pvid, int t, int object_id, int p, String bucket_id, String strategy_id, String multi_format, String multi_title, String recm_version, String recm_server, String recm_plan, String userpackage, String cms_series, String nlp_series, String cardtypeid, String brand_id, String is_interest, String item_city) {
        this.pvid = pvid;
        this.t = t;
        this.object_id = object_id;
        this.p = p;
        this.bucket_id = bucket_id;
        this.strategy_id = strategy_id;
        this.multi_format = multi_format;
        this.multi_title = multi_title;
        this.recm_version = recm_version;
        this.recm_server = recm_server;
        this.recm_plan = recm_plan;
        this.userpackage = userpackage;
        this.cms_series = cms_series;
        this.nlp_series = nlp_series;
        this.cardtypeid = cardtypeid;
        this.brand_id = brand_id;
        this.is_interest = is_interest;
        this.item_city = item_city;
    }

    public String getPvid() {
        return pvid;
    }

    /**
     * Each setter overwrites one field with no checks. A value given to the constructor can be
     * replaced later, and toString then shows the new value.
     */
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

    public void setObject_id(int object_id) {
        this.object_id = object_id;
    }

    public int getP() {
        return p;
    }

    public void setP(int p) {
        this.p = p;
    }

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

    public String getCardtypeid() {
        return cardtypeid;
    }

    public void setCardtypeid(String cardtypeid) {
        this.cardtypeid = cardtypeid;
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

    /**
     * String fields are wrapped in single quotes and ints are not. For pvid a1, t 3, object_id 7
     * and p 0 the text starts {pvid='a1', t=3, object_id=7, p=0, and a null string prints as
     * 'null'. Because it uses = and single quotes, the text is readable but not JSON, so it cannot
     * be fed to a JSON parser.
     */
    @Override
    public String toString() {
        return "{" +
                "pvid='" + pvid + '\'' +
                ", t=" + t +
                ", object_id=" + object_id +
                ", p=" + p +
                ", bucket_id='" + bucket_id + '\'' +
                ", strategy_id='" + strategy_id + '\'' +
                ", multi_format='" + multi_format + '\'' +
                ", multi_title='" + multi_title + '\'' +
                ", recm_version='" + recm_version + '\'' +
                ", recm_server='" + recm_server + '\'' +
                ", recm_plan='" + recm_plan + '\'' +
                ", userpackage='" + userpackage + '\'' +
                ", cms_series='" + cms_series + '\'' +
                ", nlp_series='" + nlp_series + '\'' +
                ", cardtypeid='" + cardtypeid + '\'' +
                ", brand_id='" + brand_id + '\'' +
                ", is_interest='" + is_interest + '\'' +
                ", item_city='" + item_city + '\'' +
                '}';
    }
}
