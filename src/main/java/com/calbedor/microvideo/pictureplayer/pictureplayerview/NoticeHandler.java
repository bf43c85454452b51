package com.calbedor.microvideo.pictureplayer.pictureplayerview;

import android.os.Handler;
import android.os.Looper;

import com.calbedor.microvideo.pictureplayer.pictureplayerview.interfaces.OnErrorListener;
import com.calbedor.microvideo.pictureplayer.pictureplayerview.interfaces.OnStopListener;
import com.calbedor.microvideo.pictureplayer.pictureplayerview.interfaces.OnUpdateListener;

/**
 * Passes the player's notices from its thread to the listeners on the main thread.
 */
public class NoticeHandler extends Handler {

    private OnUpdateListener mOnUpdateListener;
    private OnStopListener mOnStopListener;
    private OnErrorListener mOnErrorListener;

    public NoticeHandler() {
        super(Looper.getMainLooper());
    }

    public void setOnUpdateListener(OnUpdateListener listener) {
        mOnUpdateListener = listener;
    }

    public void setOnStopListener(OnStopListener listener) {
        mOnStopListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void noticeUpdate(final int frameIndex) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mOnUpdateListener != null) {
                    mOnUpdateListener.onUpdate(frameIndex);
                }
            }
        });
    }

    public void noticeStop() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mOnStopListener != null) {
                    mOnStopListener.onStop();
                }
            }
        });
    }

    public void noticeError(final String errorInfo) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError(errorInfo);
                }
            }
        });
    }
}
