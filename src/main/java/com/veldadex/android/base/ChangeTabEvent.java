/*
 * Message carrying a tab position, an optional sub-position and an optional TaskInfo; the
 * constructors set the fields and getters read them.
 */
package com.veldadex.android.base;

public class ChangeTabEvent {

    int position;
    /**
     * Stays -1, meaning no sub-position, when the one-argument constructor is used; taskInfo stays
     * null unless the three-argument constructor is used.
     */
    int subPosition = -1;
    TaskInfo taskInfo;

    public ChangeTabEvent(int position) {
        this.position = position;
    }

    public ChangeTabEvent(int position, int subPosition) {
        this.position = position;
        this.subPosition = subPosition;
    }

    public ChangeTabEvent(int position, int subPosition, TaskInfo taskInfo) {
        this.position = position;
        this.subPosition = subPosition;
        this.taskInfo = taskInfo;
    }

    public int getPosition() {
        return position;
    }

    public int getSubPosition() {
        return subPosition;
    }

    public TaskInfo getTaskInfo() {
        return taskInfo;
    }
}
