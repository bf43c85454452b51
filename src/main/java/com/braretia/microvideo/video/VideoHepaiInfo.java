/*
 * Works out how many frames to drop or insert so that a clip's frame count matches a 30-per-second
 * timeline, and tracks the work left for each recorded section. setInfo must run first, because it
 * fixes the target count, the process type and the spacing between processed frames. A stack of
 * sections holds running remainders. Each push subtracts a section's usage from the top entry, and
 * each pop restores the earlier totals. The getters read the top entry, or fall back to the
 * whole-clip values when the stack is empty.
 */
package com.braretia.microvideo.video;

import java.util.Stack;

public class VideoHepaiInfo {
    static final String TAG = "VideoHepaiInfo";
    private long mFrameCount;//视频总帧数
    private long mVideoDuration;//视频时长
    private long mFrameProcessInterval;// 插帧，丢帧间隔
    private long mFrameProcessCount;// 插帧，丢帧的总帧数
    private long mRecordCount;// 录制成视频的总帧数
    Stack<VideoSectionInfo> mStack = new Stack<VideoSectionInfo>();
    private Ptype mFrameProcessType;


    private enum Ptype {
        ADD_FRAME,
        DISCARD_FRAME,
        NO_PROCESS,
    }

    public void setInfo(long frameCount, long videoDuration) {
        mFrameCount = frameCount;
        mVideoDuration = videoDuration;
        // The target is 30 frames per 1,000,000 duration units, plus one; for example, a duration
        // of 2,000,000 gives 61.
        mRecordCount = mVideoDuration * 30L / 1000000L + 1;
        long diff = mFrameCount - mRecordCount;
        if (diff > 0) {
            mFrameProcessType = Ptype.DISCARD_FRAME;
        } else if (diff < 0) {
            mFrameProcessType = Ptype.ADD_FRAME;
        } else {
            mFrameProcessType = Ptype.NO_PROCESS;
            mFrameProcessInterval = 0;
        }
        mFrameProcessCount = Math.abs(diff);
        // For example, 91 frames against a target of 61 means discarding 30, one every 91/30 = 3
        // frames; 41 frames means adding 20, one every 41/20 = 2 frames.
        if (diff != 0) {
            mFrameProcessInterval = mFrameCount / Math.abs(diff);
        }
    }

    public int getProcessType() {
        // Returns 0 for discard, 1 for add, and 2 for no processing, which is also the result
        // before setInfo has run.
        if(mFrameProcessType == Ptype.DISCARD_FRAME)
            return 0;
        else if(mFrameProcessType == Ptype.ADD_FRAME)
            return 1;

        return 2;
    }

    public long getFrameProcessInterval() {
        return mFrameProcessInterval;
    }


    public long getProcessCount() {
        if (mStack != null) {
            if (mStack.empty()) {
                return mFrameProcessCount;
            } else {
                return mStack.peek().leftProcessCount;
            }
        }
        return 0;
    }

    public long getRecordCount() {
        if (mStack != null) {
            if (mStack.empty()) {
                return mRecordCount;
            } else {
                return mStack.peek().leftRecordCount;
            }
        }
        return 0;
    }

    public long getNCount() {
        if (mStack != null) {
            if (mStack.empty()) {
                return 0;
            } else {
                return mStack.peek().nCount;
            }
        }
        return 0;
    }

    public long getCurrentFramePts() {
        if (mStack != null && !mStack.empty()) {
            return mStack.peek().currentPts;
        } else {
            return -1;
        }
    }

    public void pushSection(long currentRecordCount, long currentProcessCount, long nCount, long currentPts) {
        if (mStack != null) {
            VideoSectionInfo info = new VideoSectionInfo();
            if (mStack.empty()) {
                // Remainders chain from the top entry: with 61 frames to record, pushing 20 leaves
                // 41 and then pushing 10 leaves 31; popping once returns the getters to 41.
                info.leftRecordCount = mRecordCount - currentRecordCount;
                info.leftProcessCount = mFrameProcessCount - currentProcessCount;
            } else {
                VideoSectionInfo pre = mStack.peek();
                info.leftRecordCount = pre.leftRecordCount - currentRecordCount;
                info.leftProcessCount = pre.leftProcessCount - currentProcessCount;
            }
            info.nCount=nCount;
            info.currentPts=currentPts;
            mStack.push(info);
        }
    }

    public void popSection() {
        if (mStack != null) {
            if (!mStack.empty()) {
                mStack.pop();
            }
        }
    }

    public void clearSection() {
        if (mStack != null) {
            mStack.clear();
        }
    }

    private class VideoSectionInfo {
        private long leftRecordCount;//录制的总帧数，-当前片段录制的总帧数=剩余录制的帧数
        private long leftProcessCount;//-当前片段录制已经插帧个数=剩余插帧数
        private long nCount;//N帧数中，跳过的数
        private long currentPts;
    }
}
