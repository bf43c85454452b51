/*
 * The only constructor fixes the row type, title id and content, and sets show to true. The car
 * fields, isNew and paymentMethod are optional extras that only some row types fill, as
 * SearchAdvancedActivity does for its selector and price rows.
 */
package com.veldadex.android.search.bean;

/**
 * One row of the advanced search list. type is a SearchAdvancedAdapter.ADVANCED_TYPE value; title and carName are string resource ids, carImg a drawable id.
 */
public class ConditionItem {
    private int type;
    /**
     * 0 for rows that have no title, as the selector and price rows pass.
     */
    private int title;
    /**
     * Null for rows with no text, and the price inputs' starting value otherwise.
     */
    private String content;
    private boolean show;
    private boolean carSel;
    private int carImg;
    private int carName;
    private String carSendName;
    /**
     * Kept as a string value passed straight through.
     */
    private String isNew;
    /**
     * 0 until setPaymentMethod is called.
     */
    private int paymentMethod;

    public ConditionItem(int type, int title, String content) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.show = true;
    }

    public int getType() {
        return type;
    }

    public int getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isShow() {
        return show;
    }

    public boolean isCarSel() {
        return carSel;
    }

    public void setCarSel(boolean carSel) {
        this.carSel = carSel;
    }

    public int getCarImg() {
        return carImg;
    }

    public int getCarName() {
        return carName;
    }

    public String getCarSendName() {
        return carSendName;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }
}
