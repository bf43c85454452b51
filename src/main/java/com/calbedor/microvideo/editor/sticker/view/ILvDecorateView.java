package com.calbedor.microvideo.editor.sticker.view;

/**
 * Shared contract for decorations placed over the video. An implementation that does not support
 * an operation leaves it empty or returns 0 or null.
 */
public interface ILvDecorateView {
    /**
     * 更新视图偏移量，默认当前偏移位置为视图位置
     * @param baseTranslationX X轴绝对偏移量
     * @param baseTranslationY Y轴绝对偏移量
     */
    void translateDecorate(float baseTranslationX, float baseTranslationY);

    /**
     * 给装饰视图设置宽高比缩放
     * @param baseScale 绝对缩放值
     */
    void scaleDecorate(float baseScale);

    /**
     * 设置装饰视图绝对旋转角度
     * @param baseRotate 绝对旋转角度
     */
    void rotateDecorate(float baseRotate);

    /**
     * 给装饰视图设置隐藏
     */
    void hideDecorate();

    /**
     * 给装饰视图设置显示
     */
    void showDecorate();

    /**
     * 给装饰视图设置激活态
     * @param isActive 激活态
     */
    void setActive(boolean isActive);

    /**
     * 设置装饰的内容
     * @param content 装饰内容
     */
    void setDecorateContent(String content);

    /**
     * 获取装饰{@link ILvDecorateView} child class 需要复写
     * @return 装饰的内容
     */
    String getDecorateContent();

    /**
     * 设置装饰图标
     * @param identifyIconResId 图标R值
     */
    void setDecorateIdentifyIcon(int identifyIconResId);

    /**
     * 获取装饰图标{@link ILvDecorateView} child class 需要复写
     * @return 图标R值
     */
    int getDecorateIdentifyIcon();

    /**
     * 装饰图标翻转
     */
    void setReverseStyle();

    /**
     * 获取装饰宽度
     * @return 装饰内容宽度
     */
    int getDecorateWidth();

    /**
     * 获取装饰高度
     * @return 装饰内容高度
     */
    int getDecorateHeight();

    /**
     * 设置装饰背景
     */
    void setDecorateBgColor(int color);


    /**
     * 获取装饰背景
     */
    int getDecorateBgColor();
}
