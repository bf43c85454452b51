/*
 * Models a paged list response: a return code and message wrap a ResultBean, which holds a page
 * count, a page index, a row count string and a list of ListBean entries. Almost every accessor
 * reads or writes its field directly, and the logic sits in a few getters that fill gaps.
 * getRowcount turns a null count into "0", getStockid falls back to id when stockid is empty, and
 * the save flag is kept in step with usercollection by setSave and read from either field by
 * isSave. ListBean, Financial and Tag implement Serializable, while StoctListBean and ResultBean
 * do not, so single entries can be serialized on their own.
 */
package com.veldadex.android.search.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Top-level wrapper with no logic of its own; nothing here checks returncode before result is
 * read.
 */
public class StoctListBean {
    /**
     * Reads 0 until set, so a response that never sets it looks the same as one that sets 0.
     */
    private int returncode;
    private String message;
    /**
     * Stays null until set, so callers must null-check getResult before reaching the page fields
     * or the list.
     */
    private ResultBean result;

    public int getReturncode() {
        return returncode;
    }

    public void setReturncode(int returncode) {
        this.returncode = returncode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Carries the paging fields and the entries; it does not implement Serializable, unlike the
     * entry types nested inside it.
     */
    public static class ResultBean {
        private int pagecount;
        private int pageindex;
        /**
         * Kept as text, not as an int like the two page fields, and only read through the
         * defaulting getter below.
         */
        private String rowcount;

        public String getRowcount() {
            // A null count reads as "0", but an empty or non-numeric string is passed through
            // unchanged; for example, unset gives "0", while "" still gives "".
            return rowcount == null ? "0" : rowcount;
        }

        public void setRowcount(String rowcount) {
            this.rowcount = rowcount;
        }

        /**
         * Declared as ArrayList, not List, and null until set; an empty list and a missing list
         * are not treated the same.
         */
        private ArrayList<ListBean> list;

        public int getPagecount() {
            return pagecount;
        }

        public void setPagecount(int pagecount) {
            this.pagecount = pagecount;
        }

        public int getPageindex() {
            return pageindex;
        }

        public void setPageindex(int pageindex) {
            this.pageindex = pageindex;
        }

        public ArrayList<ListBean> getList() {
            // Returns the stored reference itself, so adding or removing entries through it
            // changes this result's list.
            return list;
        }

        public void setList(ArrayList<ListBean> list) {
            this.list = list;
        }

        /**
         * One listing entry; being Serializable, it can be serialized as long as its images and
         * taglist lists are serializable too.
         */
        public static class ListBean implements Serializable {

            /**
             * Held as a string next to price; no field here compares the two or converts either to
             * a number.
             */
            private String previousprice;
            private int adsstatus;
            private String id;
            private int status;
            private int usercollection;
            private String dealerid;
            private String isnew;
            private String makeid;
            private String price;
            private String rrp;
            private String makename;
            private String modelid;
            private String mileage;
            private String modelname;
            private String submodelid;
            private String firstregisdate;
            private String submodelname;
            private String bodystyle;
            private String vrm;
            private String doors;
            private String color;
            private String enginesize;
            private String trimid;
            private String trimname;
            private String capid;
            private String coverimg;
            private String fueltype;
            private String acceleration;
            private String fuelconsumption;
            private String fueleconomy;
            private String co2;
            /**
             * Unlike co2, which is a string, this is a float; neither field is derived from the
             * other.
             */
            private float co2emission;
            private String formatfirstregisdate;
            private String gearbox;
            private String seats;
            private String year;
            private String dealername;
            /**
             * An int flag that no code in this class reads; it only passes through its getter and
             * setter.
             */
            private int ispriceplusvat;
            /**
             * Shared by two accessor pairs: getTaxRate and setTaxRate use float, while getTaxrate
             * returns double and setTaxrate takes int.
             */
            private float taxrate;
            private Financial financial;
            private int groupid;
            private int isvedio;
            private String vediourl;
            private List<String> images;
            private List<Tag> taglist;
            /**
             * All three read false until set; isSel and isCompare are plain flags, but isSave is
             * also tied to usercollection.
             */
            private boolean isSel, isCompare, isSave;
            private String dealeradress, description;
            /**
             * stockid may stay unset, because getStockid substitutes id whenever it is null or
             * empty.
             */
            private String virtualnumber,stockid;

            private String variant;

            public String getPreviousprice() {
                return previousprice;
            }

            public void setPreviousprice(String previousprice) {
                this.previousprice = previousprice;
            }

            public int getAdsstatus() {
                return adsstatus;
            }

            public void setAdsstatus(int adsstatus) {
                this.adsstatus = adsstatus;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getStockid() {
                // TextUtils.isEmpty treats both null and "" as empty; stockid "A7" gives "A7",
                // while stockid "" with id "42" gives "42", and both missing gives null.
                return !TextUtils.isEmpty(stockid)?stockid:id;
            }

            public void setStockid(String stockid) {
                this.stockid = stockid;
            }

            public String getVariant() {
                return variant;
            }

            public void setVariant(String variant) {
                this.variant = variant;
            }

            public int getIspriceplusvat() {
                return ispriceplusvat;
            }

            public void setIspriceplusvat(int ispriceplusvat) {
                this.ispriceplusvat = ispriceplusvat;
            }

            public float getTaxRate() {
                // Returns the float as stored, with no widening to double as in getTaxrate.
                return taxrate;
            }

            public void setTaxRate(float taxrate) {
                // Keeps the full float value, fractions included, unlike setTaxrate, which only
                // accepts whole numbers.
                this.taxrate = taxrate;

            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getVirtualnumber() {
                return virtualnumber;
            }

            public void setVirtualnumber(String virtualnumber) {
                this.virtualnumber = virtualnumber;
            }

            /**
             * Reads the same field as getUsercollection; the two names are interchangeable.
             */
            public int getUserCollection() {
                return usercollection;
            }

            public void setUserCollection(int usercollection) {
                // Writes usercollection directly and leaves isSave untouched, so the two can drift
                // apart, unlike with setSave.
                this.usercollection = usercollection;
            }


            public boolean isSel() {
                return isSel;
            }

            public void setSel(boolean sel) {
                isSel = sel;
            }

            public boolean isCompare() {
                return isCompare;
            }

            public void setCompare(boolean compare) {
                isCompare = compare;
            }

            public boolean isSave() {
                // Reports saved if either source says so: isSave false with usercollection 1 gives
                // true, and isSave true gives true whatever usercollection holds. Only both false
                // and usercollection not equal to 1 gives false.
                if (!isSave && usercollection == 1) return true;
                return isSave;
            }

            public void setSave(boolean save) {
                // Mirrors the flag into usercollection as 1 or 0, so a later isSave reads the same
                // answer from either field.
                if (save)
                    usercollection = 1;
                else
                    usercollection = 0;
                // After this, isSave and usercollection agree, until a direct usercollection
                // setter changes one of them alone.
                isSave = save;
            }


            public String getDealeradress() {
                return dealeradress;
            }

            public void setDealeradress(String dealeradress) {
                this.dealeradress = dealeradress;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getDealerid() {
                return dealerid;
            }

            public void setDealerid(String dealerid) {
                this.dealerid = dealerid;
            }

            public String getIsNew() {
                // Returns the isnew string as is; its setter is spelled setIsnew, unlike this
                // getter.
                return isnew;
            }

            public void setIsnew(String isnew) {
                this.isnew = isnew;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getRrp() {
                return rrp;
            }

            public void setRrp(String rrp) {
                this.rrp = rrp;
            }

            public String getMakeid() {
                return makeid;
            }

            public void setMakeid(String makeid) {
                this.makeid = makeid;
            }

            public String getMakename() {
                return makename;
            }

            public void setMakename(String makename) {
                this.makename = makename;
            }

            public String getModelid() {
                return modelid;
            }

            public void setModelid(String modelid) {
                this.modelid = modelid;
            }

            public String getModelname() {
                return modelname;
            }

            public void setModelname(String modelname) {
                this.modelname = modelname;
            }

            public String getSubmodelid() {
                return submodelid;
            }

            public void setSubmodelid(String submodelid) {
                this.submodelid = submodelid;
            }

            public String getSubmodelname() {
                return submodelname;
            }

            public void setSubmodelname(String submodelname) {
                this.submodelname = submodelname;
            }

            public String getBodystyle() {
                return bodystyle;
            }

            public void setBodystyle(String bodystyle) {
                this.bodystyle = bodystyle;
            }

            public String getDoors() {
                return doors;
            }

            public void setDoors(String doors) {
                this.doors = doors;
            }

            public String getEnginesize() {
                return enginesize;
            }

            public void setEnginesize(String enginesize) {
                this.enginesize = enginesize;
            }

            public String getTrimid() {
                return trimid;
            }

            public void setTrimid(String trimid) {
                this.trimid = trimid;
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

            public String getCoverimg() {
                return coverimg;
            }

            public void setCoverimg(String coverimg) {
                this.coverimg = coverimg;
            }

            public String getMileage() {
                return mileage;
            }

            public void setMileage(String mileage) {
                this.mileage = mileage;
            }

            public String getFueltype() {
                return fueltype;
            }

            public void setFueltype(String fueltype) {
                this.fueltype = fueltype;
            }

            public String getAcceleration() {
                return acceleration;
            }

            public void setAcceleration(String acceleration) {
                this.acceleration = acceleration;
            }

            public String getFuelconsumption() {
                return fuelconsumption;
            }

            public void setFuelconsumption(String fuelconsumption) {
                this.fuelconsumption = fuelconsumption;
            }

            public String getFueleconomy() {
                return fueleconomy;
            }

            public void setFueleconomy(String fueleconomy) {
                this.fueleconomy = fueleconomy;
            }

            public String getCo2() {
                return co2;
            }

            public void setCo2(String co2) {
                this.co2 = co2;
            }

            public float getCo2emission() {
                return co2emission;
            }

            public void setCo2emission(float co2emission) {
                this.co2emission = co2emission;
            }

            public String getGearbox() {
                return gearbox;
            }

            public void setGearbox(String gearbox) {
                this.gearbox = gearbox;
            }

            public String getSeats() {
                return seats;
            }

            public void setSeats(String seats) {
                this.seats = seats;
            }

            public String getYear() {
                return year;
            }

            public void setYear(String year) {
                this.year = year;
            }

            public List<String> getImages() {
                return images;
            }

            public void setImages(List<String> images) {
                this.images = images;
            }

            public String getDealername() {
                return dealername;
            }

            public void setDealername(String dealername) {
                this.dealername = dealername;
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

            public int getUsercollection() {
                // Second accessor for the same field as getUserCollection; calling
                // setUsercollection(0) after setSave(true) still leaves isSave reading true.
                return usercollection;
            }

            public void setUsercollection(int usercollection) {
                // Like setUserCollection, this skips the isSave sync that setSave performs.
                this.usercollection = usercollection;
            }

            public double getTaxrate() {
                // The float is widened to double, so the float's rounding shows; a stored 0.2f
                // reads back as about 0.20000000298023224 instead of 0.2.
                return taxrate;
            }

            public void setTaxrate(int taxrate) {
                // The int is widened to float on storage, so setTaxrate(20) stores 20.0f, and no
                // fraction can be passed through this setter.
                this.taxrate = taxrate;
            }

            public String getVrm() {
                return vrm;
            }

            public void setVrm(String vrm) {
                this.vrm = vrm;
            }

            public Financial getFinancial() {
                // Null until set; callers must check it before reading the finance fields.
                return financial;
            }

            public void setFinancial(Financial financial) {
                this.financial = financial;
            }

            public int getGroupid() {
                return groupid;
            }

            public void setGroupid(int groupid) {
                this.groupid = groupid;
            }

            public String getCapid() {
                return capid;
            }

            public void setCapid(String capid) {
                this.capid = capid;
            }

            public int getIsvedio() {
                // An int flag kept apart from vediourl; nothing here checks that a URL is set when
                // this is non-zero.
                return isvedio;
            }

            public void setIsvedio(int isvedio) {
                this.isvedio = isvedio;
            }

            public String getVediourl() {
                return vediourl;
            }

            public void setVediourl(String vediourl) {
                this.vediourl = vediourl;
            }

            public List<Tag> getTaglist() {
                // Null until set; when present, each Tag is Serializable, so it can travel with a
                // serialized entry.
                return taglist;
            }

            public void setTaglist(List<Tag> taglist) {
                this.taglist = taglist;
            }


        }

        /**
         * Static nested class, so instances stand alone and can be serialized with a stock entry.
         * The int fields read 0 and monthpay reads 0.0 until they are set.
         */
        public static class Financial implements Serializable {

            private int month;
            private String plantype;
            private String loantype;
            private String company;
            private int deposits;
            private int annualmileage;
            /**
             * Unlike the other numeric fields, which are ints, this one is a float, so it can hold
             * fractional amounts.
             */
            private float monthpay;

            public String getCompany() {
                return company;
            }

            public void setCompany(String company) {
                this.company = company;
            }

            public int getMonth() {
                return month;
            }

            public void setMonth(int month) {
                this.month = month;
            }

            public int getAnnualmileage() {
                return annualmileage;
            }

            public void setAnnualmileage(int annualmileage) {
                this.annualmileage = annualmileage;
            }

            public int getDeposits() {
                return deposits;
            }

            public void setDeposits(int deposits) {
                this.deposits = deposits;
            }

            public String getLoantype() {
                return loantype;
            }

            public void setLoantype(String loantype) {
                this.loantype = loantype;
            }

            public float getMonthpay() {
                return monthpay;
            }

            public void setMonthpay(float monthpay) {
                this.monthpay = monthpay;
            }

            public String getPlantype() {
                return plantype;
            }

            public void setPlantype(String plantype) {
                this.plantype = plantype;
            }
        }

        /**
         * Static nested class, so instances stand alone and can be serialized with a stock entry.
         * Both strings stay null until set.
         */
        public static class Tag implements Serializable {

            /**
             * Stored as given, with no link between tag and tagname enforced here.
             */
            private String tag;
            private String tagname;

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public String getTagname() {
                return tagname;
            }

            public void setTagname(String tagname) {
                this.tagname = tagname;
            }
        }
    }
}
