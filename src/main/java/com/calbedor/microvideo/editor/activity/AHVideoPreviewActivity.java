/*
 * Plays one video file full screen. Its path comes from the "videoPath" query parameter of the
 * intent's data URI. Nothing is set up until storage permission is granted. The activity then
 * builds a single-clip timeline with its own LvEditor and plays it in a live-window player. The
 * player pauses with a captured frame while the activity is in the background, the screen is kept
 * on while it is visible, and the back button finishes it.
 */
package com.calbedor.microvideo.editor.activity;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.calbedor.common.littlevideo.editor.LvEditor;
import com.calbedor.common.littlevideo.entity.LvVideo;
import com.calbedor.common.littlevideo.player.NvsLiveWindowPlayer;
import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.common.view.AHCustomToast;
import com.calbedor.microvideo.support.CustomBaseFragmentActivity;
import com.calbedor.microvideo.support.LittleVideoRecordActivityStackMgr;
import com.calbedor.microvideo.support.LvInitHelper;
import com.calbedor.microvideo.utils.AHScreenUtil;
import com.calbedor.microvideo.utils.FileUtils;
import com.calbedor.microvideo.utils.FullScreenFeatureUtils;
import com.calbedor.microvideo.utils.LvPermissionUtil;

import java.util.List;

public class AHVideoPreviewActivity extends CustomBaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "AHVideoPreviewActivity";

    private LvEditor mAHVideoEditor;

    // Video preview
    private NvsLiveWindowPlayer mLiveWindow;

    public static String PREVIEW_VIDEO_PATH = "videoPath";
    private String mVideoPath;
    private boolean keepLongLight;
    /**
     * Set only once permission is granted; onResume and onPause skip all player work until then
     * and until the player view exists.
     */
    private boolean hasStoragePermission;
    private LvVideo video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全屏，并去掉标题栏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FullScreenFeatureUtils.adaptXiaomiNotchScreen(AHVideoPreviewActivity.this.getWindow());


        LvPermissionUtil.requestPermissionCommon(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new LvPermissionUtil.PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions) {
                onCreateAfterPermission();
            }

            @Override
            public void onDenied(List<String> permissions) {
                // A denial finishes the activity before any content view, editor or player is
                // created.
                finish();
            }
        });

    }

    private void onCreateAfterPermission() {

        hasStoragePermission = true;
        // parseParams has already shown a toast and called finish() when it returns false.
        if (!parseParams()) {
            return;
        }

        LvInitHelper.init(this);

        try {
            AHVideoPreviewActivity.this.setContentView(R.layout.activity_video_preview);
        } catch (Exception e) {
            e.printStackTrace();
            this.finish();
            return;
        }
        //保持常亮
        if (!AHScreenUtil.isOpenLight()) {
            keepLongLight = true;
            AHScreenUtil.keepScreenLongLight(AHVideoPreviewActivity.this, true);
        }

        mAHVideoEditor = new LvEditor();



        video = mAHVideoEditor.setVideoPath(mVideoPath);
        // The video is wrapped in a single-clip timeline; a null timeline means the file is
        // unsupported and ends the activity.
        mAHVideoEditor.setTimeLine(mAHVideoEditor.createSingleClipTimeline(video));

        if (mAHVideoEditor.getTimeLine() == null) {
            AHCustomToast.makeText(AHVideoPreviewActivity.this, "抱歉，暂不支持此视频", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // initViews must run before the next lines, because it assigns mLiveWindow.
        initViews();

        mLiveWindow.setTimeline(mAHVideoEditor.getTimeLine());
        mLiveWindow.startPlay();
    }

    private boolean parseParams() {
        Uri uri = getIntent().getData();
        if (uri == null) {
            AHCustomToast.makeTextShow(AHVideoPreviewActivity.this, Toast.LENGTH_SHORT, "缺少视频文件");
            this.finish();
            return false;
        }
        // A missing URI, a missing parameter and a path to no existing file all show the same
        // message and finish.
        String path = uri.getQueryParameter(PREVIEW_VIDEO_PATH);
        if (!FileUtils.isFileExist(path)) {
            AHCustomToast.makeTextShow(AHVideoPreviewActivity.this, Toast.LENGTH_SHORT, "缺少视频文件");
            this.finish();
            return false;
        }
        mVideoPath = path;
        return true;
    }

    private void initViews() {
        findViewById(R.id.editor_top_bar_back).setOnClickListener(this);
        // Preview
        mLiveWindow = (NvsLiveWindowPlayer) findViewById(R.id.preview_video_player);
        final ImageView pauseView = (ImageView) findViewById(R.id.preview_video_temp_face);
        mLiveWindow.setPauseCaptureView(pauseView);

        // Only landscape or square videos resize the pause view. For a 1920x1080 video the ratio
        // is about 1.778, so a 1080-wide player gives a height of 607. The work is posted so that
        // it runs after layout, when the player's width is known.
        if (video.getHeight() <= video.getWidth()) {
            final float vRatio = (float) (video.getWidth()) / (float) (video.getHeight());
            pauseView.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = pauseView.getLayoutParams();
                    params.height = (int) (mLiveWindow.getWidth() / vRatio);
                    pauseView.setLayoutParams(params);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs before permission is granted, so this guard skips the player until
        // onCreateAfterPermission has built it.
        if (!hasStoragePermission || mLiveWindow == null) {
            return;
        }
        LvLog.d(TAG, "Editor,onResume()");
        mLiveWindow.resume();

        if (!AHScreenUtil.isOpenLight()) {
            keepLongLight = true;
            AHScreenUtil.keepScreenLongLight(AHVideoPreviewActivity.this, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!hasStoragePermission || mLiveWindow == null) {
            return;
        }
        LvLog.d(TAG, "Editor,onPause()");
        // Pauses playback and captures a frame into the pause view, so the last image stays
        // visible while the activity is paused.
        mLiveWindow.onPauseWithCapture(true);
        if (AHScreenUtil.isOpenLight()) {
            keepLongLight = false;
            AHScreenUtil.keepScreenLongLight(AHVideoPreviewActivity.this, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the stack manager and clears the screen-on flag if it is
        // still set.
        LittleVideoRecordActivityStackMgr.popUpActivity(this);
        if (AHScreenUtil.isOpenLight()) {
            keepLongLight = false;
            AHScreenUtil.keepScreenLongLight(AHVideoPreviewActivity.this, false);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (mLiveWindow != null) {
            // The player's callbacks are released on every finish path, and the transition
            // animation is turned off.
            mLiveWindow.releaseCallBack();
        }
        overridePendingTransition(0,0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.editor_top_bar_back) {
            finish();
        }
    }
}
