/*
 * Describes a nested result: a name plus a list of SortBean entries, each wrapping one SortItem
 * that pairs a type string with a MediaItem. A MediaItem holds a count, a description, news
 * entries that each carry a channel number and a NewsItem from the news package, label lists
 * grouped as middle, negative and positive, and a Sentiment with three doubles. Every nested type
 * is a non-static inner class with fields and accessors only, so nothing is computed or checked.
 */
package com.veldadex.android.home.bean;

import com.veldadex.android.news.bean.NewsItem;

import java.util.List;

public class ResearchNewsBean {
    private String name;
    /**
     * Null until set; each entry wraps exactly one SortItem, so reaching the media data takes two
     * steps, getJsonObject then getData, with a possible null at each.
     */
    private List<SortBean> sort_list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SortBean> getSort_list() {
        return sort_list;
    }

    public void setSort_list(List<SortBean> sort_list) {
        this.sort_list = sort_list;
    }

    /**
     * Fields are declared after the accessors here and in SortBean, which makes no difference,
     * since Java resolves fields regardless of where they are declared.
     */
    public class SortItem {

        public MediaItem getData() {
            return data;
        }

        public void setData(MediaItem data) {
            this.data = data;
        }

        /**
         * A plain string with no check against the content of data; this class does not switch on
         * it.
         */
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        private MediaItem data;
        private String type;
    }


    public class SortBean {

        public SortItem getJsonObject() {
            return jsonObject;
        }

        public void setJsonObject(SortItem jsonObject) {
            this.jsonObject = jsonObject;
        }

        private SortItem jsonObject;
    }

    public class MediaItem {
        /**
         * Stored separately from list, so it need not equal list.size(); it reads 0 both when
         * unset and when set to zero.
         */
        private int allnum;
        private String description;
        private List<NewsItemBean> list;
        private LableBean lables;
        private Sentiment sentiment;

        public int getAllnum() {
            return allnum;
        }

        public void setAllnum(int allnum) {
            this.allnum = allnum;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public List<NewsItemBean> getList() {
            return list;
        }

        public void setList(List<NewsItemBean> list) {
            this.list = list;
        }

        public LableBean getLables() {
            return lables;
        }

        public void setLables(LableBean lables) {
            this.lables = lables;
        }

        public Sentiment getSentiment() {
            return sentiment;
        }

        public void setSentiment(Sentiment sentiment) {
            this.sentiment = sentiment;
        }
    }

    /**
     * channel is kept as an int beside the wrapped NewsItem; this class does not tie its value to
     * anything in data.
     */
    public class NewsItemBean {
        private int channel;
        private NewsItem data;

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public NewsItem getData() {
            return data;
        }

        public void setData(NewsItem data) {
            this.data = data;
        }
    }

    /**
     * Three independent doubles; nothing here makes them add up to any total or keeps them in a
     * range, so any double, negatives and NaN included, is kept as given.
     */
    public class Sentiment {
        private double middle;
        private double negative;
        private double positive;

        public double getMiddle() {
            return middle;
        }

        public void setMiddle(double middle) {
            this.middle = middle;
        }

        public double getNegative() {
            return negative;
        }

        public void setNegative(double negative) {
            this.negative = negative;
        }

        public double getPositive() {
            return positive;
        }

        public void setPositive(double positive) {
            this.positive = positive;
        }
    }

    /**
     * Each group has a list and a separate count; the counts are not computed from the lists, so
     * middle_num can differ from middle.size(), and unset lists are null rather than empty.
     */
    public class LableBean {
        private List<LableItem> middle;
        private int middle_num;
        private List<LableItem> negative;
        private int negative_num;
        private List<LableItem> positive;
        private int positive_num;

        public List<LableItem> getMiddle() {
            return middle;
        }

        public void setMiddle(List<LableItem> middle) {
            this.middle = middle;
        }

        public int getMiddle_num() {
            return middle_num;
        }

        public void setMiddle_num(int middle_num) {
            this.middle_num = middle_num;
        }

        public List<LableItem> getNegative() {
            return negative;
        }

        public void setNegative(List<LableItem> negative) {
            this.negative = negative;
        }

        public int getNegative_num() {
            return negative_num;
        }

        public void setNegative_num(int negative_num) {
            this.negative_num = negative_num;
        }

        public List<LableItem> getPositive() {
            return positive;
        }

        public void setPositive(List<LableItem> positive) {
            this.positive = positive;
        }

        public int getPositive_num() {
            return positive_num;
        }

        public void setPositive_num(int positive_num) {
            this.positive_num = positive_num;
        }
    }

    public class LableItem {

        private String name;
        private int num;
        /**
         * An int unrelated to the Sentiment class above; LableItem stores it without checking it
         * against the group list that holds the item.
         */
        private int sentiment;
        private int type;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getSentiment() {
            return sentiment;
        }

        public void setSentiment(int sentiment) {
            this.sentiment = sentiment;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

}
