/*
 * Runs the pre-processing step between capture and editing and hands the resulting file path back
 * to the caller through setResult. onCreate checks the API level, free storage and the intent,
 * shows a progress dialog, attaches a presenter and starts processing. Recorded clips (type 3) are
 * either copied by the presenter when there is one part, or merged by the shared LvEditor when
 * there are several. A frame is then grabbed from the output. A local import (type 4) goes
 * straight to frame grabbing. Presenter callbacks and the editor listener both end in
 * onPreProcessComplete, which closes the dialog and picks the result intent.
 */
package com.calbedor.microvideo.editor.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.calbedor.common.littlevideo.editor.LvEditor;
import com.calbedor.common.littlevideo.entity.DualCaptureTemplate;
import com.calbedor.common.littlevideo.entity.LvGenerateResult;
import com.calbedor.common.littlevideo.entity.PartInfo;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.common.littlevideo.utils.PathManager;
import com.calbedor.commontools.android.StorageUtils;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.view.AHCustomProgressDialog;
import com.calbedor.microvideo.common.view.AHCustomToast;
import com.calbedor.microvideo.constant.CommConstants;
import com.calbedor.microvideo.editor.activity.recordpreprocess.AHRecordPreProcessContract;
import com.calbedor.microvideo.editor.activity.recordpreprocess.AHRecordPreProcessPresenterImpl;
import com.calbedor.microvideo.editor.editorwrapper.LvEditorWrapper;
import com.calbedor.microvideo.support.CustomBaseFragmentActivity;
import com.calbedor.microvideo.support.LogReporter;
import com.calbedor.microvideo.utils.FullScreenFeatureUtils;

import java.util.ArrayList;

/**
 * Implements the presenter's UI contract, so the presenter reports copy and frame-grab outcomes
 * through the on* callback methods at the bottom of this class.
 */
public class AHVideoPreProcessActivity extends CustomBaseFragmentActivity implements AHRecordPreProcessContract.AHRecordPreProcessUI {
    /**
     * Stays -1 unless the intent carries "record_dualcapture_style", and is passed as-is to the
     * editor when recorded parts are merged.
     */
    private int mDualCaptureType = -1;
    private boolean mGenerateSuccess;
    private boolean mCanceledGenerating;
    private boolean mPreProcessing;

    static final String TAG = "AHVideoPreProcessActivity";

    // 原始视频列表(如果视频录制实时处理，是裁剪后的结果)
    private ArrayList<PartInfo> mRecordParts;
    // 原始视频路径 (如果本地视频导入才有)
    private String mInVideoPath;
    // 本地裁剪标志
    private boolean ifNeedCut;
    /**
     * Created only after every onCreate check passes, so it is still null on the early-finish
     * paths; onDestroy checks for that.
     */
    private AHRecordPreProcessPresenterImpl recordPreProcessPresenter;
    /**
     * Passed to the frame grab for local imports and echoed back unchanged in the local result
     * intent.
     */
    private Uri mMediaFileUri;//所带来的输入参数
    private AHCustomProgressDialog mWorkProgressDialog;

    /*****************************************************************
     * 分屏数据
     ****************************************************************/
    // 分屏背景视频路径
    private String mDualCapturePath;
    // 分屏模板列表
    private ArrayList<DualCaptureTemplate> mPiPTemplateAssetsArray;
    // 当前所选择分屏模板
    private DualCaptureTemplate mUseDualCaptureTemplate;
    // pip 偏移
    private float mPicInPicTransX, mPicInPicTransY;
    //是否有音乐添加
    private boolean mHasMusicInfo;
    /**
     * 视频来源：3 录制，4 本地
     */
    private int mVideoFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        openDefaultAnimation(false);
        super.onCreate(savedInstanceState);
        // API level 18 is Android 4.3. Each early exit sets RESULT_CANCELED before finishing and
        // returns, so no dialog or presenter is ever created.
        if (Build.VERSION.SDK_INT < 18) {
            AHCustomToast.makeTextShow(AHVideoPreProcessActivity.this, Toast.LENGTH_SHORT, "不支持Android4.3以下版本");
            this.setResult(Activity.RESULT_CANCELED, null);
            this.finish();
            return;
        }

