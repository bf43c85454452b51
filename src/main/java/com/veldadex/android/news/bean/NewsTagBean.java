/*
 * Holds a tag search response as plain fields that nothing in this class sets. hitlist wraps each
 * NewsTagItem under a data field, and each Rangefacetlist carries a list of CmsTagBean name and
 * type pairs. Values therefore come only from reflective filling, such as a JSON parser, and any
 * field stays null or zero when it is absent.
 */
package com.veldadex.android.news.bean;

import java.util.List;

/**
 * Tag search result: the hits, and the content types (cms_tags) found for the tag.
 */
public class NewsTagBean {
    private List<Hitlist> hitlist;
    private List<Rangefacetlist> rangefacetlist;

    public List<Hitlist> getHitlist() {
        return hitlist;
    }

    public List<Rangefacetlist> getRangefacetlist() {
        return rangefacetlist;
    }

    public static class Hitlist {
        private NewsTagItem data;

        public NewsTagItem getData() {
            return data;
        }
    }

    public static class Rangefacetlist {
        private List<CmsTagBean> cms_tags;

        public List<CmsTagBean> getCms_tags() {
            return cms_tags;
        }
    }

    public static class CmsTagBean {
        private String name;
        private int type;

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }
    }
}
