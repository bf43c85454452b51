/*
 * Measures elapsed wall-clock milliseconds from construction to each calcTimeDuration call; the
 * hint argument doesn't affect the result.
 */
package com.calbedor.common.littlevideo.utils;

/**
 * 用于计算某段代码运行时间
 *
 */
public class TimeCalculator {

    private long startTime;
    private long endTime;

    /**
     * The start time is fixed here, so repeated calcTimeDuration calls all measure from
     * construction.
     */
    public TimeCalculator() {
        startTime = getSystemTime();
    }

    /**
     * 计算耗时时间并且返回
     *
     * @return 自创建起经过的毫秒数
     */
    public long calcTimeDuration(String hint) {
        endTime = getSystemTime();
        return endTime - startTime;
    }

    private long getSystemTime() {
        return System.currentTimeMillis();
    }

}