        long available = StorageUtils.getExternalAvailableSize();
        // The threshold is 50 * 1024 * 1024 = 52,428,800 in the unit returned by
        // getExternalAvailableSize; anything below it aborts before the intent is read.
        if (available < 50 * 1024 * 1024) {
            AHCustomToast.makeTextShow(this, Toast.LENGTH_SHORT, getResources().getString(R.string.lv_not_enough_storage));
            this.setResult(Activity.RESULT_CANCELED, null);
            this.finish();
            return;
        }

        if (!parseIntent(getIntent())) {
            setResult(Activity.RESULT_CANCELED, null);
            finish();
            return;
        }
        // Portrait is forced on every API level except 26 (O), where the requested orientation is
        // left as it is.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        //适配刘海屏
        FullScreenFeatureUtils.adaptXiaomiNotchScreen(this.getWindow());

        // updateProgress only writes to the dialog while it is showing, so it is shown before any
        // processing starts.
        initWorkLoadingProgress();
        // Attaching the view here routes the presenter's callbacks to this activity; onDestroy
        // detaches it again with attachView(null).
        recordPreProcessPresenter = new AHRecordPreProcessPresenterImpl();
        recordPreProcessPresenter.attachView(this);

        startPreProcess(mVideoFrom);

    }

    /**
     * 分解intent
     *
     * @param intent
     * @return
     */
    private boolean parseIntent(Intent intent) {
        // Reads from getIntent() rather than the parameter, which is the same object here because
        // onCreate passes getIntent(). A missing "type" counts as 4, a local import.
        mVideoFrom = getIntent().getIntExtra("type", 4);

        mInVideoPath = getIntent().getStringExtra("key_video_editor_path");
        mMediaFileUri = getIntent().getParcelableExtra(CommConstants.VIDEO_EDIT_MEDIA_FILE_URI_KEY);

        // 非录制视频，路径是必须参数
        if (3 != mVideoFrom && TextUtils.isEmpty(mInVideoPath)) {
            // Reached for any type other than 3 whose path is null or empty; a recording needs no
            // path because its input is the part list.
            AHCustomToast.makeTextShow(AHVideoPreProcessActivity.this, Toast.LENGTH_SHORT, "发生未知错误,路径不能为空");
            return false;
        }
        //录制视频列表
        mRecordParts = getIntent().getParcelableArrayListExtra("record_video_list");
        //mRecordParts是空
        if (3 == mVideoFrom && CollectionUtils.isEmpty(mRecordParts)) {
            // Only type 3 requires parts, so a local import with no part list passes this check.
            AHCustomToast.makeTextShow(AHVideoPreProcessActivity.this, Toast.LENGTH_SHORT, "未发现任何录制视频");
            return false;
        }

        // Not used during processing; it is only returned to the caller in the local result.
        ifNeedCut = getIntent().getBooleanExtra("key_video_if_need_cut", false);

        mDualCapturePath = getIntent().getStringExtra("record_dualcapture_source_path");
        if (getIntent().hasExtra("record_dualcapture_style")) {
            // Overwritten only when the extra is present, so an intent without it keeps the -1
            // default from the field.
            mDualCaptureType = getIntent().getIntExtra("record_dualcapture_style", 1);
        }
        mHasMusicInfo = getIntent().getBooleanExtra("video_record_with_music", false);
        mPicInPicTransX = getIntent().getFloatExtra("dualcapture_picinpic_trans_x", 0);
        mPicInPicTransY = getIntent().getFloatExtra("dualcapture_picinpic_trans_y", 0);

        LvLog.w(TAG, "parseIntent: %s; mRecordParts:%s, mInVideoPath:%s, ifNeedCut:%b", intent, mRecordParts, mInVideoPath, ifNeedCut);
        return true;
    }

    private void startPreProcess(int videoFrom) {
        // Reset so the backward-progress check in updateProgress starts from 0 for this run.
        mLastProgress = 0;
        // Type 3 starts merging or copying the recorded parts, and type 4 starts frame grabbing on
        // the imported file.
        switch (videoFrom) {
            case 3:

                //录制视频处理
                startRecordProcess(mRecordParts);
                break;
            // The local path puts the dialog straight at 100 (1 * 100), because nothing in this
            // class reports progress for the frame grab.
            case 4:
                //本地视频处理
                updateProgress(1);
                startLocalPreProcess(mMediaFileUri, mInVideoPath);
                break;
            // Any other type starts nothing, so the dialog keeps showing and the activity stays
            // open.
            default:
        }
    }

    private long getVideoDuration() {
        long duration = 0;
        if (mInVideoPath != null) {
            //本地视频导入视频时长
            duration = getEditor().getVideo().getDuration();
        } else if (!CollectionUtils.isEmpty(mRecordParts)) {
            //录制视频时长
            int total = 0;
            for (PartInfo info : mRecordParts) {
                total = (int) (total + info.getDuration());
            }
            duration = total;
        }
        return duration;
    }

    private void startLocalPreProcess(Uri mediaFileUri, final String compileSrcPath) {
        // The outcome arrives through onGrapFrameSuccess, onGrapFrameFail or onGrapFrameCancel,
        // each of which goes through onPreProcessComplete.
        LvLog.i(TAG, "startLocalPreProcess, inVideoPath:%s", compileSrcPath);
        recordPreProcessPresenter.grapFrame(mediaFileUri, compileSrcPath, null, 1);
    }


    //录制视频处理
    private void startRecordProcess(ArrayList<PartInfo> partInfoList) {

        // parseIntent already rejects an empty list for type 3. If one still reaches here, the
        // activity ends with RESULT_OK and an empty "key_video_editor_path".
        if (CollectionUtils.isEmpty(partInfoList)) {
            LvLog.e(TAG, "startRecordProcess, NUll", partInfoList);
            //partInfoList为空则回退到录制页面
            responseRecordPreProcessResult("");
            return;
        }

        // The copy branch and the merge branch both write to this same output path, and the later
        // frame grab reads from it.
        final String outPath = PathManager.getRecordProcessOutPath();
        // A single part is copied by the presenter, which answers through
        // onSingleVideoProcessComplete or onSingleVideoProcessFail. Two or more parts are merged
        // by the editor below.
        if (partInfoList.size() == 1) {
            recordPreProcessPresenter.copySingleRecordVideoClip(partInfoList.get(0).getPath(), outPath);
        } else {
            // Progress is forwarded to the dialog. A result that is not a success goes straight to
            // onPreProcessComplete, which tells a failure from a cancel.
            LvEditor.LvVideoProcessListener processListener = new LvEditor.LvVideoProcessListener() {
                @Override
                public void onProcessProgress(float progress) {
                    AHVideoPreProcessActivity.this.updateProgress(progress);
                }
                @Override
                public void onProcessComplete(LvGenerateResult result) {
                    if(!result.isSuccess()) {
                        AHVideoPreProcessActivity.this.onPreProcessComplete(result, outPath);
                    } else {
                        // On success the dialog is pinned to 100 before the frame grab on the
                        // merged file. That grab's callback finishes the activity.
                        AHVideoPreProcessActivity.this.updateProgress(1f);
                        AHVideoPreProcessActivity.this.recordPreProcessPresenter.grapFrame(outPath);
                    }
                }
            };
            // The music flag and the dual-capture style from the intent are passed through to the
            // editor unchanged.
            getEditor().preProcessRecordParts(partInfoList, outPath, mHasMusicInfo, mDualCaptureType, processListener);
        }
    }

    private int getRecordTotalDuration(ArrayList<PartInfo> partInfoList) {
        int duration = 0;
        for (PartInfo info : partInfoList) {
            duration += (info.getRealDuration());
        }
        return duration;
    }

    private void delayOnPreProcessComplete(final LvGenerateResult result, final String outputPath) {
        if(result.isSuccess()) {
            LvLog.d(TAG, "delayOnPreProcessComplete:%s", result);
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onPreProcessComplete(result, outputPath);
                }
            }, 200);
        } else {
            onPreProcessComplete(result, outputPath);
        }
    }

    private void onPreProcessComplete(LvGenerateResult result, String outputPath) {
        // Only the log line checks for a null result; the branches below dereference it.
        LvLog.i(TAG, "onPreProcessComplete, handleResult:%s", result != null ? result.toString() : null);

        // The dialog is dismissed before any result is set, so it never outlives finish().
        closeDialog();

        // On success the destination depends on the source. Type 3 returns only the path, and
        // every other type returns the local result with the cut flag and URI.
        if (result.isSuccess()) {
            if (mVideoFrom == 3) {
                responseRecordPreProcessResult(outputPath);
            } else {
                responseLocalVideoPreProcessResult(outputPath);
            }
        } else if (result.isFailed()) {
            onFailed(result.descMsg);
        } else if (result.isCancel()) {
            onCanceled();
        } else {
            // A result that is neither a success, a failure nor a cancel is reported as a failure
            // with a null message, so onFailed falls back to its default text.
            onFailed(null);
        }
    }
    private LvEditor getEditor() {
        // Every call returns the editor held by the LvEditorWrapper singleton, so cancel(),
        // preProcessRecordParts and cancelCompileCallback all act on one shared instance.
        return LvEditorWrapper.getInstance().getEditor();
    }

    /**
     * Holds the last fraction passed to updateProgress. It is only compared against, to log
     * progress that goes backwards.
     */
    float mLastProgress = 0;

    /**
     * Progress is a fraction scaled to percent with truncation: 0.37 gives 37 and 0.999 gives 99.
     * A drop such as 0.6 to 0.4 is logged but still applied and stored.
     */
    private void updateProgress(float progress) {
        if (mWorkProgressDialog != null && mWorkProgressDialog.isShowing()) {
            mWorkProgressDialog.setProgress((int) (progress * 100));
        }
        if (Float.compare(mLastProgress, progress) > 0) {
            LvLog.e(TAG, "updateProgress Error, mLastProgress(%.2f), progress(%.2f)", mLastProgress, progress);
        }
        mLastProgress = progress;
    }

    private void closeDialog() {
        // The isShowing guard means that a second call, for example from onDestroy after the back
        // key already dismissed the dialog, does nothing.
        if (mWorkProgressDialog != null && mWorkProgressDialog.isShowing()) {
            mWorkProgressDialog.dismiss();
        }
    }

    private void onFailed(String errorMsg) {
        // The report code depends on the source, and an empty message is replaced by a fixed text.
        // Other types report nothing but still show the toast and finish cancelled.
        if (mVideoFrom == 4) {
            LogReporter.reportLogToNewSystem(145561, TextUtils.isEmpty(errorMsg) ? "local video process failed, unknow" : errorMsg);
        } else if (mVideoFrom == 3) {
            LogReporter.reportLogToNewSystem(145557, TextUtils.isEmpty(errorMsg) ? "combine record-video failed, unknow" : errorMsg);
        }
        AHCustomToast.makeText(this, getResources().getString(R.string.lv_video_process_failed), Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED, null);
        finish();
    }

    private void onCanceled() {
        setResult(RESULT_CANCELED, null);
        finish();
    }


    private void initWorkLoadingProgress() {
        // The dialog is built once and reused, and show() runs on every call. The back key is
        // handled by the listener below rather than by the dialog's own cancel.
        if (mWorkProgressDialog == null) {
            AHCustomProgressDialog progressDialog = new AHCustomProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.lv_record_video_processing));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {

                    // Reacting only to the release means one press acts once. Returning true
                    // consumes it, so the dialog's default cancel on release does not run; instead
                    // the listener closes the dialog, cancels editor work and cancels the
                    // presenter's frame grab, covering whichever stage is running.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_UP) {
                        LvLog.w(TAG, "AHCustomProgressDialog cancel");
                        AHVideoPreProcessActivity.this.closeDialog();
                        cancelProcessVideo();
                        AHVideoPreProcessActivity.this.recordPreProcessPresenter.cancelGrabImageFromVideo();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            progressDialog.showProgressView(true);
            mWorkProgressDialog = progressDialog;
        }
        mWorkProgressDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only editor work is cancelled when the activity leaves the foreground; the presenter's
        // frame grab is stopped only by the back key or by clearTask in onDestroy.
        cancelProcessVideo();
    }

    private void cancelProcessVideo() {
        LvLog.w(TAG, "cancelProcessVideo");


        getEditor().cancel();

    }

    private void responseLocalVideoPreProcessResult(String outputPath) {
        Intent intent = new Intent();

        // Passes the cut flag and the media URI back so the caller receives them along with the
        // new path.
        intent.putExtra("key_video_if_need_cut", ifNeedCut);
        intent.putExtra("key_video_editor_path", outputPath);
        intent.putExtra(CommConstants.VIDEO_EDIT_MEDIA_FILE_URI_KEY, mMediaFileUri);
        setResult(RESULT_OK, intent);

        LvLog.d(TAG, "===============responseLocalVideoPreProcessResult, outputPath:%s", outputPath);
        finish();
    }

    private void responseRecordPreProcessResult(String outputPath) {
        LvLog.d(TAG, "===============responseRecordPreProcessResult, outputPath:%s", outputPath);

        Intent intent = new Intent();
        // A recording result carries only the output path.
        intent.putExtra("key_video_editor_path", outputPath);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Any Throwable from dismissing the dialog is swallowed, so the editor and presenter
        // cleanup below still runs.
        try {
            closeDialog();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDestroy();
        // Drops the compile callback on the shared editor's processor. Clearing tasks and
        // detaching the view keep later presenter callbacks from reaching this destroyed activity.
        getEditor().getVideoProcessor().cancelCompileCallback();
        if (recordPreProcessPresenter != null) {
            recordPreProcessPresenter.clearTask();
            recordPreProcessPresenter.attachView(null);
            recordPreProcessPresenter = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED, null);
        mPreProcessing = false;
    }

    @Override
    public void onSingleVideoProcessComplete(String outputPath) {
        LvLog.d(TAG, "onSingleVideoProcessComplete path = %s", outputPath);
        // The single part has been copied. The dialog is pinned to 100 and a frame is grabbed from
        // the copy, and the grab callbacks complete the flow.
        updateProgress(1f);
        recordPreProcessPresenter.grapFrame(outputPath);
    }

    @Override
    public void onSingleVideoProcessFail() {
        LvLog.d(TAG, "onSingleVideoProcessFail");
        // Sends an empty path with a failed result, which routes to onFailed and finishes with
        // RESULT_CANCELED.
        onPreProcessComplete(LvGenerateResult.createFailedResult("Single video compile fail"),"");
    }

    @Override
    public void onGrapFrameSuccess(String outPutPath, String mediaFileUri) {
        LvLog.d(TAG, "onGrapFrameSuccess");
        // Used for both sources; onPreProcessComplete picks the recording or the local result from
        // mVideoFrom.
        onPreProcessComplete(LvGenerateResult.createSucceedResult("video pre process compile ok."), outPutPath);
    }

    @Override
    public void onGrapFrameFail(String reason) {
        LvLog.d(TAG, "onGrapFrameFail, %s", reason);
        onPreProcessComplete(LvGenerateResult.createFailedResult("video pre process , grap video frame fail, reasion is: " + reason),"");
    }

    @Override
    public void onGrapFrameCancel() {
        // A cancel result reaches onCanceled, which finishes with RESULT_CANCELED without a toast
        // or report.
        onPreProcessComplete(LvGenerateResult.createCancelResult("video pre process , grap video frame cancel"),"");
    }
}
