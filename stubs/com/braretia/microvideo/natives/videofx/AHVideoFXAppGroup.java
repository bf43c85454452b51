// Stand-in for the native video effects renderer (libahvideofx), which is not available to this build.
package com.braretia.microvideo.natives.videofx;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Keeps the loaded effect packages and the frame ranges they apply to. Drawing the effects is the
 * native renderer's work, so IO hands the input texture on unchanged.
 */
public class AHVideoFXAppGroup {
    private final Map<String, String> mApps = new LinkedHashMap<>();
    private final LinkedList<AHVideoFXAppGroupRangeItem> mRanges = new LinkedList<>();

    public void initApp(String dir, String name) {
        mApps.put(name, dir);
    }

    public void uninitApp(String name) {
        mApps.remove(name);
    }

    public void pushRange(AHVideoFXAppGroupRangeItem item) {
        mRanges.add(item);
    }

    public void popRange() {
        if (!mRanges.isEmpty()) {
            mRanges.removeLast();
        }
    }

    public void cleanAllRanges() {
        mRanges.clear();
    }

    public int IO(int texture, int width, int height, int frameIndex) {
        return texture;
    }

    public void Free() {
        mApps.clear();
        mRanges.clear();
    }
}
