/*
 * Shows a two-tab audio panel for a video editor: a horizontal list of recommended background
 * music, and a volume tab with seek bars for original sound and music. Tapping a music item
 * selects it and stops the previous download. It then does one of three things: it reports a file
 * that is already local, downloads from the item's URL, or, for third-party music, first requests
 * a track link and downloads from the returned path. Download callbacks update the tapped Music
 * object. Only while that item is still selected do they post messages to AudioSetHandler, which
 * refreshes the adapter, reports the chosen music, or restores the last valid selection.
 */
package com.calbedor.microvideo.editor.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.commontools.android.NetUtils;
import com.calbedor.microvideo.R;
import com.calbedor.microvideo.bgm.netrequest.MusicTrackLinkRequest;
import com.calbedor.microvideo.common.BaseRecyclerAdapter;
import com.calbedor.microvideo.common.view.AHCustomToast;
import com.calbedor.microvideo.editor.audio.RecommendMusicAdapter;
import com.calbedor.microvideo.entity.Music;
import com.calbedor.microvideo.entity.MusicTrackLinkResponse;
import com.calbedor.microvideo.manager.BGMDownloadManager;
import com.calbedor.microvideo.network.INetRequestCallback;
import com.calbedor.microvideo.support.LogReporter;
import com.calbedor.microvideo.support.PVManager;
import com.calbedor.microvideo.utils.BGMUtils;
import com.calbedor.microvideo.utils.DoubleClickUtil;
import com.calbedor.microvideo.utils.FileUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class AudioSetView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "AudioSetView";

    private RecyclerView mMusicRecyclerView;
    private View mMusicContainer;
    private View mVolumeContainer;
    private TextView mMusicTabTv;
    private TextView mVolumeTabTv;
    private TextView mMusicListEntranceTv;

    private SeekBar mOriginSeekbar;
    private SeekBar mMusicSeekbar;
    private TextView mOriVolumeLabelTv;
    private TextView mMusicVolumeLabelTv;

    /**
     * Backing list handed to the adapter at construction; click positions index into it, so it is
     * cleared and refilled in place rather than replaced.
     */
    private ArrayList<Music> mMusics = new ArrayList<>();
    private RecommendMusicAdapter mMusicAdapter;
    private AudioSetHandler mAudioSetHandler;
    private IMusicOperateListener mMusicOperateListener;
    private IVolumeChangeListener mVolumeChangeListener;
    private ISwitchTabListener mSwitchTabListener;
    private DoubleClickUtil mDoubleClickUtil = new DoubleClickUtil();

    /**
     * Holds only the manager created by the latest downloadMusic call, and
     * stopCurrentDownloadMusic stops that one; null until the first download.
     */
    private BGMDownloadManager mBgmDownloadManager;

    /**
     * Placeholder progress shown for third-party music while its track link is requested;
     * onProgress uses it to drop smaller values that would make the bar move backwards.
     */
    private static final int DEFAULT_PROGRESS = 12;

    public AudioSetView(@NonNull Context context) {
        super(context);
        initView();
    }

    public AudioSetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AudioSetView(@NonNull Context context,
                        @Nullable AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called by every constructor; inflates the layout into this view, binds the child views,
     * gives the adapter mMusics and starts on the music tab.
     */
    protected void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.lv_audio_set_view, this);
        mMusicRecyclerView = rootView.findViewById(R.id.recycler_recommend_music);
        mMusicTabTv = rootView.findViewById(R.id.tv_music_tab);
        mVolumeTabTv = rootView.findViewById(R.id.tv_volume_tab);
        mMusicContainer = rootView.findViewById(R.id.linear_recommend_music_container);
        mVolumeContainer = rootView.findViewById(R.id.volume_seek_container);
        mMusicListEntranceTv = rootView.findViewById(R.id.tv_music_entrance);

        mOriginSeekbar = rootView.findViewById(R.id.ori_seekbar);
        mOriVolumeLabelTv = rootView.findViewById(R.id.tv_ori_volume_label);
        mMusicSeekbar = rootView.findViewById(R.id.bgm_seekbar);
        mMusicVolumeLabelTv = rootView.findViewById(R.id.tv_bgm_volume_label);

        mMusicRecyclerView.setLayoutManager(
                new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mMusicAdapter = new RecommendMusicAdapter(getContext(), mMusics);
        mMusicAdapter.setHasStableIds(true);
        mMusicRecyclerView.setAdapter(mMusicAdapter);
        // The handler is built with no Looper argument, so it delivers on the looper of the thread
        // running the constructor; download results reach the adapter only through it.
        mAudioSetHandler = new AudioSetHandler(this);
        // Matches the visible start state, where the music container is the one shown, so the
        // music tab reads as selected before any click.
        mMusicTabTv.setSelected(true);
        setClickable(true); //防止触摸穿透
        setListeners();
    }

    private void setListeners() {
        mMusicTabTv.setOnClickListener(this);
        mVolumeTabTv.setOnClickListener(this);
        mMusicListEntranceTv.setOnClickListener(this);
        mMusicAdapter.setmMusicOperateListener(new RecommendMusicAdapter.OnMusicOperateListener() {
            @Override
            public void onCutMusic() {
                if (mMusicOperateListener != null) {
                    mMusicOperateListener.onCut();
                }
            }
        });
        mOriginSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Reports every change, including ones made by setOriginVolume, not only user
                // drags; for example progress 30 on a max of 100 gives volume 0.3.
                float volume = progress * 1.0f / mOriginSeekbar.getMax();
                if (mVolumeChangeListener != null) {
                    mVolumeChangeListener.onOriginVolumeChanged(progress, volume);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mMusicSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are reported, so setMusicVolume moves the bar without calling
                // the listener.
                if (fromUser) {
                    float volume = progress * 1.0f / mMusicSeekbar.getMax();
                    if (mVolumeChangeListener != null) {
                        mVolumeChangeListener.onMusicVolumeChanged(progress, volume);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mMusicAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A negative position is ignored before it is used to index mMusics.
                if (position < 0) {
                    return;
                }
                Music music = mMusics.get(position);
                // When no file exists at the download path for the item's URL, progress is reset
                // to 0 so a bar left from an earlier attempt is not shown.
                if (!FileUtils.isFileExist(
                        BGMDownloadManager.getDownloadPath(music.getMusicUrl()))) {
                    music.setDownloadProgress(0);
                }
                // Selection moves before any validity check, so on the early returns below
                // (unavailable or invalid music) the tapped item stays selected; only the
                // track-link and download failure paths restore the last valid position.
                changeSelectItemPos(position);
                //其他音频下载任务
                stopCurrentDownloadMusic();
                // An item with id "-1" stands for no music: it becomes the last valid selection
                // and the listener receives null instead of a Music.
                if (music.getMusicid().equals("-1")) {
                    setLastValidSelectPos("-1");
                    if (mMusicOperateListener != null) {
                        mMusicOperateListener.onChooseMusic(null);
                    }
                    return;
                }
                PVManager.forBgmListSimpleClick(getContext(), "0", "2");
                // Any status other than 1 shows the unavailable toast and stops here, with no
                // download started.
                if (music.getStatus() != 1) {
                    AHCustomToast.makeTextShow(getContext(), Toast.LENGTH_SHORT,
                            getResources().getString(R.string.littleav_music_undercarriage));
                    return;
                }
                if (music.isThirdMusic()) {
                    // Third-party items without a URL need a track link first; unless the item is
                    // already complete at 100, it shows DEFAULT_PROGRESS at once so the tap gets
                    // visible feedback.
                    if (TextUtils.isEmpty(music.getMusicUrl())) {
                        if (music.getDownloadProgress() != 100) {
                            music.setDownloadProgress(DEFAULT_PROGRESS);
                            mMusicAdapter.notifyItemChanged(mMusicAdapter.getSelectPos());
                        }
                        requestMusicTrackLink(music);
                    } else {
                        downloadMusic(music);
                    }
                } else {
                    // Non-third-party items use an existing local file directly, marking it 100
                    // and reporting it; otherwise they download from the URL if one exists, and
                    // with neither a toast is shown.
                    if (!TextUtils.isEmpty(music.getLocalUrl()) && FileUtils.isFileExist(
                            music.getLocalUrl())) {
                        music.setDownloadProgress(100);
                        if (mMusicAdapter != null) {
                            mMusicAdapter.notifyItemChanged(mMusicAdapter.getSelectPos());
                        }
                        setLastValidSelectPos(music.getMusicid());
                        if (mMusicOperateListener != null) {
                            mMusicOperateListener.onChooseMusic(music);
                        }
                    } else if (!TextUtils.isEmpty(music.getMusicUrl())) {
                        downloadMusic(music);
                    } else {
                        AHCustomToast.makeTextShow(getContext(), Toast.LENGTH_SHORT,
                                getResources().getString(R.string.lv_invalid_music_tip));
                    }
                }
            }
        });
    }

    /**
     * Records the item's index as the adapter's last valid selection, which failures roll back to;
     * an id that is not in the list leaves the old value.
     */
    private void setLastValidSelectPos(String musicid) {
        int pos = findMusicIndexInList(musicid);
        if (pos != -1) {
            mMusicAdapter.setLastSelectPos(pos);
        }
    }

    /**
     * 查找musicid在列表中的位置
     *
     * @return 所在位置，如果不在返回-1
     */
    private int findMusicIndexInList(String musicid) {
        int pos = -1;
        if (mMusics == null || mMusics.size() == 0 || TextUtils.isEmpty(musicid)) {
            return pos;
        }
        // The loop does not stop at the first match, so with duplicate ids the last index wins;
        // ids [a, b, a] searched for "a" give 2.
        for (int i = 0; i < mMusics.size(); i++) {
            if (musicid.equals(mMusics.get(i).getMusicid())) {
                pos = i;
            }
        }
        return pos;
    }

    public void stopCurrentDownloadMusic() {
        if (mBgmDownloadManager != null) {
            mBgmDownloadManager.stop();
        }
    }

    @Override
    public void onClick(View v) {
        // A click the helper reports as a fast repeat for the 400L interval is dropped, so none of
        // the three actions below runs.
        if (mDoubleClickUtil.isFastDoubleClick(400L)) {
            return;
        }
        if (v.getId() == R.id.tv_music_tab) {
            switchSetTab(true);
        } else if (v.getId() == R.id.tv_volume_tab) {
            switchSetTab(false);
        } else if (v.getId() == R.id.tv_music_entrance) {
            if (mMusicOperateListener != null) {
                mMusicOperateListener.onMusicLibraryClick();
            }
        }
    }

    public void setVolumeChangeListener(IVolumeChangeListener volumeChangeListener) {
        mVolumeChangeListener = volumeChangeListener;
    }

    public void setMusicOperateListener(IMusicOperateListener musicOperateListener) {
        mMusicOperateListener = musicOperateListener;
    }

    /**
     * A null list is ignored and keeps the current items, while an empty list clears them; the
     * adapter's selected position is not reset here.
     */
    public void setRecommendMusics(ArrayList<Music> datas) {
        if (datas == null) {
            return;
        }
        mMusics.clear();
        mMusics.addAll(datas);
        mMusicAdapter.notifyDataSetChanged();
    }

    /**
     * adapter接口手动刷新，变换选中状态
     */
    public void changeSelectItemPos(int newPos) {
        // Both old and new positions are notified so the old item loses its selected look and the
        // new one gains it.
        int oldPos = mMusicAdapter.getSelectPos();
        mMusicAdapter.setSelectPos(newPos);
        mMusicAdapter.notifyItemChanged(oldPos);
        mMusicAdapter.notifyItemChanged(newPos);
    }

    public void scrollMusicRecyclerViewTo(int pos) {
        if (mMusicRecyclerView != null) {
            mMusicRecyclerView.scrollToPosition(pos);
        }
    }

    /**
     * 设置原声音量是否可调
     */
    public void setOriginSeekEnable(boolean enable) {
        mOriginSeekbar.setEnabled(enable);
        mOriVolumeLabelTv.setEnabled(enable);
    }

    /**
     * Ignored while the origin seek bar is disabled, so neither the bar nor the volume listener
     * changes.
     */
    public void setOriginVolume(int progress) {
        if (mOriginSeekbar.isEnabled()) {
            mOriginSeekbar.setProgress(progress);
        }
    }

    public int getOriginVolumeMax() {
        return mOriginSeekbar.getMax();
    }

    /**
     * 设置音乐音量是否可调
     */
    public void setMusicSeekEnable(boolean enable) {
        mMusicSeekbar.setEnabled(enable);
        mMusicVolumeLabelTv.setEnabled(enable);
    }

    public void setMusicVolume(int progress) {
        mMusicSeekbar.setProgress(progress);
    }

    public int getMusicVolumeMax() {
        return mMusicSeekbar.getMax();
    }

    /**
     * A switch-tab listener returning true takes over the click and the panels stay as they are;
     * otherwise exactly one container is visible and its tab is selected.
     */
    public void switchSetTab(boolean isMusicType) {
        if (mSwitchTabListener != null) {
            if (mSwitchTabListener.onTabClick(isMusicType)) {
                return;
            }
        }
        if (isMusicType) {
            mMusicContainer.setVisibility(VISIBLE);
            mVolumeContainer.setVisibility(GONE);
            mMusicTabTv.setSelected(true);
            mVolumeTabTv.setSelected(false);
        } else {
            mMusicContainer.setVisibility(GONE);
            mVolumeContainer.setVisibility(VISIBLE);
            mMusicTabTv.setSelected(false);
            mVolumeTabTv.setSelected(true);
        }
    }

    /**
     * Only the alpha changes, 0.3 when disabled and 1 when enabled; the tab still receives clicks.
     */
    public void setSwitchSetTabEnable(boolean isMusicType, boolean enable) {
        if (isMusicType) {
            mMusicTabTv.setAlpha(!enable ? 0.3F : 1F);
        } else {
            mVolumeTabTv.setAlpha(!enable ? 0.3F : 1F);
        }
    }

    private void downloadMusic(final Music music) {
        // Each call creates a new manager and overwrites mBgmDownloadManager; the callbacks write
        // into the same Music object the list holds, so their changes appear on the next adapter
        // refresh.
        mBgmDownloadManager = BGMDownloadManager.newInstance();
        mBgmDownloadManager.safeCheckDownloadNoneUI(getContext(), music.getMusicid(),
                music.getMusicUrl(), new BGMDownloadManager.MusicDownloadListener() {
                    @Override
                    public void onProgress(String musicid, String filename, int progress,
                                           float rate, float rate1) {
                        LvLog.d("download music onProgress, musicId = " + musicid
                                + ",filename = " + filename + ", progress = " + progress);
                        // Progress for an item that is no longer selected is dropped, so that
                        // object keeps its earlier progress.
                        if (checkIsCurrentSelectMusic(musicid)) {
                            // 三方音乐已显示默认进度时，忽略比默认进度小的进度
                            if (!music.isThirdMusic() || music.getDownloadProgress() != DEFAULT_PROGRESS || progress >= DEFAULT_PROGRESS) {
                                music.setDownloadProgress(progress);
                                mAudioSetHandler.sendEmptyMessage(
                                        AudioSetHandler.MSG_DOWNLOAD_PROGRESS);
                            }
                        }
                    }

                    @Override
                    public void onSucceed(String localUrl) {
                        LvLog.d("download music onSucceed: " + localUrl);
                        // The result fields are written even when the item is no longer selected,
                        // so a later tap on a non-third-party item can use the local file
                        // directly.
                        music.setLocalUrl(localUrl);
                        // The value from getDuration is divided by 1000 before being stored, and
                        // the trim range is reset to cover the whole track, from 0 to that
                        // duration.
                        long duration = BGMUtils.getDuration(music.getLocalUrl()) / 1000;
                        music.setDuration(duration);
                        music.setTrimInTime(0);
                        music.setTrimOutTime(duration);
                        music.setDownloadProgress(100);
                        // Only a still-selected item becomes the last valid selection and is
                        // passed to the listener, through the handler with the Music as msg.obj.
                        if (checkIsCurrentSelectMusic(music.getMusicid())) {
                            setLastValidSelectPos(music.getMusicid());
                            Message message =
                                    mAudioSetHandler.obtainMessage();
                            message.what = AudioSetHandler.MSG_DOWNLOAD_SUCCESS;
                            message.obj = music;
                            message.sendToTarget();
                        }
                    }

                    @Override
                    public void onFailed(String errorMessage, int returnCode) {
                        LvLog.d("download music onFailed: " + errorMessage);
                        // Any return code other than 21 shows the error toast, posted to this
                        // view's queue so it is shown on the UI thread.
                        if (returnCode != 21 && getContext() != null) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    AHCustomToast.makeTextShow(getContext(), Toast.LENGTH_SHORT,
                                            getContext().getResources().getString(
                                                    R.string.bgm_list_music_download_error_tip));
                                }
                            });
                        }
                        // Progress returns to 0 whether or not the item is selected; only a
                        // selected item triggers the rollback to the last valid position.
                        music.setDownloadProgress(0);
                        if (checkIsCurrentSelectMusic(music.getMusicid())) {
                            mAudioSetHandler.sendEmptyMessage(
                                    AudioSetHandler.MSG_DOWNLOAD_FAIL);
                        }
                    }
                });
    }

    /**
     * Compares ids with the item at the adapter's selected position; returns false when nothing is
     * selected or the list is empty.
     */
    private boolean checkIsCurrentSelectMusic(String musicid) {
        Music musicSelected = null;
        if (mMusicAdapter != null && mMusicAdapter.getSelectPos() != -1 && mMusics.size() > 0) {
            musicSelected = mMusics.get(
                    mMusicAdapter.getSelectPos());
        }
        if (musicSelected != null && musicSelected.getMusicid().equals(musicid)) {
            return true;
        }
        return false;
    }

    //请求三方音乐的播放链接，成功后下载
    private void requestMusicTrackLink(final Music music) {
        // Without network the request is not sent; a toast is shown and the selection goes back to
        // the last valid item.
        if (!NetUtils.isNetAvailable(getContext())) {
            AHCustomToast.makeTextShow(getContext(), Toast.LENGTH_SHORT,
                    getContext().getResources().getString(R.string.littleav_music_play_net_error));
            //恢复上次有效的选中项
            if (mMusicAdapter != null) {
                changeSelectItemPos(mMusicAdapter.getLastSelectPos());
            }
            return;
        }
        LogReporter.reportLogToNewSystem(145511,
                "music list tracklink");
        MusicTrackLinkRequest request =
                new MusicTrackLinkRequest(music.getMusicid(), 0);
        // tsid carries the music id, and https is set to "1".
        HashMap<String, String> params = new HashMap<>();
        params.put("tsid", music.getMusicid());
        params.put("https", "1");
        request.request(params, new INetRequestCallback<MusicTrackLinkResponse>() {
            @Override
            public void onSuccess(MusicTrackLinkResponse musicTrackLinkResponse) {
                // The selection is read when the response arrives, so a reply for an item the user
                // has since left no longer matches below.
                Music musicSelected = null;
                if (mMusicAdapter != null && mMusicAdapter.getSelectPos() != -1
                        && mMusics.size() > 0) {
                    musicSelected = mMusics.get(
                            mMusicAdapter.getSelectPos());
                }

                if (musicTrackLinkResponse != null) {
                    // A zero return code with a matching id and music type 0 stores the returned
                    // path, clears the track-link flag and starts the download. A mismatch or
                    // another type id ends quietly, with no toast and no rollback. A non-zero code
                    // goes through onFailed.
                    if (musicTrackLinkResponse.getReturncode() == 0) {
                        //首先判断选链返回的音乐id是否跟当前选中的音乐id一致
                        if (musicTrackLinkResponse.getResult() != null
                                && !TextUtils.isEmpty(
                                musicTrackLinkResponse.getResult().getMusicid()) &&
                                musicSelected != null && !TextUtils.isEmpty(
                                musicSelected.getMusicid())
                                && musicSelected.getMusicid().equals(
                                musicTrackLinkResponse.getResult().getMusicid())) {
                            if (musicTrackLinkResponse.getMusicTypeid() == 0) {
                                LvLog.d(TAG, "requestMusicTrackLink onSuccess: " + music.getMusicName());
                                music.setLoadTrackLink(false);
                                music.setMusicUrl(
                                        musicTrackLinkResponse.getResult().getPath());
                                downloadMusic(music);
                            }
                        }
                    } else {
                        onFailed(musicTrackLinkResponse.getReturncode(),
                                musicTrackLinkResponse.getMessage());
                    }
                }else{
                    // A null response is handled as a failure with code -1.
                    onFailed(-1,"请求选链数据为空");
                }
            }

            @Override
            public void onFailed(final int returnCode, final String message) {
                // Shows the network toast and restores the last valid selection, then reports the
                // message under log code 145510.
                if (getContext() != null) {
                    AHCustomToast.makeTextShow(getContext(),
                            Toast.LENGTH_SHORT,
                            getContext().getResources().getString(
                                    R.string.littleav_music_play_net_error));
                    if (mMusicAdapter != null) {
                        changeSelectItemPos(mMusicAdapter.getLastSelectPos());
                    }
                }
                LogReporter.reportLogToNewSystem(
                        145510, message);
            }
        });
    }

    public void setSwitchTabListener(ISwitchTabListener switchTabListener) {
        mSwitchTabListener = switchTabListener;
    }

    public interface ISwitchTabListener {
        /**
         * @return true 拦截点击事件处理
         */
        boolean onTabClick(boolean isMusicType);
    }

    /**
     * progress is the raw seek bar value, and volume is that value divided by the bar's max, so it
     * runs from 0 to 1 over the bar's range.
     */
    public interface IVolumeChangeListener {
        void onOriginVolumeChanged(int progress, float volume);

        void onMusicVolumeChanged(int progress, float volume);
    }

    public interface IMusicOperateListener {
        void onMusicLibraryClick();

        void onChooseMusic(Music music);

        void onCut();
    }

    /**
     * Moves download results onto the handler's thread. The view is held by a WeakReference, so
     * pending messages do not keep it from being collected; once it is collected, every message
     * does nothing.
     */
    public static class AudioSetHandler extends Handler {
        public static int MSG_DOWNLOAD_SUCCESS = 1;
        public static int MSG_DOWNLOAD_PROGRESS = 2;
        public static int MSG_DOWNLOAD_FAIL = 3;
        public WeakReference<AudioSetView> reference;

        public AudioSetHandler(AudioSetView audioSetView) {
            reference = new WeakReference<>(audioSetView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            // Success redraws the whole list, now showing progress 100, and passes the downloaded
            // Music to the listener.
            if (msg.what == MSG_DOWNLOAD_SUCCESS) {
                Music successMusic = (Music) msg.obj;
                if (reference != null) {
                    AudioSetView audioSetView = reference.get();
                    if (audioSetView != null) {
                        if (audioSetView.mMusicAdapter != null) {
                            audioSetView.mMusicAdapter.notifyDataSetChanged();
                        }
                        if (audioSetView.mMusicOperateListener != null) {
                            audioSetView.mMusicOperateListener.onChooseMusic(successMusic);
                        }
                    }
                }
            } else if (msg.what == MSG_DOWNLOAD_PROGRESS) {
                // A progress message redraws the full list rather than only the selected row.
                AudioSetView audioSetView = reference.get();
                if (audioSetView != null && audioSetView.mMusicAdapter != null) {
                    audioSetView.mMusicAdapter.notifyDataSetChanged();
                }
            } else if (msg.what == MSG_DOWNLOAD_FAIL) {
                // Failure moves the selection back to the adapter's last valid position.
                AudioSetView audioSetView = reference.get();
                if (audioSetView != null && audioSetView.mMusicAdapter != null) {
                    audioSetView.changeSelectItemPos(
                            audioSetView.mMusicAdapter.getLastSelectPos());
                }
            }
        }
    }
}
