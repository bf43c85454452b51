/*
 * String keys for AhObject attachment maps. The first group names single clip fields. The second
 * group are prefixes to which a decimal index is appended, so the third audio clip is stored under
 * "audioclip2".
 */
package com.braretia.microvideo.entrance;

public class AhCommonSet {
    public static final String FILEPATH = "filepath";
    public static final String FILEURI = "fileuri";
    public static final String FILETYPE = "filetype";
    public static final String INPOINT = "inpoint";
    public static final String TRIMIN = "trimin";
    public static final String TRIMOUT = "trimout";
    public static final String MEDIADURATION = "mediaduration";
    public static final String PICDURATION = "picduration";
    public static final String TRANSTIONDURATION = "transtionduration";

    /**
     * Prefixes; each is joined with an index at the point of storage.
     */
    public static final String AUDIOTRACK = "audiotrack";
    public static final String AUDIOCLIP = "audioclip";
    public static final String VIDEOTRACK = "videotrack";
    public static final String VIDEOCLIP = "videoclip";

}
