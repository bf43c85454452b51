/*
 * Holds an overall score and a list of per-category scores, each keyed by a category code string.
 */
package com.veldadex.android.home.bean;

import java.util.List;

public class ScoreBean {
    /**
     * The overall score is stored as given and is not computed from the category items.
     */
    private float score;
    private List<ScoreItem> auto_detail_plate;

    public float getScore() {
        return score;
    }

    public List<ScoreItem> getAuto_detail_plate() {
        return auto_detail_plate;
    }

    public static class ScoreItem {
        private String category_code;
        private float score;

        public String getCategory_code() {
            return category_code;
        }

        public float getScore() {
            return score;
        }
    }
}
