/*
 * Drives the record screen. onCreateView reads the calling URI's parameters, wires the buttons and
 * pages, then builds the LvRecord recorder on the GL preview view. The RecordButton reports start
 * and pause through its listener, and the recorder reports progress, new parts and completion
 * through AHVideoRecordListener. Both paths switch the tool bar through setToolsVisible and
 * updatePartsUi. Which parts exist is always read from the recorder's parts manager. Finished
 * parts go to pre-processing for a result, and the path in that result starts the editor.
 */
package com.calbedor.microvideo.record;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.common.littlevideo.entity.PartInfo;
import com.calbedor.common.littlevideo.entity.RecordConfig;
import com.calbedor.common.littlevideo.record.LvPartsManager;
import com.calbedor.common.littlevideo.record.LvRecord;
import com.calbedor.common.littlevideo.record.LvRecordCommon;
import com.calbedor.common.littlevideo.record.timer.CustomCountDownTimer;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.java.UriUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.bgm.OverSeaBGMListActivity;
import com.calbedor.microvideo.choose.AHVideoChooseActivity;
import com.calbedor.microvideo.common.view.AHCustomDialog;
import com.calbedor.microvideo.constant.CommConstants;
import com.calbedor.microvideo.common.view.AHCustomToast;
import com.calbedor.microvideo.editor.activity.AHVideoEditorActivity;
import com.calbedor.microvideo.editor.activity.AHVideoPreProcessActivity;
import com.calbedor.microvideo.entity.InvokeParams;
import com.calbedor.microvideo.entity.Music;
import com.calbedor.microvideo.entity.PropsEntity;
import com.calbedor.microvideo.record.props.RecordPropsPage;
import com.calbedor.microvideo.record.view.RecordButton;
import com.calbedor.microvideo.record.view.RecordFilterPage;
import com.calbedor.microvideo.support.CustomBaseFragment;
import com.calbedor.microvideo.utils.InvokeParamUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The record page: camera preview, the record button recording in parts, a countdown before
 * recording, speed, filter, beauty, props and background music. Deleting removes the last part;
 * "next" (or reaching the maximum) hands the parts to AHVideoPreProcessActivity.
 */
