package com.braretia.microvideo.camera;

/**
 * What the capture camera is opened with: facing, focus mode, orientation and preferred preview
 * size. Build it with {@link Builder}; unset values keep the defaults of {@link #createDefault()}.
 */
public class CameraConfig {

    public enum Facing {
        FRONT, BACK
    }

    public enum FocusMode {
        AUTO, TOUCH
    }

    public enum Orientation {
        PORTRAIT, LANDSCAPE
    }

    public static final int DEFAULT_WIDTH = 1280;
    public static final int DEFAULT_HEIGHT = 720;

    public final Facing facing;
    /**
     * Only AUTO is built here; TOUCH is reached through CameraProvider.changeFocusMode.
     */
    public final FocusMode focusMode;
    public final Orientation orientation;
    public final int width;
    public final int height;

    private CameraConfig(Builder builder) {
        facing = builder.facing;
        focusMode = builder.focusMode;
        orientation = builder.orientation;
        width = builder.width;
        height = builder.height;
    }

    public static CameraConfig createDefault() {
        return new Builder().build();
    }

    public static class Builder {
        private Facing facing = Facing.FRONT;
        private FocusMode focusMode = FocusMode.AUTO;
        private Orientation orientation = Orientation.PORTRAIT;
        private int width = DEFAULT_WIDTH;
        private int height = DEFAULT_HEIGHT;

        public Builder setFacing(Facing facing) {
            this.facing = facing;
            return this;
        }

        /**
         * Preferred preview size; the camera's closest supported size is used.
         */
        public Builder setPreview(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public CameraConfig build() {
            return new CameraConfig(this);
        }
    }
}
