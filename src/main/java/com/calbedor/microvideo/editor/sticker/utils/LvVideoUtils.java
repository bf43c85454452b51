/*
 * Reads a video file's width, height and duration into a VideoInfo through MediaMetadataRetriever,
 * swapping width and height for 90 or 270 degree rotation.
 */
package com.calbedor.microvideo.editor.sticker.utils;

import android.media.MediaMetadataRetriever;

import com.calbedor.microvideo.editor.sticker.entity.VideoInfo;

import lombok.SneakyThrows;


public class LvVideoUtils {

    /**
     * SneakyThrows lets checked exceptions propagate without a throws clause. A missing metadata
     * key gives null, and Integer.valueOf or Long.valueOf then throws NumberFormatException. The
     * retriever is released either way.
     */
    @SneakyThrows
    public static VideoInfo getVideoMediaInfo(String filePath) {
        VideoInfo vi = new VideoInfo();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
        retriever.setDataSource(filePath);

        String awidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String aheight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String aduration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

        // Portrait videos report their dimensions unrotated
        if ("90".equals(rotation) || "270".equals(rotation)) {
            String tmp = awidth;
            awidth = aheight;
            aheight = tmp;
        }
        vi.videoWidth = Integer.valueOf(awidth);
        vi.videoHeight = Integer.valueOf(aheight);
        // The duration is in milliseconds.
        vi.videoDuration = Long.valueOf(aduration);
        } finally {
            retriever.release();
        }
        return vi;
    }
}
