/*
 * Integer codes for the activity transition styles: none, bottom-to-top and left-to-right.
 */
package com.calbedor.microvideo.choose;

public class ActivityAnimationStyle {
    /**
     * No animation
     */
    public static final int NONE = 0;
    /**
     * Default effect 1
     */
    public static final int BOTTOM_TOP_DEFAULT_STYLE = 1;
    /**
     * Default effect 2
     */
    public static final int LEFT_RIGHT_DEFAULT_STYLE = 17;
}
