package com.calbedor.mvp.base;

import android.os.Handler;
import android.os.Looper;

/**
 * A unit of background work. TaskExecuteScheduler runs executeTask on a worker thread; the task
 * reports through onSuccess, onError and doWhat, from any thread, and its Callback hears of it on
 * the main thread. Once the task is cancelled nothing more is reported.
 *
 * @param <Q> what the task is given
 * @param <P> what it reports
 */
public abstract class BaseTask<Q extends BaseTask.RequestValues, P extends BaseTask.ResponseValue> {

    private volatile Callback<P> mCallback;
    private volatile boolean mCancelled;

    protected abstract void executeTask(Q requestValues);

    void run(Q requestValues, Callback<P> callback) {
        mCallback = callback;
        if (!mCancelled) {
            executeTask(requestValues);
        }
    }

    void cancel() {
        mCancelled = true;
        mCallback = null;
    }

    protected void onSuccess(final P response) {
        final Callback<P> callback = mCallback;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mCancelled) {
                    callback.onSuccess(response);
                }
            }
        });
    }

    protected void onError(final P response, final String message) {
        final Callback<P> callback = mCallback;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mCancelled) {
                    callback.onError(response, message);
                }
            }
        });
    }

    protected void doWhat(final P response) {
        final Callback<P> callback = mCallback;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mCancelled) {
                    callback.doWhat(response);
                }
            }
        });
    }

    /**
     * Marks a task's input.
     */
    public interface RequestValues {
    }

    /**
     * Marks a task's output.
     */
    public interface ResponseValue {
    }
}
