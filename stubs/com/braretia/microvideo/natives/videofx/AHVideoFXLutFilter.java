// Stand-in for the native video effects renderer (libahvideofx), which is not available to this build.
package com.braretia.microvideo.natives.videofx;

/**
 * Colour lookup-table filter: keeps the chosen table; IO hands the input texture on.
 */
public class AHVideoFXLutFilter {
    private String mTable;

    /**
     * @return 1 when the table was taken, 0 when its file is missing
     */
    public int Use(String dir, String name) {
        if (!new java.io.File(dir, name).exists()) {
            mTable = null;
            return 0;
        }
        mTable = dir + "/" + name;
        return 1;
    }

    public void UseNone() {
        mTable = null;
    }

    public int IO(int texture, int width, int height, int frameIndex) {
        return texture;
    }

    public void Free() {
        mTable = null;
    }
}
