/*
 * Turns a list of video and picture clips into one output file in two stages on a background
 * thread. First each clip is re-encoded in turn by a VideoEditor or a PicToVideoEditorManager.
 * Then MediaSplicerManager joins the resulting files. The thread starts one clip and blocks on a
 * condition until the editor calls back onRecordStop, which this class receives as the editor's
 * listener. Progress sent to the caller uses the first 90% of the output duration for encoding and
 * the last 10% for splicing. setComposeParam and setOutputFilePath must come before startCompose,
 * and stopCompose can be called at any stage.
 */
package com.braretia.microvideo.multisegment;

import android.text.TextUtils;

import com.braretia.microvideo.audio.AudioConfig;
import com.braretia.microvideo.filter.GPUPictureAnimationFilter;
import com.braretia.microvideo.manager.MediaSplicerManager;
import com.braretia.microvideo.multisegment.video.VideoEditor;
import com.braretia.microvideo.record.onEditorRecordListener;
import com.braretia.microvideo.utils.BlackList;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.utils.MultiMediaClip;
import com.braretia.microvideo.video.VideoConfig;

import java.util.LinkedList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 多段视频合成器
 */
public class MultiComposeManager implements onEditorRecordListener {
    public static final String TAG = "MultiComposeManager";
    /**
     * Microsecond padding added to each picture clip's animation duration, and to its tail
     * transition, while it is encoded; the larger value is used when
     * BlackList.deviceIn_RedMiComposite returns true.
     */
    public static long BUFFER_TIME = 238*1000;
    public static long BUFFER_NORMAL_TIME = 68*1000;

    private ComposeThread mComposeThread = null;
    private MediaSplicerManager mSplicerManager = null;
    private MediaSplicerManager.OnMediaSplicerListener  mSplicerListener = null;
    private LinkedList<MultiMediaClip> mMultiMediaClip = new LinkedList<MultiMediaClip>();
    private PicToVideoEditorManager mPicManager;
    private VideoEditor mVideoManager;

    private onEditorRecordListener mComposeListener = null;

    private VideoConfig mVideoConfig = VideoConfig.createDefault();
    private AudioConfig mAudioConfig = AudioConfig.createDefault();

    private GPUPictureAnimationFilter mPicAnimationFilter;

    private Condition mCondition;
    private ReentrantLock mLock;
    /**
     * Set false before each clip starts and true by onRecordStop; guarded by mLock, and the thread
     * waits on mCondition until it turns true.
     */
    private boolean mClipDone;
    /**
     * Makes stopCompose's check of isCombineStart and the thread's check of isStop before combine
     * atomic, so either combine never starts or stop sees that it started and stops the splicer.
     */
    private ReentrantLock mCombineLock = new ReentrantLock();

    private boolean isCombineStart;
    private boolean isStop;
    private String mOutputFilePath;
    /**
     * Sum of each clip's trimmed length divided by its speed; both progress formulas below scale
     * against it.
     */
    private long mOutputDurationUs;

    /**
     *   1 video  2 picture
     */
    private int fileType;

    /**
     * lastFileDuration adds up the final pts of finished clips, mRecordPts is the latest pts of
     * the current clip, and callbackPts is the last encode progress sent, below which splice
     * progress is dropped.
     */
    private long lastFileDuration;
    private long mRecordPts;
    private long callbackPts;

    public MultiComposeManager() {
        mLock = new ReentrantLock();
        mCondition = mLock.newCondition();
    }

    /**
     * 目前所有片段都需要重新编码
     */
    private boolean checkNeedEncode(String fileName){
        return true;
    }

    /**
     * 设置输出文件名
     *
     * @param filename
     */
    public void setOutputFilePath(String filename) {
        if (filename != null) {
            mOutputFilePath = filename;
        }
    }

    /**
     * 设置合成参数
     * @param  clips
     */
    public void setComposeParam( LinkedList<MultiMediaClip> clips) {
        if (clips == null) {
            return;
        }
        // The list is replaced rather than appended to, but the clip objects stay shared with the
        // caller.
        mMultiMediaClip.clear();
        mMultiMediaClip.addAll(clips);
        mOutputDurationUs = 0;
        // For example, trimin 1,000,000, trimout 5,000,000 and speed 2 add 2,000,000 to the total.
        for (int i = 0; i < mMultiMediaClip.size(); i++) {
            //计算合成时长
            mOutputDurationUs+= (mMultiMediaClip.get(i).trimout - mMultiMediaClip.get(i).trimin)/ mMultiMediaClip.get(i).speed;
        }
    }

    public void setListener(onEditorRecordListener listener) {
        if (listener != null) {
            this.mComposeListener = listener;
        }
    }


    /**
     * Each call makes a new thread; stopCompose joins only the one held in mComposeThread.
     */
    public void startCompose() {
        // 创建新线程
        mComposeThread = new ComposeThread();
        mComposeThread.start();
    }

