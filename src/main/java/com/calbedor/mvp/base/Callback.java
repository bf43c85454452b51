package com.calbedor.mvp.base;

/**
 * Receives a BaseTask's results on the main thread.
 *
 * @param <T> the task's response type
 */
public interface Callback<T> {

    void onSuccess(T result);

    /**
     * @param result what the task had when it failed, often null
     */
    void onError(T result, String message);

    /**
     * An intermediate report made while the task is still running.
     */
    void doWhat(T result);
}
