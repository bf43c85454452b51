/*
 * Declares what an editor sticker can do: rotate, scale around a center point, translate, z
 * ordering, apply a caption style by uuid, report its bounding vertices, and shift its in and out
 * points in microseconds. Every method here is a no-op or returns 0 or null, so callers get those
 * values unless a subclass overrides the method.
 */
package com.calbedor.microvideo.editor.sticker;

import android.graphics.PointF;

import java.util.List;

public abstract class AbsSticker {

    public static final int STICKER_TYPE_ANIM_STICKER = 1;
    public static final int STICKER_TYPE_CAPTION_TEXT = 2;
    public static final int STICKER_TYPE_CAPTION_LABEL = 3;

    public float getScale() {
        return 0;
    }

    public void applyCaptionStyle(String uuid) {

    }

    public void rotateAnimatedSticker(float deltaAngle) {

    }

    public void scaleAnimatedSticker(float deltaScale, PointF center) {

    }

    public void translateAnimatedSticker(PointF delta) {

    }

    /**
     * Returns null in this base class, so callers have to cope with a missing vertex list.
     */
    public List<PointF> getBoundingRectangleVertices() {
        return null;
    }

    public void setZValue(float value) {

    }

    public float getZValue() {
        return 0;
    }

    /**
     * Returns 0 here rather than the resulting in point.
     */
    public long changeInPoint(long deltaUs) {
        return 0;
    }

    public long changeOutPoint(long deltaUs) {
        return 0;
    }

    public long getInPoint() {
        return 0;
    }

    public long getOutPoint() {
        return 0;
    }

}
