/*
 * Opens one media file, given as a path or a content Uri, with a MediaExtractor and reads its
 * audio and video track formats. setFilePath records the track indices, the audio sample rate,
 * channel count and duration, and the video duration. The extractor then stays open, so later
 * calls for dimensions, rotation, frame rate and bit depth re-read the chosen video track's format
 * from it. Call a setFilePath variant first and release() when done; finalize also releases the
 * extractor as a fallback.
 */
package com.braretia.microvideo.entrance;

import android.content.res.AssetFileDescriptor;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import com.braretia.microvideo.manager.MicroConfig;
import com.braretia.microvideo.manager.PictureManager;
import com.braretia.microvideo.utils.FileUtil;
import com.braretia.microvideo.utils.MediaUtil;

public class AhAVFileInfo {
    public static final String TAG = "AhAVFileInfo";
    private String mFilePath;
    private Uri mFileUri;
    /**
     * Video track duration in microseconds, returned by getDuration; stays 0 when there is no
     * video track or its format has no duration, even if audio exists.
     */
    private long mMediaTimeUs = 0l;
    private int mAudioChannels = 0;
    private int mAudioFrequency = 0;
    private int mFrameRate = 0;

    private MediaExtractor mExtractor;

    /**
     * -1 means the file has no such track; both indices come from the helper's two-element result.
     */
    private int mVideoTrack = -1;
    private int mAudioTrack = -1;

    private boolean isPlayVideo = false;
    private boolean isPlayAudio = false;
    private long mAudioDuration;

    /**
     * Path variant. An empty path returns right after storing it, leaving every other field
     * unchanged. If the extractor cannot be created, the stack trace is printed, the extractor
     * stays null and the track indices are not touched.
     */
    public void setFilePath(String path) {
        mFilePath = path;
        if (mFilePath.isEmpty()) {
            return;
        }
        long videoDuration = 0;//视频时长
        try {
            mExtractor = MediaUtil.createExtractor(mFilePath);
        } catch (Exception e) {
            e.printStackTrace();
            mExtractor = null;
        }
        if (mExtractor != null) {
            // The helper returns the audio track index at position 0 and the video track index at
            // position 1.
            int[] trackIndex = MediaUtil.getAndSelectAudioAndVideoTrackIndex(mExtractor);
            mAudioTrack = trackIndex[0];
            mVideoTrack = trackIndex[1];
        }
        if (mAudioTrack !=-1 ) {
            isPlayAudio =true;
            MediaFormat audioFormat = mExtractor.getTrackFormat(mAudioTrack);
            if (audioFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                mAudioFrequency = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            }
            if (audioFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                mAudioChannels = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            }
            // "durationUs" is the string value of MediaFormat.KEY_DURATION; the audio length is
            // kept apart from the video length.
            if (audioFormat.containsKey("durationUs")) {
                mAudioDuration = audioFormat.getLong("durationUs");
            }
        }
        if (mVideoTrack !=-1) {
            isPlayVideo =true;
            MediaFormat videoFormat =  mExtractor.getTrackFormat(mVideoTrack);
            if (videoFormat.containsKey("durationUs")) {
                videoDuration = videoFormat.getLong("durationUs"); // us
            }
        }
        // Only the video length becomes the media time, so a file that has only audio reports 0
        // here and must be timed with getAudioDuration.
        mMediaTimeUs = videoDuration;
    }

    /**
     * Uri variant with the same steps as the path version. A read-only AssetFileDescriptor is
     * resolved through the configured app context and the extractor is built from it. A null Uri
     * returns before anything else changes.
     */
    public void setFilePath(Uri path) {
        mFileUri = path;
        if (mFileUri == null) {
            return;
        }
        long videoDuration = 0;//视频时长
        AssetFileDescriptor mediaFd = FileUtil.getAssetFileDescriptorByUri(
                MicroConfig.getInstance().getContext(), mFileUri, "r");
        try {
            mExtractor = MediaUtil.createExtractor(mediaFd);
        } catch (Exception e) {
            e.printStackTrace();
            mExtractor = null;
        }
        if (mExtractor != null) {
            int[] trackIndex = MediaUtil.getAndSelectAudioAndVideoTrackIndex
                    (mExtractor);
            mAudioTrack = trackIndex[0];
            mVideoTrack = trackIndex[1];
        }
        if (mAudioTrack !=-1 ) {
            isPlayAudio =true;
            MediaFormat audioFormat = mExtractor.getTrackFormat(mAudioTrack);
            if (audioFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                mAudioFrequency = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            }
            if (audioFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                mAudioChannels = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            }
            if (audioFormat.containsKey("durationUs")) {
                mAudioDuration = audioFormat.getLong("durationUs");
            }
        }
        if (mVideoTrack !=-1) {
            isPlayVideo =true;
            MediaFormat videoFormat =  mExtractor.getTrackFormat(mVideoTrack);
            if (videoFormat.containsKey("durationUs")) {
                videoDuration = videoFormat.getLong("durationUs"); // us
            }
        }
        mMediaTimeUs = videoDuration;
        // The descriptor is closed only after every track format has been read.
        FileUtil.closeAssetFileDescriptor(mediaFd);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        release();
    }

