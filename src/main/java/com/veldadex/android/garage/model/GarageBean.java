/*
 * Holds the garage answer: returncode for the call and a result with two lists of the same item
 * type, leadlist for offers and collectionlist for saved cars, so one item class serves both.
 */
package com.veldadex.android.garage.model;

import java.util.ArrayList;

/**
 * Answer of openapi/userstock/getAggregateList: offers (leadlist) and saved cars (collectionlist).
 */
public class GarageBean {
    private int returncode;
    private ResultBean result;

    public int getReturncode() {
        return returncode;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private ArrayList<CollectionListBean> leadlist;
        private ArrayList<CollectionListBean> collectionlist;

        public ArrayList<CollectionListBean> getLeadlist() {
            return leadlist;
        }

        public ArrayList<CollectionListBean> getCollectionlist() {
            return collectionlist;
        }

    }

}
