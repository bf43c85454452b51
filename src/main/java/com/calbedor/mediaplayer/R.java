package com.calbedor.mediaplayer;

public final class R {

    public static final class styleable {
        public static final int[] RatioLayout = com.calbedor.microvideo.R.styleable.RatioLayout;
        public static final int RatioLayout_heightWeightValue = com.calbedor.microvideo.R.styleable.RatioLayout_heightWeightValue;
        public static final int RatioLayout_widthWeightValue = com.calbedor.microvideo.R.styleable.RatioLayout_widthWeightValue;
        public static final int[] SimpleTextView = com.calbedor.microvideo.R.styleable.SimpleTextView;
        public static final int SimpleTextView_splitOnWrap = com.calbedor.microvideo.R.styleable.SimpleTextView_splitOnWrap;
    }

    public static final class string {
        public static final int N_A = com.calbedor.microvideo.R.string.N_A;
        public static final int VideoView_ar_16_9_fit_parent = com.calbedor.microvideo.R.string.VideoView_ar_16_9_fit_parent;
        public static final int VideoView_ar_4_3_fit_parent = com.calbedor.microvideo.R.string.VideoView_ar_4_3_fit_parent;
        public static final int VideoView_ar_aspect_fill_parent = com.calbedor.microvideo.R.string.VideoView_ar_aspect_fill_parent;
        public static final int VideoView_ar_aspect_fit_parent = com.calbedor.microvideo.R.string.VideoView_ar_aspect_fit_parent;
        public static final int VideoView_ar_aspect_wrap_content = com.calbedor.microvideo.R.string.VideoView_ar_aspect_wrap_content;
        public static final int VideoView_ar_match_parent = com.calbedor.microvideo.R.string.VideoView_ar_match_parent;
        public static final int app_name = com.calbedor.microvideo.R.string.app_name;
        public static final int video_definition_tip = com.calbedor.microvideo.R.string.video_definition_tip;
    }

    public static final class attr {
        public static final int heightWeightValue = com.calbedor.microvideo.R.attr.heightWeightValue;
        public static final int splitOnWrap = com.calbedor.microvideo.R.attr.splitOnWrap;
        public static final int widthWeightValue = com.calbedor.microvideo.R.attr.widthWeightValue;
    }
}
