/*
 * Drives short-video capture on a shared streaming engine. It asks for camera, microphone and
 * storage permissions, then connects the preview either to a GL view or, in dual-capture mode, to
 * that view paired with a playback timeline. It then starts, pauses and stops recordings into a
 * temporary clip path. Engine callbacks drive a state machine in mRecordState, and
 * mStateWhenStopRecord remembers why a recording was stopped so the finish callback knows whether
 * to save the segment, report completion, or both. A timer turns engine durations into progress
 * and into one PartInfo per segment, which goes to the parts manager; listener events travel
 * through a Handler bound to the constructing thread's looper. The expected order is construct,
 * initCapture, start the preview, and call startRecord only after the preview-started callback has
 * moved the state to INIT.
 */
package com.calbedor.common.littlevideo.record;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.TextureView;

import com.braretia.microvideo.camera.CameraConfig;
import com.braretia.microvideo.entrance.AhAudioResolution;
import com.braretia.microvideo.entrance.AhRational;
import com.braretia.microvideo.entrance.AhStreamingContext;
import com.braretia.microvideo.entrance.AhTimeline;
import com.braretia.microvideo.entrance.AhVideoFrameInfo;
import com.braretia.microvideo.entrance.AhVideoResolution;
import com.braretia.microvideo.entrance.OnShareEGLContextCycleListener;
import com.braretia.microvideo.filter.GPUCarPlateFilter;
import com.braretia.microvideo.filter.GPUHepaiFilter;
import com.braretia.microvideo.filter.GPUSenseTimeFilter;
import com.braretia.microvideo.video.VideoConfig;
import com.calbedor.common.littlevideo.constants.LvConstants;
import com.calbedor.common.littlevideo.core.LittleVideo;
import com.calbedor.common.littlevideo.entity.LvVideo;
import com.calbedor.common.littlevideo.entity.PartInfo;
import com.calbedor.common.littlevideo.entity.RecordConfig;
import com.calbedor.common.littlevideo.manager.AHCarIdentifyManager;
import com.calbedor.common.littlevideo.manager.GestureDetectMananger;
import com.calbedor.common.littlevideo.player.musicplayer.MusicPlayManager;
import com.calbedor.common.littlevideo.player.musicplayer.MusicPlayStateObserver;
import com.calbedor.common.littlevideo.processor.VideoCompileUtil;
import com.calbedor.common.littlevideo.record.timer.NvsRecordTimer;
import com.calbedor.common.littlevideo.record.timer.RecordTimerListener;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.common.littlevideo.utils.MicroPermissionUtil;
import com.calbedor.common.littlevideo.utils.PathManager;
import com.calbedor.commontools.android.FileUtils;
import com.calbedor.commontools.android.StorageUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * One object receives the engine's device, recording-duration, frame, player, surface-size and
 * shared-EGL callbacks as well as car identification results; setStreamingCallback attaches and
 * detaches the engine ones together.
 */
