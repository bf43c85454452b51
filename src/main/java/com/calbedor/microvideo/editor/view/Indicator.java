package com.calbedor.microvideo.editor.view;

/**
 * Positions are given twice: as pixel offsets (float) and as times in seconds (double).
 */
public interface Indicator {
  /**
   * @param startOffset 开始像素坐标
   * @param stopOffset 结束像素坐标
   * @param startSeconds 开始时间(s)
   * @param stopSeconds 结束时间(s)
   */
  void setInitData(float startOffset, float stopOffset, double startSeconds, double stopSeconds);

  /**
   * 设置指示器开始位置
   * @param startOffset 像素坐标
   */
  void setStartOffset(float startOffset);

  /**
   * 设置指示器的偏移量
   * @param offset 目前当前滑动距离
   */
  void applyOffset(float offset);
}
