/*
 * An immutable event with a single flag, set at construction, telling whether the app should exit.
 */
package com.veldadex.android.base;

/**
 * 退出事件
 */


public class ExitEvent {
    /**
     * 是否退出APP
     */
    private boolean isExit;

    public boolean isExited() {
        return isExit;
    }

    public ExitEvent(boolean isExit) {
        this.isExit = isExit;
    }


}
