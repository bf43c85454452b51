/*
 * Plain holder for one queued texture frame; isDelFrame defaults to true.
 */
package com.braretia.microvideo.video;

public class TextureFrame {
    public int type;
    public int clipIndex;

    public int textureId;
    public long pts;
    public int width;
    public int height;
    public long picPts;
    public boolean isDelFrame = true;
}
