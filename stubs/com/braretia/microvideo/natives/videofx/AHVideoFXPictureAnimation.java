// Stand-in for the native video effects renderer (libahvideofx), which is not available to this build.
package com.braretia.microvideo.natives.videofx;

import java.util.ArrayList;

/**
 * Picture pan and zoom animations. Keeps the animations and the frames they cover; IO hands the
 * input texture on unmoved.
 */
public class AHVideoFXPictureAnimation {

    public enum AnimationType {
        horizontal, vertical, scale
    }

    private final ArrayList<int[]> mAnimations = new ArrayList<>();

    public void Create() {
    }

    public void setOutputSize(int width, int height) {
    }

    public void addAnimation(AnimationType type, int startFrame, int duration) {
        mAnimations.add(new int[]{type.ordinal(), startFrame, duration});
    }

    public void removeAnimation(int index) {
        if (index >= 0 && index < mAnimations.size()) {
            mAnimations.remove(index);
        }
    }

    public void removeAllAnimation() {
        mAnimations.clear();
    }

    public boolean needAnimationAtFrame(int frameIndex) {
        for (int[] a : mAnimations) {
            if (frameIndex >= a[1] && frameIndex < a[1] + a[2]) {
                return true;
            }
        }
        return false;
    }

    public int IO(int texture, int width, int height, int frameIndex) {
        return texture;
    }

    public void Free() {
        mAnimations.clear();
    }
}
