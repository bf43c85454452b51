/*
 * Holds the shared folder names, file-name parts and output mode codes for clip packs,
 * picture-to-video images and generated videos.
 */
package com.calbedor.microvideo.constant;

public class AHEditConstants {
    public static final String DEFAULT_CLIPS_PACK_FOLDER = "ahclips";
    public static final String DEFAULT_PIC2VIDEO_PACK_FOLDER = "ahpic2video";
    public static final String DEFAULT_PIC2VIDEO_IMGCOLLECTION = "PIC_IMG_";
    /**
     * Extensions keep their leading dot, so "clips_part_" + 2 + ".mp4" gives "clips_part_2.mp4"
     * with no separator added.
     */
    public static final String DEFAULT_CLIPS_VIDEO_FROMAT_NAME = ".mp4";
    public static final String DEFAULT_PIC2VIDEO_FROMAT_NAME = ".jpg";
    public static final String DEFAULT_CLIPS_ViDEO_FILE_HEAD = "clips_part_";
    public static final int GENERATE_VIDEO_FINAL = 1;
    public static final int GENERATE_VIDEO_EDIT_TEMP = 2;
    public static final int GENERATE_VIDEO_BACK_AND_SAVE = 3;
}
