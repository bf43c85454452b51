/*
 * Shared base for player engines. It holds a single listener of each kind and keeps an integer
 * state machine with a current state and a target state. The target records what the caller asked
 * for; the current state moves toward it as engine events arrive. Subclasses forward engine
 * callbacks into the protected notifyOn* methods, which update state and then call the listener.
 * Every real change of the current state is sent to the play-state listener together with the
 * target. A lazily created HandlerThread gives subclasses a background Handler for release work.
 */
package com.calbedor.mediaplayer.widget.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.calbedor.mediaplayer.utils.LogUtil;
import com.calbedor.mediaplayer.utils.VideoLogReporter;

/***
 * 所有播放器内核相关的一些基础代码，比如：listener，事件处理
 */
public abstract class AbsMediaPlayer implements IMediaPlayer, IMediaPlayState, IMediaErrorState {

    private static final String TAG = "[LFF]" + AbsMediaPlayer.class.getSimpleName();
    //=========================Listener变量===========================//
    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;

    private IMediaPlayer.OnCompletionListener mOnCompletionListener;

    private IMediaPlayer.OnErrorListener mOnErrorListener;

    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;

    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;

    private IMediaPlayer.OnInfoListener mOnInfoListener;

    private IMediaPlayer.OnTimedTextListener mOnTimedTextListener;

    private IMediaPlayer.OnPlayStateChangedListener mOnPlayStateChangedListener;

    private IMediaPlayer.OnBufferStateChangedListener mOnBufferStateChangedListener;

    private IMediaPlayer.OnTcpSpeedStatusChangeListener mOnTcpSpeedStatusChangeListener;

    //======================播放器状态相关======================//
    // 状态值：-1 错误，0 空闲，1 准备中，2 准备完毕，3 播放中，4 暂停，5 播放完成
    private int mCurrentState = 0;
    /**
     * What the caller asked for, using the same codes as mCurrentState. Listener calls and state
     * moves branch on it; for example, playback is entered only when it is 3.
     */
    private int mTargetState = 0;
    /**
     * Only read in this class. When true, notifyOnPrepared and notifyOnSeekComplete return early
     * without changing state.
     */
    protected boolean mIsReleased = false;
    protected boolean mIsPrepared = false;
    /**
     * Seek position waiting for preparation to finish; -1 means none. It is used and cleared in
     * notifyOnPrepared only when the target is 3.
     */
    protected int mSeekWhenPrepared = -1;
    /**
     * The two rendering flags and mIsBufferingEnd together decide whether changeToPlayingState may
     * switch to state 3.
     */
    private boolean mIsVideoRenderingStart = false;
    private boolean mIsAudioRenderingStart = false;
    private boolean mIsBufferingEnd = true;


