// Stand-in for the native video effects renderer (libahvideofx), which is not available to this build.
package com.braretia.microvideo.natives.videofx;

import java.util.ArrayList;

/**
 * Transitions between two tracks. Keeps the transitions and the frames they cover; IO hands the
 * current track's texture on unmixed.
 */
public class AHVideoFXTransit {
    private final ArrayList<int[]> mTransits = new ArrayList<>();

    public void setOutputSize(int width, int height) {
    }

    public void appendTransit(int type, int start, int duration) {
        mTransits.add(new int[]{type, start, duration});
    }

    public void insertTransit(int type, int start, int duration, int index) {
        mTransits.add(Math.max(0, Math.min(index, mTransits.size())), new int[]{type, start, duration});
    }

    public void removeTransit(int index) {
        if (index >= 0 && index < mTransits.size()) {
            mTransits.remove(index);
        }
    }

    public void removeAllTransit() {
        mTransits.clear();
    }

    public boolean needTransit(int frameIndex) {
        for (int[] t : mTransits) {
            if (frameIndex >= t[1] && frameIndex < t[1] + t[2]) {
                return true;
            }
        }
        return false;
    }

    public void beginTrack(int track) {
    }

    public int IO(int texture, int width, int height, int frameIndex) {
        return texture;
    }

    public void Free() {
        mTransits.clear();
    }
}