public class AHVideoRecordFragment extends CustomBaseFragment implements LvRecordContract.LvRecordUI,
        LvRecordCommon.AHVideoRecordListener, RecordButton.OnRecordButtonStateChangedListener, View.OnClickListener {

    private static final String TAG = "AHVideoRecordFragment";
    /**
     * Request codes that onActivityResult tells apart; they only need to differ from each other.
     */
    static final int REQUEST_CODE_MUSIC = 100;
    static final int REQUEST_CODE_PRE_PROCESS = 304;
    /**
     * startCountdown scales this to a timer of 3000 ms with ticks of 1000 ms.
     */
    static final int COUNTDOWN_SECONDS = 3;
    /** The record speeds in the order of the speed bar: 0.3x, 0.5x, 1x, 2x, 3x. */
    private static final int[] SPEED_IDS = {R.id.record_speed_slowest, R.id.record_speed_slow,
            R.id.record_speed_normal, R.id.record_speed_fast, R.id.record_speed_fastest};

    /**
     * Created in initRecord, which runs after initViews, so code reached from initViews must not
     * assume it is set.
     */
    private LvRecord mLvRecord;
    private LvRecordPresenterImpl mPresenter;
    private final RecordConfig mRecordConfig = new RecordConfig();
    /**
     * Stays null unless the activity was opened with a data URI; then hiding tools is skipped and
     * null extras travel on to the choose and editor screens.
     */
    private InvokeParams mInvokeParams;
    private HashMap mInvokeBusinessSelfParams;

    private RecordButton mRecordButton;
    private RadioGroup mSpeedGroup;
    private TextView mCountdownText;
    private TextView mMusicView;
    private View mDeleteView;
    private View mNextView;
    private View mPropsView;
    private View mChooseLocalView;
    private RecordFilterPage mFilterPage;
    private RecordPropsPage mPropsPage;

    /**
     * Non-null only between startCountdown and the timer's finish or its cancel in onPause; the
     * intercept callbacks and startCountdown's guard rely on that.
     */
    private CustomCountDownTimer mCountDownTimer;
    private boolean mFrontCamera = true;
    private boolean mBeautyOn;
    /**
     * Index into SPEED_IDS; 2 is record_speed_normal, so recording starts at normal speed.
     */
    private int mRecordSpeed = 2;
    private Music mMusic;
    /**
     * False when the caller uninstalls props; every place that shows the props button checks it.
     */
    private boolean mPropsEnabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.lv_fragment_video_record, container, false);
        // Order matters: initViews reads mInvokeParams to hide tools, and initRecord needs the
        // inflated preview views.
        parseInvokeParams();
        initViews(root);
        initRecord(root);
        return root;
    }

    private void parseInvokeParams() {
        Activity activity = getActivity();
        // Each link can be missing when the activity was not opened through a URI; then nothing is
        // parsed.
        if (activity != null && activity.getIntent() != null && activity.getIntent().getData() != null) {
            Map<String, String> params = UriUtils.getQueryParametersMap(activity.getIntent().getData());
            mInvokeParams = InvokeParamUtil.parseInvokeParams(params);
            mInvokeBusinessSelfParams = InvokeParamUtil.parseBusinessSelfParams(params);
        }
    }

    private void initViews(View root) {
        mRecordButton = root.findViewById(R.id.record_button);
        mSpeedGroup = root.findViewById(R.id.record_speed_group);
        mCountdownText = root.findViewById(R.id.record_countdown_text);
        mMusicView = root.findViewById(R.id.record_music);
        mDeleteView = root.findViewById(R.id.record_delete);
        mNextView = root.findViewById(R.id.record_next);
        mPropsView = root.findViewById(R.id.record_props);
        mChooseLocalView = root.findViewById(R.id.record_choose_local);
        mFilterPage = root.findViewById(R.id.record_filter_page);
        mPropsPage = root.findViewById(R.id.record_props_page);

        int[] clickIds = {R.id.record_close, R.id.record_music, R.id.record_switch_camera, R.id.record_speed,
                R.id.record_filter, R.id.record_beauty, R.id.record_countdown, R.id.record_props,
                R.id.record_delete, R.id.record_next, R.id.record_choose_local};
        for (int id : clickIds) {
            root.findViewById(id).setOnClickListener(this);
        }
        // The button's full length is the same maxDuration that onRecordProgress divides by.
        mRecordButton.setDuration(mRecordConfig.maxDuration);
        mRecordButton.setOnRecordButtonStateChangedListener(this);
        mSpeedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked radio id to its position in SPEED_IDS; an id not in the array
                // changes nothing.
                for (int i = 0; i < SPEED_IDS.length; i++) {
                    if (SPEED_IDS[i] == checkedId) {
                        setRecordSpeed(i);
                    }
                }
            }
        });
        mFilterPage.setOnFilterChangeListener(new RecordFilterPage.onFilterChangeListener() {
            @Override
            public void onFilterChange(String filterCode, int iconResId, String filterName) {
                // Only runs on user action, by which time initRecord has set mLvRecord.
                mLvRecord.setCaptureFilter(filterCode);
            }

            @Override
            public void onEditFilterOk(boolean isCaller) {
                mFilterPage.close();
            }

            @Override
            public void onEditFilterCancel() {
                mFilterPage.close();
            }
        });
        mPropsPage.setListener(new RecordPropsPage.RecordPropsPageListener() {
            @Override
            public void onPropClick(PropsEntity propsEntity) {
                applyProp(propsEntity);
            }

            @Override
            public void onPropCancel() {
                applyProp(null);
            }

            @Override
            public void onCollected(boolean isCollected) {
            }

            @Override
            public void onAllTabSelected() {
            }

            @Override
            public void onFaceTabSelected() {
            }

            @Override
            public void onManagerTabSelected() {
            }

            @Override
            public void onCollectTabSelected() {
            }
        });
        // Only hides tools. Props are kept off through mPropsEnabled instead, because
        // updatePartsUi and setToolsVisible show the props button again whenever they run.
        if (mInvokeParams != null) {
            hideIf(root, R.id.record_speed, mInvokeParams.isUninstallRecSpeed());
            hideIf(root, R.id.record_switch_camera, mInvokeParams.isUninstallRecCamera());
            hideIf(root, R.id.record_beauty, mInvokeParams.isUninstallRecBeauty());
            hideIf(root, R.id.record_countdown, mInvokeParams.isUninstallRecCount());
            hideIf(root, R.id.record_music, mInvokeParams.isUninstallRecMusic());
            mPropsEnabled = !mInvokeParams.isUninstallRecProp();
        }
        // Runs before initRecord, so getParts is empty and the page starts with props and local
        // choice shown and delete and next hidden.
        updatePartsUi();
    }

    /**
     * Never shows a view; with hide false the layout's visibility stays.
     */
    private static void hideIf(View root, int id, boolean hide) {
        if (hide) {
            root.findViewById(id).setVisibility(View.GONE);
        }
    }

    private void initRecord(View root) {
        mPresenter = new LvRecordPresenterImpl();
        mPresenter.attachView(this);
        mPresenter.loadFilterAssetsPackage(getContext().getApplicationContext());

        // Set before initCapture so the recorder opens the side that mFrontCamera tracks for later
        // switches.
        mRecordConfig.isFront = mFrontCamera;
        mRecordConfig.needEdit = true;
        mLvRecord = new LvRecord(getContext(), true);
        mLvRecord.setVideoRecordListener(this);
        // The dual-capture texture view is passed only when the config asks for dual capture,
        // otherwise null.
        mLvRecord.initCapture(mRecordConfig, (GLSurfaceView) root.findViewById(R.id.record_live_window),
                mRecordConfig.isDualCapture ? (TextureView) root.findViewById(R.id.record_dualcapture_play_view) : null);
        // Pushes the starting index 2 so the recorder and mRecordSpeed agree from the start.
        mLvRecord.setRecordSpeed(mRecordSpeed);
    }

    LvRecord getLvRecord() {
        return mLvRecord;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.record_close) {
            back();
        } else if (id == R.id.record_music) {
            Intent intent = new Intent(getActivity(), OverSeaBGMListActivity.class);
            intent.putExtra(CommConstants.CHOOSE_BGM_FROM, CommConstants.CHOOSE_BGM_FROM_RECORD_PAGE);
            startActivityForResult(intent, REQUEST_CODE_MUSIC);
        } else if (id == R.id.record_switch_camera) {
            // The field is the only record of the current side; it is flipped and the new side is
            // handed to the recorder.
            mFrontCamera = !mFrontCamera;
            mLvRecord.switchCamera(mFrontCamera);
        } else if (id == R.id.record_speed) {
            mSpeedGroup.setVisibility(mSpeedGroup.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.record_filter) {
            mFilterPage.open();
        } else if (id == R.id.record_beauty) {
            mBeautyOn = !mBeautyOn;
            // When switched on, the values 1 and 0.5f are sent; when switched off, all zeros are
            // sent. The view's selected state mirrors the flag.
            mLvRecord.setBeautyDepth(mBeautyOn ? 1 : 0, mBeautyOn ? 0.5f : 0f, 0f, 0);
            v.setSelected(mBeautyOn);
        } else if (id == R.id.record_countdown) {
            startCountdown();
        } else if (id == R.id.record_props) {
            mPropsPage.open();
        } else if (id == R.id.record_delete) {
            confirmDeleteLastPart();
        } else if (id == R.id.record_next) {
            goNext();
        } else if (id == R.id.record_choose_local) {
            Intent intent = new Intent(getActivity(), AHVideoChooseActivity.class);
            // mInvokeParams may be null here.
            intent.putExtra("target_request_parameter", mInvokeParams);
            startActivity(intent);
        }
    }

    /**
     * Keeps the field and the recorder in step; speed is the position in SPEED_IDS.
     */
    void setRecordSpeed(int speed) {
        mRecordSpeed = speed;
        mLvRecord.setRecordSpeed(speed);
    }

    int getRecordSpeed() {
        return mRecordSpeed;
    }

    /**
     * Null clears both kinds of prop. A gesture prop passes its unzipped folder and name; any
     * other prop goes through setARProps with its path.
     */
    private void applyProp(PropsEntity entity) {
        if (entity == null) {
            mLvRecord.setARProps(null);
            mLvRecord.setGestureProp(null, null);
        } else if (entity.isGestureProp()) {
            mLvRecord.setGestureProp(entity.getUnzipPath(), entity.getName());
        } else {
            mLvRecord.setARProps(entity.getPath());
        }
    }

    /** Counts 3, 2, 1 on screen, then starts recording. */
    void startCountdown() {
        // A second tap while counting is ignored, so at most one timer exists.
        if (mCountDownTimer != null) {
            return;
        }
        mCountdownText.setVisibility(View.VISIBLE);
        mCountdownText.setText(String.valueOf(COUNTDOWN_SECONDS));
        mCountDownTimer = new CustomCountDownTimer(COUNTDOWN_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up so the text shows whole seconds left: 2400 ms gives (2400 + 999) /
                // 1000 = 3, 1500 gives 2 and 400 gives 1.
                mCountdownText.setText(String.valueOf((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                mCountdownText.setVisibility(View.GONE);
                // Cleared before recording starts so the intercept callbacks stop refusing button
                // input.
                mCountDownTimer = null;
                // The button is put into recording first, then onRecordStart does the same work as
                // a record the user started.
                mRecordButton.onStartRecord();
                onRecordStart();
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void onRecordStart() {
        int code = mLvRecord.startRecord();
        LvLog.d(TAG, "startRecord: %d", code);
        // On any code but OK, the button goes back to paused so it does not show recording while
        // the recorder is not recording.
        if (code != LvRecordCommon.START_RECORD_OK) {
            // the button shows recording only while the recorder really records
            mRecordButton.onPauseRecord();
            // When the recorder answers that it is already completed, the parts are handed on
            // instead.
            if (code == LvRecordCommon.START_RECORD_ERR_STATE_COMPLETED) {
                goNext();
            }
            return;
        }
        // Music resumes only when a track was chosen; onRecordPaused pauses it again.
        if (mMusic != null) {
            mLvRecord.resumeBGM();
        }
        setToolsVisible(false);
    }

    @Override
    public void onRecordPaused() {
        // Recorder and music pause together, then the tools come back with the parts state
        // re-read.
        mLvRecord.pauseRecord();
        mLvRecord.pauseBGM();
        setToolsVisible(true);
    }

    @Override
    public boolean onInterceptClick(boolean isRecording) {
        // Returns true exactly while a countdown is pending, so the button's taps and long presses
        // are intercepted until it finishes or onPause cancels it.
        return mCountDownTimer != null;
    }

    @Override
    public boolean onInterceptLongPress(boolean isRecording) {
        return mCountDownTimer != null;
    }

    private void setToolsVisible(boolean visible) {
        // The speed bar is closed either way; the speed button reopens it.
        mSpeedGroup.setVisibility(View.GONE);
        mPropsView.setVisibility(visible && mPropsEnabled ? View.VISIBLE : View.GONE);
        // The music can change only when the tools are shown and nothing is recorded yet.
        mMusicView.setEnabled(visible && getParts().isEmpty());
        // Showing leaves delete, next and local choice to updatePartsUi; hiding removes all three
        // while recording.
        if (visible) {
            updatePartsUi();
        } else {
            mDeleteView.setVisibility(View.GONE);
            mNextView.setVisibility(View.GONE);
            mChooseLocalView.setVisibility(View.GONE);
        }
    }

    private ArrayList<PartInfo> getParts() {
        // mLvRecord is null until initRecord runs, and updatePartsUi runs before that, so a
        // missing recorder or manager gives an empty list.
        LvPartsManager manager = mLvRecord == null ? null : mLvRecord.getPartsManager();
        // A fresh ArrayList, as putParcelableArrayListExtra needs; callers can keep it without
        // touching the manager's own list.
        return manager == null ? new ArrayList<PartInfo>() : new ArrayList<>(manager.getPartsList());
    }

    /** With parts: delete and next; without: props and local choice. */
    void updatePartsUi() {
        boolean hasParts = !getParts().isEmpty();
        mDeleteView.setVisibility(hasParts ? View.VISIBLE : View.GONE);
        mNextView.setVisibility(hasParts ? View.VISIBLE : View.GONE);
        // Props stay hidden when parts exist or the caller disabled them.
        mPropsView.setVisibility(hasParts || !mPropsEnabled ? View.GONE : View.VISIBLE);
        mChooseLocalView.setVisibility(hasParts ? View.GONE : View.VISIBLE);
        // Music can be chosen only before the first part.
        mMusicView.setEnabled(!hasParts);
    }

    private void confirmDeleteLastPart() {
        // Cancel passes no listener, so it only closes the dialog.
        AHCustomDialog.showOKAndCancelDialog(getActivity(), null, getString(R.string.lv_record_delete_last_tip),
                getString(R.string.lv_record_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteLastPart();
                    }
                }, getString(R.string.lv_record_cancel), null);
    }

    void deleteLastPart() {
        mLvRecord.getPartsManager().deleteLastPart();
        // Trims the button's own segment display to match the manager.
        mRecordButton.deleteLast();
        // Moves the music back to where the remaining parts end: with parts of 4 s and 3 s,
        // deleting the second leaves 4 s, and the next part's music resumes from there.
        int duration = mLvRecord.getPartsManager().getDuration();
        if (mMusic != null) {
            mLvRecord.seekBGM(duration);
        }
        updatePartsUi();
    }

    /**
     * Hands the parts to pre-processing, which joins them; its result opens the editor. Parts
     * shorter than the button's minimum are refused.
     */
    void goNext() {
        ArrayList<PartInfo> parts = getParts();
        // Nothing to hand on without parts.
        if (parts.isEmpty()) {
            return;
        }
        // The length check is the button's, not the parts manager's.
        if (!mRecordButton.isEnough()) {
            AHCustomToast.makeTextShow(getActivity(), Toast.LENGTH_SHORT, getString(R.string.lv_record_too_short, 3));
            return;
        }
        Intent intent = new Intent(getActivity(), AHVideoPreProcessActivity.class);
        intent.putExtra("type", 3);
        // The parts travel as parcelables; the music flag tells pre-processing whether a track was
        // recorded with.
        intent.putParcelableArrayListExtra("record_video_list", parts);
        intent.putExtra("video_record_with_music", mMusic != null);
        // The joined video's path comes back in onActivityResult under key_video_editor_path.
        startActivityForResult(intent, REQUEST_CODE_PRE_PROCESS);
    }

    private void startEditor(String videoPath) {
        Intent intent = new Intent(getActivity(), AHVideoEditorActivity.class);
        intent.putExtra("type", 3);
        intent.putExtra("key_video_editor_path", videoPath);
        // Both parameter objects travel on to the editor and may be null.
        intent.putExtra("target_request_parameter", mInvokeParams);
        intent.putExtra("target_page_self_parameter", mInvokeBusinessSelfParams);
        if (mMusic != null) {
            // The music is passed only when a track was chosen.
            intent.putExtra("video_edit_init_bgm", mMusic);
        }
        startActivity(intent);
    }

    @Override
    public void onRecordProgress(long milliSecond) {
        // Multiplying by 1f makes the division floating point: 7500 ms against a maxDuration of
        // 15000 gives 0.5.
        mRecordButton.setProgress(milliSecond * 1f / mRecordConfig.maxDuration);
    }

    @Override
    public void onRecordComplete(int result, LvPartsManager parts) {
        // Closes the current segment, returns the button and tools to the paused state, then hands
        // all parts on.
        mRecordButton.clipComplete();
        mRecordButton.onPauseRecord();
        setToolsVisible(true);
        goNext();
    }

    @Override
    public void onRecordEvent(int evtID, Bundle param) {
        if (evtID == LvRecordCommon.EVT_ID_RECORD_NEW_PART) {
            // Each new part closes a segment on the button and re-evaluates delete, next and
            // music.
            mRecordButton.clipComplete();
            updatePartsUi();
        } else if (evtID == LvRecordCommon.EVT_RECORDING_ERROR) {
            // On a recording error, the button and tools go back to the paused state.
            mRecordButton.onPauseRecord();
            setToolsVisible(true);
        } else if (evtID == LvRecordCommon.EVT_ID_CONNECT_LIVE_WINDOW_SUCESS) {
            // The camera preview starts only once the GL live window is connected.
            mLvRecord.startCameraSimplePreview();
        } else if (evtID == LvRecordCommon.EVT_PERMISSIONS_DENIED_USE && getActivity() != null) {
            AHCustomToast.makeTextShow(getActivity(), Toast.LENGTH_SHORT,
                    getString(R.string.lv_record_grant_permission_fail, ""));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are dropped; only a non-empty path opens the
        // editor.
        if (requestCode == REQUEST_CODE_PRE_PROCESS && resultCode == Activity.RESULT_OK && data != null) {
            String path = data.getStringExtra("key_video_editor_path");
            if (!TextUtils.isEmpty(path)) {
                startEditor(path);
            }
        } else if (requestCode == REQUEST_CODE_MUSIC && resultCode == Activity.RESULT_OK && data != null) {
            Music music = (Music) data.getSerializableExtra("bgm_result_info");
            // A track without a local file is ignored, because setMusic hands the local path to
            // the recorder.
            if (music != null && !TextUtils.isEmpty(music.getLocalUrl())) {
                setMusic(music);
            }
        }
    }

    void setMusic(Music music) {
        mMusic = music;
        // The recorder plays from the local file; setHaveMusic marks the recording as having
        // music.
        mLvRecord.setBGM(music.getLocalUrl());
        mLvRecord.setHaveMusic(true);
        mMusicView.setText(music.getMusicName());
    }

    Music getMusic() {
        return mMusic;
    }

    /** Back asks before discarding recorded parts; without parts it closes the page. */
    public void back() {
        // Open pages close first, the filter page before the props page, and each back press
        // handles one step.
        if (mFilterPage.getVisibility() == View.VISIBLE) {
            mFilterPage.close();
            return;
        }
        if (mPropsPage.getVisibility() == View.VISIBLE) {
            mPropsPage.close();
            return;
        }
        // Nothing is recorded yet, so the page closes at once.
        if (getParts().isEmpty()) {
            finishActivity();
            return;
        }
        AHCustomDialog.showOKAndCancelDialog(getActivity(), null, getString(R.string.lv_record_exit_tip),
                getString(R.string.lv_record_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On confirm, all parts are deleted before the activity finishes; cancel
                        // keeps them.
                        mLvRecord.getPartsManager().deleteAllParts();
                        finishActivity();
                    }
                }, getString(R.string.lv_record_cancel), null);
    }

    private void finishActivity() {
        // The fragment may be detached by now.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with stopCameraPreview in onPause.
        mLvRecord.resumeCameraPreview();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pending countdown is cancelled so it cannot start recording while the page is paused,
        // and its text is hidden.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
            mCountdownText.setVisibility(View.GONE);
        }
        // The button and the recorder pause together as on a user pause, including the music.
        mRecordButton.onPauseRecord();
        onRecordPaused();
        mLvRecord.stopCameraPreview();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These fields are set in onCreateView, so each is checked before use.
        if (mPresenter != null) {
            mPresenter.clearTask();
            mPresenter.onDestroy();
        }
        if (mPropsPage != null) {
            mPropsPage.onDestroy();
        }
        if (mLvRecord != null) {
            mLvRecord.release();
        }
    }
}
