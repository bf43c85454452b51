/*
 * Encodes rendered video frames with a hardware MediaCodec encoder and passes each encoded buffer,
 * format change and end of stream to an onVideoEncodeListener. Frames arrive in one of two ways:
 * EGL renders straight into the codec's input surface, or, on devices matched by the blacklist,
 * EGL renders into an ImageReader whose RGBA images are converted to NV12 on a background thread
 * and queued for the encoding loop to copy into codec input buffers. Calls go in this order:
 * construct, call init, run provideEncoding on a worker thread, call stopInputStream to end the
 * stream, then call release. mRecordLock is shared by the encoding loops,
 * provideEncodingInputBufferData and release, so the codec and EGL surface are never torn down
 * halfway through an iteration.
 */
package com.braretia.microvideo.video;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.braretia.microvideo.libyuv.YuvUtil;
import com.braretia.microvideo.utils.BlackList;
import com.braretia.microvideo.utils.DebugUtils;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.utils.SurfaceEGL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class VideoEncoder {

    public static final String TAG = "VideoEncoder";

    /**
     * Held for each encoding-loop iteration and for the teardown in release, so release waits
     * until the current iteration has finished with the codec.
     */
    private Lock mRecordLock = new ReentrantLock();

    /**
     * Chooses the input path, is fixed in the constructor, and is checked by init, provideEncoding
     * and stopInputStream: true selects ImageReader plus input buffers, false selects the codec
     * input surface.
     */
    private boolean isUserdMediaCodecBuffer = false;
    private ImageReader imageReader = null;

    private MediaCodec mMediaCodec;
    private SurfaceEGL mEglSurface;

    /**
     * Volatile because stop is called from another thread while the encoding loop reads this flag
     * on every pass.
     */
    private volatile boolean isStarted;
    private onVideoEncodeListener mVideoEncodeListener;
    private ImageReaderHandlerThread imageReaderHandlerThread;
    private VideoConfig mVideoConfig;
    /**
     * Set by stopInputStream on the buffer path; once the frame queue is empty, the loop then
     * queues an end-of-stream input buffer.
     */
    private boolean canStop = false;
    /**
     * Carries converted NV12 frames from the ImageReader callback thread to the
     * provideEncodingInputBuffer loop.
     */
    private VideoDataQueue imageReaderInfos = VideoDataQueue.instance(15);

    private EncoderOnImageAvailableListener mImageAvailableListener;

    /**
     * 视频编码输出的次数，初始值为-1
     */
    private int videoEncoderCount = -1;
    /**
     * Cleared at the first output whose flags are exactly the key-frame flag, so checkFirstFrame
     * adjusts only that one frame.
     */
    private boolean isFirstKeyFrame = true;
    /**
     * Stays -1 until setFirstFrameTime is called; checkFirstFrame leaves timestamps unchanged
     * while it is -1.
     */
    long mFirstFrameTime = -1;

    /**
     * 是否已发送输入流结束信号。
     */
    private boolean isSetStopped;

    /**
     * Reused for every dequeueOutputBuffer call, and checkFirstFrame may rewrite its
     * presentationTimeUs before the listener reads it.
     */
    private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

    /**
     * Sets isStarted at construction, so the encoding loops run as soon as provideEncoding is
     * called; stop clears it.
     */
    public VideoEncoder(VideoConfig videoConfig) {
        this.mVideoConfig = videoConfig;
        mMediaCodec = VideoUtil.getVideoMediaCodec(this.mVideoConfig);

        // Only in multi-edit mode is codec creation retried, twice, 500 ms apart; if every attempt
        // fails, mMediaCodec stays null and init and the loops skip their codec work.
        if (mMediaCodec == null && videoConfig.isMultiEdit) {
            try {
                Thread.sleep(500);
                mMediaCodec = VideoUtil.getVideoMediaCodec(this.mVideoConfig);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (mMediaCodec == null) {
                try {
                    Thread.sleep(500);
                    mMediaCodec = VideoUtil.getVideoMediaCodec(this.mVideoConfig);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (mMediaCodec == null) {
                MicroVideoLog.e(TAG, "create VideoEncoder,mMediaCodec  null null null null");
            }
        }

        isStarted = true;
        isUserdMediaCodecBuffer = BlackList.deviceInFFFFFC0EBlacklisted();

        MicroVideoLog.w(TAG, "create VideoEncoder, mVideoConfig:%s", mVideoConfig.toString());
    }

    /**
     * Surface path without a shared EGL context. The codec must have its input surface created
     * before start(). On failure the codec is stopped, released and nulled, and later calls then
     * see a null codec.
     */
    public void init() {
        try {
            if (mMediaCodec != null) {
                //6、创建OpenGL FBO离屏渲染并使用，渲染到FBO上的画面会自动输入到MediaCodec
                mEglSurface = new SurfaceEGL(mMediaCodec.createInputSurface());
                //7、开启编码MediaCodec
                mMediaCodec.start();
            }
        } catch (Exception e) {
            // Clearing the field after release makes the other methods take their null-codec
            // branches rather than touch a released codec.
            if (mMediaCodec != null) {
                mMediaCodec.stop();
                mMediaCodec.release();
                mMediaCodec = null;
            }
            e.printStackTrace();
        }
    }

    /**
     * Same as init(), but the EGL surface shares the given context; on the buffer path it renders
     * into an ImageReader rather than into the codec.
     */
    public void init(EGLContext eglContext) {
        try {
            if (mMediaCodec != null) {
                if (isUserdMediaCodecBuffer) {
                    // ImageReader needs API 19; below that, the buffer path creates no surface and
                    // does not start the codec.
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (imageReader == null)
                            imageReader = ImageReader.newInstance(mVideoConfig.width, mVideoConfig.height, PixelFormat.RGBA_8888, 10);
                        // The thread is started inside its constructor, so the handler passed to
                        // the listener can be used at once.
                        imageReaderHandlerThread = new ImageReaderHandlerThread();
                        mImageAvailableListener = new EncoderOnImageAvailableListener();
                        imageReader.setOnImageAvailableListener(mImageAvailableListener, imageReaderHandlerThread.getHandler());
                        mEglSurface = new SurfaceEGL(imageReader.getSurface(), eglContext);

                        //7、开启编码MediaCodec
                        mMediaCodec.start();
                    }
                } else {
                    //6、创建OpenGL FBO离屏渲染并使用，渲染到FBO上的画面会自动输入到MediaCodec
                    mEglSurface = new SurfaceEGL(mMediaCodec.createInputSurface(), eglContext);
                    //7、开启编码MediaCodec
                    mMediaCodec.start();
                }
            }
        } catch (Exception e) {
            if (mMediaCodec != null) {
                mMediaCodec.stop();
                mMediaCodec.release();
                mMediaCodec = null;
            }
            e.printStackTrace();
        }
    }

    /**
     * Only clears the run flag; the loop exits at its next check and nothing is released here.
     */
    public void stop() {
        if (!isStarted) {
            return;
        }
        isStarted = false;
    }

    /**
     * On the surface path the end of stream is signalled once and guarded by isSetStopped. On the
     * buffer path the loop signals it later, after the queued frames have been fed in.
     */
    public void stopInputStream() {
        Log.d(TAG, "stopInputStream->" + DebugUtils.printTrack());
        if (isUserdMediaCodecBuffer) {
            canStop = true;
        } else {
            if (mMediaCodec != null && !isSetStopped) {
                try {
                    mMediaCodec.signalEndOfInputStream();
                    isSetStopped = true;
                } catch (IllegalStateException e) {
                    MicroVideoLog.d(TAG, "testeditorrecord stopInputStream  Video end signal arrive");
                    e.printStackTrace();
                }
            }
        }
    }

    public void release() {
        Log.d(TAG, "videoencoder release->" + DebugUtils.printTrack());
        // Taking the lock first means the codec and EGL surface are torn down only between loop
        // iterations, never during one.
        mRecordLock.lock();
        if (mMediaCodec != null) {
            mMediaCodec.stop();
            mMediaCodec.release();
        }
        mMediaCodec = null;

        if (mEglSurface != null) {
            mEglSurface.release();
            mEglSurface = null;
        }
        mRecordLock.unlock();

        if (imageReaderHandlerThread != null) {
            imageReaderHandlerThread.quit();
            // A callback blocked on the full frame queue returns once interrupted.
            imageReaderHandlerThread.interrupt();
            try {
                imageReaderHandlerThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            imageReaderHandlerThread = null;
        }
        // The reader is closed only after the callback thread has been joined, so acquireNextImage
        // never runs on a closed reader.
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }

    public void setVideoEncodeListener(onVideoEncodeListener encodeListener) {
        mVideoEncodeListener = encodeListener;
    }

    public SurfaceEGL getSurfaceEGL() {
        return mEglSurface;
    }

    /**
     * Blocks the calling thread until stop() is called or end of stream is reached; which loop
     * runs depends on the path chosen in the constructor.
     */
    public void provideEncoding() {
        if (isUserdMediaCodecBuffer) {
            provideEncodingInputBuffer();
        } else {
            provideEncodingInputSurface();
        }
    }

    /**
     * 硬编码过程中，对象转成数据（input buffer  转 数据）
     */
    public void provideEncodingInputBuffer() {
        Log.d(TAG, "provideEncodingInputBuffer isStarted->" + isStarted + " Thread.currentThread().getName()->" + Thread.currentThread().getName() + ", mMediaCodec = " + mMediaCodec);
        while (isStarted) {
            mRecordLock.lock();
            if (mMediaCodec == null || !isUserdMediaCodecBuffer) {
                mRecordLock.unlock();
                continue;
            }
            int outBufferIndex;
            ByteBuffer outBuffer;
            Log.d(TAG, "testredmi provideEncodingInputBuffer imageReaderInfos.size()->" + imageReaderInfos.size());
            // Each pass feeds at most one input buffer and drains at most one output buffer, and
            // it holds the lock for the whole pass.
            if (imageReaderInfos.size() > 0 || canStop) {
                int inputBufferIndex = 0;
                try {
                    // A timeout of 0 makes the call non-blocking. After end of stream has been
                    // queued, -1 skips input altogether so the pass only drains output.
                    inputBufferIndex = isSetStopped ? -1 : mMediaCodec.dequeueInputBuffer(0);
                } catch (IllegalStateException e) {
                    Log.e(TAG, "testredmi dequeueInputBuffer failed = ", e);
                    // The lock is released before every early exit or rethrow; otherwise release
                    // would block forever.
                    mRecordLock.unlock();
                    continue;
                }
                Log.d(TAG, "testredmi inputBufferIndex->" + inputBufferIndex);
                if (inputBufferIndex >= 0 && imageReaderInfos.size() == 0) {
                    // Only reached after stopInputStream: the end of stream makes the codec
                    // output the frames it still holds.
                    try {
                        mMediaCodec.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } catch (IllegalStateException e) {
                        mRecordLock.unlock();
                        throw e;
                    }
                    isSetStopped = true;
                } else if (inputBufferIndex >= 0) {
                    ImageReaderInfo imageReaderInfo = imageReaderInfos.pollData();
                    ByteBuffer inputBuffer = null;
                    try {
                        inputBuffer = mMediaCodec.getInputBuffers()[inputBufferIndex];
                    } catch (IllegalStateException e) {
                        Log.e(TAG, "testredmi getInputBuffers failed = ", e);
                        mRecordLock.unlock();
                        continue;
                    }

                    // Image timestamps are in nanoseconds and the codec takes microseconds:
                    // 1,000,000,000 ns becomes a presentation time of 1,000,000 us.
                    Log.d(TAG, "testredmi queueInputBuffer start start start pts = " + imageReaderInfo.imageTimestamp/1000);
                    // 清空上次buffer里遗留的数据，因为是复用
                    inputBuffer.clear();
                    // 往inputBuffer放入要编码的数据
                    inputBuffer.put(imageReaderInfo.data, 0, imageReaderInfo.data.length);

                    try {
                        mMediaCodec.queueInputBuffer(inputBufferIndex,
                                0,
                                imageReaderInfo.data.length,
                                imageReaderInfo.imageTimestamp/1000, //微秒，提交给编码器，进行编码
                                0);
                    } catch (IllegalStateException e) {
                        mRecordLock.unlock();
                        throw e;
                    }
                }

                // 开始取编码后的数据
                try {
                    // Waits up to 12,000 us (12 ms) for encoded output.
                    outBufferIndex = mMediaCodec.dequeueOutputBuffer(mBufferInfo, 12000);
                } catch (IllegalStateException e) {
                    mRecordLock.unlock();
                    throw e;
                }

                Log.d(TAG, "testredmi outBufferIndex->" + outBufferIndex + " videonEncoderCount = " + videoEncoderCount);
                // Position and limit are set to the valid range from mBufferInfo; the listener
                // gets that view before the buffer goes back to the codec.
                if (outBufferIndex >= 0) {
                    outBuffer = mMediaCodec.getOutputBuffers()[outBufferIndex];
                    outBuffer.position(mBufferInfo.offset);
                    outBuffer.limit(mBufferInfo.offset + mBufferInfo.size);
                    videoEncoderCount++;
                    checkFirstFrame(mBufferInfo);
                    if (mVideoEncodeListener != null) {
                        mVideoEncodeListener.onVideoData(outBuffer, mBufferInfo);
                    }
                    mMediaCodec.releaseOutputBuffer(outBufferIndex, false);
                    // The end-of-stream flag comes back only after the codec has output every
                    // frame it held, so returning here ends the loop with the stream complete.
                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        if (mVideoEncodeListener != null) {
                            mVideoEncodeListener.onVideoEncodeEnd();
                        }
                        MicroVideoLog.d(TAG, "provideEncodingInputBuffer testeditorrecord provideEncoding Video end signal arrive");
                        mRecordLock.unlock();
                        return;
                    }
                } else if (outBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat endFormat = mMediaCodec.getOutputFormat();
                    if (mVideoEncodeListener != null) {
                        MicroVideoLog.d(TAG, "testendstream Video format changed");
                        mVideoEncodeListener.onVideoFormatChange(endFormat);
                    }
                } else {
                    // Covers try-again-later and any other negative index: a 10 ms pause before
                    // the next pass.
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Reached only when the queue is empty and no input buffer was dequeued; without
                // canStop the loop waits 5 ms for the ImageReader callback to queue more frames.
                if (canStop) {
                    MicroVideoLog.d(TAG, "provideEncodingInputBuffer testeditorrecord provideEncoding Video end signal arrive, canStop = %b", canStop);
                    if (mVideoEncodeListener != null) {
                        mVideoEncodeListener.onVideoEncodeEnd();
                    }
                } else {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            mRecordLock.unlock();
        }
    }

    /**
     * 硬编码过程中，对象转成数据（input buffer  转 数据）
     */
    public void provideEncodingInputBufferData(byte[] datas, long timestamp) {
        Log.d(TAG, "provideEncodingInputBuffer isStarted->" + isStarted + " Thread.currentThread().getName()->" + Thread.currentThread().getName());
        // Pushes one frame straight into the codec instead of going through the loop.
        // dequeueInputBuffer(-1) waits without limit while holding the lock.
        mRecordLock.lock();
        Log.d(TAG, "provideEncodingInputBuffer 0");
        if (mMediaCodec != null) {
            Log.d(TAG, "provideEncodingInputBuffer 1");
            if (isUserdMediaCodecBuffer) {
                Log.d(TAG, "provideEncodingInputBuffer->");
                ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
                int inputBufferIndex = mMediaCodec.dequeueInputBuffer(-1);
                Log.d(TAG, "inputBufferIndex->" + inputBufferIndex);
                if (inputBufferIndex >= 0) {
                    // Removes one entry from the frame queue, while the bytes queued to the codec
                    // are the datas argument.
                    imageReaderInfos.pollData();
                    ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                    // 清空上次buffer里遗留的数据，因为是复用
                    inputBuffer.clear();
                    // 往inputBuffer放入要编码的数据
                    inputBuffer.put(datas, 0, datas.length);

                    mMediaCodec.queueInputBuffer(inputBufferIndex,
                            0,
                            datas.length,
                            timestamp/1000, //微秒，提交给编码器，进行编码
                            0);
                }
            }
        }
        mRecordLock.unlock();
    }

    /**
     * 硬编码过程中，surface转成数据（input surface  转 数据）
     */
    public void provideEncodingInputSurface() {
        // Surface path: frames enter the codec through its input surface, so this loop only drains
        // output.
        while (isStarted) {
            mRecordLock.lock();
            if (mMediaCodec != null) {
                int outBufferIndex = MediaCodec.INFO_TRY_AGAIN_LATER;
                ByteBuffer outBuffer;

                //获取可用的output buffer下标（surface 录制、相机预览后的视频帧转成视频帧数据）
                try {
                    // If dequeue throws, the index stays INFO_TRY_AGAIN_LATER and the pass ends in
                    // the 10 ms sleep branch.
                    outBufferIndex = mMediaCodec.dequeueOutputBuffer(mBufferInfo, 12000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (outBufferIndex >= 0) {
                    //根据编码输出的下标index获取输出后视频帧，也就是数据。也就是编码后的h264数据
                    outBuffer = mMediaCodec.getOutputBuffers()[outBufferIndex];
                    //编码后，输出数据的内容，以偏移量offset作为标识单位，size为大小
                    outBuffer.position(mBufferInfo.offset);
                    //不重新设置limit，那么下次MediaCodec获取时，position为上次结束的位置，
                    // limit为整个buffer的大小，就会一直向下偏移导致溢出
                    outBuffer.limit(mBufferInfo.offset + mBufferInfo.size);
                    //所有视频录制完成的次数
                    videoEncoderCount++;

                    checkFirstFrame(mBufferInfo);

                    //如果是实时直播，回调出去只用于推流
                    if (mVideoEncodeListener != null) {
                        mVideoEncodeListener.onVideoData(outBuffer, mBufferInfo);
                    }

                    //释放一个MediaCodec outBufferIndex位置的ByteBuffer
                    mMediaCodec.releaseOutputBuffer(outBufferIndex, false);

                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        // MediaCodec at EndOfStream so end recording
                        if (mVideoEncodeListener != null) {
                            mVideoEncodeListener.onVideoEncodeEnd();
                        }
                        MicroVideoLog.d(TAG, "testeditorrecord provideEncoding Video end signal arrive");
                        mRecordLock.unlock();
                        return;
                    }
                } else if (outBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat endFormat = mMediaCodec.getOutputFormat();
                    if (mVideoEncodeListener != null) {
                        MicroVideoLog.d(TAG, "testendstream Video format changed");
                        mVideoEncodeListener.onVideoFormatChange(endFormat);
                    }
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            mRecordLock.unlock();
        }
    }

    /**
     * 仅在SM-G9280上：若第一个关键帧的时间戳晚于首帧时间，则将其重置为首帧时间
     */
    private void checkFirstFrame(MediaCodec.BufferInfo mBufferInfo) {
        // Applies only when Build.MODEL matches exactly. Example: first key frame at 40,000 us
        // with a first frame time of 33,000 us is moved back to 33,000 us; a key frame already at
        // or before that time is left as is.
        if (Build.MODEL.equals("SM-G9280")) {
            if (!isFirstKeyFrame) {
                return;
            }
            // Uses an equality test, not a bit test, so a key frame that also carries other flags
            // does not match.
            if (mBufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
                isFirstKeyFrame = false;
                if (-1 == mFirstFrameTime) {
                    return;
                }
                if (mBufferInfo.presentationTimeUs > mFirstFrameTime) {
                    mBufferInfo.presentationTimeUs = mFirstFrameTime;
                    MicroVideoLog.w(TAG, "[Exception]provideEncoding(), reset presentationTimeUs:" + mFirstFrameTime);
                }
            }
        }
    }

    public void setFirstFrameTime(long firstFrameTime) {
        mFirstFrameTime = firstFrameTime;
        MicroVideoLog.d(TAG, "provideEncoding().setFirstFrameTime:" + mFirstFrameTime);
    }

    int count = 0;

    /**
     * Packs rows into data without padding. offset is the row padding in bytes, and with 4-byte
     * pixels row r starts at r*offset + r*width*4 = r*rowStride. Example: width 720 and rowStride
     * 2944 give offset 64, so row 1 starts at 2944 and lands at 2880 in data.
     */
    private void copyBytes(ByteBuffer buffer, byte[] data, int width, int height, int offset) {
        int position = 0;
        int rowSpace = offset;
        //像素个数
        int pixelsCount = width;
        for (int row = 0; row < height; row++) {
            //从第几个字节开始读取
            buffer.position(row * rowSpace + position);
            //读取多少个字节
            buffer.get(data, position, pixelsCount * 4);
            //拼接整行像素数据
            position += pixelsCount * 4;
        }
    }

    /**
     * The bitmap width includes the padding pixels, so copyPixelsFromBuffer matches the buffer's
     * row layout: width 720, rowStride 2944 and pixelStride 4 give 736 pixels.
     */
    private void SaveJpeg(Image image) {
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer buffer = planes[0].getBuffer();
        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();
        int width = image.getWidth();
        int height = image.getHeight();
        int rowPadding = rowStride - pixelStride * width;
        Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride,
                height,
                Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss:SSS");
        SaveBitmap(bitmap, "/sdcard/ffmpeg/bitmap/" + format.format(new Date()) + ".jpg");
    }

    /**
     * 保存图片到指定路径
     */
    private void SaveBitmap(Bitmap bitmap, String fileName) {


        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            //如果file的目录不存在的话会自动创建的
            File file = null;
            try {
                file = new File(fileName);
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                FileOutputStream stream = new FileOutputStream(file);
                // JPEG quality 10 out of 100, so the files are small and low fidelity.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 10, stream);

                stream.flush();
                stream.close();
            } catch (IOException e) {
                Log.e("tag", "saveBitmap: " + e.getMessage());
                return;
            }
            Log.i("tag", "saveBitmap success: " + file.getAbsolutePath());
        } else {
            Log.e("tag", "saveBitmap failure : sdcard not mounted");
        }
    }

    /**
     * Treats data as an NV21 frame of the configured size and writes it out as a JPEG at quality
     * 100.
     */
    private void SaveBitmap(byte[] data) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss:SSS");
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            //如果file的目录不存在的话会自动创建的
            File file = null;
            String fileName = "/sdcard/ffmpeg/bitmap/" + "yuv" + format.format(new Date()) + ".jpg";
            try {
                file = new File(fileName);
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                FileOutputStream stream = new FileOutputStream(file);
                YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, mVideoConfig.width, mVideoConfig.height, null);

                /**JPG图片的质量[0-100],100最高**/
                yuvImage.compressToJpeg(new Rect(0, 0, mVideoConfig.width, mVideoConfig.height), 100, stream);
                stream.flush();
                stream.close();
            } catch (IOException e) {
                Log.e("tag", "saveBitmap: " + e.getMessage());
                return;
            }
            Log.i("tag", "saveBitmap success: " + file.getAbsolutePath());
        } else {
            Log.e("tag", "saveBitmap failure : sdcard not mounted");
        }
    }

    /**
     * Runs on the ImageReader handler thread and drains every image that is ready, so no more than
     * the reader's 10 buffers stay held.
     */
    private class EncoderOnImageAvailableListener implements ImageReader.OnImageAvailableListener {

        @Override
        public void onImageAvailable(ImageReader imageReader) {
            if (imageReader != null) {
                Image image = imageReader.acquireNextImage();
                // Length 0 forces an allocation for the first image; later images reuse the array
                // unless the size check asks for a new one.
                byte[] imageData = new byte[0];
                while (image != null) {
                    Image.Plane[] planes = image.getPlanes();//需要注意这里返回到plane为1个，也就是rgba集合在一个plane里
                    if (planes != null && planes.length > 0) {
                        ByteBuffer buffer = planes[0].getBuffer();
                        //如果字节数组的大小小于视频帧byteBuffer的大小，切分视频帧之后可能存在原始数据抖动，为此处理一下
                        if (imageData.length < image.getWidth()*image.getHeight()*4 || mVideoConfig.width!=image.getWidth() || mVideoConfig.width!=image.getHeight())
                            imageData = new byte[image.getWidth() * image.getHeight() * 4];
                        // This is the row padding in bytes and is passed to copyBytes as its
                        // offset.
                        int offset = planes[0].getRowStride() - planes[0].getPixelStride() * image.getWidth();
                        copyBytes(buffer, imageData, image.getWidth(), image.getHeight(), offset);

                        //将imageData数据转成nv12 的视频帧原始数据
                        byte[] i420 = new byte[mVideoConfig.width * mVideoConfig.height * 3 / 2];
                        YuvUtil.RGBAAndroidToI420(imageData, mVideoConfig.width, mVideoConfig.height, i420);
                        byte[] nv12 = new byte[mVideoConfig.width * mVideoConfig.height * 3 / 2];
                        YuvUtil.yuvI420ToNv12(i420, mVideoConfig.width, mVideoConfig.height, nv12);
                        // Each buffer holds width*height*3/2 bytes (720x1280 gives 1,382,400). The
                        // image timestamp is kept in nanoseconds; the loop converts it when it
                        // queues the frame.
                        imageReaderInfos.pushData(new ImageReaderInfo(nv12, image.getTimestamp()));
                        Log.d(TAG, "testredmi onImageAvailable.size->" + imageReaderInfos.size() + " Thread.currentThread().getName()->" + Thread.currentThread().getName());
                    }

                    if (image != null) {
                        //释放时间戳之前或更早的所有未释放的相机帧和事件。
                        // 这允许程序将具有早期时间戳的GLES渲染帧定位到此帧。
                        image.close();
                    }

                    // count is a field, so it totals images over the life of the encoder, not per
                    // callback.
                    count++;
                    MicroVideoLog.d(TAG, "onImageAvailable image, count = %d", count);
                    //循环处理image
                    image = imageReader.acquireNextImage();
                }
                MicroVideoLog.e(TAG, "onImageAvailable image is null!!!!!");
            } else {
                MicroVideoLog.e(TAG, "onImageAvailable image reader is null!!!!!");
            }
        }
    }


    /**
     * A background-priority looper thread on which the ImageReader callbacks are delivered.
     */
    private class ImageReaderHandlerThread extends HandlerThread {
        private final Handler handler;

        public ImageReaderHandlerThread() {
            super("ImageReader", Process.THREAD_PRIORITY_BACKGROUND);
            // getLooper() waits until the started thread has made its looper, so the handler is
            // ready when the constructor returns.
            start();
            Looper looper = getLooper();
            handler = new Handler(looper);
        }

        public Handler getHandler() {
            return handler;
        }
    }
}
