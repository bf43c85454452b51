/*
 * Pulls still pictures out of a video file and writes them into an output directory. There are two
 * decoding paths. init(int) with PicVideoDecodeManager hands each decoded Image to
 * onVideoDecodeData(Image), which rotates and scales the YUV data and saves it as a JPEG.
 * init(int, boolean) with VideoAsyncDecoderManager decodes into a surface, and each
 * onVideoDecodeData(BufferInfo) draws the EGL render texture out as a picture. The expected order
 * is the setters (source path or URI, output dir, size, count, listener, context), then init, then
 * getPic, then release. Media facts read by init (duration, size, frame rate, rotation, track
 * presence) are shared state that getPic and the callbacks rely on.
 */
package com.braretia.microvideo.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.braretia.microvideo.libyuv.YuvUtil;
import com.braretia.microvideo.player.DecodeSurface;
import com.braretia.microvideo.player.PlayerRenderTexture;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.utils.PicUtil;
import com.braretia.microvideo.utils.RenderEGLSurface;
import com.braretia.microvideo.video.OnVideoDecoderListener;
import com.braretia.microvideo.video.onVideoDecodeToFrameListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureManager implements OnVideoDecoderListener, onVideoDecodeToFrameListener {

    /**
     * Flags that tell getFrameRate which decoder to ask: the surface decoder or the frame decoder.
     */
    private static final int DECODEMANAGER_ORIG = 1;
    private static final int DECODEMANAGER_FRAME = 2;
    public static final String TAG = "PictureManager";
    private Context mContext;
    private String mVideoFilePath = "";
    private Uri mVideoFileContentUri;
    private String mPicDir = "";
    private DecodeSurface mDecodeSurface = null;
    private boolean hasVideoTrack = false; // 是否有视频
    private RenderEGLSurface mRenderSurface = null;
    private DecodeSurface mViewSurface = null;
    private PlayerRenderTexture mRenderTexture = null;
    private VideoAsyncDecoderManager mVideoDecodeManager;
    private PicVideoDecodeManager mPicVideoDecodeManager;
    /**
     * Video size as reported by the decoder during init; a picture size left at 0 falls back to
     * these in getPic.
     */
    private int mRenderWidth = 0;
    private int mRenderHeight = 0;
    private int mPicHeight = 0;
    private int mPicWidth = 0;
    private long mMp4Duration = 0;
    private int mPicCount = 0;
    private int mFrameRate;
    private int mVideoRotation;
    private OnGetPictureListener mGetPictureListener;
    /**
     * Running number put into each saved file name; getPic(begin, end, count) resets it, and every
     * non-null Image increments it, even if that frame is later dropped.
     */
    private int mPicIndex;

    /**
     * Static, so all instances share it; it is created lazily by the first saveToFile call made
     * with a context on API 17 or later.
     */
    private static NV21ToBitmap gNV21ToBitmap;


    /**
     * Registers this object as the listener of both decoders so their frame and finish callbacks
     * all arrive here.
     */
    public PictureManager() {
        mVideoDecodeManager = new VideoAsyncDecoderManager();
        mVideoDecodeManager.setVideoDecodeListener(this);
        mPicVideoDecodeManager = new PicVideoDecodeManager();
        mPicVideoDecodeManager.setVideoDecodeToFrameListener(this);
        mGetPictureListener = null;
    }

    public void setVideoPath(String videoFilePath) {
        mVideoFilePath = videoFilePath;
    }

    public void setFileDescriptor(Uri videoFileContentUri) {
        mVideoFileContentUri = videoFileContentUri;
    }

    public void setOutputDir(String picDir) {
        mPicDir = picDir;
    }

    public void setPicSize(int width, int height) {
        mPicHeight = height;
        mPicWidth = width;
    }

    public void setPicCount(int count) {
        mPicCount = count;
    }

    public void setGetPicListener(OnGetPictureListener listener) {
        mGetPictureListener = listener;
    }

    /**
     * Returns 6 when neither a path nor a URI is set, and 2 when the decoder's init does not
     * return 10; otherwise it returns the decoder's 10. mediaFileType 0 selects the path, any
     * other value the URI. After release the decoder is null, so this returns -1.
     */
    public int init(int mediaFileType, boolean usecamera) {
        if (TextUtils.isEmpty(mVideoFilePath) && null == mVideoFileContentUri) {
            return 6;
        }
        int ret = -1;
        if (mVideoDecodeManager != null) {
            if (mDecodeSurface == null) {
                mDecodeSurface = new DecodeSurface();
            }
            if (mViewSurface == null) {
                mViewSurface = new DecodeSurface();
            }
            if (mediaFileType == 0) {
                ret = mVideoDecodeManager.init(mVideoFilePath, mDecodeSurface.getSurface());
            } else {
                ret = mVideoDecodeManager.init(mVideoFileContentUri, mDecodeSurface.getSurface());
            }
            if (ret != 10) {
                return 2;
            }
            hasVideoTrack = mVideoDecodeManager.hasVideoTrack();
            mMp4Duration = mVideoDecodeManager.getVideoDuration();
            mRenderWidth = mVideoDecodeManager.getVideoWidth();
            mRenderHeight = mVideoDecodeManager.getVideoHeight();
            mFrameRate = mVideoDecodeManager.getFrameRate();
            if (null == mRenderSurface) {
                mRenderSurface = new RenderEGLSurface(mViewSurface.getSurface());
            }
            // The EGL context must be current while the render texture is created and initialised.
            // It is released afterwards, and onVideoDecodeData(BufferInfo) makes it current again
            // for each frame.
            mRenderSurface.makeCurrent();
            if (mRenderTexture == null) {
                mRenderTexture = new PlayerRenderTexture(mDecodeSurface);
                // If the decoder reports a zero dimension, both size setters are skipped before
                // init.
                if (mRenderWidth != 0 && mRenderHeight != 0) {
                    mRenderTexture.setRenderSize(mRenderWidth, mRenderHeight);
                    mRenderTexture.setVideoSize(mRenderWidth, mRenderHeight);
                }

                mRenderTexture.init();
            }
            mRenderSurface.releaseEGLContext();
        }

        return ret;
    }

    /**
     * Uses the same return codes as the surface init, but also records the rotation that
     * onVideoDecodeData(Image) uses to orient each frame.
     */
    public int init(int mediaFileType) {
        if (TextUtils.isEmpty(mVideoFilePath) && null == mVideoFileContentUri) {
            return 6;
        }
        int ret = -1;
        if (mPicVideoDecodeManager != null) {
            if (mediaFileType == 0) {
                ret = mPicVideoDecodeManager.init(mVideoFilePath);
            } else {
                ret = mPicVideoDecodeManager.init(mVideoFileContentUri);
            }
            if (ret != 10) {
                return 2;
            }
            hasVideoTrack = mPicVideoDecodeManager.isPlayVideo();
            mMp4Duration = mPicVideoDecodeManager.getVideoDuration();
            mRenderWidth = mPicVideoDecodeManager.getVideoWidth();
            mRenderHeight = mPicVideoDecodeManager.getVideoHeight();
            mVideoRotation = mPicVideoDecodeManager.getVideoRotation();
            mFrameRate = mPicVideoDecodeManager.getFrameRate();
        }
        return ret;
    }

    /**
     * Works out the window and picture count, then passes count, dir and size to the render
     * texture; it does not itself start the surface decoder.
     */
    public boolean getPic(long beginTime, long endTime) {
        if (endTime <= 0) {
            endTime = mMp4Duration;
        }
        if (endTime < beginTime) {
            return false;
        }
        if (mPicDir.isEmpty()) {
            return false;
        }


        if (mPicWidth == 0) {
            mPicWidth = mRenderWidth;
        }

        if (mPicHeight == 0) {
            mPicHeight = mRenderHeight;
        }
        if (mPicCount == 0) {
            mPicCount = 1;
        }

        // Times are in microseconds, so the default step is 1,000,000/25 = 40,000 per frame; at 30
        // fps it becomes 33,333.
        int frameInterval = (1000 * 1000) / 25; // 25帧一秒 读帧间隔
        if (mFrameRate <= 0) {
            mFrameRate = getFrameRate(0, DECODEMANAGER_ORIG);
        }
        if (mFrameRate > 0) {
            frameInterval = (1000 * 1000) / mFrameRate;
        }

        // Widens the window by five frames. If the end is before the duration, the end moves later
        // and is capped at the duration; otherwise a nonzero begin moves earlier and is floored at
        // 0. For example, at 30 fps an end of 2,000,000 becomes 2,166,665.
        if (endTime < mMp4Duration) {
            endTime += (frameInterval * 5);
            if (endTime > mMp4Duration) {
                endTime = mMp4Duration;
            }
        } else {
            if (beginTime > 0) {
                beginTime -= (frameInterval * 5);
                if (beginTime < 0) {
                    beginTime = 0;
                }
            }
        }
        long totalDuration = endTime - beginTime;
        int count = (int) (totalDuration / frameInterval);
        // Caps the request at the number of whole frames in the window; a window shorter than one
        // frame (count 0) leaves the request unchanged.
        if (count < mPicCount) {
            mPicCount = count > 0 ? count : mPicCount;
        }
        long pos = totalDuration / (mPicCount + 1);
        if (mRenderTexture != null) {
            mRenderTexture.setPicCount(mPicCount);
            mRenderTexture.setPicDir(mPicDir);
            mRenderTexture.setPicSize(mPicWidth, mPicHeight);
        }
        return true;
    }

    /**
     * Drives the Image path: it resets the file numbering, and a positive count replaces the
     * stored picture count.
     */
    public boolean getPic(long beginTime, long endTime, int count) {
        if (endTime <= 0) {
            endTime = mMp4Duration;
        }
        if (endTime < beginTime) {
            return false;
        }
        if (mPicDir.isEmpty()) {
            return false;
        }
        mPicIndex = 0;
        if (count > 0) {
            mPicCount = count;
        }

        if (mPicWidth == 0) {
            mPicWidth = mRenderWidth;
        }

        if (mPicHeight == 0) {
            mPicHeight = mRenderHeight;
        }
        if (mPicCount == 0) {
            mPicCount = 1;
        }

        int frameInterval = (1000 * 1000) / 25; // 25帧一秒 读帧间隔
        if (mFrameRate <= 0) {
            mFrameRate = getFrameRate(0, DECODEMANAGER_FRAME);
        }
        if (mFrameRate > 0) {
            frameInterval = (1000 * 1000) / mFrameRate;
        }

        if (endTime < mMp4Duration) {

            endTime += (frameInterval * 5);
            if (endTime > mMp4Duration) {
                endTime = mMp4Duration;
            }
        } else {
            if (beginTime > 0) {

                beginTime -= (frameInterval * 5);
                if (beginTime < 0) {
                    beginTime = 0;
                }
            }
        }
        long totalDuration = endTime - beginTime;

        int total_count = (int) (totalDuration / frameInterval);
        if (total_count < mPicCount) {
            mPicCount = total_count > 0 ? total_count : mPicCount;
        }
        // Spacing between pictures. For example, a window of 0 to 10,000,000 with 4 pictures gives
        // 2,500,000; the decoder receives begin, this step and the count.
        long pos = totalDuration / mPicCount;
        if (hasVideoTrack && mPicVideoDecodeManager != null) {
            mPicVideoDecodeManager.setGetPicListener(mGetPictureListener);
            mPicVideoDecodeManager.getPic(beginTime, pos, mPicCount);
        }
        return true;
    }

    public void cancelGetPic() {
        if (mPicVideoDecodeManager != null) {
            mPicVideoDecodeManager.cancelPic();
        }
    }

    /**
     * Returns 0 when beginTime lies outside 0 to the duration, when init found no video track, or
     * when the flag matches neither decoder.
     */
    public int getFrameRate(long beginTime, int flag) {
        int framerate = 0;
        if (beginTime < 0 || beginTime > mMp4Duration) {
            return framerate;
        }
        if (flag == DECODEMANAGER_ORIG) {
            if (hasVideoTrack && mVideoDecodeManager != null) {
                framerate = mVideoDecodeManager.getFrameRate();
            }
        } else if (flag == DECODEMANAGER_FRAME) {
            if (hasVideoTrack && mPicVideoDecodeManager != null) {
                framerate = mPicVideoDecodeManager.getFrameRate(beginTime);
            }
        }
        return framerate;
    }

    /**
     * The context must be current before drawing. The presentation time is converted from
     * microseconds to nanoseconds (×1000) before the swap, and the context is released so the next
     * frame can take it again.
     */
    @Override
    public void onVideoDecodeData(MediaCodec.BufferInfo info) {

        //生成图片
        mRenderSurface.makeCurrent();
        mRenderTexture.drawTextureToPic();
        long media_pts = info.presentationTimeUs;

        mRenderSurface.setPresentationTime(media_pts * 1000);
        mRenderSurface.swapBuffers();
        mRenderSurface.releaseEGLContext();

    }


    /**
     * The decoder's result is forwarded unchanged to the picture listener, if one is set.
     */
    @Override
    public void onVideoDecodeFinished(boolean result) {
        MicroVideoLog.d(PictureManager.TAG, "testpic onVideoDecodeFinished  " + "");
        if (mGetPictureListener != null) {
            mGetPictureListener.onGetPicFinish(result);
        }
    }

    @Override
    public void onVideoDecodeData(Image image) {
        if (image == null) {
            return;
        }
        // Files are named pi_0.jpg, pi_1.jpg and so on, and are appended directly to mPicDir, so
        // the dir must end with a separator.
        String fileName = "pi_" + mPicIndex++ + ".jpg";
        String filepath = mPicDir + fileName;

        //生成图片
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            Log.e("tag", "saveBitmap failure : sdcard not mounted");
            return;
        }

        FileOutputStream outputFile = null;
        try {
            File file = new File(filepath);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            outputFile = new FileOutputStream(file);
        } catch (IOException e) {
            e.printStackTrace();
            // When MicroVideoLog.open is set, a file that cannot be created raises an exception;
            // otherwise the frame is silently dropped.
            if (MicroVideoLog.open)
                throw new RuntimeException("Unable to create output file " + filepath, e);
            else
                return;
        }

        // The crop rect gives the frame's visible size; for a 90 or 270 rotation, width and height
        // are swapped once the data is rotated.
        Rect crop = image.getCropRect();
        int width = crop.width();
        int height = crop.height();
        byte[] dataNV21;
        byte[] data;
        byte[] yuv;
        byte[] yuvImage;
        // For example, rotation 90 with a 1920x1080 frame and a 1080x1920 picture needs only
        // rotation, not scaling.
        boolean useRotationData = false;
        // the frame already has the requested size once rotation is taken into account
        if ((mVideoRotation == 0 || mVideoRotation == 180) && width == mPicWidth && height == mPicHeight ||
                (mVideoRotation == 90 || mVideoRotation == 270) && width == mPicHeight && height == mPicWidth) {
            useRotationData = true;
        }
        if (useRotationData) {
            if (mVideoRotation == 90 || mVideoRotation == 180 || mVideoRotation == 270) {
                data = PicUtil.getDataFromImage(image, 1);
                // I420 holds a full Y plane plus two quarter-size chroma planes, so 1920x1080
                // needs 3,110,400 bytes.
                yuv = new byte[width * height * 3 / 2];
                if (mVideoRotation == 90 || mVideoRotation == 270) {
                    YuvUtil.yuvRotateI420(data, width, height, yuv, mVideoRotation);
                    int _height = width;
                    width = height;
                    height = _height;
                } else if (mVideoRotation == 180) {
                    YuvUtil.yuvRotateI420(data, width, height, yuv, 180);
                }
                dataNV21 = new byte[width * height * 3 / 2];
                YuvUtil.yuvI420ToNV21(yuv, width, height, dataNV21);
            } else {
                // no rotation and no scaling needed: take NV21 data directly
                dataNV21 = PicUtil.getDataFromImage(image, 2);
            }
            // Resets the crop to the full picture so the YuvImage fallback in saveToFile
            // compresses the whole frame.
            crop.set(0, 0, mPicWidth, mPicHeight);
            saveToFile(mContext, dataNV21, mPicWidth, mPicHeight, outputFile, crop);
        } else {
            // The frame size differs from the picture size, so the data is rotated first (if
            // needed) and then scaled from the post-rotation width and height down to mPicWidth x
            // mPicHeight.
            if (mVideoRotation == 90 || mVideoRotation == 180 || mVideoRotation == 270) {
                data = PicUtil.getDataFromImage(image, 1);
                yuv = new byte[width * height * 3 / 2];
                if (mVideoRotation == 90 || mVideoRotation == 270) {
                    YuvUtil.yuvRotateI420(data, width, height, yuv, mVideoRotation);
                    int _height = width;
                    width = height;
                    height = _height;
                } else if (mVideoRotation == 180) {
                    YuvUtil.yuvRotateI420(data, width, height, yuv, 180);
                }
            } else {
                yuv = PicUtil.getDataFromImage(image, 1);
            }
            yuvImage = new byte[mPicWidth * mPicHeight * 3 / 2];
            YuvUtil.yuvScaleI420(yuv, width, height, yuvImage, mPicWidth, mPicHeight, 2);
            dataNV21 = new byte[mPicWidth * mPicHeight * 3 / 2];
            YuvUtil.yuvI420ToNV21(yuvImage, mPicWidth, mPicHeight, dataNV21);
            crop.set(0, 0, mPicWidth, mPicHeight);
            saveToFile(mContext, dataNV21, mPicWidth, mPicHeight, outputFile, crop);
        }
        // The stream is closed only after saveToFile has written it; a failure to close is only
        // printed.
        try {
            outputFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 17 or later with a non-null context, the data is converted through NV21ToBitmap and
     * written as JPEG at quality 100, and nothing is written if no bitmap is returned. Otherwise
     * YuvImage compresses the crop at quality 80; mContext stays null unless setContext was
     * called.
     */
    public static void saveToFile(Context context, byte[] data, int width, int height, FileOutputStream outputFile, Rect crop) {
        Bitmap bitmap = null;
        if (Build.VERSION.SDK_INT >= 17 && context != null) {
            if (gNV21ToBitmap == null) {
                gNV21ToBitmap = new NV21ToBitmap(context);
            }

            bitmap = gNV21ToBitmap.nv21ToBitmap(data, width, height);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputFile);
                bitmap.recycle();
            }
        } else {
            YuvImage yuvImage = null;
            yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);
            yuvImage.compressToJpeg(crop, 80, outputFile);
        }
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Releases the decoders before the EGL surface and the two decode surfaces, then drops the
     * context and listener references.
     */
    public void release() {

        // The render texture is released whenever it was created.
        if (mRenderTexture != null) {
            mRenderTexture.release();
        }
        if (mPicVideoDecodeManager != null) {
            mPicVideoDecodeManager.release();
            mPicVideoDecodeManager = null;
        }
        if (mVideoDecodeManager != null) {
            mVideoDecodeManager.release();
            mVideoDecodeManager = null;
        }
        if (mRenderSurface != null) {
            mRenderSurface.release();
            mRenderSurface = null;
        }
        if (mViewSurface != null) {
            mViewSurface.release();
            mViewSurface = null;
        }
        if (mDecodeSurface != null) {
            mDecodeSurface.release();
            mDecodeSurface = null;
        }
        mContext = null;
        mGetPictureListener = null;
    }


    /**
     * Called once decoding finishes, with the decoder's success flag.
     */
    public interface OnGetPictureListener {
        void onGetPicFinish(boolean result);
    }
}
