/*
 * Carries a single compile rate as a long, which reads 0 until setCompileRate is called.
 */
package com.calbedor.common.littlevideo.entity;

public class LvCompileConfig {
    private long mCompileRate;

    public long getCompileRate() {
        return mCompileRate;
    }

    public void setCompileRate(long compileRate) {
        this.mCompileRate = compileRate;
    }
}
