/*
 * Holds one page of the dealer list. success and message describe the call, and result pairs
 * rowcount with the dealers on this page. Each dealer carries an id, name, image, address and
 * numeric coordinates.
 */
package com.veldadex.android.dealer.bean;

import java.util.List;

/**
 * Answer of openapi/dealer/getdealers: a page of dealers and the total rowcount.
 */
public class DealerListBean {
    private boolean success;
    private String message;
    private ResultBean result;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * rowcount is the total reported by the answer and is kept apart from list, which holds
         * only the current page, so it can differ from the list's size.
         */
        private int rowcount;
        private List<ListBean> list;

        public int getRowcount() {
            return rowcount;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String dealerId;
            private String dealerName;
            private String image;
            private String address;
            /**
             * The coordinates are doubles, so a value the answer leaves out stays at Java's
             * default of 0.0 rather than null.
             */
            private double latitude;
            private double longitude;

            public String getDealerId() {
                return dealerId;
            }

            public String getDealerName() {
                return dealerName;
            }

            public String getImage() {
                return image;
            }

            public String getAddress() {
                return address;
            }

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }

        }

    }

}
