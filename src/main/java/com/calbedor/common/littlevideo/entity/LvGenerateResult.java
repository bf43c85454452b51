/*
 * Reports how a video generation ended through retCode: 0 success, 1 cancel, 2 busy, -1 failure,
 * each with a message. The factories build these codes and log a warning for cancel and busy, and
 * each is* predicate tests for exactly one code.
 */
package com.calbedor.common.littlevideo.entity;

import com.calbedor.common.littlevideo.utils.LvLog;

public class LvGenerateResult {

    public int errCode;
    public int retCode;
    public String descMsg;

    public static LvGenerateResult createSucceedResult(String descMsg) {
        return new LvGenerateResult(0, descMsg);
    }

    public static LvGenerateResult createCancelResult(String descMsg) {
        // The warning is logged once, when the result object is created.
        LvLog.w("LvGenerateResult", "createCancelResult:" + descMsg);
        return new LvGenerateResult(1, descMsg);
    }

    public static LvGenerateResult createFailedResult(String descMsg) {
        return new LvGenerateResult(-1, descMsg);
    }

    /**
     * Any retCode passes through unchanged; for example -2 makes isSuccess, isCancel, isBusy and
     * isFailed all return false.
     */
    public static LvGenerateResult createFailedResult(int retCode, String descMsg) {
        return new LvGenerateResult(retCode, descMsg);
    }

    public static LvGenerateResult createBusyResult(String descMsg) {
        LvLog.w("LvGenerateResult", "createBusyResult:" + descMsg);
        return new LvGenerateResult(2, descMsg);
    }

    public LvGenerateResult(int retCode, String descMsg) {
        this.retCode = retCode;
        this.descMsg = descMsg;
    }

    public String getDescMsg() {
        return descMsg;
    }

    public void setDescMsg(String descMsg) {
        this.descMsg = descMsg;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    /**
     * The fields are public and setRetCode can change the code afterwards, so these checks read
     * the current value.
     */
    public boolean isSuccess() {
        return retCode == 0;
    }

    public boolean isCancel() {
        return 1 == retCode;
    }

    public boolean isBusy() {
        return 2 == retCode;
    }

    public boolean isFailed() {
        return -1 == retCode;
    }

    @Override
    public String toString() {
        return "LvGenerateResult{" +
                "retCode=" + retCode +
                ", descMsg='" + descMsg + '\'' +
                '}';
    }
}
