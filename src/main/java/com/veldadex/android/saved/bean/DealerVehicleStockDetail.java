/*
 * Holds one stock car's ids, make and model, its price and recommended price as doubles, and int
 * flags for saved state and contact-form rules, with a label and a product link. Every field has
 * only a getter, so the object is read-only once filled.
 */
package com.veldadex.android.saved.bean;

/**
 * Answer of getVehicleStockDetail: one car in stock with the rules of its contact form.
 */
public class DealerVehicleStockDetail {
    private String id;
    private String dealerid;
    private String makename;
    private String modelname;
    /**
     * Doubles here, unlike the float prices in SavedCarsBean.ListBean.
     */
    private double price;
    private double rrp;
    /**
     * These int flags read 0 when absent.
     */
    private int usercollection;
    private int telephonerequired;
    private int postcoderequired;
    private int showc2cbtn;
    private String c2clabel;
    private String producturl;
    private int showleadform;

    public String getId() {
        return id;
    }

    public String getDealerid() {
        return dealerid;
    }

    public String getMakename() {
        return makename;
    }

    public String getModelname() {
        return modelname;
    }

    public double getPrice() {
        return price;
    }

    public double getRrp() {
        return rrp;
    }

    public int getUsercollection() {
        return usercollection;
    }

    public int getTelephonerequired() {
        return telephonerequired;
    }

    public int getPostcoderequired() {
        return postcoderequired;
    }

    public int getShowc2cbtn() {
        return showc2cbtn;
    }

    public String getC2clabel() {
        return c2clabel;
    }

    public String getProducturl() {
        return producturl;
    }

    public int getShowleadform() {
        return showleadform;
    }

}