public class LvRecord implements LvRecordAction, AhStreamingContext.CaptureDeviceCallback,
        AhStreamingContext.CaptureRecordingDurationCallback,
        AHCarIdentifyManager.CarIdentifyCallback, AhStreamingContext.CapturedVideoFrameGrabberCallback,
        AhStreamingContext.PlayerCompletedCallback,
        AhStreamingContext.SurfaceSizeChangeCallback,
        OnShareEGLContextCycleListener {

    public static final String TAG = "LvRecord";
    /**
     * Created in the constructor only when both a context and the engine exist; every car-identify
     * method below returns early while it is null.
     */
    private AHCarIdentifyManager mAhCarIdentifyManager;
    /**
     * Outer receiver of car identification results; onCarIdentifySuccess and onCarIdentifyFail
     * forward to it and drop results while it is null.
     */
    private AHCarIdentifyManager.CarIdentifyCallback mCarIdentifyCallback;

    private int mDisplayType;

    /**
     * stopRecording calls this synchronously, right after issuing the engine stop, so it runs
     * before onCaptureRecordingFinished and before the segment is saved.
     */
    public interface EndRecordingCallback {
        void endRecordingOK();
    }

    /**
     * The true result comes from onCaptureRecordingDuration when the first zero duration arrives;
     * false comes from a failed engine start call in startRecording or from
     * onCaptureRecordingError.
     */
    public interface StartRecordingCallback {
        void startRecordingOver(boolean ok);
    }

    /**
     * Holds the output path of one recording attempt so that the segment's PartInfo and the
     * failure report both refer to the same file.
     */
    class LvStartRecordingCallback implements StartRecordingCallback {
        String filePath;
        public LvStartRecordingCallback(String file) {
            filePath = file;
        }

        @Override
        public void startRecordingOver(boolean ok) { //ok == false ，是录制启动失败；
            if (ok) {
                LvLog.d(TAG, "startRecordingOver 录制视频回调当前状态--->%s", ok);
                // The speed is captured when the engine confirms the start, so later
                // setRecordSpeed calls do not alter this segment's info.
                final PartInfo info = new PartInfo();
                info.setRecordSpeed(mRecordSpeed);
                info.setPath(filePath);
                if (null != mVideoRecordListener) {
                    // The listener call is posted so it runs on the handler's thread rather than
                    // on the engine callback thread; code 4 and the empty Bundle are passed as
                    // they are.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mVideoRecordListener.onRecordEvent(4,
                                    new Bundle());
                        }
                    });
                }
                // The state becomes ING before the timer starts because onRecordProgress forwards
                // progress only in ING, so the first tick is not lost.
                changeRecordState(RECORD_STATE_ING);
                mNvsRecordTimer.startTimer(info);
                LittleVideo.getInstance().getReporter().onReport(306, "录制正常");
            } else {
                // The failure report carries the result of the storage checks and whether the
                // target path's directory exists, to tell apart storage problems from engine
                // problems.
                LittleVideo.getInstance().getReporter().onFailed(309, "录制打开失败 , FileUtils.ifCanRecord():%s  getSDCardAvailableSpace():%s   FileUtils.isDirExist():%s",
                        com.calbedor.common.littlevideo.utils.FileUtils.ifCanRecord(),
                        com.calbedor.common.littlevideo.utils.FileUtils.getSDCardAvailableSpace(),
                        FileUtils.isDirExist(filePath));
                // Message 2 with recording_error_type 0 marks a failed engine start; startRecord
                // sends type 1 for its own storage precheck. MyHandler sets the ERROR state before
                // forwarding either one.
                Message msg = new Message();
                msg.what = 2;
                Bundle b = new Bundle();
                b.putInt("recording_error_type", 0);
                msg.setData(b);
                mHandler.sendMessage(msg);
            }
        }
    }

    public static final int RECORD_STATE_ERROR = -1;/**< 错误状态 */
    public static final int RECORD_STATE_NORMAL = 100;/**< 初始状态 */
    public static final int RECORD_STATE_INIT = 101;/**< 初始化完成, 在check permission授权后 */
    public static final int RECORD_STATE_ING = 102;/**< 录制中 */
    public static final int RECORD_STATE_PAUSE = 103;/**< 录制暂停*/
    public static final int RECORD_STATE_COMPLETED = 104;/**< 当前录制段 暂时完成了 */
    public static final int RECORD_STATE_INIT_ING = 105;/**< 初始化中 */

    /**
     * Marks int parameters meant to hold one of the RECORD_STATE_* values; with SOURCE retention
     * it is dropped at compile time and nothing here checks the value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RecordStateType {
    }

    /**
     * Null means no permission is denied, and isCameraReady treats an empty list the same way; the
     * recheck methods reset it to null once they remove its last entry.
     */
    private List<String> mPermissionsDenied = null;
    /**
     * The first flag makes openRuntimeShot return at once; isStopRecording is true from the
     * stopRecording call until onCaptureRecordingFinished clears it.
     */
    private boolean mUseOnCapturedVideoFrameGrabbed = false, isStopRecording;

    // 双采模式
    private int dualCaptureStyle = 1;
    // 画中画
    /**
     * 画中画模式
     */
    private int mPicInPicMode;
    /**
     * 画中画窗口中心点横坐标的归一化值
     */
    private float mPicInPicCenterX;
    /**
     * 画中画窗口中心点Y坐标的归一化值
     */
    private float mPicInPicCenterY;
    /**
     * 画中画窗口宽度的归一化值
     */
    private float mPicInPicWindowWidth;
    /**
     * 画中画窗口高度的归一化值
     */
    private float mPicInPicWindowHeight;

    /**
     * Written only through changeRecordState under lookObject; startRecord, pauseRecord, the
     * progress listener and the frame callback branch on it.
     */
    protected int mRecordState = RECORD_STATE_NORMAL;
    /**
     * 当前录制速度
     */
    private int mRecordSpeed;
    /**
     * Set just before a stop is requested and read by onCaptureRecordingFinished: INIT or
     * COMPLETED saves the segment and reports completion, PAUSE only saves it, and it then returns
     * to NORMAL.
     */
    protected int mStateWhenStopRecord = RECORD_STATE_NORMAL;
    private Context mContext;
    /**
     * Engine capture device index: with more than one device 1 means front and 0 back, with a
     * single device it is always 0.
     */
    private int mCurrentDeviceIndex;

    /**
     * Filled field by field in initCapture and updated by setBGM and switchCamera; isDualCapture
     * here decides which engine pipeline every later call uses.
     */
    private RecordConfig mRecordConfig = new RecordConfig();
    private LvRecordCommon.AHVideoRecordListener mVideoRecordListener;
    private LvPartsManager mLvPartsManager = new LvPartsManager();
    private GLSurfaceView mLiveWindow;
    private TextureView mDualCapturePlayView;
    private MusicPlayManager mMusicPlayManager = new MusicPlayManager();
    /**
     * 录制音频检测器
     */
    private AudioMonitor mAudioMonitor = new AudioMonitor();
    /**
     * Null until updateRecordDuration runs; onCaptureRecordingDuration and getRecordRealDuration
     * use it without a null check, so initCapture must be given a config before recording.
     */
    private NvsRecordTimer mNvsRecordTimer;
    /**
     * mMaxDuration is read by pauseRecord's guard and compared in updateRecordDuration to decide
     * whether the timer is rebuilt.
     */
    private long mMinDuration, mMaxDuration;

    /**
     * Set by the caps-ready callback and cleared by a device error; startRecord returns 5 and
     * resumeCameraPreview returns -1 while it is false.
     */
    private boolean mCameraReady = false;
    /**
     * Shared lock for state changes and progress updates, so the progress listener sees a stable
     * state while it decides whether to forward a tick.
     */
    public Object lookObject = new Object();
    private FilterHelper mFilterHelper = new FilterHelper();
    private GPUCarPlateFilter mCarPlateFilter;

    private CameraStateCallback mCameraStateCallback;

    private boolean isFirstStartRecord = true;
    /**
     * Last progress value from the timer; pauseRecord compares it against mMaxDuration.
     */
    private long nowMilliSecond = 0;
    private AhStreamingContext mStreamingContext;
    private GestureDetectMananger mGestureDetectMananger;

    /**
     * Static, so a model loaded through one instance is used by filters that any later instance
     * creates.
     */
    private static String mARFaceModelLocalPath;
    private ARFace mARFace = new ARFace();
    private GPUSenseTimeFilter mSenseTimeFilter;
    /**
     * Becomes true when a load attempt finishes, whether it succeeded or failed.
     */
    private boolean mARModeLoaded = false;



    private LvDualcapturePlayCallback mLvDualcapturePlayCallback;

    private MusicPlayStateObserver mMusicPlayStateObserver;

    /**
     * Created in a field initializer, so the handler binds to the looper of the thread that
     * constructs this object.
     */
    private MyHandler mHandler = new MyHandler(this);

    // 录制状态回调
    RecordTimerListener mRecordTimerListener = new RecordTimerListener() {
        @Override
        public void onRecordProgress(long progress) {
            synchronized (lookObject) {
                nowMilliSecond = progress;
                if (mVideoRecordListener != null) {
                    if (mRecordState == RECORD_STATE_ING) {
                        //录制视频
                        mVideoRecordListener.onRecordProgress(progress);
                    }
                }
            }
        }

        // COMPLETED is stored in both state fields before the stop, so the finish callback saves
        // the segment and reports completion; startRecord then returns 6 until a part is deleted.
        @Override
        public void onRecordComplete() {
            changeRecordState(RECORD_STATE_COMPLETED);
            mStateWhenStopRecord = RECORD_STATE_COMPLETED;

            //当前录制段 录制完成了
            pauseRecord(new EndRecordingCallback() {
                @Override
                public void endRecordingOK() {
                    LvLog.d(TAG, "[ylq], RecordTimer.onRecordComplete111111--------");
                }
            });
        }
    };

    /**
     * Static with a weak reference so queued messages do not keep the recorder reachable; once it
     * has been collected, messages are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<LvRecord> recordWRF;

        public MyHandler(LvRecord recordIp) {
            recordWRF = new WeakReference<>(recordIp);
        }

        @Override
        public void handleMessage(Message msg) {
            LvRecord recordIp = recordWRF.get();
            if (recordIp == null) {
                return;
            }
            // With no listener the message is dropped entirely, so even error messages leave
            // mRecordState unchanged.
            if (recordIp.mVideoRecordListener == null) {
                return;

            }
            // Codes 0, 1 and 2 move the state to ERROR before forwarding; 6 and 10 are forwarded
            // without a state change, and any other code is ignored.
            switch (msg.what) {
                case 0:
                    recordIp.changeRecordState(RECORD_STATE_ERROR);
                    recordIp.mVideoRecordListener.onRecordEvent(
                            0, msg.getData());
                    break;

                case 6:
                    recordIp.mVideoRecordListener.onRecordEvent(
                            6, msg.getData());
                    break;

                case 2:
                    recordIp.changeRecordState(RECORD_STATE_ERROR);
                    recordIp.mVideoRecordListener.onRecordEvent(
                            2, msg.getData());
                    break;

                case 1:
                    recordIp.changeRecordState(RECORD_STATE_ERROR);
                    recordIp.mVideoRecordListener.onRecordEvent(
                            1, msg.getData());
                    break;

                case 10:
                    recordIp.mVideoRecordListener.onRecordEvent(
                            10, msg.getData());
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The engine reference is fetched first because car identification and the gesture manager
     * both receive it; isNew is passed through to both of them.
     */
    public LvRecord(Context context, boolean isNew){
        mContext = context;

        // 初始化 AhStreamingContext
        getNvsContext();

        // 初始化 partsManager 用于管理片段
        mLvPartsManager.setPartsManagerObserver(mIPartsChange);

        // The temporary clip directory is emptied on every construction, so clips left from an
        // earlier recorder are removed before new segments are written.
        FileUtils.deleteDir(PathManager.getRecordClipOutTempDir());

        mMusicPlayManager.setMusicAutoReply(false);
       //监听焦点变化
        final AudioManager.OnAudioFocusChangeListener listener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        LvLog.d(TAG, String.format("^^^^^^^ onAudioFocusChange:%s", "loss_transient"));
                        //焦点暂时失去
                        pauseRecord();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        LvLog.d(TAG,String.format("^^^^^^^ onAudioFocusChange:%s", "loss"));
                        //焦点被抢占
                        pauseRecord();
                        break;
                }
            }
        };
        mMusicPlayManager.setAudioFocusChangeListener(listener);
        mAudioMonitor.setAudioFocusChangeListener(listener);

        initCarIdentify(isNew);

        mGestureDetectMananger = new GestureDetectMananger(mStreamingContext, isNew);
    }

    /**
     * Only starts the camera path (permission request, then preview); recording still needs
     * startRecord afterwards.
     */
    public void startCameraSimplePreview() {
        LvLog.w(TAG, "------------startCameraSimplePreview: maxDuration(%d)", mRecordConfig.maxDuration);
        initCamera();
    }
    /**
     * The parameter hides the field of the same name. The old mMaxDuration is compared before it
     * is overwritten, so a max change from 15000 to 60000 builds a new timer, while 15000 to 15000
     * keeps the current one.
     */
    public void updateRecordDuration(RecordConfig mRecordConfig) {
        if (mNvsRecordTimer == null ||
                mMaxDuration != mRecordConfig.maxDuration) {
            mNvsRecordTimer = new NvsRecordTimer(mRecordConfig.maxDuration, mRecordTimerListener);

            LvLog.d("LvRecord", "updateRecordDuration:%d", mRecordConfig.maxDuration);
        }
        mMinDuration = mRecordConfig.minDuration;
        mMaxDuration = mRecordConfig.maxDuration;

    }

    /**
     * Requests microphone and camera only; storage is requested in initCapture.
     */
    private void initCamera() {
        LvLog.d(TAG, "初始化相机");
        MicroPermissionUtil.requestPermissionCommon(new String[] {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA
        }, new MicroPermissionUtil.PermissionCallback() {
            @Override
            public void onGranted(List<String> list) {
                LvLog.i(TAG, "initCamera permissionRequest.onGranted...");
                openCamera();
                LittleVideo.getInstance().getReporter().onReport(304, "权限申请通过");
            }

            @Override
            public void onDenied(List<String> list) {
                boolean hasPermission = checkAudioPermission();
                LvLog.w(TAG, "initCamera. permissionRequest.onDenied...%s, checkAudioPermission(%b)", list, hasPermission);
                LittleVideo.getInstance().getReporter().onFailed(307, "initCamera.permissions:(%s), checkAudioPermission(%b)",
                        TextUtils.join(";", list), hasPermission);
                // Storing the list makes isCameraReady false until a recheck clears it; the denial
                // then reaches the listener as message 0.
                mPermissionsDenied = list;
                setPermissionDenied(list);
            }
        });
    }

    //判断是否为黑屏设备，目前已发现一款黑屏设备
    public boolean isBlackDevice() {
        return "Lenovo L78011".equalsIgnoreCase(Build.MODEL);
    }

    /**
     * Returns 2 while initialising, 6 after a segment hit the maximum, 1 before the camera has
     * started, 3 while already recording, 5 if the camera is not ready, and otherwise 0. A 0 means
     * only that a start was attempted or a storage error was queued.
     */
    @Override
    public int startRecord() {

        LvLog.d(TAG, "startRecord 尝试录制 ---> isFirstStartRecord:%b, this:%s", isFirstStartRecord, this);

        if (mRecordState == RECORD_STATE_INIT_ING) {
            return 2;
        }
        if (mRecordState == RECORD_STATE_COMPLETED) {//当前录制段 录制完成了
            return 6;
        }

        if (mRecordState == RECORD_STATE_NORMAL) {
            return 1;
        }
        if (mRecordState == RECORD_STATE_ING) {
            return 3;
        }

        // INIT, PAUSE and ERROR all reach this point; only the camera readiness flag can still
        // refuse the start.
        if (!mCameraReady) {
            return 5;
        }

        // Denied permissions are logged only, and recording proceeds anyway.
        if (mPermissionsDenied != null) {
            LvLog.w(TAG, "startRecord.权限未开启:", mPermissionsDenied);
        }
        String tempRecordPath = PathManager.getRecordClipOutTempPath();

        // The storage precheck reports failure as message 2 with type 1 and still returns 0, so
        // callers learn of it only through the listener event.
        if (!com.calbedor.common.littlevideo.utils.FileUtils.ifCanRecord()) {
            Message msg = new Message();
            msg.what = 2;
            Bundle b = new Bundle();
            b.putInt("recording_error_type", 1);
            msg.setData(b);
            mHandler.sendMessage(msg);
            return 0;
        }

        checkStoragePermission();
        // Success is not known here; it arrives later when onCaptureRecordingDuration reports a
        // zero duration.
        startRecording(tempRecordPath);
        return 0;
    }

    /**
     * Returns false when there is no context.
     */
    private boolean checkAudioPermission() {
        boolean res = false;
        if (mContext != null) {
            res = MicroPermissionUtil.hasPermissions(mContext.getApplicationContext(),
                    Manifest.permission.RECORD_AUDIO);
        }
        return res;
    }

    /**
     * The result depends only on the permission check; the probe file written to the card root is
     * used only to log whether a write actually succeeds.
     */
    private boolean checkStoragePermission(){
        boolean hasStoragePermis = false;
        if (mContext != null) {
            hasStoragePermis = MicroPermissionUtil.hasPermissions(mContext.getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        String filePath = StorageUtils.getSdCardRootPath() + "/test.file";
        boolean res = FileUtils.writeString2File(filePath, "test12345");
        LvLog.w(TAG, "checkStoragePermission:%b, writeString2File(%s, %b)", hasStoragePermis, filePath, res);
        return hasStoragePermis;
    }

    /**
     * Same return codes as startRecord; a PAUSE state passes its guards and starts a new segment.
     */
    @Override
    public int resumeRecord() {
        LvLog.d(TAG, "resumeRecord");
        return startRecord();
    }

    /**
     * Does nothing unless a recording is running.
     */
    @Override
    public void pauseRecord() {
        LvLog.d(TAG, "pauseRecordtest-------------");
        if (mRecordState != RECORD_STATE_ING) {
            return;
        }
        // The pause is skipped near the limit, leaving the timer's completion to end the segment.
        // With mMaxDuration 15000 and progress 14950, 15050 exceeds 15000 and the method returns.
        if ( nowMilliSecond + 100 >  mMaxDuration) {
            return;
        }
        LvLog.d("CustomCountDownTimer", "pauseRecord--------");
        // PAUSE is stored before the stop, so the finish callback saves the segment without
        // reporting the whole recording complete.
        changeRecordState(RECORD_STATE_PAUSE);
        mStateWhenStopRecord = RECORD_STATE_PAUSE;
        // endRecordingOK runs synchronously inside stopRecording, so event 3 is posted right after
        // the stop request, before the segment has been saved.
        pauseRecord(new EndRecordingCallback() {
            @Override
            public void endRecordingOK() {
                LvLog.d(TAG, "pauseRecord 暂停成功 ---");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mVideoRecordListener != null) {
                            mVideoRecordListener.onRecordEvent(3, new Bundle());
                        }
                    }
                });
            }
        });
    }

    /**
     * Shared by pause, stop and timer completion; each caller sets mStateWhenStopRecord first
     * because the finish callback reads it.
     */
    protected void pauseRecord(EndRecordingCallback callback) {
        if (mNvsRecordTimer != null) {
            LvLog.d(TAG, "pauseRecord 尝试暂停: RecordDuration --->%d", mNvsRecordTimer.getCurrentTime());
        }
        //录制器结束
        stopRecording(callback);
    }

    /**
     * The engine stop is issued whatever the current state is. INIT makes the finish callback save
     * and report completion, and it leaves the state where startRecord accepts a new start.
     */
    @Override
    public void stopRecord() {
        LvLog.d(TAG, "stopRecord");
        changeRecordState(RECORD_STATE_INIT);
        mStateWhenStopRecord = RECORD_STATE_INIT;
        pauseRecord(new EndRecordingCallback() {
            @Override
            public void endRecordingOK() {
            }
        });
        LvLog.d(TAG,"stopRecord end");
    }

    /**
     * Neither stops the engine nor saves a segment; the listener receives the parts manager with
     * the parts saved so far.
     */
    public void stopRecordNoNeedSave() {
        changeRecordState(RECORD_STATE_INIT);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mVideoRecordListener != null) {
                    mVideoRecordListener.onRecordComplete(1, mLvPartsManager);
                }
            }
        });

    }

    /**
     * stopRecord runs first so the stop and its state bookkeeping happen before releaseCapture
     * frees the pipeline, filters and callbacks.
     */
    @Override
    public void release() {
        LvLog.d(TAG,"release");
        stopRecord();
        releaseCapture();
        mMusicPlayManager.stopMusic();
        LvLog.d(TAG,"release end");
    }

    public void cameraReady() {
        mCameraReady = true;
        LvLog.d(TAG,"[相机] 准备完成");
    }

    /**
     * Clears readiness and sends message 1, which MyHandler turns into the ERROR state when a
     * listener is set.
     */
    public void cameraError(int error) {
        LvLog.d(TAG,"[相机] 打开失败");
        LittleVideo.getInstance().getReporter().onFailed(308, "相机打开失败, errorCode:%d", error);
        mCameraReady = false;
        sendMsg(1);
    }

    /**
     * Attaches an empty Bundle so the listener's getData result is never null for these messages.
     */
    private void sendMsg(int msgType) {
        Message msg = new Message();
        msg.what = msgType;
        Bundle b = new Bundle();
        msg.setData(b);
        mHandler.sendMessage(msg);
    }

    /**
     * Reached from the preview-started callback. INIT is the state that lets startRecord pass, and
     * message 10 announces it to the listener.
     */
    public void createOver() {
        LvLog.d(TAG,"[相机] 成功创建");
        // 相机启动成功时，切换状态至初始化成功
        changeRecordState(RECORD_STATE_INIT);
        sendMsg(10);
        LittleVideo.getInstance().getReporter().onReport(305, "相机预览正常");
    }

    /**
     * Stopping the timer yields the segment's info; false means there was no timer or no segment.
     * The index equals the current count, so with two saved parts the new one gets index 2. Event
     * 5 is delivered directly on the caller's thread with a null Bundle.
     */
    public boolean savePartInfo() {
        if (mNvsRecordTimer == null) {
            return false;
        }
        PartInfo partInfo = mNvsRecordTimer.stopTimer();
        if (partInfo != null) {
            partInfo.setIndex(mLvPartsManager.getPartsList().size());
            mLvPartsManager.addClipInfo(partInfo);
            if (mVideoRecordListener != null) {
                mVideoRecordListener.onRecordEvent(5, null);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns -1 before the camera is ready and 0 otherwise; engine state 1 is the same value that
     * makes startCapturePreview skip a restart.
     */
    public int resumeCameraPreview() {
        if(!mCameraReady){
            LvLog.w(TAG, "resumeCameraPreview: But Camera is Not Ready!!!");
            return -1;
        }
        LvLog.d(TAG, "resumeCameraPreview....");
        if(getCurrentEngineState() == 1){
            return 0;
        }
        startCapturePreview(false);
        return 0;
    }

    @Override
    public int stopCameraPreview() {
        LvLog.d(TAG, "主动停止相机预览--------");
        stopCapturePreview();
        //停止预览
        return 0;
    }

    /**
     * Locks both this object (synchronized method) and lookObject, so code synchronized on either
     * one sees the change.
     */
    protected synchronized void changeRecordState(@RecordStateType int state) {
        synchronized (lookObject ) {
            mRecordState = state;

        }
    }

    public boolean isInPlaybackStateBGM() {
        return mMusicPlayManager.isInPlaybackState();
    }

    /**
     * Stores the path only; playback starts with playBGM. A non-empty path also stops
     * startRecording from starting the audio monitor.
     */
    public boolean setBGM(String path) {
        mRecordConfig.bgmPath = path;

        return true;
    }

    /**
     * With an empty path nothing happens, yet the result is still true. The audio monitor is
     * stopped before playback, and the playback speed follows the current record speed.
     */
    public boolean playBGM() {

        if (!TextUtils.isEmpty(mRecordConfig.bgmPath)) {

            stopAudioMoniter();

            mMusicPlayManager.playMusic(mContext,mRecordConfig.bgmPath,true,true);

            mMusicPlayManager.setSpeed(LvConstants.getSpeedRate(mRecordSpeed));
        }

        return true;
    }

    public boolean playBGM(String path) {
        setBGM(path);

        return playBGM();
    }

    /**
     * A start time of 0 or less, or an empty path, plays from the beginning without any seek.
     */
    public boolean playBGMFromTime(final int startTime){
        playBGM();

        if (!TextUtils.isEmpty(mRecordConfig.bgmPath) && startTime > 0) {
            //设置开始播放位置
            mMusicPlayManager.registerPlayStateObserver(new MusicPlayStateObserver() {
                @Override
                public void updateState(int state, String info) {
                    if (state == 2) {
                        mMusicPlayManager.seekTo(startTime);

                        //移除当前观察者
                        mMusicPlayManager.unregisterPlayStateObserver(this);
                    }
                }
            });
        }

        return true;
    }

    public boolean isPausedBGM() {
        return mMusicPlayManager.isPaused();
    }

    public boolean stopBGM() {
        mMusicPlayManager.stopMusic();
        return true;
    }

    public boolean pauseBGM() {
        mMusicPlayManager.pauseMusic();
        return true;
    }

    /**
     * The speed is reapplied on resume because setRecordSpeed may have changed it while playback
     * was paused.
     */
    public boolean resumeBGM() {
        mMusicPlayManager.resumeMusic();
        mMusicPlayManager.setSpeed(LvConstants.getSpeedRate(mRecordSpeed));
        return true;
    }

    public boolean seekBGM(int position) {
        mMusicPlayManager.seekTo(position);
        return true;
    }

    public boolean setBGMVolume(float volume) {
        mMusicPlayManager.setVolume(volume);
        return true;
    }

    /**
     * Only logs the flag, and returns early when the grabbed-frame mode flag is set.
     */
    public void openRuntimeShot(boolean isOpen) {
        if(mUseOnCapturedVideoFrameGrabbed){
            return;
        }
        LvLog.d("LvRecord", "openRuntimeShot:%b", isOpen);
    }

    /**
     * The filter is created lazily once and reused; it goes to the normal or multi-show chain
     * depending on isDualCapture. Disabling before any enable does nothing.
     */
    public void setCarPlateMosaic(boolean isEnable) {
        if (mStreamingContext == null)
            return;
        if (isEnable) {
            if (mCarPlateFilter == null) {
                mCarPlateFilter = new GPUCarPlateFilter(LittleVideo.getInstance().getContext());
            }
            if (!mRecordConfig.isDualCapture) {
                mStreamingContext.addFilter(mCarPlateFilter);
            } else {
                mStreamingContext.addMultiShowFilter(mCarPlateFilter);
            }

        } else if (mCarPlateFilter != null) {
            if (!mRecordConfig.isDualCapture) {
                mStreamingContext.removeFilter(mCarPlateFilter);
            } else {
                mStreamingContext.removeMultiShowFilter(mCarPlateFilter);
            }
        }

    }

    public void clearMosaic() {

    }

    public void setMosaic(float pointX, float pointY, float mPointWidth, float mPointHeight, int mSquareWidth, int reserve, int mosaic_type) {

    }

    @Override
    public void setVideoRecordListener(LvRecordCommon.AHVideoRecordListener listener) {
        mVideoRecordListener = listener;
    }

    /**
     * The speed is stored because later PartInfo objects, playBGM, resumeBGM and
     * getRecordRealDuration read it; the engine and the music player get their own converted
     * values.
     */
    @Override
    public void setRecordSpeed(int speed) {
        mRecordSpeed = speed;
        if (mStreamingContext != null) {
            mStreamingContext.changeSpeed(LvVideo.getVideoSpeed(speed));
        }
        mMusicPlayManager.setSpeed(LvConstants.getSpeedRate(mRecordSpeed));
    }

    /**
     * Switches only when the requested facing differs from the stored one; the result is false on
     * every path.
     */
    @Override
    public boolean switchCamera(boolean isEnable) {
        LvLog.d(TAG,"switchCamera");
        if (isEnable != mRecordConfig.isFront) {
            mRecordConfig.isFront = isEnable;
            switchCapture(isEnable);
        }
        return false;
    }

    /**
     * True whenever the engine exists; it does not report whether the flash actually changed.
     */
    @Override
    public boolean toggleTorch(boolean isEnable) {
        if (mStreamingContext != null) {
            mStreamingContext.toggleFlash(isEnable );
            return true;
        }
        return false;
    }

    @Override
    public void setAspectRatio(int displayType) {
        mDisplayType = displayType;

    }
    /**
     * The guard returns only when the camera is not ready and the AR model has been loaded; in
     * every other case the filter is set up.
     */
    @Override
    public void setBeautyDepth(int beauty,final float bigEye, float shrinkFace, int type) {
        if (!isCameraReady() && mARModeLoaded) {
            LvLog.w(TAG, "isCamera Don't Readyl; so Don't setBeautyDepth");
            return;
        }
        // Created lazily once and added to the chain that matches the dual-capture mode;
        // setARProps reuses the same instance.
        if (mSenseTimeFilter == null) {
            mSenseTimeFilter = new GPUSenseTimeFilter(mContext, mARFaceModelLocalPath);
            if (!mRecordConfig.isDualCapture) {
                mStreamingContext.addFilter(mSenseTimeFilter);
            }
            else {
                mStreamingContext.addMultiShowFilter(mSenseTimeFilter);
            }
        }
        // Both the strength and the on/off switch come from bigEye: 0 disables beautify, while 0.5
        // enables it with strength 0.5.
        mSenseTimeFilter.setBeautifyStrength(bigEye);

        if (bigEye > 0) {
            mSenseTimeFilter.enableBeautify(true);
        } else {
            mSenseTimeFilter.enableBeautify(false);
        }
    }



    @Override
    public LvPartsManager getPartsManager() {
        return mLvPartsManager;
    }

    /**
     * Ready means the caps callback has arrived and no permission is in the denied list, whether
     * the list is null or empty.
     */
    public boolean isCameraReady() {

        LvLog.d(TAG, "isCameraReady = " + mCameraReady + ", mPermissionsDenied = " + mPermissionsDenied);
        return mCameraReady && (mPermissionsDenied == null || mPermissionsDenied.size() == 0);
    }

    /**
     * Needs a non-null context whenever the denied list contains storage. Once storage is granted
     * it is removed, and an emptied list becomes null so isCameraReady can succeed.
     */
    public void reCheckStoragePermission() {
        if (mPermissionsDenied != null && mPermissionsDenied.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                MicroPermissionUtil.hasPermissions(mContext.getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            LvLog.d(TAG,"reCheckStoragePermission");
            mPermissionsDenied.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (mPermissionsDenied.size() == 0) {
                mPermissionsDenied = null;
            }
        }
    }

    /**
     * Returns true whenever audio was in the denied list, even if it is still not granted; it
     * returns false only when audio was not listed.
     */
    public boolean reCheckAudioPermission() {
        if (mPermissionsDenied != null && mPermissionsDenied.contains(Manifest.permission.RECORD_AUDIO)) {
            boolean res = MicroPermissionUtil.hasPermissions(
                    mContext.getApplicationContext(), Manifest.permission.RECORD_AUDIO);
            if (res) {
                LvLog.d(TAG,"reCheckStoragePermission");
                mPermissionsDenied.remove(Manifest.permission.RECORD_AUDIO);
                if (mPermissionsDenied.size() == 0) {
                    mPermissionsDenied = null;
                }
            }
            return true;
        }
        return false;
    }

    public MusicPlayManager getMusicPlayManager() {
        return mMusicPlayManager;
    }

    /**
     * @return the mMusicPlayStateObserver
     */
    public MusicPlayStateObserver getMusicPlayStateObserver() {
        return mMusicPlayStateObserver;
    }

    /**
     * @param mMusicPlayStateObserver
     *            the mMusicPlayStateObserver to set
     */
    public void setMusicPlayStateObserver(MusicPlayStateObserver mMusicPlayStateObserver) {
        if (mMusicPlayStateObserver != null) {
            if (this.mMusicPlayStateObserver != null) {
                mMusicPlayManager.unregisterPlayStateObserver(this.mMusicPlayStateObserver);
            }
            this.mMusicPlayStateObserver = mMusicPlayStateObserver;
            mMusicPlayManager.registerPlayStateObserver(mMusicPlayStateObserver);
        }
    }

    /**
     * Reassigns the field from the engine singleton each time it is called.
     */
    public AhStreamingContext getNvsContext() {
        mStreamingContext = AhStreamingContext.getInstance();
        return mStreamingContext;
    }

    /**
     * Uses mStreamingContext without a null check.
     */
    private int getCurrentEngineState() {
        return mStreamingContext.getStreamingEngineState();
    }

    private boolean isCaptureRecording() {
        return getCurrentEngineState() == 2;
    }

    /**
     * Starts the preview without forcing a device change, so a preview already in engine state 1
     * is left running.
     */
    private void openCamera() {
        startCapturePreview(false);
    }

    public void initCapture(final RecordConfig sharpConfig,
                            GLSurfaceView liveWindow,
                            TextureView dualCapturePlayView) {
        LvLog.i(TAG, "----------initCapture...");
        // Only these fields are copied, so the background music path set earlier survives.
        // Durations go through updateRecordDuration, and a null config leaves both the config and
        // the timer unchanged.
        if (sharpConfig != null) {
            mRecordConfig.needEdit = sharpConfig.needEdit;
            mRecordConfig.videoQuality = sharpConfig.videoQuality;
            mRecordConfig.beautyBeauty = sharpConfig.beautyBeauty;
            mRecordConfig.isFront = sharpConfig.isFront;
            mRecordConfig.isDualCapture = sharpConfig.isDualCapture;
            mRecordConfig.dualCaptureSourePath = sharpConfig.dualCaptureSourePath;
            updateRecordDuration(sharpConfig);
        }
        mLiveWindow = liveWindow;
        mDualCapturePlayView = dualCapturePlayView;
        getNvsContext();

        if (mStreamingContext == null) {
            LvLog.e(TAG,"NvsStreamContext 未初始化!");
            return;
        }
        // Callbacks are attached before the device count check, so they stay registered even when
        // there are no capture devices.
        setStreamingCallback(false);
        if (mStreamingContext.getCaptureDeviceCount() == 0) {
            LvLog.e(TAG,"没有采集设备！");
            return;
        } else if (mStreamingContext.getCaptureDeviceCount() > 1) {
            mCurrentDeviceIndex = getCaptureDevice(mRecordConfig.isFront);
        } else {
            mCurrentDeviceIndex = 0;
        }

        LvLog.i(TAG,"initCapture, getCaptureDeviceCount:%d, mCurrentDeviceIndex:%d",
                mStreamingContext.getCaptureDeviceCount(), mCurrentDeviceIndex);

        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.RECORD_AUDIO);
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.CAMERA);
        // Media location access is added only on Android 10 (API 29) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissionList.add(Manifest.permission.ACCESS_MEDIA_LOCATION);
        }
        String[] permPram = permissionList.toArray(new String[permissionList.size()]);
        MicroPermissionUtil.requestPermissionCommon(permPram,
                new MicroPermissionUtil.PermissionCallback() {
                    @Override
                    public void onGranted(List<String> list) {
                        // Connect capture video fx to livewindow
                        LvLog.d(TAG, "initCapture onGranted, connect capture preview with livewindow");
                        setPermissionGranted();

                        mPermissionsDenied = null;
                    }

                    @Override
                    public void onDenied(List<String> list) {
                        LvLog.d(TAG, "initCapture onDenied, permissions = %s", list);
                        // The list is stored even when the denial is accepted below.
                        mPermissionsDenied = list;
                        // 仅缺少存储权限且非双采时继续
                        if (sharpConfig != null && !sharpConfig.isDualCapture &&
                                list != null && list.size() == 1 &&
                                Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(list.get(0))) {
                            setPermissionGranted();
                            return;
                        }
                        setPermissionDenied(list);
                    }
                });
    }

    /**
     * Nothing is sent when no listener is set. The list is copied into an ArrayList so it can go
     * into the Bundle as a Serializable, and MyHandler then sets the ERROR state.
     */
    private void setPermissionDenied(final List<String> permissions) {
        if (mVideoRecordListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    msg.what = 0;
                    b.putSerializable("permissions_denied_list",
                            new ArrayList<>(permissions));
                    msg.setData(b);
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * A dual-capture play view selects the paired timeline connection; otherwise the preview goes
     * straight to the GL view. Message 6 is sent only when the connection succeeds and a listener
     * is set.
     */
    private void setPermissionGranted() {
        if (mDualCapturePlayView != null) {
            if (!connetDualCapturePlayer()) {
                LvLog.e(TAG,"Failed to connect capture preview with livewindow!");
                return;
            }
        } else {
            if (!mStreamingContext.connectCapturePreviewWithLiveWindow(mLiveWindow)) {
                LvLog.e(TAG,"Failed to connect capture preview with livewindow!");
                return;
            }
        }
        if (mVideoRecordListener != null) {
            Message msg = new Message();
            msg.what = 6;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Builds a timeline with default resolutions and a 1/1 frame rate holding a single video track
     * with the dual-capture source clip, and shows it beside the live camera view.
     */
    private boolean connetDualCapturePlayer() {
        AhVideoResolution videoResolution = new AhVideoResolution();
        AhAudioResolution audioResolution = new AhAudioResolution();
        AhRational frameRate = new AhRational(1, 1);
        AhTimeline timeline = mStreamingContext.createTimeline(videoResolution, frameRate, audioResolution);
        timeline.appendVideoTrack().appendClip(mRecordConfig.dualCaptureSourePath);
        if (!mStreamingContext.connectMultiShowWithLiveWindow(
                timeline, mLiveWindow, mDualCapturePlayView)) {
            LvLog.e(TAG, "Failed to connect timeline with playview!");
            return false;
        }
        return true;
    }

    /**
     * Updates the stored device index first, so a later startCapturePreview opens the same camera.
     */
    private void switchCapture(boolean isFront) {
        LvLog.d(TAG, "switchCapture: %b", isFront);
        mCurrentDeviceIndex = getCaptureDevice(isFront);
        mStreamingContext.switchCamera(mCurrentDeviceIndex);
    }

    /**
     * The normal or multi-show pipeline is released according to isDualCapture. Filters, the car
     * identify manager and the parts observer are released next, and engine callbacks are detached
     * last.
     */
    private void releaseCapture() {
        LvLog.d(TAG, "releaseCapture start");
        if (mStreamingContext != null) {
            if (!mRecordConfig.isDualCapture) {
                mStreamingContext.removeAllCaptureVideoFx();
                mStreamingContext.releaseRecord();
            }
            else {
                mStreamingContext.removeMultiShowAllCaptureVideoFx();
                mStreamingContext.releaseMultiShow();
            }
        }
        LvLog.d(TAG, "releaseCapture start release relate filter");
        if (mCarPlateFilter != null) {
            mCarPlateFilter.release();
        }
        if (mSenseTimeFilter != null) {
            mSenseTimeFilter.release();
        }
        if (mFilterHelper != null) {
            mFilterHelper.release();
        }
        if (mAhCarIdentifyManager != null) {
            mAhCarIdentifyManager.release();
        }

        if(mLvPartsManager != null){
            mLvPartsManager.removePartsManagerObserver(mIPartsChange);
        }

        setStreamingCallback(true);

        LvLog.d(TAG, "releaseCapture end");
    }

    /**
     * The player, surface-size and EGL callbacks are set or cleared only in dual-capture mode, so
     * removal depends on isDualCapture having the same value as when they were attached.
     */
    private void setStreamingCallback(boolean isRemove) {
        mStreamingContext.setCaptureDeviceCallback(isRemove ? null : this);
        mStreamingContext.setCaptureRecordingDurationCallback(isRemove ? null : this);
        mStreamingContext.setCapturedVideoFrameGrabberCallback(isRemove ? null :this);
        if (mRecordConfig.isDualCapture) {
            mStreamingContext.setPlayerManagerCompletedCallback(isRemove?null : this);
            mStreamingContext.setMultiShowSurfaceSizeChangeCallback(isRemove ? null: this);
            mStreamingContext.setShareEGLContextCycleListener(isRemove ? null: this);
        }
    }

    /**
     * Returns false without an engine or when the engine refuses to start; a preview already in
     * state 1 counts as success unless a device change is requested.
     */
    public boolean startCapturePreview(boolean changeDevice) {
        if (mStreamingContext == null) {
            LvLog.w(TAG, "please initCapture before startCapturePreview");
            return false;
        }
        LvLog.d(TAG, "getCurrentEngineState = %d", getCurrentEngineState());
        if (changeDevice || getCurrentEngineState() != 1) {
            // The facing comes from the stored config, so switchCamera must update isFront before
            // a restart to open the matching side.
            CameraConfig cameraConfig = new CameraConfig.Builder()
                    .setFacing(mRecordConfig.isFront ? CameraConfig.Facing.FRONT : CameraConfig.Facing.BACK)
                    .build();

            mStreamingContext.setCameraConfig(cameraConfig);
            LvLog.d(TAG, "start capture preview!");
            if (!mRecordConfig.isDualCapture) {
                if (!mStreamingContext.startCapturePreview(mCurrentDeviceIndex,
                        2,
                        45,
                        null)) {
                    LvLog.e(TAG, "Failed to start capture preview!");
                    return false;
                }
            } else {
                if (!mStreamingContext.startMultiShowCapturePreview(mCurrentDeviceIndex,
                        2,
                        45,
                        null)) {
                    LvLog.e(TAG, "Failed to start capture preview!");
                    return false;
                }
            }
        }
        LvLog.d(TAG, "startCapturePreview: %d, deviceChanged:%b",  mCurrentDeviceIndex, changeDevice);
        return true;
    }

    private void stopCapturePreview() {
        if (mStreamingContext != null) {

            if (!mRecordConfig.isDualCapture) {
                mStreamingContext.stopCapturePreview();
            }
            else {
                mStreamingContext.stopMultiShowCapturePreview();
            }

            LvLog.d(TAG, "stop capture preview!");
        }
    }

    private void startRecording(String filePath) {
        // Kept in a field so the duration and error callbacks can report through the same start
        // result.
        lvStartRecordingCallback = new LvStartRecordingCallback(filePath);
        Hashtable<String, Object> recordingOptions = new Hashtable<>();

        // The bitrate is scaled by 1,000,000, so 8 becomes 8.0E6. The option is left out when the
        // bitrate is 0; otherwise it reaches the engine as the video config's maxBps, in units of
        // 1024 bps, set after the config of the live window or of the dual-capture output size.
        if (VideoCompileUtil.Bitrate != 0) {
            recordingOptions.put("bitrate", (double)VideoCompileUtil.Bitrate*1000000);
        }
        LvLog.d(TAG, "startRecording:%s, config(%s)", filePath, recordingOptions);
        if (!mRecordConfig.isDualCapture) {
            LvLog.d(TAG,"startRecordylq1111---------------");
            if (VideoCompileUtil.Bitrate != 0) {
                // Integer arithmetic: a Bitrate of 8 gives 8000000 / 1024 = 7812, with the
                // remainder truncated.
                mStreamingContext.setVideoConfig(new VideoConfig.Builder().setBps(600, VideoCompileUtil.Bitrate * 1000000 / 1024).build());
            }
            if (!mStreamingContext.startRecording(filePath)) {
                lvStartRecordingCallback.startRecordingOver(false);
                return;
            }
        }
        else {
            // Style 1 records side by side at 720x640. Style 2 stacks the pictures at 720x1280 and
            // swaps them. Any other value gives picture-in-picture at 720x1280 with scale 0.35 and
            // the position stored by setPicInPicParams.
            if (dualCaptureStyle == 1) {
                mStreamingContext.setPresetWithMultiShow(GPUHepaiFilter.Preset.horizontal);
                mStreamingContext.setOutputSizeWithMultiShow(720,640);
            } else if (dualCaptureStyle == 2) {
                mStreamingContext.setPresetWithMultiShow(GPUHepaiFilter.Preset.vertical);
                mStreamingContext.setOutputSizeWithMultiShow(720,1280);
                mStreamingContext.switchPicturesWithMultiShow();
            } else {
                mStreamingContext.setPresetWithMultiShow(GPUHepaiFilter.Preset.picture_in_picture);
                mStreamingContext.setPipScaleWithMultiShow(0.35f);
                mStreamingContext.setOutputSizeWithMultiShow(720,1280);
                mStreamingContext.switchPicturesWithMultiShow();
                mStreamingContext.setPipPositionWithMultiShow(mPicInPicCenterX, mPicInPicCenterY,
                        mPicInPicWindowWidth, mPicInPicWindowHeight, mPicInPicMode);
            }
            if (VideoCompileUtil.Bitrate != 0) {
                // The config height follows the style: 640 for style 1 and 1280 otherwise,
                // matching the output sizes set above.
                mStreamingContext.setVideoConfigWithMultiShow(new VideoConfig.Builder().setSize(720, dualCaptureStyle == 1 ? 640 : 1280)
                        .setBps(600, VideoCompileUtil.Bitrate * 1000000 / 1024).build());
            }
            if (!mStreamingContext.startMultiShowRecording(filePath)) {
                // A refused start goes straight to the failure path; the audio monitor is never
                // started for it.
                lvStartRecordingCallback.startRecordingOver(false);
                return;
            }
        }
        // Reached only after the engine accepted the start, and the monitor runs only when no
        // background music is set.
        startAudioMoniter();
    }

    public boolean isStopRecording(){
        return isStopRecording;
    }
    /**
     * isStopRecording is raised after the engine stop call, and the callback runs before the audio
     * monitor is stopped.
     */
    private void stopRecording(EndRecordingCallback callback) {

        if (!mRecordConfig.isDualCapture) {
            LvLog.d(TAG,"stopRecording---------------111111");
            mStreamingContext.stopRecording();
        } else {
            mStreamingContext.stopMultiShowRecording();
        }

        isStopRecording = true;

        if (callback != null) {
            callback.endRecordingOK();
        }

        stopAudioMoniter();
    }

    public interface TakePictureCallback {
        public void takePictureOK(Bitmap bitmap);
    }

    private void startAudioMoniter() {
        if (!hasBgm()) {
            mAudioMonitor.start(mContext);
        }
    }

    private void stopAudioMoniter() {
        if (mAudioMonitor != null) {
            mAudioMonitor.stop(mContext);
        }
    }

    private boolean hasBgm() {
        return !TextUtils.isEmpty(mRecordConfig.bgmPath);
    }

    /**
     * Does nothing until isCameraReady holds, so a pending denied-permission list blocks filter
     * changes.
     */
    public void setCaptureFilter(String fxPackageId) {
        if (isCameraReady()) {
            mFilterHelper.setFilter(mStreamingContext, fxPackageId, mRecordConfig.isDualCapture);
        }
    }


    /**
     * Marks the camera ready, which startRecord needs, and tells the optional camera state
     * callback.
     */
    @Override
    public void onCaptureDeviceCapsReady(int captureDeviceIndex) {
        LvLog.i(TAG, "onCaptureDeviceCapsReady: %d", captureDeviceIndex);
        cameraReady();
        if (mCameraStateCallback != null) {
            mCameraStateCallback.onCaptureDeviceCapsReady(true);
        }
    }

    @Override
    public void onCaptureDevicePreviewResolutionReady(int captureDeviceIndex) {
        LvLog.d(TAG, "onCaptureDevicePreviewResolutionReady: %d", captureDeviceIndex);
    }

    /**
     * The preview start is what moves the state to INIT and lets recording begin.
     */
    @Override
    public void onCaptureDevicePreviewStarted(int captureDeviceIndex) {
        LvLog.i(TAG, "onCaptureDevicePreviewStarted: %d", captureDeviceIndex);
        createOver();
    }

    @Override
    public void onCaptureDeviceAutoFocusComplete(int captureDeviceIndex, boolean succeeded) {
    }

    @Override
    public void onCaptureDeviceError(int captureDeviceIndex, int errorCode) {
        LvLog.e(TAG, "onCaptureDeviceError: captureDeviceIndex(%d), errorCode(%d)", captureDeviceIndex, errorCode);
        cameraError(errorCode);
    }

    /**
     * A stopped device also stops the preview on the side of this class.
     */
    @Override
    public void onCaptureDeviceStopped(int captureDeviceIndex) {
        LvLog.w(TAG, "onCaptureDeviceStopped: %d", captureDeviceIndex);
        stopCameraPreview();
    }

    private LvStartRecordingCallback lvStartRecordingCallback;
    /**
     * The segment is saved for INIT, COMPLETED and PAUSE; only INIT and COMPLETED also report the
     * recording complete. Any other stored state saves nothing, and the stop flags are then reset.
     */
    @Override
    public void onCaptureRecordingFinished(int captureDeviceIndex) {
        LvLog.d(TAG,"[ylq], 111111onCaptureRecordingFinished, current mRecordState = %s", mRecordState);

        if (mStateWhenStopRecord == RECORD_STATE_INIT || mStateWhenStopRecord == RECORD_STATE_COMPLETED) {
            savePartInfo();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mVideoRecordListener != null) {
                        mVideoRecordListener.onRecordComplete(1, mLvPartsManager);
                    }
                }
            });
        }else if (mStateWhenStopRecord == RECORD_STATE_PAUSE) {

            savePartInfo();

        }
        isStopRecording = false;
        mStateWhenStopRecord = RECORD_STATE_NORMAL;
    }

    /**
     * Reuses the start callback's failure path, so an engine error produces a failure report and
     * the ERROR state.
     */
    @Override
    public void onCaptureRecordingError(int error) {
        lvStartRecordingCallback.startRecordingOver(false);
        LvLog.w(TAG, "onCaptureRecordingError: %d", error);
        LittleVideo.getInstance().getReporter().onFailed(310, "onCaptureRecordingError:%d", error);
    }

    /**
     * A zero duration arriving while not recording is taken as the confirmed start. Each duration
     * is divided by 1000 before it reaches the timer, so 2500000 becomes 2500.
     */
    @Override
    public void onCaptureRecordingDuration(int captureDeviceIndex, long duration) {
        LittleVideo.getInstance().isDebug();
        if (0 == duration && mRecordState != RECORD_STATE_ING) {
            lvStartRecordingCallback.startRecordingOver(true);
        }
        mNvsRecordTimer.onTick(duration / 1000);
    }

    /**
     * Divides the timer's duration by the speed rate: 10000 at a rate of 2 gives 5000.
     */
    private int getRecordRealDuration() {
        return (int) (mNvsRecordTimer.getDurationTime() / LvConstants.getSpeedRate(mRecordSpeed));
    }

    @Override
    public void onCapturedVideoFrameGrabbedArrived(ByteBuffer buffer, AhVideoFrameInfo info) {
        // Frames are ignored outside ING; in debug builds they are counted and logged, which
        // requires the buffer to have a backing array.
        if (mRecordState != RECORD_STATE_ING) {
            return;
        }
        if(LittleVideo.getInstance().isDebug()){
            outputFrameCount ++;
            LvLog.v(TAG, "[VF]onCapturedVideoFrameGrabbedArrived:, array(%d), width(%d), height(%d), count(%d)",
                    buffer.array().length, info.frameWidth, info.frameHeight, outputFrameCount);
        }
    }



    private int outputFrameCount = 0;


    /**
     * Forwards the engine's player completion to the dual-capture callback as a prepared signal.
     */
    @Override
    public void onPlayerManagerComplete() {
        LvLog.d(TAG, "onPlayerManagerComplete");
        if (mLvDualcapturePlayCallback != null) {
            mLvDualcapturePlayCallback.onPlayPrepared();
        }
    }

    @Override
    public void onSurfaceSizeChange() {
        if (mLvDualcapturePlayCallback != null) {
            mLvDualcapturePlayCallback.onSurfaceSizeChanged();
        }
    }
    @Override
    public void onShareEGLContextCreate() {
        if (mLvDualcapturePlayCallback != null) {
            mLvDualcapturePlayCallback.onShareEGLContextCreate();
        }
    }

    @Override
    public void onShareEGLContextDestroy() {}

    public void setUseOnCapturedVideoFrameGrabbed(boolean useOnCapturedVideoFrameGrabbed){
        mUseOnCapturedVideoFrameGrabbed = useOnCapturedVideoFrameGrabbed;
    }

    /**
     * Does nothing until the AR load attempt has finished or while the engine is in state 0. A
     * non-empty props string changes the sticker, and an empty one removes all stickers.
     */
    public void setARProps(String props) {
        if (!mARModeLoaded || mStreamingContext.getStreamingEngineState() == 0) {
            return;
        }
        if (mSenseTimeFilter == null) {
            mSenseTimeFilter = new GPUSenseTimeFilter(mContext, mARFaceModelLocalPath);
            if (!mRecordConfig.isDualCapture) {
                mStreamingContext.addFilter(mSenseTimeFilter);
            }
            else {
                mStreamingContext.addMultiShowFilter(mSenseTimeFilter);
            }
        }
        if (!TextUtils.isEmpty(props)) {
            mSenseTimeFilter.changeSticker(props);
        }else{
            mSenseTimeFilter.removeAllStickers();
        }
        if (mARFace != null) {
            mARFace.setProps(props);
        }
    }

    public boolean hasARface() {
        return mARFace != null && mARFace.hasProps();
    }


    /**
     * The context must be an Activity, since it is cast to one. Both outcomes mark the mode as
     * loaded, but only success sets the static model path.
     */
    public void asyncLoadARMode(String url, String modelName) {
        if (TextUtils.isEmpty(modelName) || TextUtils.isEmpty(url) || mContext == null) {
            return;
        }

        ARFace.asyncLoadARMode((Activity) mContext, url, modelName, new ARFace.ARModeLoadLintener(){
            @Override
            public void onModeLoadSucceed(String fileLocalPath) {
                LvLog.d(TAG, "add AR face filter = %s", fileLocalPath);
                mARFaceModelLocalPath = fileLocalPath;
                mARModeLoaded = true;
            }

            @Override
            public void onModeLoadFailed(int errorCode) {
                mARModeLoaded = true;
            }

        });
    }

    public static String getARFaceModelLocalPath() {
        return mARFaceModelLocalPath;
    }

    /**
     * These playback controls act on the multi-show player and do nothing without an engine.
     */
    public void initPlayDualCapture() {
        if (mStreamingContext != null) {
            mStreamingContext.initPlayWithMultiShow();
        }
    }
    public void startPlayDualCapture() {
        if (mStreamingContext != null) {
            mStreamingContext.startPlayWithMultiShow();
        }
    }
    public void resumePlayDualCapture() {
        if (mStreamingContext != null) {
            mStreamingContext.resumePlayWithMultiShow();
        }
    }
    public void pausePlayDualCapture() {
        if (mStreamingContext != null) {
            mStreamingContext.pausePlayWithMultiShow();
        }
    }
    public void stopPlayDualCapture() {
        if (mStreamingContext != null) {
            mStreamingContext.stopPlayWithMultiShow();
        }
    }
    public void seekPlayDualCapture(long pos) {
        if (mStreamingContext != null) {
            mStreamingContext.waitSeekToWithMultiShow(pos);
        }
    }

    public void refreshDualCapture() {
        if (mStreamingContext != null) {
            mStreamingContext.refreshMultiShowPlayer();
        }
    }

    public void removeMultiShowSection() {
        if (mStreamingContext != null) {
            mStreamingContext.removeMultiShowSection();
        }
    }

    /**
     * Uses the engine's Hepai seek variant, unlike seekPlayDualCapture.
     */
    public void resetDualCaptureFirstFrame(long seekPos) {
        if (mStreamingContext != null) {
            mStreamingContext.waitSeekToWithHepai(seekPos);
        }
    }

    /**
     * Returns 0 when there is no engine.
     */
    public long getDualCaptureCurPlayPosition() {
        if (mStreamingContext != null) {
            return mStreamingContext.getPlayPositionWithMultiShow();
        }
        return 0;
    }


    //车型识别
    private void initCarIdentify(boolean isIn) {
        // Without a context or engine no manager is created, and the car-identify methods below
        // then do nothing.
        if (mContext == null || mStreamingContext == null) {
            return;
        }
        mAhCarIdentifyManager = new AHCarIdentifyManager(mContext.getApplicationContext(), mStreamingContext, isIn);
        mAhCarIdentifyManager.setCarIdentifyCallback(this);
    }
    public void addCarIdentifyFilter() {
        if (mAhCarIdentifyManager == null) {
            return;
        }
        mAhCarIdentifyManager.addCarIdentifyFilter();
    }

    public void switchCarIdentify(boolean isOpen) {
        if (mAhCarIdentifyManager == null) {
            return;
        }
        mAhCarIdentifyManager.switchCarIdentify(isOpen);
    }


    @Override
    public void onCarIdentifySuccess(String result) {
        if (mCarIdentifyCallback != null) {
            mCarIdentifyCallback.onCarIdentifySuccess(result);
        }
    }

    @Override
    public void onCarIdentifyFail(int errCode) {
        if (mCarIdentifyCallback != null) {
            mCarIdentifyCallback.onCarIdentifyFail(errCode);
        }
    }

    public void setCarIdentifyCallback(AHCarIdentifyManager.CarIdentifyCallback callback) {
        mCarIdentifyCallback = callback;
    }

    /**
     * Read at the next startRecording, so it does not affect a segment that is already recording.
     */
    public void setDualCaptureStyle(int dualCaptureStyle) {
        this.dualCaptureStyle = dualCaptureStyle;
    }

    /**
     * The values are stored and applied only when the next recording starts in picture-in-picture
     * style.
     */
    public void setPicInPicParams(float PiPCenterX, float PiPCenterY, float PiPWindowWidth, float PiPWindowHeight, int PiPMode) {
        mPicInPicCenterX = PiPCenterX;
        mPicInPicCenterY = PiPCenterY;
        mPicInPicWindowWidth = PiPWindowWidth;
        mPicInPicWindowHeight = PiPWindowHeight;
        mPicInPicMode = PiPMode;
    }

    /**
     * An empty url or prop name removes the current gesture prop instead of setting one.
     */
    public void setGestureProp(String url, String propName) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(propName)) {
            mGestureDetectMananger.removeGestureProp();
        } else {
            mGestureDetectMananger.setGestureProp(mContext.getApplicationContext(), propName, url);
        }
    }

    public boolean isOpenGestureDetect() {
        return mGestureDetectMananger.isOpenGestureDetect();
    }

    public void setCameraStateCallback(CameraStateCallback callback) {
        mCameraStateCallback = callback;
    }
    public void setDualCapturePlayCallback(LvDualcapturePlayCallback callback) {
        mLvDualcapturePlayCallback = callback;
    }

    /**
     * After a deletion the timer's current time is set back to the remaining parts' total
     * duration, and COMPLETED becomes PAUSE so startRecord no longer returns 6 and recording can
     * continue.
     */
    LvPartsManager.IPartsChange mIPartsChange = new LvPartsManager.IPartsChange() {

        @Override
        public void onDeleteLastPart() {
            LvLog.d(TAG, "onDeleteLastPart --------");
            if (mNvsRecordTimer != null) {
                mNvsRecordTimer.setCurrentTime(mLvPartsManager.getDuration());
            }
            if (mRecordState == RECORD_STATE_COMPLETED) {
                changeRecordState(RECORD_STATE_PAUSE);
            }
        }

        @Override
        public void onDeleteAllParts() {

            if (mNvsRecordTimer != null) {
                mNvsRecordTimer.setCurrentTime(mLvPartsManager.getDuration());
            }
            if (mRecordState == RECORD_STATE_COMPLETED) {
                changeRecordState(RECORD_STATE_PAUSE);
            }
        }
    };

    /**
     * Sets the engine's limit and mMaxDuration, which pauseRecord's guard and
     * updateRecordDuration's comparison read.
     */
    public void setRecordDuration(long duration) {
        if (mStreamingContext != null) {
            mStreamingContext.setRecordDuration(duration);
        }
        mMaxDuration = duration;
    }
    public void setHaveMusic(boolean isHaveMusic) {
        LvLog.d(TAG, "setHaveMusic = %b", isHaveMusic);
        if (mStreamingContext != null) {
            mStreamingContext.setHaveMusic(isHaveMusic);
        }
    }

    /**
     * The first engine argument is fixed at true; only the second follows the parameter.
     */
    public void setNeedVideoAudio(boolean needVideoAudio) {
        LvLog.d(TAG, "setNeedVideoAudio = %b", needVideoAudio);
        if (mStreamingContext != null) {
            mStreamingContext.setNeedVideoAudio(true, needVideoAudio);
        }
    }

    /**
     * Front maps to 1 and back to 0, matching the device indices used by initCapture and
     * switchCapture.
     */
    private int getCaptureDevice(boolean isFront) {
        return isFront ? 1 : 0;
    }

    /**
     * Receives the multi-show callbacks forwarded by onShareEGLContextCreate,
     * onPlayerManagerComplete and onSurfaceSizeChange.
     */
    public interface LvDualcapturePlayCallback {
        void onShareEGLContextCreate();          /**<共享EGLContext创建成功*/
        void onPlayPrepared();					/**< 资源准备完成 */
        void onSurfaceSizeChanged();     /**<Surface大小改变回调*/
    }

    /**
     * Told once the capture device caps are ready, after the camera has been marked ready.
     */
    public static interface CameraStateCallback {
        public void onCaptureDeviceCapsReady(boolean capStart);
    }

    /**
     * Passes straight to the engine and does nothing without one.
     */
    public void cleareSection() {
        if (mStreamingContext != null) {
            mStreamingContext.cleareSection();
        }
    }
}
