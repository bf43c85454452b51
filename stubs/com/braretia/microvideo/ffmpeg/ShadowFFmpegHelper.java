// Plain stand-in for the native frame grabber (libahffmpeg, libffmpeghelper), which is not available to this build: a Robolectric shadow of FFmpegHelper.
package com.braretia.microvideo.ffmpeg;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes one plain grey JPEG per requested frame, named prefix + index + ".jpg" from 0, at the
 * requested size. Returns 0 when the source has a video track (as MediaExtractor reads it), -1
 * otherwise or once cancelled.
 */
@Implements(value = FFmpegHelper.class, isInAndroidSdk = false)
public class ShadowFFmpegHelper {
    private volatile boolean mCancelled;

    @Implementation
    protected int GetVideoSomeFrames(FileDescriptor fd, long offset, long length, String dstPicDir,
                                     int picOutputWidthRate, int picOutputHeightRate, int picCount,
                                     float sampleRate, String procFdDir) {
        return writeFrames(videoSize(fd, null), dstPicDir, picOutputWidthRate, picOutputHeightRate, picCount);
    }

    @Implementation
    protected int GetVideoSomeFramesByPath(String srcPath, String dstPicDir, int picOutputWidthRate,
                                           int picOutputHeightRate, int picCount, float sampleRate) {
        return writeFrames(videoSize(null, srcPath), dstPicDir, picOutputWidthRate, picOutputHeightRate, picCount);
    }

    /** dstDir is a printf pattern such as "/out/pi_%3d.jpeg", numbered from 1. */
    @Implementation
    protected int GetVideoKeyFrames(String srcDir, String dstDir, String picPrefix) {
        int[] size = videoSize(null, srcDir);
        mCancelled = false;
        return size == null || !writePicture(String.format(dstDir, 1), size[0], size[1]) ? -1 : 0;
    }

    @Implementation
    protected void GrapVideoFrameCancle() {
        mCancelled = true;
    }

    private int writeFrames(int[] videoSize, String dst, int width, int height, int count) {
        mCancelled = false;
        if (videoSize == null) {
            return -1;
        }
        for (int i = 0; i < count; i++) {
            if (mCancelled || !writePicture(dst + i + ".jpg", width > 0 ? width : videoSize[0], height > 0 ? height : videoSize[1])) {
                return -1;
            }
        }
        return 0;
    }

    /** Width and height of the source's first video track, or null when it has none. */
    static int[] videoSize(FileDescriptor fd, String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            if (fd != null) {
                extractor.setDataSource(fd);
            } else {
                extractor.setDataSource(path);
            }
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    return new int[]{format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT)};
                }
            }
        } catch (IOException | RuntimeException e) {
            // no readable video
        } finally {
            extractor.release();
        }
        return null;
    }

    static boolean writePicture(String path, int width, int height) {
        BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.GRAY);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        try {
            return ImageIO.write(image, "jpg", new File(path));
        } catch (IOException e) {
            return false;
        }
    }
}