    /**
     * Nulls the field after releasing, so a second call, or the later finalize call, does nothing.
     */
    public void release() {
        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }
    }
    /**
     * trackType is not read; the selected video track is always used. Returns 0 x 0 when there is
     * no video track, and 0 for any key the format lacks.
     */
    public AhSize getVideoStreamDimension(int trackType) {
        int videoWidth = 0;
        int videoHeight = 0;
        if (mVideoTrack != -1) {
            MediaFormat videoFormat = mExtractor.getTrackFormat(mVideoTrack);
            if (videoFormat.containsKey(MediaFormat.KEY_WIDTH)) {
                videoWidth = videoFormat.getInteger(MediaFormat.KEY_WIDTH);
            }
            if (videoFormat.containsKey(MediaFormat.KEY_HEIGHT)) {
                videoHeight = videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
            }
        }
        return new AhSize(videoWidth, videoHeight);
    }

    /**
     * Reads the "rotation-degrees" format key; returns 0 when there is no video track or the key
     * is absent.
     */
    public int getVideoStreamRotation(int trackType) {
        int videoRotationDegrees = 0;
        if (mVideoTrack != -1 ) {
            MediaFormat videoFormat =  mExtractor.getTrackFormat(mVideoTrack);
            if (videoFormat.containsKey("rotation-degrees")) {
                videoRotationDegrees = videoFormat.getInteger("rotation-degrees");
            }
        }
        return videoRotationDegrees;
    }

    public long getDuration() {
        return mMediaTimeUs;
    }
    public long getAudioDuration(){
        return mAudioDuration;
    }
    public boolean isHaveVideo() {
        return isPlayVideo;
    }
    public boolean isHaveAudio() {
        return isPlayAudio;
    }
    /**
     * mFrameRate is reset on each call. The container's KEY_FRAME_RATE is used when it is
     * positive; otherwise the rate is measured with PictureManager. The result is always over 1,
     * so 30 fps comes back as 30/1.
     */
    public AhRational getVideoStreamFrameRate(int trackType) {
        mFrameRate = 0;
        if (mVideoTrack != -1) {
            MediaFormat videoFormat = mExtractor.getTrackFormat(mVideoTrack);
            if (videoFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                mFrameRate = videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
            }
            if (mFrameRate <=0) {
                // The container has no frame rate, so measure it from the decoded frames
                PictureManager pictureManager = new PictureManager();
                pictureManager.setVideoPath(mFilePath);
                pictureManager.setFileDescriptor(mFileUri);
                // Both sources were passed above; the init mode is 0 when no Uri was set and 1
                // when one was, so PictureManager reads from whichever setter was used.
                if (mFileUri == null) {
                    pictureManager.init(0,true);
                }else {
                    pictureManager.init(1,true);
                }

                mFrameRate = pictureManager.getFrameRate(0L,1);
                // The PictureManager is built for this single measurement and released at once.
                pictureManager.release();
            }
        }
        return new AhRational(mFrameRate, 1);
    }

    /**
     * Returns 0 when there is no video track, 10 for a 10-bit codec profile and 8 otherwise.
     */
    public int getVideoStreamComponentBitCount(int trackType) {
        int pixelFormat = 0;
        if (mVideoTrack != -1) {
            MediaFormat videoFormat = mExtractor.getTrackFormat(mVideoTrack);
            // Once a video track exists the default is 8, also when the format carries no profile
            // key.
            pixelFormat = 8;
            if (videoFormat.containsKey(MediaFormat.KEY_PROFILE)) {
                String mime = videoFormat.getString(MediaFormat.KEY_MIME);
                int profile = videoFormat.getInteger(MediaFormat.KEY_PROFILE);
                // Example: HEVC with Main10 gives 10 and HEVC Main gives 8. VP9 counts Profile2
                // and every higher profile, AV1 counts any profile above Main8, and AVC counts
                // only High10.
                if ((MediaFormat.MIMETYPE_VIDEO_HEVC.equals(mime) && (profile == CodecProfileLevel.HEVCProfileMain10
                        || profile == CodecProfileLevel.HEVCProfileMain10HDR10
                        || profile == CodecProfileLevel.HEVCProfileMain10HDR10Plus))
                        || (MediaFormat.MIMETYPE_VIDEO_VP9.equals(mime) && profile >= CodecProfileLevel.VP9Profile2)
                        || (MediaFormat.MIMETYPE_VIDEO_AV1.equals(mime) && profile > CodecProfileLevel.AV1ProfileMain8)
                        || (MediaFormat.MIMETYPE_VIDEO_AVC.equals(mime) && profile == CodecProfileLevel.AVCProfileHigh10)) {
                    pixelFormat = 10;
                }
            }
        }
        return pixelFormat;
    }
}
