/*
 * Holds one search entry's words, ids and type codes; wordid, name, landid, intent and workType
 * have no setters and are fixed by the constructor, while key, landkey, queryType and the history
 * flag can change afterwards.
 */
package com.veldadex.android.home.bean;

public class SearchBean {
    private String key;
    private int workType;
    private int intent;
    private boolean isHistory;
    private String landkey;
    private int queryType;

    private String wordid;
    private String name;
    private int landid;
    /**
     * Parameters run in a different order from the field declarations, and intent, workType,
     * landid and queryType are all ints, so swapping two of them still compiles and silently
     * stores the wrong values.
     */
    public SearchBean(int intent, int workType, String wordid, String name,int landid, String key, String landkey,
            boolean isHistory, int queryType) {
        this.intent = intent;
        this.workType = workType;
        this.wordid = wordid;
        this.name = name;
        this.landid = landid;
        this.key = key;
        this.landkey = landkey;
        this.isHistory = isHistory;
        this.queryType = queryType;
    }

    public String getWordid() {
        return wordid;
    }

    public String getName() {
        return name;
    }

    public int getLandid() {
        return landid;
    }

    public String getKey() {
        return key;
    }

    public int getWorkType() {
        return workType;
    }

    public int getIntent() {
        return intent;
    }

    public boolean isHistory() {
        return isHistory;
    }

    /**
     * Changing this flag leaves every other field untouched.
     */
    public void setHistory(boolean history) {
        isHistory = history;
    }

    public String getLandkey() {
        return landkey;
    }

    public void setLandkey(String landkey) {
        this.landkey = landkey;
    }

    public int getQueryType() {
        return queryType;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
