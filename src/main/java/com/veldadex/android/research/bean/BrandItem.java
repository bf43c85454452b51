package com.veldadex.android.research.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One brand (or, from the hot-series call, one series) as the car/basic calls return it. head and first are set
 * on the client only: head marks a letter row, first the first brand under it. Serializable, since screens pass it as an extra.
 */
public class BrandItem implements Serializable {
    private String id;
    private String name;
    private String logo;
    private String introduce;
    private String firstLetter;
    private List<SubsystemItem> seriesList;
    private int isSelector;
    private int selectorCount;
    private boolean head;
    private boolean first;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public List<SubsystemItem> getSeriesList() {
        return seriesList;
    }

    public void setSeriesList(List<SubsystemItem> seriesList) {
        this.seriesList = seriesList;
    }

    public int getIsSelector() {
        return isSelector;
    }

    public void setIsSelector(int isSelector) {
        this.isSelector = isSelector;
    }

    public int getSelectorCount() {
        return selectorCount;
    }

    public void setSelectorCount(int selectorCount) {
        this.selectorCount = selectorCount;
    }

    public boolean isHead() {
        return head;
    }

    public void setHead(boolean head) {
        this.head = head;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

}
