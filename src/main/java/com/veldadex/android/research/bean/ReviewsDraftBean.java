/*
 * Holds a returncode and a list of draft entries, each with evaluation, series and sub-series ids,
 * a title and a creation time.
 */
package com.veldadex.android.research.bean;

import java.util.List;

/**
 * Answer of getEvaluationByUserId: the user's review drafts.
 */
public class ReviewsDraftBean {
    private int returncode;
    private List<ResultBean> result;

    public int getReturncode() {
        return returncode;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private int evaluationId;
        private int seriesId;
        private int subSeriesId;
        private String title;
        /**
         * A long, so it can hold a millisecond-sized value without int overflow; the int ids
         * beside it read 0 when absent.
         */
        private long createdTime;

        public int getEvaluationId() {
            return evaluationId;
        }

        public int getSeriesId() {
            return seriesId;
        }

        public int getSubSeriesId() {
            return subSeriesId;
        }

        public String getTitle() {
            return title;
        }

        public long getCreatedTime() {
            return createdTime;
        }

    }

}
