/*
 * Fluent builder over a Fresco RoundingParams. Each setter changes the wrapped instance and
 * returns this, so calls can be chained. The static factories instead put a fresh RoundingParams
 * in place through setRoundingParams. Equality and hashing are worked out from the wrapped values
 * read through the getters, and mUseClipRound has no part in either.
 */
package com.veldadex.android.widgets.videoview;

import com.facebook.drawee.generic.RoundingParams;

import java.util.Arrays;

//设置圆角
//该类可以理解为圆角设置类，在该类中定义了四个角的圆角半径
public class VideoRoundingParams {
    private RoundingParams roundingParams=new RoundingParams();
    /**
     * Held here only; it is not copied into RoundingParams and not compared in equals.
     */
    private boolean mUseClipRound;

    RoundingParams getRoundingParams() {
        return roundingParams;
    }

    public VideoRoundingParams setRoundAsCircle(boolean roundAsCircle) {
        roundingParams.setRoundAsCircle(roundAsCircle);
        return this;
    }

    public boolean getRoundAsCircle() {
        return roundingParams.getRoundAsCircle();
    }

    public VideoRoundingParams setCornersRadius(float radius) {
        roundingParams.setCornersRadius(radius);
        return this;
    }

    public VideoRoundingParams setCornersRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        roundingParams.setCornersRadii(topLeft, topRight, bottomRight, bottomLeft);
        return this;
    }

    public VideoRoundingParams setCornersRadii(float[] radii) {
        roundingParams.setCornersRadii(radii);
        return this;
    }

    public float[] getCornersRadii() {
        return roundingParams.getCornersRadii();
    }

    public boolean isUseClipRound() {
        return mUseClipRound;
    }

    public void setUseClipRound(boolean useClipRound) {
        mUseClipRound = useClipRound;
    }

    public static VideoRoundingParams asCircle() {
        return new VideoRoundingParams()
                .setRoundingParams(RoundingParams.asCircle());
    }

    /**
     * Replaces the wrapped object instead of copying from it, so later setters change the passed
     * instance.
     */
    public VideoRoundingParams setRoundingParams(RoundingParams roundingParams) {
        this.roundingParams = roundingParams;
        return this;
    }

    public static VideoRoundingParams fromCornersRadius(float cornersRadius) {
        return new VideoRoundingParams()
                .setRoundingParams(RoundingParams.fromCornersRadius(cornersRadius));
    }

    public static VideoRoundingParams fromCornersRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        return new VideoRoundingParams()
                .setRoundingParams(RoundingParams.fromCornersRadii(topLeft, topRight, bottomRight, bottomLeft));
    }

    public static VideoRoundingParams fromCornersRadii(float[] radii) {
        return new VideoRoundingParams()
                .setRoundingParams(RoundingParams.fromCornersRadii(radii));
    }

    public VideoRoundingParams setBorderWidth(float width) {
        roundingParams.setBorderWidth(width);
        return this;
    }

    public float getBorderWidth() {
        return roundingParams.getBorderWidth();
    }

    public VideoRoundingParams setBorderColor(int color) {
        roundingParams.setBorderColor(color);
        return this;
    }

    public int getBorderColor() {
        return roundingParams.getBorderColor();
    }

    public VideoRoundingParams setBorder(int color, float width) {
        roundingParams.setBorder(color, width);
        return this;
    }

    public VideoRoundingParams setPadding(float padding) {
        roundingParams.setPadding(padding);
        return this;
    }

    public float getPadding() {
        return roundingParams.getPadding();
    }

    private VideoRoundingParams setScaleDownInsideBorders(boolean scaleDownInsideBorders) {
        roundingParams.setScaleDownInsideBorders(scaleDownInsideBorders);
        return this;
    }

    private boolean getScaleDownInsideBorders() {
        return roundingParams.getScaleDownInsideBorders();
    }

    /**
     * Floats are compared with Float.compare and the radii arrays with Arrays.equals, which also
     * treats two null arrays as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VideoRoundingParams that = (VideoRoundingParams) o;

        if (getRoundAsCircle() != that.getRoundAsCircle()) return false;
        if (Float.compare(that.getBorderWidth(), getBorderWidth()) != 0)return false;
        if (getBorderColor() != that.getBorderColor()) return false;
        if (Float.compare(that.getPadding(), getPadding()) != 0) return false;
        if (getScaleDownInsideBorders() != that.getScaleDownInsideBorders()) return false;
        return Arrays.equals(getCornersRadii(), that.getCornersRadii());

    }

    @Override
    public int hashCode() {
        int result = 0;
        // The earlier zero is overwritten here; the fields then combine in the usual 31-multiplier
        // way.
        result =  (getRoundAsCircle() ? 1 : 0);

        result = 31 * result + (getCornersRadii() != null ? Arrays.hashCode(getCornersRadii()) : 0);
        // A +0.0f value contributes 0, any other value its raw int bits.
        result = 31 * result + (getBorderWidth() != +0.0f ? Float.floatToIntBits(getBorderWidth()) : 0);
        result = 31 * result + getBorderColor();
        result = 31 * result + (getPadding() != +0.0f ? Float.floatToIntBits(getPadding()) : 0);
        result = 31 * result + (getScaleDownInsideBorders() ? 1 : 0);
        return result;
    }
}
