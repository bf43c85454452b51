/*
 * Width and height pair, filled from a video track's format.
 */
package com.braretia.microvideo.entrance;

public class AhSize {
    public int width;
    public int height;

    public AhSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
