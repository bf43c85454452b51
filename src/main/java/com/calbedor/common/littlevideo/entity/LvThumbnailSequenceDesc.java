/*
 * Public fields describing one clip's thumbnail strip: path or Uri, image flag, trim range,
 * duration, start frame, count.
 */
package com.calbedor.common.littlevideo.entity;

import android.net.Uri;

public class LvThumbnailSequenceDesc {
    public String mediaFilePath;
    public Uri mediaUriFilePath;
    public boolean isImageClip;
    public long trimIn;
    public long trimOut;
    public long duration;
    public int startFrameIndex;
    public float count;
}
