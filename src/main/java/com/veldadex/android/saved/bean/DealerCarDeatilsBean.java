/*
 * Serializable value object for one car record: dealer id, make and model names and ids, price and
 * rrp strings, a saved flag, a collection marker, a tax rate and a set of finance fields. The
 * constructor fills only the seven core fields. Everything else stays null, false or zero until
 * its setter runs. Serializable is what lets SavedCarFragment put an instance into an Intent extra
 * when it opens the car detail screen.
 */
package com.veldadex.android.saved.bean;

import java.io.Serializable;

public class DealerCarDeatilsBean implements Serializable {
    private String dealerId;
    private String makename;
    private String modelname;
    private String id;
    /**
     * Price values are held as strings exactly as given; nothing here parses or validates them.
     */
    private String price;
    private String rrp;
    /**
     * Explicit saved flag; isSave() combines it with usercollection.
     */
    private boolean isSave;
    /**
     * A value of 1 makes isSave() report true even when the explicit flag is false.
     */
    private int usercollection;
    /**
     * Defaults to 0.0f when setTaxRate is never called.
     */
    private float taxRate;

    /**
     * The finance fields below are all strings and are not set by the constructor, so each reads
     * null until its setter is called.
     */
    private String month;
    private String annualmileage;
    private String deposits;
    private String loantype;
    private String monthpay;
    private String virtualnumber;
    private String makeId;
    private String modelId;
    private String isNew;

    public DealerCarDeatilsBean(String dealerId, String makename, String modelname, String id, String price, String rrp, int usercollection) {
        this.dealerId = dealerId;
        this.makename = makename;
        this.modelname = modelname;
        this.id = id;
        this.price = price;
        this.rrp = rrp;
        this.usercollection = usercollection;
    }

    /**
     * Returns true if either the explicit flag is set or usercollection is 1. For example, isSave
     * false with usercollection 1 gives true, while usercollection 0 returns the flag as is. For
     * that reason setSave(false) cannot make a record whose usercollection is 1 report unsaved.
     */
    public boolean isSave() {
        if (isSave ==false && usercollection ==1){
            return true;
        }
        return isSave;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public void setSave(boolean save) {
        isSave = save;
    }

    public String getDealerId() {
        return dealerId;
    }

    public String getMakename() {
        return makename;
    }

    public String getModelname() {
        return modelname;
    }

    public void setMakename(String makename) {
        this.makename = makename;
    }

    public String getMakeId() {
        return makeId;
    }

    public void setMakeId(String makeId) {
        this.makeId = makeId;
    }

    public void setModelname(String modelname) {
        this.modelname = modelname;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getId() {
        return id;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getPrice() {
        return price;
    }

    public String getRrp() {
        return rrp;
    }

    public int getUsercollection() {
        return usercollection;
    }

    public float getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(float taxRate) {
        this.taxRate = taxRate;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getAnnualmileage() {
        return annualmileage;
    }

    public void setAnnualmileage(String annualmileage) {
        this.annualmileage = annualmileage;
    }

    public String getDeposits() {
        return deposits;
    }

    public void setDeposits(String deposits) {
        this.deposits = deposits;
    }

    public String getLoantype() {
        return loantype;
    }

    public void setLoantype(String loantype) {
        this.loantype = loantype;
    }

    public String getMonthpay() {
        return monthpay;
    }

    public void setMonthpay(String monthpay) {
        this.monthpay = monthpay;
    }

    public String getVirtualnumber() {
        return virtualnumber;
    }

    public void setVirtualnumber(String virtualnumber) {
        this.virtualnumber = virtualnumber;
    }
}
