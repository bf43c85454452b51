/*
 * Holds a keyword search answer: result has rowcount and a hitlist. Each hit pairs a data part,
 * with the item's business type and id, image, publish time and author, with a light part that
 * holds only the title. The title is therefore read from light, never from data.
 */
package com.veldadex.android.dealer.bean;

import java.util.List;

/**
 * Answer of the search host's keyword call: hits with their data and highlighted title.
 */
public class NewsKeywordBean {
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
        private List<HitlistBean> hitlist;

        public int getRowcount() {
            return rowcount;
        }

        public List<HitlistBean> getHitlist() {
            return hitlist;
        }

        public static class HitlistBean {
            /**
             * data and light are separate objects of one hit. If the answer omits either, its
             * field stays null, so readers check both.
             */
            private DataBean data;
            private LightBean light;

            public DataBean getData() {
                return data;
            }

            public LightBean getLight() {
                return light;
            }

            public static class DataBean {
                /**
                 * biz_type tells what kind of item biz_id names; this class does not interpret the
                 * codes.
                 */
                private int biz_type;
                private String biz_id;
                private String img_url;
                /**
                 * publish_time keeps the string the answer sent and is not parsed into a time.
                 */
                private String publish_time;
                private String author;

                public int getBiz_type() {
                    return biz_type;
                }

                public String getBiz_id() {
                    return biz_id;
                }

                public String getImg_url() {
                    return img_url;
                }

                public String getPublish_time() {
                    return publish_time;
                }

                public String getAuthor() {
                    return author;
                }

            }

            public static class LightBean {
                private String title;

                public String getTitle() {
                    return title;
                }

            }

        }

    }

}
