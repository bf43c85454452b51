package com.braretia.microvideo.video;

import android.media.MediaFormat;

/**
 * 视频设置参数
 */
public class VideoConfig {

    /** 默认编码器高，可通过{@link Builder#setSize(int, int)}修改 */
    public static final int DEFAULT_HEIGHT = 1280;

    /** 默认编码器宽，可通过{@link Builder#setSize(int, int)}修改 */
    public static final int DEFAULT_WIDTH = 720;

    /** 默认最小码率 400 */
    public static final int DEFAULT_MIN_BPS = 400;

    /** 默认最大码率 3300 */
    public static final int DEFAULT_MAX_BPS = 3300;

    /** 默认I帧间隔 */
    public static final int DEFAULT_IFI = 1;

    /** 默认码率控制模式 */
    public static final int DEFAULT_BITRATE_MODE = 1;

    /** 默认帧率，可通过 {@link Builder#setFps(int)} 修改 */
    public static final int DEFAULT_FPS = 30;

    /** 默认编码质量 */
    public static final int DEFAULT_COMPLEXITY = 2;

    /** 默认 h264 */
    public static final String DEFAULT_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;

    //视频比率 高
    public int height;
    //视频比率 宽
    public int width;

    //最小比特率
    public final int minBps;

    //最大比特率
    public final int maxBps;

    //帧率 fps
    public final int fps;

    /** I 帧间隔 */
    public final int ifi;

    /** 码率控制模式，默认为1 */
    public final int bitrateMode;

    /** 视频压缩质量 */
    public final int complexity;

    /** mime 类型 */
    public final String mime;

    /**
     * Not set by the Builder. It stays false unless assigned after build.
     */
    public boolean isMultiEdit = false;


    /**
     * 私有构造函数，通过 Builder 创建
     */
    private VideoConfig(Builder builder) {
        // Copies every Builder value except isMultiEdit. Width and height remain mutable, the rest
        // are final.
        this.height = builder.height;
        this.width = builder.width;
        this.minBps = builder.minBps;
        this.maxBps = builder.maxBps;
        this.fps = builder.fps;
        this.ifi = builder.ifi;
        this.mime = builder.mime;
        this.bitrateMode = builder.bitrateMode;
        this.complexity = builder.complexity;
    }

    /**
     * 使用默认参数创建 VideoConfig
     * @return 默认的 VideoConfig
     */
    public static VideoConfig createDefault() {
        // Gives 720x1280, fps 30, bps 400 to 3300, I-frame interval 1, bitrate mode 1, complexity
        // 2 and AVC.
        return new Builder().build();
    }

    /**
     * Setters store values unchecked, so minBps above maxBps, zero fps or a null mime pass
     * straight into the config.
     */
    public static class Builder {

        /** 视频比率 高 */
        private int height = DEFAULT_HEIGHT;

        /** 视频比率 宽 */
        private int width = DEFAULT_WIDTH;

        /** 最小比特率 */
        private int minBps = DEFAULT_MIN_BPS;

        /** 最大比特率 */
        private int maxBps = DEFAULT_MAX_BPS;

        /** 帧率 fps */
        private int fps = DEFAULT_FPS;

        /** I 帧间隔 */
        private int ifi = DEFAULT_IFI;

        /** 码率控制模式 */
        public int bitrateMode = DEFAULT_BITRATE_MODE;

        /** 视频压缩质量 */
        public int complexity = DEFAULT_COMPLEXITY;

        /** mime 类型 */
        private String mime = DEFAULT_MIME;

        /**
         * 设置视频分辨率
         * @param w 宽
         * @param h 高
         */
        public Builder setSize(int w, int h) {
            // Takes width first, the reverse of the field declaration order.
            this.width = w;
            this.height = h;
            return this;
        }

        /**
         * 设置视频码率
         *
         * @param minBps 最小码率
         * @param maxBps 最大码率
         */
        public Builder setBps(int minBps, int maxBps) {
            this.minBps = minBps;
            this.maxBps = maxBps;
            return this;
        }

        /**
         * 设置视频帧率
         * @param fps 帧率
         */
        public Builder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        /**
         * 设置 I 帧间隔
         * @param ifi 间隔帧数
         */
        public Builder setIfi(int ifi) {
            this.ifi = ifi;
            return this;
        }

        /** 设置码率控制方式 */
        public Builder setBitrateMode(int bitrateMode) {
            this.bitrateMode = bitrateMode;
            return this;
        }

        /** 设置编码质量 */
        public Builder setComplexity(int complexity) {
            this.complexity = complexity;
            return this;
        }

        public Builder setMime(String mime) {
            this.mime = mime;
            return this;
        }

        /**
         * Each call makes an independent config. Later Builder changes do not alter configs
         * already built.
         */
        public VideoConfig build() {
            return new VideoConfig(this);
        }
    }


    /**
     * isMultiEdit is not included in the output.
     */
    @Override
    public String toString() {
        return "VideoConfig{" +
                "height=" + height +
                ", width=" + width +
                ", minBps=" + minBps +
                ", maxBps=" + maxBps +
                ", fps=" + fps +
                ", ifi=" + ifi +
                ", bitrateMode=" + bitrateMode +
                ", complexity=" + complexity +
                ", mime='" + mime + '\'' +
                '}';
    }
}
