/*
 * Pairs a byte array of image data with its timestamp, as public fields.
 */
package com.braretia.microvideo.video;

public class ImageReaderInfo {
    public byte[] data;
    public long imageTimestamp;

    public ImageReaderInfo(byte[] data, long imageTimestamp) {
        this.data = data;
        this.imageTimestamp = imageTimestamp;
    }
}
