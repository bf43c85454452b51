/*
 * Reads video properties through the streaming context's file info object and copies them into
 * metadata or LvVideo objects, registers finished files with the Android media library, detects 4K
 * clips, converts between time units and picks an edit resolution from an aspect code. The
 * getMetaData overloads repeat one sequence: open a file info for a path or Uri, read stream 0's
 * size and rotation, swap width and height for 90 or 270 degrees, turn the frame-rate fraction
 * into a float, read the bit depth, then release the file info. fillVideoMetaData, getDuration and
 * getDurationMs build on that sequence. The class holds no state: every member is static and the
 * constructor is private.
 */
package com.calbedor.common.littlevideo.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.braretia.microvideo.entrance.AhAVFileInfo;
import com.braretia.microvideo.entrance.AhRational;
import com.braretia.microvideo.entrance.AhSize;
import com.braretia.microvideo.entrance.AhStreamingContext;
import com.braretia.microvideo.entrance.AhVideoResolution;
import com.braretia.microvideo.utils.MediaUtil;
import com.calbedor.common.littlevideo.core.LittleVideo;
import com.calbedor.common.littlevideo.entity.LvVideo;
import com.calbedor.common.littlevideo.entity.LvVideoMetadata;

import java.io.File;
import java.io.IOException;

public class VideoUtils {
    public final static int FRAME_FACTOR = 100; // 帧率因子
    /**
     * Compared against the shorter side of a frame, so portrait and landscape 4K both pass; e.g.
     * 3840x2160 and 2160x3840 both have a minimum of 2160.
     */
    private static final int VIDEO_4K_MIN_HEIGHT = 2160;

    private VideoUtils() {

    }

    /**
     * Treats anything below 0.1 as zero, negatives included: 0.05 and -3 give true, 0.1 gives
     * false. NaN gives false, because Float.compare orders NaN above every number.
     */
    public static boolean isFloatZero(float value) {
        return Float.compare(0.1f, value) > 0;
    }

    public static long timeMicro2Milli(long microSecond) {
        return microSecond / 1000L;
    }

    public static long timeMilli2Micro(long milliSecond) {
        return milliSecond * 1000L;

    }

    public static long getDurationMs(String filePath) {
        // getDuration already divides the file info duration by 1000, so its result is returned
        // as is; e.g. an info duration of 5,000,000 gives 5,000.
        return getDuration(filePath);
    }

    /**
     * Returns 0 both when the file is missing and when no metadata can be read, so callers cannot
     * tell a failure from a zero-length clip.
     */
    public static long getDuration(String filePath) {
        if (!com.calbedor.commontools.android.FileUtils.isFileExist(filePath)) {
            LvLog.e("getDuration", "no file:%s", filePath);
            return 0;
        }

        LvVideoMetadata metadata = getMetaData(filePath);
        if (metadata == null) {
            return 0;
        }
        return metadata.getDuration();
    }

    /**
     * 读取视频文件信息
     *
     * @param video
     * @return
     */
    public static LvVideo fillVideoMetaData(LvVideo video) {
        if (video == null) {
            video = new LvVideo();
        }
        if (TextUtils.isEmpty(video.getVideoPath())) {
            return video;
        }

        LvVideoMetadata metadata = null;
        if (video.getFileContentUri() != null) {
            metadata = getMetaData(video.getFileContentUri());
        } else {
            metadata = getMetaData(video.getVideoPath());
        }
        if (metadata == null) {
            return video;
        }
        video.setSize(metadata.getSize());
        video.setWidth(metadata.getVideoWidth());
        video.setHeight(metadata.getVideoHeight());
        video.setDuration(metadata.getDuration());
        video.setRotation(metadata.getVideoRotation());
        video.setAudioChannels(metadata.getAudioChannels());
        video.setRate(metadata.getVideoFrameRate());
        // The metadata bit rate is narrowed to int here; a value above Integer.MAX_VALUE would
        // wrap.
        video.setVideoBitRate((int) metadata.getVideoBitRate());
        video.setPixelBitCount(metadata.getPixelBitCount());
        video.setTrimIn(0);
        video.setTrimOut(metadata.getDuration());

        return video;
    }

