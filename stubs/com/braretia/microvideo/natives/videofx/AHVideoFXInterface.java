// Stand-in for the native video effects renderer (libahvideofx), which is not available to this build.
package com.braretia.microvideo.natives.videofx;

/**
 * Face-prop effect: keeps the chosen package and the landmarks; IO hands the input texture on.
 */
public class AHVideoFXInterface {
    private String mPackage;
    private float[] mLandmarks;

    /**
     * @return 1 when the package was taken, 0 when its files are missing
     */
    public int Use(String dir, String name) {
        if (dir == null || name == null || !new java.io.File(dir, name).exists()) {
            mPackage = null;
            return 0;
        }
        mPackage = dir + "/" + name;
        return 1;
    }

    public int UseNone() {
        mPackage = null;
        return 1;
    }

    public void SetLandmarks(float[] landmarks, int count) {
        mLandmarks = landmarks;
    }

    public int IO(int texture, int width, int height, int frameIndex) {
        return texture;
    }

    public void Free() {
        mPackage = null;
        mLandmarks = null;
    }
}