    //停止合成
    public void stopCompose() {
        mCombineLock.lock();
        isStop = true;
        MicroVideoLog.d(TAG,"butel stop compose");
        // When combine has already started, the splicer is stopped here and its onFinish callback
        // reports the end to the listener instead of this method.
        if(isCombineStart){
            MicroVideoLog.d(TAG,"butel SplicerManager.stop()");
            mSplicerManager.stop();
        }
        mCombineLock.unlock();
        // fileType holds the kind of the clip started last, so only that editor is stopped; the
        // thread keeps waiting on mCondition until the editor calls onRecordStop.
        if(fileType == 2){
            //图片片段
            PicToVideoEditorManager picManager = mPicManager;
            if(null != picManager){
                picManager.stopRecord();
            }
        }
        else{
            //视频片段
            VideoEditor videoManager = mVideoManager;
            if(null != videoManager){
                videoManager.stopRecord();
            }

        }
        // Joining before the reset below keeps the thread from seeing cleared fields in the middle
        // of a run.
        if(null != mComposeThread){
            try {
                mComposeThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        MicroVideoLog.d(TAG,"butel stop end");
        if(mComposeListener != null){
            //如果拼接没有开始，需要在stopCompose内回调，如果拼接开启，在后续的onFinish回调内调用
            if((!isCombineStart)){
                MicroVideoLog.d(TAG,"butel mComposeListener.onRecordStop");
                mComposeListener.onRecordStop(true);
            }
        }

        // Resets the counters and the clip list so the instance can be used again; setComposeParam
        // must be called again before the next startCompose.
        isStop = false;
        lastFileDuration = 0;
        callbackPts = 0;
        mRecordPts = 0;
        isCombineStart = false;
        mMultiMediaClip.clear();
        mPicManager = null;
        mVideoManager = null;
    }

    private class ComposeThread extends Thread {

        @Override
        public void run() {
            // 存放合成的分段文件路径
            LinkedList<String> fileList = new LinkedList<String>();
            // Picture clips that got the buffer below, so it can be taken off again at the end.
            LinkedList<MultiMediaClip> bufferedClips = new LinkedList<MultiMediaClip>();
            MicroVideoLog.d(TAG,"butel file size: " + mMultiMediaClip.size());
            for (int i = 0; i < mMultiMediaClip.size(); i++) {
                MicroVideoLog.d(TAG,"butel file index: " + i);
                if(isStop){
                    break;
                }
                MultiMediaClip clip = mMultiMediaClip.get(i);

                // Each inner loop just takes the neighbour at i-1 or i+1, or leaves null at either
                // end of the list.
                MultiMediaClip preClip = null;
                for (int m = i - 1; m >= 0; m--) {
                    preClip = mMultiMediaClip.get(m);
                    break;
                }
                MultiMediaClip nextClip = null;
                for (int m = i + 1; m < mMultiMediaClip.size(); m++) {
                    nextClip = mMultiMediaClip.get(m);
                    break;
                }
                //记录前一个可用文件
                clip.previousMultiMediaClip = preClip;
                //记录后一个可用文件
                clip.nextMultiMediaClip = nextClip;
                // Must be reset before the editor starts; a true left from the previous clip would
                // otherwise let the wait below pass at once.
                mClipDone = false;


                if (clip.fileType == 2) {
                    fileType = 2;
                    mPicManager = new PicToVideoEditorManager();

                    if (mPicManager == null) {
                        continue;
                    }

                    // The buffer is added to the clip objects themselves, which are shared with
                    // the caller's list, for the length of this run.
                    if(BlackList.deviceIn_RedMiComposite()){
                        clip.picAnimationDurationUs += BUFFER_TIME;

                        if(null != clip.transitions){
                            //没有尾部图片时才延长尾部转场时长
                            if(TextUtils.isEmpty(clip.transitions.tailPicPath)){
                                clip.transitions.tailTransitionDurationUs +=  BUFFER_TIME;
                            }
                        }
                    }
                    else{
                        clip.picAnimationDurationUs += BUFFER_NORMAL_TIME;

                        if(null != clip.transitions){
                            //没有尾部图片时才延长尾部转场时长
                            if(TextUtils.isEmpty(clip.transitions.tailPicPath)){
                                clip.transitions.tailTransitionDurationUs +=  BUFFER_NORMAL_TIME;
                            }
                        }
                    }
                    bufferedClips.add(clip);

                    // The editor gets the padded clip and reports back through this class's
                    // onRecordPts and onRecordStop.
                    mPicManager.setMultiMediaClip(clip);
                    mPicManager.setEditorRecordListener(MultiComposeManager.this);
                    mPicManager.init();
                    mPicManager.startRecord();
                } else {
                    fileType = 1;
                    //如果视频不需要合成，就直接进行拼接
                    if(!checkNeedEncode(clip.filepath)){
                        fileList.add(clip.outputFilePath);
                        continue;
                    }

                    //视频片段
                    mVideoManager = new VideoEditor();
                    if (mVideoManager == null) {
                        continue;
                    }
                    mVideoManager.setEditorRecordListener(MultiComposeManager.this);
                    mVideoManager.startRecord(clip);
                }

                // Blocks until onRecordStop sets mClipDone; if an exception ends the wait, the
                // clip's output path is still added to the list.
                mLock.lock();
                try {
                    while (!mClipDone) {
                        mCondition.await();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mLock.unlock();
                fileList.add(clip.outputFilePath);
            }
            // Takes off the padding added above so the caller's clips get back their durations;
            // this runs even when the run was stopped.
            for (MultiMediaClip clip : bufferedClips) {
                long bufferTimeUs = BlackList.deviceIn_RedMiComposite() ? BUFFER_TIME : BUFFER_NORMAL_TIME;
                clip.picAnimationDurationUs -= bufferTimeUs;
                if (null != clip.transitions && TextUtils.isEmpty(clip.transitions.tailPicPath)) {
                    clip.transitions.tailTransitionDurationUs -= bufferTimeUs;
                }
            }
            if(isStop){
                return;
            }
            MicroVideoLog.d(TAG,"butel start splicer");
            // Skipped when stopCompose was called before the last clip finished; if stop comes
            // later, only combine below is skipped.
            mSplicerManager = new MediaSplicerManager(false);
             //设置合成信息
            mSplicerManager.setInputPaths(fileList);
            mSplicerManager.setOutputPath(mOutputFilePath);
            // 设置格式信息
            mSplicerManager.copyVideoAudio(true, true);

            // 设置回調
            if (mSplicerListener == null) {
                // Built once per instance and reused on later runs; it reads mOutputDurationUs and
                // callbackPts at the time each callback arrives.
                mSplicerListener = new MediaSplicerManager.OnMediaSplicerListener() {
                    @Override
                    public void onSpliceProgress(int progress) {

                        long timeUs = mOutputDurationUs*progress/100;
                        if(mComposeListener!=null) {
                            // With a total of 10,000,000 us and progress 50, timeUs is 5,000,000
                            // and pts is 500,000 + 9,000,000 = 9,500,000.
                            long pts  = 10 * timeUs/ 100 + 90 * mOutputDurationUs  / 100;
                            //保证拼接比渲染时长大
                            if( pts <= callbackPts ){
                                return;
                            }
                            mComposeListener.onRecordPts(pts);
                        }
                    }

                    @Override
                    public void onFinish(boolean success, long duration) {
                        if (mComposeListener != null) {
                            MicroVideoLog.d(TAG,"butel onFinish interrupted: " + success);
                            mComposeListener.onRecordStop(success);
                        }
                    }

                };
            }
            mSplicerManager.setListener(mSplicerListener);
            mSplicerManager.setOutputDuration(mOutputDurationUs);
            // 设置合成器
            mSplicerManager.init();
            MicroVideoLog.d(TAG,"butel mSplicerManager.init()");

            // isCombineStart is set only after combine is called inside the lock, so stopCompose
            // sees it only when a splice is running.
            mCombineLock.lock();
            if(!isStop){
                //开始合成
                MicroVideoLog.d(TAG,"butel start combine");
                mSplicerManager.combine();
                isCombineStart = true;
            }
            mCombineLock.unlock();
        }
    }

    @Override
    public void onRecordPts(long pts) {
        // A pts of 0 after a positive one marks the start of the next clip, so the previous clip's
        // last pts joins the running total.
        if((pts == 0)&&(mRecordPts > 0)){
            lastFileDuration += mRecordPts;
        }

        mRecordPts = pts;
        //回调不为空时上报进度
        if (mComposeListener != null) {
           // For example, if the first clip ended at 2,000,000 and the second reports 500,000,
           // callbackPts is 90 * 2,500,000 / 100 = 2,250,000.
           callbackPts = 90 * (lastFileDuration + mRecordPts) / 100;
            MicroVideoLog.v(TAG,"onRecordPts：lastFileDuration(%d), pts(%d), callbackPts(%d)",
                    lastFileDuration, pts, callbackPts);

            mComposeListener.onRecordPts(callbackPts);
        }
    }

    @Override
    public void onRecordStop(boolean success) {
        MicroVideoLog.d(TAG,"butel onRecordStop: " + success);
        // Releases whichever editor is set before waking the thread, which may then create a new
        // one for the next clip.
        if (mPicManager != null) {
            MicroVideoLog.d(TAG,"butel picture record finish");
            mPicManager.release();
            mPicManager = null;
        }
        if (mVideoManager != null) {
            MicroVideoLog.d(TAG,"butel video record finish");
            mVideoManager.release();
            mVideoManager = null;
        }
        mLock.lock();
        mClipDone = true;
        mCondition.signalAll();
        mLock.unlock();
    }

    @Override
    public void onInitComplete() {

    }
}
