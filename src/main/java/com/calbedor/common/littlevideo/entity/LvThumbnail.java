/*
 * Public width, height and count for a thumbnail request; the constructor takes count first, and
 * the isCorrected flag starts false and is left out of toString.
 */
package com.calbedor.common.littlevideo.entity;

public class LvThumbnail {
    public int width;
    public int height;
    public int count;
    private boolean isCorrected;

    public LvThumbnail(int count, int width, int height) {
        this.count = count;
        this.width = width;
        this.height = height;
    }

    public boolean isCorrected() {
        return isCorrected;
    }

    public void setCorrected(boolean corrected) {
        isCorrected = corrected;
    }

    @Override
    public String toString() {
        return "LvThumbnail{" +
                "count=" + count +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
