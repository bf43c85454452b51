package com.braretia.microvideo.utils;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The queue of captured frames between the image reader and the thread that saves them.
 */
public class PicDataBuffer {
    private static final PicDataBuffer sInstance = new PicDataBuffer();

    private final ConcurrentLinkedQueue<PictureData> mQueue = new ConcurrentLinkedQueue<>();

    public static PicDataBuffer instance() {
        return sInstance;
    }

    /**
     * Copies the plane's bytes, because the image is closed right after this call.
     */
    public void pushData(ByteBuffer buffer, int width, int height, int pixelStride, int rowStride) {
        PictureData data = new PictureData();
        ByteBuffer src = buffer.duplicate();
        src.rewind();
        data.buffer = new byte[src.remaining()];
        src.get(data.buffer);
        data.width = width;
        data.height = height;
        data.pixelStride = pixelStride;
        data.rowStride = rowStride;
        mQueue.offer(data);
    }

    /**
     * @return the oldest frame, or null when the queue is empty
     */
    public PictureData pollData() {
        return mQueue.poll();
    }

    public int size() {
        return mQueue.size();
    }
}
