/*
 * Holds one dealer's stock answer. returncode and message describe the call, and result holds
 * rowcount plus the cars of this page. Each car carries its id, make, model, two prices, year,
 * mileage, body, gearbox, engine size, fuel type and cover image, and all but the two prices
 * arrive as text.
 */
package com.veldadex.android.dealer.bean;

import java.util.List;

/**
 * Answer of openapi/stock/getstocks: a page of one dealer's new or used cars.
 */
public class DealerStockBean {
    /**
     * The outcome is reported as a number here, whereas DealerListBean uses a boolean success
     * flag, so the two answers are checked differently.
     */
    private int returncode;
    private String message;
    private ResultBean result;

    public int getReturncode() {
        return returncode;
    }

    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int rowcount;
        private List<ListBean> list;

        public int getRowcount() {
            return rowcount;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String makename;
            private String modelname;
            /**
             * price and rrp are plain doubles with no currency or unit attached. A price the
             * answer leaves out stays 0.0, which a caller cannot tell apart from a real zero.
             */
            private double price;
            private double rrp;
            /**
             * year and mileage are strings, so any sorting, arithmetic or formatting needs parsing
             * first.
             */
            private String year;
            private String mileage;
            private String bodystyle;
            private String gearbox;
            private String enginesize;
            private String fueltype;
            private String coverimg;

            public String getId() {
                return id;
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

            public String getYear() {
                return year;
            }

            public String getMileage() {
                return mileage;
            }

            public String getBodystyle() {
                return bodystyle;
            }

            public String getGearbox() {
                return gearbox;
            }

            public String getEnginesize() {
                return enginesize;
            }

            public String getFueltype() {
                return fueltype;
            }

            public String getCoverimg() {
                return coverimg;
            }

        }

    }

}
