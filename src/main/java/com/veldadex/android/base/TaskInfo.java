/*
 * Holds a task type and toast text fixed at construction, plus a flag that can be changed later
 * through setActivatedAgain.
 */
package com.veldadex.android.base;

/**
 * @description: 任务完成信息类
 */

public class TaskInfo {

    public TaskInfo(String taskType, String taskToast) {
        this.taskType = taskType;
        this.taskToast = taskToast;
    }

    /**
     * 是否是重复激活任务类型
     */
    private boolean isActivatedAgain;

    public boolean isActivatedAgain() {
        return isActivatedAgain;
    }

    public void setActivatedAgain(boolean activatedAgain) {
        isActivatedAgain = activatedAgain;
    }

    public String getTaskType() {
        return taskType;
    }

    /**
     * These fields are package-private, so code in this package can change them directly even
     * though there are no setters.
     */
    String taskType;
    String taskToast;

    public String getTaskToast() {
        return taskToast;
    }
}
