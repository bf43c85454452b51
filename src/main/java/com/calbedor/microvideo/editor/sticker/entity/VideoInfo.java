/*
 * Plain public holder for a video's duration and its pixel width and height.
 */
package com.calbedor.microvideo.editor.sticker.entity;

public class VideoInfo {
    public long videoDuration;
    public int videoWidth;
    public int videoHeight;
}
