/*
 * A generic Runnable that calls load and then passes the result to onLoadFinish, both on whichever
 * thread runs it.
 */
package com.calbedor.microvideo.choose;

/**
 * 媒体加载任务，可根据此从外界动态获取数据进行加载
 */
public abstract class VideoLoadTask<T> implements Runnable {

    /**
     * 通过此方法加载媒体
     */
    public abstract T load();

    /**
     * 加载结束
     * @param t 加载结果
     */
    public abstract void onLoadFinish(T t);

    @Override
    public void run() {
        T t = load();
        onLoadFinish(t);
    }
}
