/*
 * Describes one series or sub-series row with ids, names, a logo, a year and a level name, plus an
 * isSelector int and a head flag. It is Serializable so a row can travel between screens. Most
 * fields have setters so rows can be edited or built on the client, but seriesId and seriesYearId
 * have only getters.
 */
package com.veldadex.android.research.bean;

import java.io.Serializable;

/**
 * One series or sub-series (model year) row of getSeries / getSeriesSub. head marks a header row made on the client.
 */
public class SubsystemItem implements Serializable {
    /**
     * An int here, while BrandItem's id is a String, so compare the two kinds of id as different
     * types.
     */
    private int id;
    private String name;
    private String logo;
    private int seriesId;
    private String seriesName;
    private int seriesYearId;
    private String seriesYearName;
    private String levelName;
    /**
     * An int flag rather than a boolean; 0 when absent or never set.
     */
    private int isSelector;
    /**
     * False unless setHead(true) is called.
     */
    private boolean head;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public int getSeriesYearId() {
        return seriesYearId;
    }

    public String getSeriesYearName() {
        return seriesYearName;
    }

    public void setSeriesYearName(String seriesYearName) {
        this.seriesYearName = seriesYearName;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getIsSelector() {
        return isSelector;
    }

    public void setIsSelector(int isSelector) {
        this.isSelector = isSelector;
    }

    public boolean isHead() {
        return head;
    }

    public void setHead(boolean head) {
        this.head = head;
    }

}