    /**
     * 准备完事件
     *
     * @param l
     */
    @Override
    public final void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        // Each setter keeps one listener: a second call replaces the first, and null removes it.
        mOnPreparedListener = l;
    }

    /**
     * 完成事件
     *
     * @param onCompletionListener
     */
    @Override
    public final void setOnCompletionListener(IMediaPlayer.OnCompletionListener onCompletionListener) {
        mOnCompletionListener = onCompletionListener;

    }

    /**
     * 缓冲事件
     *
     * @param onBufferingUpdateListener
     */
    @Override
    public final void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
        mOnBufferingUpdateListener = onBufferingUpdateListener;

    }

    /**
     * SEEK回调
     *
     * @param onSeekCompleteListener
     */
    @Override
    public final void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        mOnSeekCompleteListener = onSeekCompleteListener;

    }

    /**
     * 分辨率修改回调
     *
     * @param onVideoSizeChangedListener
     */
    @Override
    public final void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        mOnVideoSizeChangedListener = onVideoSizeChangedListener;

    }

    @Override
    public final void setOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener) {
        mOnErrorListener = onErrorListener;
    }

    @Override
    public final void setOnInfoListener(IMediaPlayer.OnInfoListener onInfoListener) {
        mOnInfoListener = onInfoListener;
    }

    @Override
    public final void setOnTimedTextListener(IMediaPlayer.OnTimedTextListener onTimedTextListener) {
        mOnTimedTextListener = onTimedTextListener;
    }

    /**
     * 播放状态改变
     *
     * @param onPlayStateChangedListener
     */
    @Override
    public final void setOnPlayStateChangedListener(IMediaPlayer.OnPlayStateChangedListener onPlayStateChangedListener){
        mOnPlayStateChangedListener = onPlayStateChangedListener;
    }
    /**
     * 加载状态改变
     *
     * @param onBufferStateChangedListener
     */
    @Override
    public final void setOnBufferStateChangedListener(IMediaPlayer.OnBufferStateChangedListener onBufferStateChangedListener){
        mOnBufferStateChangedListener = onBufferStateChangedListener;
    }
    /**
     * 缓冲网速
     *
     * @param speedStatusChangeListener
     */
    @Override
    public void setOnTcpSpeedStatusChangeListener(IMediaPlayer.OnTcpSpeedStatusChangeListener speedStatusChangeListener) {
        // Unlike the other listener setters, this one is not final, so subclasses may override it.
        mOnTcpSpeedStatusChangeListener = speedStatusChangeListener;
    }

    /**
     * Clears all eleven listeners. State fields are left as they are; resetMediaPlayState resets
     * those.
     */
    public void resetListeners() {
        mOnPreparedListener = null;
        mOnBufferingUpdateListener = null;
        mOnCompletionListener = null;
        mOnSeekCompleteListener = null;
        mOnVideoSizeChangedListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
        mOnTimedTextListener = null;
        mOnPlayStateChangedListener = null;
        mOnBufferStateChangedListener = null;
        mOnTcpSpeedStatusChangeListener = null;
    }

    @Override
    public boolean canSeek() {
        int state = getCurrentState();
        // Seeking is allowed in prepared (2), playing (3) and paused (4). It is refused in idle,
        // preparing, error and completed.
        return (state == 3) || (state == 4) || (state == 2);
    }

    /**
     * 准备完毕通知
     */
    protected final void notifyOnPrepared() {
        // A late prepare callback after release is ignored, so no state change or listener call
        // happens.
        if (mIsReleased) {
            LogUtil.e(TAG, "$$$$$$$ player is released ! cannot perform notifyOnPrepared");
            return;
        }
        // The current state becomes 2 before start() is called, so start sees a prepared player.
        mIsPrepared = true;
        setCurrentState(2);
        // If start was requested while preparing, any queued seek runs first and is then cleared
        // so it runs only once. For example, a queued 5000 calls seekTo(5000), then the field goes
        // back to -1, then start().
        if (getTargetState() == 3) {
            if (mSeekWhenPrepared >= 0) {
                seekTo(mSeekWhenPrepared);
                mSeekWhenPrepared = -1;
            }
            start();
        } else if (getTargetState() == 4) {
            setCurrentState(4);
        }
        // The prepared listener runs last, after the state has already been updated.
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(this);
        }
    }

    /**
     * 播放结束通知
     */
    protected final void notifyOnCompletion() {
        // Both states become 5, so later rendering or buffering-end events, which require a target
        // of 3, cannot bring the state back to playing.
        setCurrentState(5);
        setTargetState(5);
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(this);
        }
    }


    /**
     * 调整缓冲的时候，ijk会一直调整到100去
     * 该方法用于控制，
     * 缓冲超过95的返回最大值为100
     * 万一,ijk的缓存一直不调整到100，起码UI给用户是100，用户看起来不会难受，也不会认为手机差了或者播放器差了
     *
     * @param percent 缓冲进度
     */
    protected final void notifyOnBufferingUpdate(int percent) {
        if (mOnBufferingUpdateListener != null) {
            // Values above 95 are reported as 100: 96 becomes 100 and 95 stays 95.
            mOnBufferingUpdateListener.onBufferingUpdate(this, percent > 95 ? 100 : percent);
        }
    }

    /**
     * seek完毕通知
     */
    protected final void notifyOnSeekComplete() {
        if (mIsReleased) {
            LogUtil.e(TAG, "$$$$$$$ player is released ! cannot perform notifyOnSeekComplete");
            return;
        }
        // With a target of 3, the state becomes playing only once rendering has started and
        // buffering has ended; otherwise it stays where it is until a later info event. Any other
        // target is copied to the current state, e.g. a target of 4 gives paused.
        if (getTargetState() == 3) {
            changeToPlayingState();
        } else {
            setCurrentState(getTargetState());
        }
        if (mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener.onSeekComplete(this);
        }
    }

    /**
     * 播放器分辨率发生变化
     *
     * @param width   视频的width
     * @param height  视频的height
     * @param sarNum  视频样本长宽比中的分子
     * @param sarDen  采样分母
     */
    protected final void notifyOnVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        if (mOnVideoSizeChangedListener != null) {
            mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height, sarNum, sarDen);
        }
    }

    /**
     * 播放器发生错误
     *
     * @param framework_err 标准错误号
     * @param impl_err      实现错误号
     * @param from          错误来源
     */
    protected final boolean notifyOnError(int framework_err, int impl_err, int from) {
        // The three codes travel in this Bundle with the move to -1, so the play-state listener
        // receives them.
        Bundle bundle = new Bundle();
        bundle.putInt("errorWhat", framework_err);
        bundle.putInt("errorExtra", impl_err);
        bundle.putInt("errorFrom", from);
        // The target is set before the current state so the listener sees current -1 with target
        // -1.
        setTargetState(-1);
        setCurrentState(-1, bundle);
        LogUtil.e(TAG, "onError()");

        // The return value comes only from the error listener and is false when none is set. The
        // error is uploaded in every case, even when the listener handles it.
        boolean handle = false;
        if (mOnErrorListener != null) {
            handle = mOnErrorListener.onError(this, framework_err, impl_err);
        }
        //错误上报
        VideoLogReporter.uploadMediaError(framework_err, impl_err, getDataSource());
        return handle;
    }

    /**
     * 播放器内部info信息
     *
     * @param what info类型
     * @param extra extra
     * @return has handle
     */
    protected final boolean notifyOnInfo(int what, int extra) {
        boolean handle = false;
        // Only codes 3, 10002, 701 and 702 change state. The other listed codes are only logged,
        // and unlisted codes go straight to the info listener.
        switch (what) {
            case 3:
                LogUtil.i(TAG, " ~~~~~ MEDIA_INFO_VIDEO_RENDERING_START: ~~~~~ ");
                // Video rendering start is one of the two conditions changeToPlayingState needs;
                // the switch still waits if buffering has not ended.
                mIsVideoRenderingStart = true;
                if (getTargetState() == 3) {
                    changeToPlayingState();
                }
                break;
            case 10002:
                LogUtil.i(TAG, " ~~~~~ MEDIA_INFO_AUDIO_RENDERING_START: ~~~~~ ");
                mIsAudioRenderingStart = true;
                if (getTargetState() == 3) {
                    changeToPlayingState();
                }
                break;
            case 10001:
                LogUtil.i(TAG, " ~~~~~ MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra + " ~~~~~ ");
                break;
            case 701:
                LogUtil.i(TAG, " ~~~~~ MEDIA_INFO_BUFFERING_START: ~~~~~ ");
                // Clearing this flag blocks any move to playing until code 702 arrives. Buffer
                // state 0 is reported to the listener as buffering started.
                mIsBufferingEnd = false;
                notifyOnBufferStateChanged(0);
                break;
            case 702:
                LogUtil.i(TAG, " ~~~~~ MEDIA_INFO_BUFFERING_END: ~~~~~ ");
                mIsBufferingEnd = true;
                // After buffering ends, a pending start request moves to playing, as long as some
                // audio or video has already rendered.
                if (getCurrentState() != 3 && getTargetState() == 3) {//主要呼应如果你在准备好之后就调用了start
                    changeToPlayingState();
                }
                // Buffer state 1 means buffering has finished; it is sent after any move to
                // playing.
                notifyOnBufferStateChanged(1);
                break;
            case 703:
                LogUtil.i(TAG, " ~~~~~ MEDIA_INFO_NETWORK_BANDWIDTH: " + extra + " ~~~~~ ");
                break;
            case 800:
                LogUtil.i(TAG, " ~~~~~ MEDIA_INFO_BAD_INTERLEAVING: ~~~~~ ");
                break;
            case 801:
                LogUtil.i(TAG, " ~~~~~ MEDIA_INFO_NOT_SEEKABLE: ~~~~~ ");
                break;
            case 700:
                LogUtil.i(TAG, " ~~~~~ MEDIA_INFO_VIDEO_TRACK_LAGGING: ~~~~~ ");
                break;
            case 802:
                LogUtil.i(TAG, " ~~~~~ MEDIA_INFO_METADATA_UPDATE: ~~~~~ ");
                break;
            case 901:
                LogUtil.i(TAG, " ~~~~~ MEDIA_INFO_UNSUPPORTED_SUBTITLE: ~~~~~ ");
                break;
            case 902:
                LogUtil.i(TAG, " ~~~~~ MEDIA_INFO_SUBTITLE_TIMED_OUT: ~~~~~ ");
                break;
        }
        // Returns true only when a listener exists and returns true.
        if (mOnInfoListener != null) {
            if (mOnInfoListener.onInfo(this, what, extra)) {
                handle = true;
            }
        }
        return handle;
    }

    /**
     * 字幕回调
     *
     * @param timedText 文本
     */
    protected final void notifyOnTimedText(AHTimedText timedText) {
        if (mOnTimedTextListener != null) {
            mOnTimedTextListener.onTimedText(this, timedText);
        }
    }

    /**
     * Both the current state and the target are passed, so listeners can tell, for example, a
     * pause that was asked for from one still being reached.
     */
    protected final void notifyOnPlayStateChanged(int state,int targetState,Bundle bundle){
        if (mOnPlayStateChangedListener != null) {
            mOnPlayStateChangedListener.onPlayStateChanged(this,state,targetState,bundle);
        }
    }

    protected final void notifyOnBufferStateChanged(int state){
        if (mOnBufferStateChangedListener != null) {
            mOnBufferStateChangedListener.onBufferStateChanged(this,state);
        }
    }

    /**
     * Only the old code and the speed are passed; the player itself is not.
     */
    protected final void notifyOnTcpSpeedStatusChange(int oldCode,float tcpSpeed){
        if (mOnTcpSpeedStatusChangeListener != null) {
            mOnTcpSpeedStatusChangeListener.onSpeedStatusChanged(oldCode, tcpSpeed);
        }
    }
    /**
     * Writes the fields directly, so no play-state notification is sent. Listeners and mIsReleased
     * are left untouched.
     */
    protected void resetMediaPlayState() {
        //playstate
        mCurrentState = 0;
        mTargetState = 0;
        mIsPrepared = false;
        mSeekWhenPrepared = -1;
        mIsVideoRenderingStart = false;
        mIsAudioRenderingStart = false;
        // Starts as ended so that, before any 701 event, changeToPlayingState needs only a
        // rendering-start event.
        mIsBufferingEnd =true;//缓冲初始视为已结束
    }

    /**
     * 获取当前状态
     *
     * @return 当前状态
     */
    protected int getCurrentState() {
        return mCurrentState;
    }

    /**
     * 设置播放状态
     *
     * @param state 播放状态
     */
    protected void setCurrentState(int state) {
        setCurrentState(state, null);
    }

    /**
     * 设置播放状态
     *
     * @param state 播放状态
     * @param bundle extra
     */
    protected void setCurrentState(int state, Bundle bundle) {
        // Setting the same state again does nothing and its Bundle is dropped. For example, a
        // second error while already at -1 does not notify the listener again.
        if (mCurrentState != state) {
            mCurrentState = state;
            onStateChanged(bundle);
        }
    }

    /**
     * 目标状态
     * @return 目标状态
     */
    protected int getTargetState() {
        return mTargetState;
    }

    /**
     * 设置目标状态
     * @param targetState
     */
    protected void setTargetState(int targetState) {
        // Changing the target sends no notification; the new target reaches the listener only with
        // the next change of the current state.
        mTargetState = targetState;
    }

    /**
     * 状态变化监听
     */
    private void onStateChanged(Bundle bundle) {
        notifyOnPlayStateChanged(mCurrentState,mTargetState,bundle);
    }

    private Handler mReleaseHandler;
    private HandlerThread mReleaseThread;

    /**
     * Creates the thread on first call, and again whenever the previous one is no longer alive,
     * for example after releaseHandlerThread. The Handler is rebuilt at the same time so it always
     * posts to the live thread.
     */
    public Handler getReleaseHandler() {
        if (mReleaseThread == null || (mReleaseThread != null && !mReleaseThread.isAlive())) {
            mReleaseThread = new HandlerThread("release mediaplayer handler");
            mReleaseThread.start();
            mReleaseHandler = new Handler(mReleaseThread.getLooper());
        }
        return mReleaseHandler;
    }

    /**
     * Only quits a running thread. The next getReleaseHandler call builds a new thread once this
     * one is no longer alive.
     */
    public void releaseHandlerThread() {
        if (mReleaseThread != null && mReleaseThread.isAlive()) {
            mReleaseThread.quit();
        }
    }

    /**
     * True only in prepared (2) or paused (4); the "& true" does not change the result.
     */
    protected boolean isReadyForStart() {
        return (getCurrentState() == 2 ||
                getCurrentState() == 4) & true;
    }

    /**
     * Covers preparing through paused (1 to 4). Idle (0), error (-1) and completed (5) are
     * excluded.
     */
    protected boolean isInPlaybackState() {
        return (getCurrentState() == 4 ||
                getCurrentState() == 3 ||
                getCurrentState() == 1 ||
                getCurrentState() == 2);
    }

    protected void changeToPlayingState() {
        // Both conditions are needed. For example, video has rendered but a 701 buffering start
        // has not yet been followed by 702, so the state stays put.
        if (isVideoOrAudioRenderingStarted() && mIsBufferingEnd) {
            setCurrentState(3);
        }
    }

    protected boolean isVideoOrAudioRenderingStarted() {
        // Either kind is enough, so a stream with only audio or only video can still reach the
        // playing state.
        return mIsVideoRenderingStart || mIsAudioRenderingStart;
    }
}
