/*
 * Each ListBean keeps a car's stock, dealer and location data, price figures, specs and status
 * codes, all read-only, plus sel. sel is the only field with a setter, so it can change on the
 * client while the rest stay as received. A caller can compare the list size with rowcount to tell
 * whether more pages remain.
 */
package com.veldadex.android.saved.bean;

import java.util.ArrayList;

/**
 * Answer of getListByUser: a page of the user's saved cars and the total rowcount.
 */
public class SavedCarsBean {
    /**
     * Total over all pages, not the size of this page. For example, 45 saved cars fetched 20 at a
     * time give rowcount 45 with 20 entries in the first list.
     */
    private int rowcount;
    /**
     * getList returns this same ArrayList, so removing from it changes the bean; null when absent.
     */
    private ArrayList<ListBean> list;

    public int getRowcount() {
        return rowcount;
    }

    public ArrayList<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String stockid;
        private String dealerid;
        private String dealername;
        private String postcode;
        /**
         * Coordinates are doubles and read 0.0 when absent.
         */
        private double latitude;
        private double longitude;
        /**
         * A string, not a boolean.
         */
        private String isnew;
        /**
         * Floats keep about 7 significant digits, so a value such as 123456.78 is stored only
         * approximately.
         */
        private float price;
        private float rrp;
        /**
         * A string while price is a float, so it needs parsing before any comparison with price.
         */
        private String previousprice;
        /**
         * makeid is an int while modelid is a String.
         */
        private int makeid;
        private String modelid;
        private String makename;
        private String modelname;
        private String submodelname;
        private String bodystyle;
        private String enginesize;
        private String mileage;
        private String year;
        private String fueltype;
        private String gearbox;
        private String fueleconomy;
        private float co2emission;
        private int status;
        private int adsstatus;
        private String coverimg;
        private String createdstime;
        private int taxrate;
        /**
         * An int flag; 0 when absent.
         */
        private int isPricePlusvat;
        private String formatfirstregisdate;
        private int usercollection;
        /**
         * Starts false and is changed only through setSel.
         */
        private boolean sel;

        public String getId() {
            return id;
        }

        public String getStockid() {
            return stockid;
        }

        public String getDealerid() {
            return dealerid;
        }

        public String getDealername() {
            return dealername;
        }

        public String getPostcode() {
            return postcode;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getIsnew() {
            return isnew;
        }

        public float getPrice() {
            return price;
        }

        public float getRrp() {
            return rrp;
        }

        public String getPreviousprice() {
            return previousprice;
        }

        public int getMakeid() {
            return makeid;
        }

        public String getModelid() {
            return modelid;
        }

        public String getMakename() {
            return makename;
        }

        public String getModelname() {
            return modelname;
        }

        public String getSubmodelname() {
            return submodelname;
        }

        public String getBodystyle() {
            return bodystyle;
        }

        public String getEnginesize() {
            return enginesize;
        }

        public String getMileage() {
            return mileage;
        }

        public String getYear() {
            return year;
        }

        public String getFueltype() {
            return fueltype;
        }

        public String getGearbox() {
            return gearbox;
        }

        public String getFueleconomy() {
            return fueleconomy;
        }

        public float getCo2emission() {
            return co2emission;
        }

        public int getStatus() {
            return status;
        }

        public int getAdsstatus() {
            return adsstatus;
        }

        public String getCoverimg() {
            return coverimg;
        }

        public String getCreatedstime() {
            return createdstime;
        }

        public int getTaxrate() {
            return taxrate;
        }

        public int getIsPricePlusvat() {
            return isPricePlusvat;
        }

        public String getFormatfirstregisdate() {
            return formatfirstregisdate;
        }

        public int getUsercollection() {
            return usercollection;
        }

        public boolean isSel() {
            return sel;
        }

        public void setSel(boolean sel) {
            this.sel = sel;
        }

    }

}
