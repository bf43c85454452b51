package com.calbedor.common.littlevideo;

public final class R {
    public static final class string {
        public static final int app_name = com.calbedor.microvideo.R.string.app_name;
    }
    public static final class style {
        public static final int TransparentDialog = com.calbedor.microvideo.R.style.TransparentDialog;
    }
    public static final class attr {
        public static final int heightWeightValue = com.calbedor.microvideo.R.attr.heightWeightValue;
        public static final int widthWeightValue = com.calbedor.microvideo.R.attr.widthWeightValue;
        public static final int splitOnWrap = com.calbedor.microvideo.R.attr.splitOnWrap;
    }
    public static final class styleable {
        public static final int[] RatioLayout = com.calbedor.microvideo.R.styleable.RatioLayout;
        public static final int RatioLayout_heightWeightValue = com.calbedor.microvideo.R.styleable.RatioLayout_heightWeightValue;
        public static final int RatioLayout_widthWeightValue = com.calbedor.microvideo.R.styleable.RatioLayout_widthWeightValue;
        public static final int[] SimpleTextView = com.calbedor.microvideo.R.styleable.SimpleTextView;
        public static final int SimpleTextView_splitOnWrap = com.calbedor.microvideo.R.styleable.SimpleTextView_splitOnWrap;
    }
}
