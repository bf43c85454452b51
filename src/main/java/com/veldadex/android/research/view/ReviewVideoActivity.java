/*
 * Plays the video at the "url" extra full screen, using a controller built from prepare,
 * completion and on-demand control components, and switches portrait videos to fill the screen
 * once playback starts. The video view follows the activity lifecycle: it resumes in onResume,
 * pauses in onPause when playing, is released in onDestroy, and gets the first chance to handle
 * back. getNetVideoBitmap separately grabs one frame from a network video through
 * MediaMetadataRetriever.
 */
package com.veldadex.android.research.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldadex.android.R;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.base.BaseActivity;
import com.veldadex.android.news.view.videoview.MyCompleteView;
import com.veldadex.android.news.view.videoview.MyStandardVideoController;
import com.veldadex.android.ums.UmsParamUtil;
import com.dueeeke.videocontroller.component.PrepareView;
import com.dueeeke.videocontroller.component.VodControlView;
import com.dueeeke.videoplayer.player.VideoView;

import java.util.HashMap;

public class ReviewVideoActivity extends BaseActivity {
    @BindView(R.id.player)
    VideoView videoView;
    private Context mContext;
    @BindView(R.id.iv_back)
    ImageView ivBack;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is shown without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_review_video);
        ButterKnife.bind(this);
        mContext = this;

        String url = getIntent().getStringExtra("url");
        videoView.setUrl(url);
        MyStandardVideoController controller = new MyStandardVideoController(this);
        PrepareView prepareView = new PrepareView(this);
        MyCompleteView completeView = new MyCompleteView(this);
        controller.addControlComponent(completeView);
        controller.addControlComponent(prepareView);
        controller.addControlComponent(new VodControlView(this));
        videoView.setVideoController(controller);
        // Only the play-state callback does any work; the player-state callback is left empty.
        videoView.addOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                if (playState == VideoView.STATE_PLAYING) {
                    int[] videoSize = videoView.getVideoSize();
                    MyLog.e("dbg", "视频宽：" + videoSize[0]);
                    MyLog.e("dbg", "视频高：" + videoSize[1]);
                    // 竖屏视频铺满显示
                    if (videoSize[0] < videoSize[1]) {
                        videoView.setScreenScaleType(VideoView.SCREEN_SCALE_MATCH_PARENT);
                    }
                }

            }

            @Override
            public void onPlayerStateChanged(int playerState) {

            }
        });
        videoView.start();
    }

    @OnClick({R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 使用MediaMetadataRetriever获取网络视频的缩略图
     */
    public Bitmap getNetVideoBitmap(String videoUrl) {
        // Returns null when setDataSource rejects the URL with IllegalArgumentException. The
        // retriever is released on every path, and any other Throwable, including one from
        // release, leaves the method unchanged through sneakyThrow.
        try {
            Bitmap bitmap = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                //根据视频地址获取缩略图
                retriever.setDataSource(videoUrl, new HashMap());
                //获取一帧图片
                bitmap = retriever.getFrameAtTime();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                retriever.release();
            }
            return bitmap;
        } catch (Throwable t) {
            // release() 在部分SDK版本上声明了受检异常，这里原样抛出
            throw sneakyThrow(t);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only a video that is playing, so a paused or finished one is left alone.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoView.release();
    }

    @Override
    public void onBackPressed() {
        // A true result from videoView.onBackPressed means the player consumed the key, so the
        // activity stays open.
        if (!videoView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected UmsParamUtil.UmsParamsEntity getUmsEvent() {
        // Returns null, so this screen supplies no page event entity.
        return null;
    }

    /**
     * The unchecked cast to T is erased at runtime, so any Throwable, checked or not, is rethrown
     * without a throws clause. The RuntimeException return type only lets callers write throw
     * sneakyThrow(t); the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
