/*
 * Holds the price trend answer: returncode and message for the call, and a result with a reference
 * price rrp and a list of dated price points.
 */
package com.veldadex.android.home.bean;

import java.util.List;

public class HomeResPicBean {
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
        private double rrp;
        private List<PricelistBean> pricelist;

        public double getRrp() {
            return rrp;
        }

        public List<PricelistBean> getPricelist() {
            return pricelist;
        }

        /**
         * One point of the price trend. Sorting orders the points by price, lowest first.
         */
        public static class PricelistBean implements Comparable<PricelistBean> {
            private String date;
            /**
             * The point's price is a float, while the reference price rrp is a double.
             */
            private float price;

            /**
             * Dates play no part, so a sorted list is no longer in date order. Equal prices
             * compare as 0, and Float.compare places NaN above every number.
             */
            @Override
            public int compareTo(PricelistBean o) {
                return Float.compare(price, o.price);
            }

            public String getDate() {
                return date;
            }

            public float getPrice() {
                return price;
            }
        }
    }
}
