/*
 * Holds a page of configured cars as ItemsBean entries, plus total, the count across all pages.
 * Each entry has a read-only id, spec id, spec name, price and image, and a sel flag that is its
 * only value with a setter.
 */
package com.veldadex.android.saved.bean;

import java.util.List;

/**
 * Answer of getUserOrderList: a page of the user's configured cars and their total.
 */
public class SavedConfigBean {
    private int total;
    private List<ItemsBean> items;

    public int getTotal() {
        return total;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String id;
        private String specId;
        private String specName;
        /**
         * A double that reads 0.0 when absent.
         */
        private double specPrice;
        private String img;
        /**
         * Starts false.
         */
        private boolean sel;

        public String getId() {
            return id;
        }

        public String getSpecId() {
            return specId;
        }

        public String getSpecName() {
            return specName;
        }

        public double getSpecPrice() {
            return specPrice;
        }

        public String getImg() {
            return img;
        }

        public boolean isSel() {
            return sel;
        }

        public void setSel(boolean sel) {
            this.sel = sel;
        }

    }

}
