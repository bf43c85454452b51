// Plain stand-in for the native transition-frame grabber (libahffmpeg, libffmpegGrabFrame), which is not available to this build: a Robolectric shadow of FFmpegGrabFrameManager.
package com.braretia.microvideo.ffmpeg;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;

/**
 * Writes one plain grey JPEG of the video's own size to dstPath, the picture a transition shows.
 * Returns 0 on success, -1 when the source has no video track (as MediaExtractor reads it).
 */
@Implements(value = FFmpegGrabFrameManager.class, isInAndroidSdk = false)
public class ShadowFFmpegGrabFrameManager {

    @Implementation
    protected long FFGrabFrameCreate() {
        return 1;
    }

    @Implementation
    protected int FFGrabFrame(long player, String dstPath, long startTime, long endTime, int picCount,
                              long offset, FileDescriptor fileDescriptor, String path, int flag) {
        int[] size = ShadowFFmpegHelper.videoSize(flag == 1 ? fileDescriptor : null, path);
        return size != null && ShadowFFmpegHelper.writePicture(dstPath, size[0], size[1]) ? 0 : -1;
    }

    @Implementation
    protected void FFGrabFrameRelease(long player) {
    }
}
