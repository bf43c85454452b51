/*
 * Carries one vehicle listing as a plain data object: private fields with matching getters and
 * setters. GarageFragment gets lists of it in two ways. Gson fills them from the garage response,
 * whose result lists are typed as this class. The guest path instead builds each one field by
 * field from stock search results. There are no naming annotations here, so Gson maps JSON keys to
 * these field names exactly as written, and renaming a field stops it being filled from that
 * response. The only getter with logic is getStockid, which falls back to id.
 */
package com.veldadex.android.garage.model;

import android.text.TextUtils;

public class CollectionListBean {

    /**
     * The guest path stores the search result id here, or "0" when that id is empty. Logged-out
     * like and unlike calls key the local like store by this value.
     */
    private String id;
    private String stockid;
    private String dealerid;
    private String dealername;
    private String postcode;
    /**
     * Neither coordinate is set by the guest path, so rows built there report 0.0 for both.
     */
    private double longitude;
    private double latitude;
    /**
     * Kept as a string, defaulting to "0" on the guest path. GarageFragment forwards it unchanged
     * as the carSource extra when contacting a dealer.
     */
    private String isnew;
    private double price;
    private double rrp;
    /**
     * Held as an int but sent to the similar-cars screen as a string. The guest path parses it
     * from text, so a non-numeric value there throws NumberFormatException.
     */
    private int makeid;
    private String makename;
    private String modelname;
    private String submodelname;
    private String variant;
    private String bodystyle;
    private int doors;
    private double enginesize;
    private String trimname;
    private String color;
    private int mileage;
    /**
     * A string, unlike makeid. It is passed as-is under the modeId extra key and set to "0" on the
     * guest path when missing.
     */
    private String modelid;
    private int year;
    private String fueltype;
    private double acceleration;
    private String gearbox;
    private int seats;
    /**
     * A string rather than a number like price. The guest path stores "0" when the source value is
     * empty.
     */
    private String previousprice;
    /**
     * The guest path sets both status and adsstatus to 10 for every row it builds, rather than
     * reading them from the search result.
     */
    private int status;
    private int adsstatus;
    private String coverimg;
    private String createdstime;
    /**
     * Copied straight from the search result on the guest path, as is ispriceplusvat, with no
     * empty-string default because both setters take numbers.
     */
    private double taxrate;
    private int ispriceplusvat;
    private String firstregisdate;
    private String formatfirstregisdate;
    private String fueleconomy;
    /**
     * A float, while the other measurements are doubles. The guest path copies it directly without
     * an empty check.
     */
    private float co2emission;
    /**
     * Never set by the guest path, so rows built there keep the int default of 0.
     */
    private int usercollection;

    public String getModelid() {
        return modelid;
    }

    public void setModelid(String modelid) {
        this.modelid = modelid;
    }

    public int getUsercollection() {
        return usercollection;
    }

    public void setUsercollection(int usercollection) {
        this.usercollection = usercollection;
    }

    public String getFueleconomy() {
        return fueleconomy;
    }

    public void setFueleconomy(String fueleconomy) {
        this.fueleconomy = fueleconomy;
    }

    public float getCo2emission() {
        return co2emission;
    }

    public void setCo2emission(float co2emission) {
        this.co2emission = co2emission;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns id whenever stockid is null or empty, since TextUtils.isEmpty covers both. For
     * example, stockid null with id "4821" gives "4821", while stockid "77" gives "77" whatever id
     * holds. Saving, unsaving, sharing and contacting a dealer all read this getter, so they still
     * get a key when a response leaves stockid out.
     */
    public String getStockid() {
        return TextUtils.isEmpty(this.stockid)?this.id:this.stockid;
    }

    public void setStockid(String stockid) {
        this.stockid = stockid;
    }

    public String getDealerid() {
        return dealerid;
    }

    public void setDealerid(String dealerid) {
        this.dealerid = dealerid;
    }

    public String getDealername() {
        return dealername;
    }

    public void setDealername(String dealername) {
        this.dealername = dealername;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getIsnew() {
        return isnew;
    }

    public void setIsnew(String isnew) {
        this.isnew = isnew;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getRrp() {
        return rrp;
    }

    public void setRrp(double rrp) {
        this.rrp = rrp;
    }

    public int getMakeid() {
        return makeid;
    }

    public void setMakeid(int makeid) {
        this.makeid = makeid;
    }

    public String getMakename() {
        return makename;
    }

    public void setMakename(String makename) {
        this.makename = makename;
    }

    public String getModelname() {
        return modelname;
    }

    public void setModelname(String modelname) {
        this.modelname = modelname;
    }

    public String getSubmodelname() {
        return submodelname;
    }

    public void setSubmodelname(String submodelname) {
        this.submodelname = submodelname;
    }

    public String getVariant() {
        return variant;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }

    public String getBodystyle() {
        return bodystyle;
    }

    public void setBodystyle(String bodystyle) {
        this.bodystyle = bodystyle;
    }

    public int getDoors() {
        return doors;
    }

    public void setDoors(int doors) {
        this.doors = doors;
    }

    public double getEnginesize() {
        return enginesize;
    }

    public void setEnginesize(double enginesize) {
        this.enginesize = enginesize;
    }

    public String getTrimname() {
        return trimname;
    }

    public void setTrimname(String trimname) {
        this.trimname = trimname;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getFueltype() {
        return fueltype;
    }

    public void setFueltype(String fueltype) {
        this.fueltype = fueltype;
    }

    public double getAcceleration() {
        return acceleration;
    }

    public void setAcceleration(double acceleration) {
        this.acceleration = acceleration;
    }

    public String getGearbox() {
        return gearbox;
    }

    public void setGearbox(String gearbox) {
        this.gearbox = gearbox;
    }

    public int getSeats() {
        return seats;
    }

    public void setSeats(int seats) {
        this.seats = seats;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAdsstatus() {
        return adsstatus;
    }

    public void setAdsstatus(int adsstatus) {
        this.adsstatus = adsstatus;
    }

    public String getCoverimg() {
        return coverimg;
    }

    public void setCoverimg(String coverimg) {
        this.coverimg = coverimg;
    }

    public String getCreatedstime() {
        return createdstime;
    }

    public void setCreatedstime(String createdstime) {
        this.createdstime = createdstime;
    }

    public String getPreviousprice() {
        return previousprice;
    }

    public void setPreviousprice(String previousprice) {
        this.previousprice = previousprice;
    }

    public double getTaxrate() {
        return taxrate;
    }

    public void setTaxrate(double taxrate) {
        this.taxrate = taxrate;
    }

    public int getIspriceplusvat() {
        return ispriceplusvat;
    }

    public void setIspriceplusvat(int ispriceplusvat) {
        this.ispriceplusvat = ispriceplusvat;
    }

    public String getFirstregisdate() {
        return firstregisdate;
    }

    public void setFirstregisdate(String firstregisdate) {
        this.firstregisdate = firstregisdate;
    }

    public String getFormatfirstregisdate() {
        return formatfirstregisdate;
    }

    public void setFormatfirstregisdate(String formatfirstregisdate) {
        this.formatfirstregisdate = formatfirstregisdate;
    }
}
