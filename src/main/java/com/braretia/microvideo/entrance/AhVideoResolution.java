/*
 * Holds the output image width and height plus an AhRational ratio field.
 */
package com.braretia.microvideo.entrance;

public class AhVideoResolution {
    public int imageWidth;
    public int imageHeight;
    public AhRational imagePAR;
}
