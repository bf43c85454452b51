package com.calbedor.microvideo.editor.sticker.view;

/**
 * Progress cursor for a video. Offsets are fractions relative to the whole video or to the cropped
 * range.
 */
public interface Indicator {
    /**
     * 设置游标偏移
     * @param offsetPercent 游标占总进度的百分比
     */
    void applyOffset(float offsetPercent);

    /**
     * 设置进度占总视频或裁剪的比例
     */
    void setInitData(float percentInAll, float percentInCrop, double commonHeight,double maxInAll);

    /**
     * 设置开始游标偏移,相对于原始视频
     * @param startOffset 开始的起点
     */
    void setStartOffset(float startOffset);
}
