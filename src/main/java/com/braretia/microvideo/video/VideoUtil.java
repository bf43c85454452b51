/*
 * Builds MediaCodec video encoders from a VideoConfig and checks whether an HEVC decoder is
 * present. The encoder factories derive a MediaFormat from the config and apply device blacklist
 * adjustments to size, frame rate, color format and bitrate. They then create and configure an
 * encoder for config.mime but do not start it. On any failure they report code 1 to the configured
 * log reporter, release a partly built codec and return null, so callers must check for null.
 */
package com.braretia.microvideo.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import com.braretia.microvideo.support.MicrovideoClientConfig;
import com.braretia.microvideo.utils.BlackList;
import com.braretia.microvideo.utils.MediaUtil;
import com.braretia.microvideo.utils.MicroVideoLog;

public class VideoUtil
{
    public static final String TAG="VideoUtil";
    public static MediaCodec getVideoMediaCodec(VideoConfig config){
        int videoWidth = MediaUtil.getVideoSize(config.width);
        int videoHeight = MediaUtil.getVideoSize(config.height);

        MicroVideoLog.d(TAG, " xyz setFillMode testorder getVideoMediaCodec videoWidth = " + videoWidth +
                    " videoHeight = " + videoHeight);
        MediaFormat videoFormat = null;
        if (BlackList.deviceInMediaCodecBlackList()){
            // On listed devices the dimensions come from the blacklist helper, which receives the
            // computed width and height; size[0] is used as the width and size[1] as the height.
            int[] size = BlackList.deviceInMediaCodec_WH(videoWidth, videoHeight);
            videoFormat = MediaFormat.createVideoFormat(config.mime, size[0], size[1]);
        }  else {
            videoFormat = MediaFormat.createVideoFormat(config.mime, videoWidth, videoHeight);
        }


        int fps = config.fps;
        if (BlackList.deviceInFpsBlacklisted()) {
            MicroVideoLog.d("VideoMediaCodec", "Device in fps setting black list, so set mediacodec fps 15");
            // Listed devices get a frame rate of 25, whatever config.fps says.
            fps = 25;
        }

        // This branch takes YUV420 semi-planar buffers with a fixed bitrate and 30 fps, so
        // config.fps, config.maxBps and config.complexity have no effect here; the bitrate depends
        // only on isMultiEdit.
        if(BlackList.deviceInFFFFFC0EBlacklisted()){
            videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            if (config.isMultiEdit){
                videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, 2222_222);
            }else{
                videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, 3333_333);
            }
            videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        }else{
            // The Surface color format means input frames arrive through an encoder input surface
            // rather than through byte buffers.
            videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            videoFormat.setInteger(MediaFormat.KEY_COMPLEXITY, config.complexity);
            // maxBps is scaled by 1024; for example, 2000 gives 2,048,000.
            videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, config.maxBps * 1024);
            videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        }

        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, config.ifi);
        videoFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, config.bitrateMode);

        MediaCodec result = null;
        try
        {
            result = MediaCodec.createEncoderByType(config.mime);
            result.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (MicrovideoClientConfig.getInstance().getLogReporter() != null){
                MicrovideoClientConfig.getInstance().getLogReporter().
                        onReport(1, e.getLocalizedMessage());
            }
            // result is non-null here only when configure threw after the codec had been created.
            if (result != null){
                result.release();
                result = null;
            }

        }
        return result;
    }

    /**
     * Always uses surface input and the given width and height, with no blacklist override of size
     * or color format; only the fps blacklist still applies.
     */
    public static MediaCodec getVideoMediaCodec(VideoConfig config, int width, int height){
        int videoWidth = MediaUtil.getVideoSize(width);
        int videoHeight = MediaUtil.getVideoSize(height);
        MediaFormat videoFormat = MediaFormat.createVideoFormat(config.mime, videoWidth, videoHeight);
        videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, config.maxBps * 1024);

        int fps = config.fps;
        if (BlackList.deviceInFpsBlacklisted()) {
            MicroVideoLog.d("VideoMediaCodec", "Device in fps setting black list, so set mediacodec fps 15");
            fps = 25;
        }
        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, fps);

        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, config.ifi);
        videoFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, config.bitrateMode);
        videoFormat.setInteger(MediaFormat.KEY_COMPLEXITY, config.complexity);

        MediaCodec result = null;
        try {
            result = MediaCodec.createEncoderByType(config.mime);
            result.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            e.printStackTrace();
            if (result != null){
                result.release();
                result = null;
            }
            if (MicrovideoClientConfig.getInstance().getLogReporter() != null){
                MicrovideoClientConfig.getInstance().getLogReporter().
                        onReport(1, e.getLocalizedMessage());
            }

        }
        return result;
    }

    /**
     * Matches codec names by case-sensitive substrings and returns true at the first name
     * containing both "decoder" and "hevc"; decoders named in any other way are not counted.
     */
    public static boolean isH265DecoderSupport(){
        int count= MediaCodecList.getCodecCount();
        MediaCodecInfo info=null;
        for (int i=0;i<count;i++){
            info=MediaCodecList.getCodecInfoAt(i);
            String name=info.getName();
            if (name.contains("decoder") && name.contains("hevc")){
                return true;
            }
        }
        return false;
    }
}