    /**
     * 视频元数据
     *
     * @param videoPath
     * @return
     */
    public static LvVideoMetadata getMetaData(String videoPath) {
        // Delegates with the release flag set, so the file info is freed before the metadata is
        // returned.
        return getMetaData(videoPath, true);
    }

    /**
     * 视频元数据
     *
     * @param videoFileInfo
     * @param isNeedRealease
     * @return
     */
    public static LvVideoMetadata getMetaData(AhAVFileInfo videoFileInfo, boolean isNeedRealease) {
        if (videoFileInfo == null) {
            return null;
        }
        LvVideoMetadata metadata = new LvVideoMetadata();

        AhSize clipVideoSize = videoFileInfo.getVideoStreamDimension(0);
        int width = clipVideoSize.width;
        int height = clipVideoSize.height;
        LvLog.d("LvVideoMetadata", "ylq getMetaData, video width = %d, video height = %d", width, height);
        int videoRotate = videoFileInfo.getVideoStreamRotation(0);
        // Stored dimensions are display dimensions. A 1920x1080 stream rotated 90 degrees is
        // recorded as width 1080 and height 1920, while the raw rotation is still stored so it can
        // be applied later.
        if ((videoRotate == 90) || (videoRotate == 270)) {
            int tempwidth = width;
            width = height;
            height = tempwidth;
        }
        metadata.setVideo_width(width);
        metadata.setVideo_height(height);
        metadata.setDuration(videoFileInfo.getDuration() / 1000L);
        metadata.setVideo_rotation(videoRotate);
        float avFrameRate = 0;
        AhRational avFrameRateRational = null;
        // A failure reading the frame rate is only printed, and the rate stays unset on the
        // metadata rather than failing the whole read.
        try {
            avFrameRateRational = videoFileInfo.getVideoStreamFrameRate(0); // 帧率
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (avFrameRateRational != null) {
            if (avFrameRateRational.den == 0) {
                avFrameRate = 0;
            } else {
                // The frame rate is a fraction: 30000/1001 gives about 29.97. A zero denominator
                // stores 0 instead of dividing by zero.
                avFrameRate = (float) avFrameRateRational.num / (float) avFrameRateRational.den;
            }
            metadata.setVideo_frame_rate(avFrameRate);
        }
        int pixelBitCount = 0;
        try {
            pixelBitCount = videoFileInfo.getVideoStreamComponentBitCount(0); // 像素位数
        } catch (Exception e) {
            e.printStackTrace();
        }
        metadata.setPixelBitCount(pixelBitCount);
        if (isNeedRealease) {
            videoFileInfo.release();
        }
        LvLog.v("VideoUtils", "getMetaData, , result:%s", metadata);
        return metadata;
    }

    /**
     * 视频元数据
     *
     * @param videoPath
     * @param isRelease
     * @return
     */
    public static LvVideoMetadata getMetaData(String videoPath, boolean isRelease) {
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        TimeCalculator time = new TimeCalculator();
        AhStreamingContext streamingContext = AhStreamingContext.getInstance();
        // A null file info means the streaming context could not open the path; null is returned
        // and no metadata is built.
        AhAVFileInfo fileInfo = streamingContext.getAVFileInfo(videoPath, 0);
        if (fileInfo == null) {
            return null;
        }
        LvVideoMetadata metadata = new LvVideoMetadata();

        AhSize clipVideoSize = fileInfo.getVideoStreamDimension(0);
        int width = clipVideoSize.width;
        int height = clipVideoSize.height;
        LvLog.d("LvVideoMetadata", "ylq getMetaData, video width = %d, video height = %d, videoPath= %s", width, height, videoPath);
        int videoRotate = fileInfo.getVideoStreamRotation(0);
        if ((videoRotate == 90) || (videoRotate == 270)) {
            int tempwidth = width;
            width = height;
            height = tempwidth;
        }
        metadata.setVideoPath(videoPath);
        metadata.setVideo_width(width);
        metadata.setVideo_height(height);
        metadata.setDuration(fileInfo.getDuration() / 1000L);
        metadata.setVideo_rotation(videoRotate);
        float avFrameRate = 0;
        AhRational avFrameRateRational = null;
        try {
            avFrameRateRational = fileInfo.getVideoStreamFrameRate(0); // 帧率
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (avFrameRateRational != null) {
            if (avFrameRateRational.den == 0) {
                avFrameRate = 0;
            } else {
                avFrameRate = (float) avFrameRateRational.num / (float) avFrameRateRational.den;
            }
            metadata.setVideo_frame_rate(avFrameRate);
        }
        int pixelBitCount = 0;
        try {
            pixelBitCount = fileInfo.getVideoStreamComponentBitCount(0); // 像素位数
        } catch (Exception e) {
            e.printStackTrace();
        }
        metadata.setPixelBitCount(pixelBitCount);
        // Logs the time spent since the TimeCalculator was created, covering the open and the
        // stream reads.
        time.calcTimeDuration("getMetaDataTime");
        File file = new File(videoPath);
        metadata.setSize(file.length());
        fileInfo.release();
        LvLog.v("VideoUtils", "getMetaData, videoPath:%s, result:%s", videoPath, metadata);
        return metadata;
    }

    /**
     * 视频元数据
     *
     * @param videoUrl 视频url
     * @return 视频元数据
     */
    public static LvVideoMetadata getMetaData(Uri videoUrl) {
        if (videoUrl == null) {
            return null;
        }
        TimeCalculator time = new TimeCalculator();
        AhStreamingContext streamingContext = AhStreamingContext.getInstance();
        AhAVFileInfo fileInfo = streamingContext.getAVFileInfo(videoUrl);
        if (fileInfo == null) {
            return null;
        }

        LvVideoMetadata metadata = new LvVideoMetadata();
        // 判断视频的宽、高
        AhSize clipVideoSize = fileInfo.getVideoStreamDimension(0);
        int width = clipVideoSize.width;
        int height = clipVideoSize.height;
        LvLog.d("LvVideoMetadata", "ylq getMetaData, video width = %d, video height = %d, videoPath= %s", width, height, videoUrl.toString());
        int videoRotate = fileInfo.getVideoStreamRotation(0);
        if ((videoRotate == 90) || (videoRotate == 270)) {
            int tempwidth = width;
            width = height;
            height = tempwidth;
        }
        metadata.setVideoUriPath(videoUrl);
        metadata.setVideo_width(width);
        metadata.setVideo_height(height);
        metadata.setDuration(fileInfo.getDuration() / 1000L);
        metadata.setVideo_rotation(videoRotate);
        float avFrameRate = 0;
        AhRational avFrameRateRational = null;
        try {
            avFrameRateRational = fileInfo.getVideoStreamFrameRate(0); // 帧率
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (avFrameRateRational != null) {
            if (avFrameRateRational.den == 0) {
                avFrameRate = 0;
            } else {
                avFrameRate = (float) avFrameRateRational.num / (float) avFrameRateRational.den;
            }
            metadata.setVideo_frame_rate(avFrameRate);
        }
        int pixelBitCount = 0;
        try {
            pixelBitCount = fileInfo.getVideoStreamComponentBitCount(0); // 像素位数
        } catch (Exception e) {
            e.printStackTrace();
        }
        metadata.setPixelBitCount(pixelBitCount);
        time.calcTimeDuration("getMetaDataTime");
        fileInfo.release();
        LvLog.v("VideoUtils", "getMetaData, videoPath:%s, result:%s", videoUrl.toString(), metadata);
        return metadata;
    }

    /**
     * 获取视频帧率
     *
     * @param filePath 文件路径
     * @return
     */
    public static int getVideoStreamFrameRate(String filePath) {
        int avFrameRate = 0;
        AhStreamingContext streamingContext = AhStreamingContext.getInstance();
        AhAVFileInfo fileInfo = streamingContext.getAVFileInfo(filePath, 0);
        if (fileInfo != null) {
            AhRational videoFrameRate = fileInfo.getVideoStreamFrameRate(0);
            if (videoFrameRate != null && videoFrameRate.den != 0) {
                avFrameRate = Math.round((float) videoFrameRate.num / (float) videoFrameRate.den);
            }
            fileInfo.release();
        }
        return avFrameRate;
    }

    /**
     * Reads only the duration, applying the same division by 1000 as getMetaData, without the
     * stream size, rate or bit-depth reads. It returns 0 for an empty path or a file that cannot
     * be opened.
     */
    public static long getMetaDuration(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return 0;
        }
        TimeCalculator time = new TimeCalculator();
        AhStreamingContext streamingContext = AhStreamingContext.getInstance();
        AhAVFileInfo fileInfo = streamingContext.getAVFileInfo(videoPath, 0);
        if (fileInfo == null) {
            return 0;
        }
        long duration = fileInfo.getDuration() / 1000L;
        long cost = time.calcTimeDuration("getMetaDuration");
        LvLog.v("VideoUtils", "getMetaDuration cost = %d, duration = %d", cost, duration);
        fileInfo.release();
        return duration;
    }

    /**
     * 通知系统相册更新（兼容低版本系统）
     *
     * @param context
     * @param filePath
     */
    public static void scanMediaFile(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        //尝试先插入到媒体库数据库
        insertIntoMediaStore(context, new File(filePath), 0);

        // 适配android 4.4以下操作系统
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Uri uri = Uri.fromFile(new File(filePath));
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(uri);
            context.sendBroadcast(intent);
            LvLog.i(
                    "scanMediaFile",
                    "Scanned file by system broadcast: "
                            + filePath);
        } else {
            // 适配android 4.4及以上操作系统
            MediaScannerConnection.scanFile(context,
                    new String[]{filePath}, new String[]{"video/mp4"},
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path,
                                                    Uri uri) {
                            LvLog.i("scanMediaFile", "Scanned file: "
                                    + path);
                        }
                    });
        }
    }

    /**
     * A dateTaken of 0 means now. DATE_TAKEN is stored in milliseconds, but DATE_MODIFIED and
     * DATE_ADDED are stored in seconds, as MediaStore expects for those columns. The Uri returned
     * by insert is ignored.
     */
    private static void insertIntoMediaStore(Context context, File videoFile, long dateTaken) {
        ContentResolver contentResolver = context.getContentResolver();
        long nowTimeMillis = System.currentTimeMillis();
        long value = dateTaken == 0 ? nowTimeMillis : dateTaken;

        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.VideoColumns.TITLE, videoFile.getName());
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, videoFile.getName());
        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, value);
        values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000L);
        values.put(MediaStore.Video.VideoColumns.DATE_ADDED, System.currentTimeMillis() / 1000L);
        values.put(MediaStore.Video.VideoColumns.DATA, videoFile.getAbsolutePath());
        values.put(MediaStore.Video.VideoColumns.SIZE, videoFile.length());
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");

        contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * True only when both sides are positive and the shorter one is at least 2160: 3840x2160 gives
     * true, 2560x1440 gives false.
     */
    public static boolean is4KVideo(int clipVideoWidth, int clipVideoHeight) {
        return clipVideoWidth > 0 && clipVideoHeight > 0 && Math.min(clipVideoWidth, clipVideoHeight) >= VIDEO_4K_MIN_HEIGHT;
    }

    /**
     * When either given size is zero or negative, the file is probed through getWH instead. A file
     * that cannot be read yields 0x0 and so false.
     */
    public static boolean is4KVideo(String path, int clipVideoWidth, int clipVideoHeight) {
        if (clipVideoWidth <= 0 || clipVideoHeight <= 0) {
            int[] dimension = getWH(path);
            if (Math.min(dimension[0], dimension[1]) < VIDEO_4K_MIN_HEIGHT) {
                return false;
            } else {
                return true;
            }
        } else {
            if (Math.min(clipVideoWidth, clipVideoHeight) < VIDEO_4K_MIN_HEIGHT) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Returns {width, height} from the first video track's format as stored, with no swap for
     * rotation. That suffices for is4KVideo, which only looks at the shorter side. Either value
     * stays 0 when there is no video track, the key is absent or the platform is below Jelly Bean.
     */
    public static int[] getWH(String srcFile) {
        MediaExtractor videoExtractor = null;
        try {
            videoExtractor = MediaUtil.createExtractor(srcFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int videoTrackIdx = MediaUtil.getAndSelectVideoTrackIndex(videoExtractor);
        int width = 0;
        int height = 0;
        if (videoTrackIdx != -1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                MediaFormat srcVideoMediaFormat = videoExtractor.getTrackFormat(videoTrackIdx);
                if (srcVideoMediaFormat.containsKey(MediaFormat.KEY_WIDTH)) {
                    width = srcVideoMediaFormat.getInteger(MediaFormat.KEY_WIDTH);
                }
                if (srcVideoMediaFormat.containsKey(MediaFormat.KEY_HEIGHT)) {
                    height = srcVideoMediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
                }
            }
        }
        // The extractor is released whether or not a track was found, once the dimensions have
        // been read.
        if (videoExtractor != null) {
            videoExtractor.release();
        }
        int[] dimension = {width, height};
        return dimension;
    }

    /**
     * Same decision as the path overload, but it probes the asset descriptor when either given
     * size is not positive.
     */
    public static boolean is4KVideo(AssetFileDescriptor srcFileDescriptor, int clipVideoWidth, int clipVideoHeight) {
        if (clipVideoWidth <= 0 || clipVideoHeight <= 0) {
            int[] dimension = getWH(srcFileDescriptor);
            if (Math.min(dimension[0], dimension[1]) < VIDEO_4K_MIN_HEIGHT) {
                return false;
            } else {
                return true;
            }
        } else {
            if (Math.min(clipVideoWidth, clipVideoHeight) < VIDEO_4K_MIN_HEIGHT) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Descriptor twin of getWH(String): it uses the same track selection, the same 0 defaults and
     * releases the extractor in the same way.
     */
    public static int[] getWH(AssetFileDescriptor srcFileDescriptor) {
        MediaExtractor videoExtractor = null;
        try {
            videoExtractor = MediaUtil.createExtractor(srcFileDescriptor);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int videoTrackIdx = MediaUtil.getAndSelectVideoTrackIndex(videoExtractor);
        int width = 0;
        int height = 0;
        if (videoTrackIdx != -1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                MediaFormat srcVideoMediaFormat = videoExtractor.getTrackFormat(videoTrackIdx);
                if (srcVideoMediaFormat.containsKey(MediaFormat.KEY_WIDTH)) {
                    width = srcVideoMediaFormat.getInteger(MediaFormat.KEY_WIDTH);
                }
                if (srcVideoMediaFormat.containsKey(MediaFormat.KEY_HEIGHT)) {
                    height = srcVideoMediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
                }
            }
        }
        if (videoExtractor != null) {
            videoExtractor.release();
        }
        int[] dimension = {width, height};
        return dimension;
    }

    //number/1000000
    public static float timeMirco2s(long time) {
        // E.g. 1,500,000 gives 1.5.
        return time / 1000000.0f;
    }

    //number/1000
    public static float timeMs2floatS(long time) {
        // E.g. 2500 gives 2.5.
        return time / 1000.0f;
    }

    /**
     * float 秒 转换long毫秒
     */
    public static long timeS2MS(float time) {
        // The cast truncates toward zero, so 2.5f gives 2500 but 1.9999f gives 1999 rather than
        // 2000.
        return (long) (time * 1000);
    }

    /**
     * 编辑分辨率
     *
     * @param aspectType
     * @return
     */
    public static AhVideoResolution getVideoEditResolution(int aspectType) {
        int liveResolution = LittleVideo.getInstance().getVideoOutputStandard();
        AhVideoResolution result = new AhVideoResolution();
        Point point = new Point();
        if (aspectType == 1) {  // 16:9,以高为基准
            // Multiplying before dividing keeps integer precision: 720 * 16 / 9 = 11520 / 9 = 1280
            // exactly, and 1080 gives 1920. A standard not divisible by 9 is rounded down.
            point.set(liveResolution * 16 / 9, liveResolution);
        } else if (aspectType == 2) { // 1:1，以当前最小的边为基准
            point.set(liveResolution, liveResolution);
        } else if (aspectType == 4) { // 9:16,以宽为基准
            point.set(liveResolution, liveResolution * 16 / 9);
        } else if (aspectType == 8) { // 3:4,以宽为基准
            point.set(liveResolution, liveResolution * 4 / 3);
        } else if (aspectType == 16) { // 4:3,以高为基准
            point.set(liveResolution * 4 / 3, liveResolution);
        } else {
            point.set(1280, 720);
        }
        result.imageWidth = point.x;
        result.imageHeight = point.y;
        LvLog.i("getVideoEditResolution   ", result.imageWidth + "     " + result.imageHeight);
        return result;
    }
}
