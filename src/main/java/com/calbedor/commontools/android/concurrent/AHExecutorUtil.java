/*
 * Derives pool sizes from the processor count; the maximum is twice the given core plus one, so 4
 * gives 9.
 */
package com.calbedor.commontools.android.concurrent;

public class AHExecutorUtil {
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    public static int getMaximumPoolSize() {
        return getMaximumPoolSize(CPU_COUNT);
    }
    public static int getMaximumPoolSize(int corePool){
        return corePool * 2 + 1;
    }

}
