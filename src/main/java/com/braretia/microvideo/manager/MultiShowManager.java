/*
 * MultiShowManager drives a duet-style recording: the camera preview and recorder run through
 * MVMainManager, while a second video plays through PlayerManager into a TextureView. The two meet
 * in a GPUHepaiFilter, which takes each player frame as its second input texture. The player can
 * use that texture because it is built on the EGL context created by ShareContextFactory for the
 * preview GLSurfaceView. Decoded player audio is forwarded to the recorder. Call initPreview
 * first, set the player sources and enable the filter before the TextureView surface appears, then
 * call startRecord.
 */
package com.braretia.microvideo.manager;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.braretia.microvideo.audio.AudioConfig;
import com.braretia.microvideo.audio.onAudioDecodeDataListener;
import com.braretia.microvideo.camera.CameraConfig;
import com.braretia.microvideo.camera.CameraListener;
import com.braretia.microvideo.camera.CameraProvider;
import com.braretia.microvideo.entrance.OnShareEGLContextCycleListener;
import com.braretia.microvideo.entrance.onCaptureDeviceListener;
import com.braretia.microvideo.entrance.onCaptureRecordingDurationListener;
import com.braretia.microvideo.entrance.onPlayerManagerCompletedListener;
import com.braretia.microvideo.entrance.onSurfaceSizeChangeListener;
import com.braretia.microvideo.filter.GPUHepaiFilter;
import com.braretia.microvideo.filter.GPUImageFilter;
import com.braretia.microvideo.player.onPlayerListener;
import com.braretia.microvideo.record.IRecordListener;
import com.braretia.microvideo.record.onStopRecordListener;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.utils.WeakHandler;
import com.braretia.microvideo.video.VideoConfig;
import com.braretia.microvideo.video.onVideoTextureListener;

import java.nio.ByteBuffer;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Acts as the sink for player textures, decoded player audio and stop requests, and as the
 * TextureView listener that creates and destroys the player.
 */
public class MultiShowManager implements onVideoTextureListener,
		TextureView.SurfaceTextureListener, onAudioDecodeDataListener, onStopRecordListener {

	public static final String TAG = "MultiShowManager";
	
	private Context mContext = null;
	private GLSurfaceView mPreviewView;

	private CameraConfig mCameraConfig;// 可以动态配置宽高
	private VideoConfig mVideoConfig;
	private AudioConfig mAudioConfig;
	private int mRenderWidth, mRenderHeight;
	
	/**
	 * Notified after each player is prepared in onSurfaceTextureAvailable.
	 */
	private onPlayerManagerCompletedListener mPlayerComplitedListener;
	private onSurfaceSizeChangeListener mSurfaceSizeChangeListener;
	private TextureView mTextureView;// 播放
	/**
	 * Passed to the main manager only when startRecord runs.
	 */
	private String mPicDir;
	/**
	 * Wraps the TextureView's SurfaceTexture; it is created when that texture becomes available
	 * and released when it is destroyed.
	 */
	private Surface mSurface;
	/**
	 * preparePlayer uses the two Uri fields instead of these paths as soon as either Uri is
	 * non-null.
	 */
	private String mAudioFilePath;
	private String mVideoFilePath;
	private Uri mAudioFileContentUri;
	private Uri mVideoFileContentUri;
	
	private PlayerManager mPlayerManager;// 播放
	private MVMainManager mMainManager;// 生成器
	/**
	 * Read from the player when it is prepared, and given to the filter when startRecord starts
	 * playback from zero.
	 */
	private long mFrameCount;
	private long mVideoDurationUs;
	
	/**
	 * Default playback listener, in which only the finish event acts: it flags the filter.
	 * setPlayListener replaces this object, and after that playback no longer sets that flag.
	 */
	private onPlayerListener mPlayerListener = new onPlayerListener() {
		@Override
		public void onPlayStart() {

		}

		@Override
		public void onPlayResume() {

		}

		@Override
		public void onPlayDuration(long time) {
		}

		@Override
		public void onPlaySeek(long time) {

		}

		@Override
		public void onPlayFinish() {
			if (null != mMultiShowFilter) {
				mMultiShowFilter.setPlayVideoFinish(true);
			}
		}
	};

	/**
	 * Installed on the main manager in initPreview. When recording stops, it takes the filter out
	 * of the chain and closes the current section on the filter.
	 */
	private IRecordListener mRecordListener = new IRecordListener() {
		private boolean hasData = false;

		@Override
		public void onStart() {

		}

		@Override
		public void onStop() {
			if (null != mMultiShowFilter) {
				removeFilter(mMultiShowFilter);
				mMultiShowFilter.addSection();
			}
		}

		@Override
		public void onAudioFormat() {

		}

		@Override
		public void onVideoFormat() {

		}

		@Override
		public void onFirstAudio() {
			hasData = true;
		}

		@Override
		public void onFirstVideo() {
			hasData = true;
		}
	};

	/**
	 * Stays null until setMultiShowEnable(true), and every multi-show setter does nothing while it
	 * is null.
	 */
	private GPUHepaiFilter mMultiShowFilter = null;
	/**
	 * A single instance is used for both sides: it is given to the preview view, and the context
	 * it creates is given to each new player.
	 */
	private ShareContextFactory mShareGLContext;
	private WeakHandler mHandler = new WeakHandler();
	/**
	 * Last known TextureView size, used as the player's render size.
	 */
	private int mMaxWidth = 0, mMaxHeight = 0;
	private boolean isPlaying = false;
	private long mPlayTimeUs = 0;
	private boolean isRecordModeChange = false;
	/**
	 * Decides whether the played audio file becomes the recording's music track and whether seeks
	 * also reach the recorder.
	 */
	private boolean isHaveMusic = false;

	/**
	 * Both objects exist from construction onward, so the null checks on mMainManager in the rest
	 * of the class always pass.
	 */
	public MultiShowManager() {
		mShareGLContext = new ShareContextFactory();
		mMainManager = new MVMainManager();
	}

	/**
	 * This call installs mRecordListener. A later setRecordListener call replaces it, and the
	 * filter is then no longer removed when recording stops.
	 */
	public void initPreview(Context context, GLSurfaceView glSurfaceView) {
		// 开始调用该函数，初始化预览界面
		mContext = context;
		mPreviewView = glSurfaceView;
		mMainManager.init(mContext);
		mMainManager.setPreviewView(mPreviewView, mShareGLContext);
		mMainManager.setRecordListener(mRecordListener);
	}

	public void startCameraPreview(int cameraId) {
		if (mMainManager != null)
			mMainManager.startCameraPreview(cameraId);
	}

	/**
	 * Enabling only creates the filter; it joins the render chain in startRecord. Disabling takes
	 * it out of the chain and releases it.
	 */
	public void setMultiShowEnable(boolean enable) {
		if (enable) {
			mMultiShowFilter = new GPUHepaiFilter();
		} else {
			if (null != mMultiShowFilter) {
				removeFilter(mMultiShowFilter);
				mMultiShowFilter.release();
			}
			mMultiShowFilter = null;
		}
	}

	public void setRecordDuration(long time) {
		if (mMainManager != null)
			mMainManager.setRecordDuration(time);
	}

	// 设置播放音频路径
	public void setPlayerAudioPath(String audioPath) {
		this.mAudioFilePath = audioPath;
	}

	public void setPlayerAudioUri(Uri audioUri) {
		this.mAudioFileContentUri = audioUri;
	}

	// 设置播放视频路径
	public void setPlayerVideoPath(String videoPath) {
		this.mVideoFilePath = videoPath;
	}

	public void setPlayerVideoUri(Uri videoUri) {
		this.mVideoFileContentUri = videoUri;
	}

	// 初始化播放器
	public void initPlayer(TextureView textureView) {
		// 开始调用该函数，初始化播放界面
		if (null == textureView) {
			return;
		}
		if (null != mPlayerManager) {
			mPlayerManager.release();
			mPlayerManager = null;
		}
		this.mTextureView = textureView;
		mTextureView.setSurfaceTextureListener(this);
	}

	public void setHaveMusic(boolean isHaveMusic) {
		this.isHaveMusic = isHaveMusic;
	}

	/**
	 * Order matters: the player needs its render size and the shared EGL context before
	 * init(mSurface). For example, with only an audio Uri set, the Uri branch is taken and
	 * setVideoUri receives null. Frame count and duration are read last, after init.
	 */
	private void preparePlayer() {

		mPlayerManager = new PlayerManager();
		mPlayerManager.setRenderSize(mMaxWidth, mMaxHeight);
		mPlayerManager.setVideoGlContext(mShareGLContext.getContext());
		if (null != mVideoFileContentUri|| null!= mAudioFileContentUri) {
			mPlayerManager.setVideoUri(mVideoFileContentUri);
			mPlayerManager.setAudioUri(mAudioFileContentUri);
		} else {
			mPlayerManager.setVideoPath(mVideoFilePath);
			mPlayerManager.setAudioPath(mAudioFilePath);
		}
		mPlayerManager.init(mSurface);
		mPlayerManager.setVideoTextureListener(MultiShowManager.this);
		mPlayerManager.setAudioDecodeDataListener(MultiShowManager.this);
		mPlayerManager.setPlayListener(mPlayerListener);
		mPlayerManager.setPlayMode(2);
		mFrameCount = mPlayerManager.getVideoFrameCount();
		mVideoDurationUs = mPlayerManager.getVideoDuration();
	}

	/**
	 * mSurface is left alone here; the surface-destroyed callback releases it.
	 */
	public void release() {
		Log.d(TAG, "testmultishow release");
		if (null != mMainManager) {
			mMainManager.release();
		}

		if (mPlayerManager != null) {
			mPlayerManager.release();
			mPlayerManager = null;
		}

		if (mMultiShowFilter != null) {
			mMultiShowFilter.release();
			mMultiShowFilter = null;
		}

		mPreviewView = null;
		mTextureView = null;

		Log.d(TAG, "testmultishow release end");
	}

	public void switchCamera(int cameraId) {
		if (null != mMainManager) {
			mMainManager.switchCamera(cameraId);
		}
	}

	public void switchLight()
	{
		if(null != mMainManager)
		{
			mMainManager.switchLight();
		}
	}
	
	public int getCaptureDeviceCount() {
		return CameraProvider.instance().getNumberOfCameras();
	}

	/**
	 * Replaces the default listener, including its finish handling for the filter.
	 */
	public void setPlayListener(onPlayerListener listener) {

		mPlayerListener = listener;
		if (null != mPlayerManager) {
			mPlayerManager.setPlayListener(listener);
		}
	}

	/**
	 * The filter's position wins unless it reports -1. Otherwise the player's position is used, or
	 * 0 when there is no player.
	 */
	public long getCurrentPostion() {
		if(null!=mMultiShowFilter){
			long postion = mMultiShowFilter.getCurrentPostion();
			if(postion!=-1)
				return postion;
		}
		if (null != mPlayerManager) {
			return mPlayerManager.getCurrentPosition();
		} else {
			return 0;
		}
	}

	public void startPlay(long startMillis) {
		isPlaying = true;
		mPlayTimeUs = startMillis;
		if (null != mPlayerManager) {
			mPlayerManager.start(startMillis);
		}
	}

	public void pausePlay() {
		if (null != mPlayerManager) {
			mPlayerManager.pause();
		}
	}

	public void resumePlay() {
		if (null != mPlayerManager) {
			mPlayerManager.resume();
		}
	}

	/**
	 * Besides stopping the player, this clears every recorded section on the filter.
	 */
	public void stopPlay() {
		if (null != mPlayerManager) {
			mPlayerManager.stop();
		}
		if (mMultiShowFilter != null) {
			mMultiShowFilter.clearSection();
		}
	}

	/**
	 * Re-runs init on the existing player with the current surface, and does nothing if either is
	 * missing.
	 */
	public void initPlay() {
		if (null != mSurface) {
			if (null != mPlayerManager)
				mPlayerManager.init(mSurface);
		}
	}

	/**
	 * The player is always asked to seek. The recorder seeks to the same point only when
	 * isHaveMusic is set.
	 */
	public void waitSeekTo(long millis) {
		isPlaying = true;
		mPlayTimeUs = millis;
		isRecordModeChange = true;
		if (null != mPlayerManager) {
			Log.d(TAG, "hepai testmultishow waitSeekTo directSeekTo mPlayTimeUs = " + mPlayTimeUs);
			mPlayerManager.sendSeekTo(millis);
		}
		if (null != mMainManager) {

			if (isHaveMusic) {
				mMainManager.seekTo(millis);
			}

		}
	}

	/**
	 * 和拍页面进度条发生seek时使用，通知播放器进行和拍seek
	 * 
	 * @param millis
	 *            seek到的位置
	 */
	public void waitSeekHepai(long millis) {
		// Unlike waitSeekTo, only the player is told; the recorder is not seeked.
		isPlaying = true;
		mPlayTimeUs = millis;
		isRecordModeChange = true;
		if (null != mPlayerManager) {
			Log.d(TAG, "testmultishow waitSeekHepai directSeekTo mPlayTimeUs = " + mPlayTimeUs);
			mPlayerManager.sendHepaiSeek(millis);
		}
	}

	public void refreshMultiShowPlayer() {
		if (null != mPlayerManager) {
			mPlayerManager.Refresh();
		}
	}

	/**
	 * Passed straight to the main manager.
	 */
	public void setAudioConfig(AudioConfig audioConfig) {
		if (null != mMainManager) {
			mMainManager.setAudioConfig(audioConfig);
		}
	}

	public void setVideoConfig(VideoConfig videoConfig) {
		if (null != mMainManager) {
			mMainManager.setVideoConfig(videoConfig);
		}
	}

	public void setCameraConfig(CameraConfig cameraConfig) {
		if (null != mMainManager) {
			mMainManager.setCameraConfig(cameraConfig);
		}
	}

	/**
	 * Returns 0 when there is no main manager.
	 */
	public long getRecordDuration() {
		if (null != mMainManager) {
			return mMainManager.getRecordDuration();
		} else {
			return 0;
		}
	}

	/**
	 * 添加一个滤镜
	 * 
	 * @param filter
	 *            滤镜类型选择
	 */
	public void addFilter(GPUImageFilter filter) {
		if (mMainManager != null) {
			mMainManager.addFilter(filter);
		}
	}

	/**
	 * 在特殊位置加入一个滤镜，如果只用两个滤镜进行切换，这里设置0、1一回事，一般多用于滤镜与其它几种渲染交换位置加入等情况
	 * 
	 * @param id
	 *            新滤镜加入的位置
	 * 
	 * @param filter
	 *            滤镜类型选择
	 */
	public void addFilter(int id, GPUImageFilter filter) {
		if (mMainManager != null) {
			mMainManager.addFilter(id, filter);
		}
	}

	/**
	 * 清除一个滤镜，滤镜相同参数都与加入时相同。GPUImageFilter
	 * 滤镜类型选择。注意：有些时候滤镜不需要连续加，会识别相同的滤镜不连续加。如果需要。可以在两个相同类型的滤镜中加入
	 * 其它滤镜进行解决。每个操作都需要调用，记得更新 父类方法
	 */

	public boolean removeFilter(GPUImageFilter filter) {
		if (mMainManager != null) {
			return mMainManager.removeFilter(filter);
		}

		return false;
	}

	/**
	 * 清除所有滤镜，子类中需要对滤镜进行统一管理，要全部清除。记得更新
	 */
	public void clearAllFilters() {
		// 清除所有滤镜，记得更新
		if (mMainManager != null) {
			mMainManager.clearAllFilters();
		}
	}

	/**
	 * Ignored when the filter is disabled, so the preset must be set after
	 * setMultiShowEnable(true).
	 */
	public void setMultiShowPreset(GPUHepaiFilter.Preset preset) {
		if (null != mMultiShowFilter) {
			mMultiShowFilter.setPreset(preset);
		}

	}

	public void setMultiShowPipScale(float scale) {
		if (null != mMultiShowFilter) {
			mMultiShowFilter.setPipScale(scale);
		}

	}

	public void setMultiShowOutputSize(int width, int height) {
		// A call where either dimension is zero or negative changes nothing. For example, 720x1280
		// builds a new config of that size with bitrate bounds 600 and 3300, pushes it to the main
		// manager and sets the filter's output size.
		if (width > 0 && height > 0) {
			MicroVideoLog.d(TAG, " ylq setFillMode testorder setMultiShowOutputSize width = " + width + " heigth = " + height);
			if (null != mVideoConfig) {
				mVideoConfig = null;
			}
			mVideoConfig = new VideoConfig.Builder().setSize(width, height).setBps(600, 3300).build();
			if (null != mMainManager) {
				mMainManager.setVideoConfig(mVideoConfig);

			}
			if (null != mMultiShowFilter)
				mMultiShowFilter.setOutputSize(width, height);
		}
	}

	public void setMultiShowPipPosition(float x, float y, float width, float height, int alpha) {
		if (null != mMultiShowFilter) {
			mMultiShowFilter.setPipPosition(x, y, width, height, alpha);
		}
	}

	public void switchPictures() {
		if (mMultiShowFilter != null)
			mMultiShowFilter.switchPictures();
	}

	private void initPreviewRecord(Context context, GLSurfaceView glSurfaceView) {

		mContext = context;

		mPreviewView = glSurfaceView;

		MicroVideoLog.setOpen(true);

		int width = 720;// 输出宽度
		int height = 640;// 输出高度
		int minBps = 600;// 最小码率
		int maxBps = 1500;// 最大码率
		mVideoConfig = new VideoConfig.Builder().setSize(width, height).setBps(minBps, maxBps).build();

		mAudioConfig = new AudioConfig.Builder().setFrequency(44100)// 设置采样率
				.setChannelCount(1)// 单声道
				.build();

		int previewWidth = 1280;
		int previewHeight = 720;
		mCameraConfig = new CameraConfig.Builder().setPreview(previewWidth, previewHeight).setFacing(CameraConfig.Facing.BACK).build();

		mMainManager.setVideoConfig(mVideoConfig);
		mMainManager.setAudioConfig(mAudioConfig);
		mMainManager.setCameraConfig(mCameraConfig);
	}

	public void setCameraListener(CameraListener listener) {
		if (mMainManager != null) {
			mMainManager.setCameraListener(listener);
		}
	}

	public void setRecordListener(IRecordListener listener) {
		if (mMainManager != null) {
			mMainManager.setRecordListener(listener);
		}
	}

	public void setCaptureDeviceListener(onCaptureDeviceListener listener) {
		if (mMainManager != null) {
			mMainManager.setCaptureDeviceListener(listener);
		}
	}

	public void setRecordDurationListener(onCaptureRecordingDurationListener listener) {
		if (mMainManager != null) {
			mMainManager.setRecordDurationListener(listener);
		}

	}

	public void setPlayerManagetCompletedListener(onPlayerManagerCompletedListener listener) {
		mPlayerComplitedListener = listener;
	}

	public void setSurfaceSizeChangeListener(onSurfaceSizeChangeListener listener) {
		mSurfaceSizeChangeListener = listener;
	}

	public void setPicDir(String picDir) {
		// 静态滤镜图片所在的目录
		mPicDir = picDir;
	}

	/**
	 * Runs in three steps: choose the music, get the player going, then add the filter and start
	 * the recorder.
	 */
	public void startRecord(String destFile) {

		if (null != mMainManager) {

			// Only the path is used as the music source here, never the audio Uri, and the list
			// always holds one entry.
			if (isHaveMusic) {
				LinkedList<String> list = new LinkedList<String>();
				list.add(mAudioFilePath);
				mMainManager.setMusicPath(list);
			} else {
				mMainManager.setMusicPath(null);
			}

		}
		if (null != mPlayerManager) {
			if (null != mMultiShowFilter) {
				mMultiShowFilter.setPlayVideoFinish(false);
			}

			// A paused player resumes where it stopped. Otherwise playback restarts at zero and
			// the filter receives the cached frame count and duration.
			if (mPlayerManager.isPlaying()) {
				mPlayerManager.resume();
			} else {
				isPlaying = true;
				mPlayTimeUs = 0;
				mPlayerManager.start(0);
				if (null != mMultiShowFilter)
					mMultiShowFilter.setVideoInfo(mFrameCount, mVideoDurationUs);
			}
			
		}
		if (null != mMainManager) {
			if (null != mMultiShowFilter) {
				// The filter reads its inside info before it is added to the chain that the
				// recording renders through.
				mMultiShowFilter.getInsideInfo();
				addFilter(mMultiShowFilter);
			}
			mMainManager.setPicDir(mPicDir);
			mMainManager.startRecord(destFile);
			// Called after startRecord, on the recorder that has just started.
			mMainManager.setIsHepai();
		}
	}

	/**
	 * 和拍使用，发生中断录制，暂停播放，清除片段
	 */
	public void stopRecord() {
		// The player is paused before recording stops, and then every section is discarded.
		if (null != mPlayerManager) {
			mPlayerManager.pause();
		}
		if (null != mMainManager) {

			mMainManager.stopRecord();
		}
		cleareSection();
	}

	/**
	 * Removes the last section and then clears the rest, so no section remains afterwards.
	 */
	public void cleareSection() {
		removeSection();
		if (null != mMultiShowFilter) {
			mMultiShowFilter.clearSection();
		}
	}

	/**
	 * 移除和拍滤镜，并延迟停止录制
	 */
	public void waitStopRecord(int delay) {
		// The filter leaves the chain at once, while the main manager delays the actual stop by
		// the given amount.
		if (null != mMainManager) {
			if (null != mMultiShowFilter) {
				removeFilter(mMultiShowFilter);
			}

			mMainManager.waitStopRecord(delay);
		}

	}

	/**
	 * 减少片段
	 */
	public void removeSection() {
		if (mMultiShowFilter != null) {
			mMultiShowFilter.removeSection();
		}
	}

	@Override
	public void onStopRecord() {
		if (null != mMainManager) {
			if (null != mMultiShowFilter) {
				removeFilter(mMultiShowFilter);
			}
			mMainManager.stopRecord();
		}

	}

	@Override
	public void onBufferAudioDecodeData(ByteBuffer buffer,
			MediaCodec.BufferInfo bufferInfo) {
		// 向录音发送数据,数据便是解码后的数据
		if (null != mMainManager) {
			// Each decoded buffer from the player becomes recorder input, so the recording carries
			// the played audio.
			mMainManager.setInputAudioDecodeData(buffer, bufferInfo);
		}
	}

	@Override
	public void onBufferAudioDecodeDataFinish() {
		// 通知录音解码数据结束
		if (null != mMainManager) {
			// Marks the end of that audio input for the recorder.
			mMainManager.setInputAudioDecodeDataFinish();
		}
	}

	@Override
	public void onVideoOutputTexture(int textureId, int width, int height,
			long timestamps) {
		// 将播放器输出的纹理作为和拍滤镜的第二输入
		if(null!=mMultiShowFilter)mMultiShowFilter.setSecondInputTexture(textureId, width, height, timestamps);
	}

	// ====================================================================TextureView.SurfaceTextureListener回调开始
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// Called once the TextureView has a surface; the player cannot exist before this point.
		Log.d(TAG, "testmultishow testwaitseek ylq setFillMode onSurfaceTextureAvailable 66666 width " + width + ", height = " + height);
		if (null != mSurface) {
			mSurface = null;
		}

		// A new Surface is made for every available texture, and a new player is prepared on it.
		mSurface = new Surface(surface);

		mMaxWidth = width;
		mMaxHeight = height;
		preparePlayer();
		if (null != mPlayerComplitedListener)
			mPlayerComplitedListener.onPlayerManagerCompleted();

	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		// Only takes effect while a player exists. The player is refreshed only if a size listener
		// is set.
		if (null != mPlayerManager) {
			mMaxWidth = width;
			mMaxHeight = height;
			mPlayerManager.setRenderSize(width, height);
			if (null != mSurfaceSizeChangeListener) {
				mSurfaceSizeChangeListener.onSurfaceSizeChange();
				mPlayerManager.Refresh();
			}
		}

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		Log.d(TAG, "testmultishow onSurfaceTextureDestroyed");
		if (null != mPlayerManager) {
			mPlayerManager.release();
			mPlayerManager = null;
		}
		if (null != mSurface) {
			mSurface.release();
		}
		mSurface = null;
		isPlaying = false;
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		Log.d(TAG, "testmultishow onSurfaceTextureUpdated");
	}

	// ====================================================================TextureView.SurfaceTextureListener回调结束

	private OnShareEGLContextCycleListener mShareEGLContextCycleListener;

	public void setShareEGLContextCycleListener(OnShareEGLContextCycleListener listener) {
		mShareEGLContextCycleListener = listener;
	}

	/**
	 * Creates the preview's OpenGL ES context, keeps it so the player can share it, and reports
	 * create and destroy events.
	 */
	private class ShareContextFactory implements GLSurfaceView.EGLContextFactory {

		/**
		 * Attribute key placed in the attribute list together with the client version.
		 */
		private int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

		private int mEGLContextClientVersion = 2;

		private EGLContext mEGLContext;

		public EGLContext getContext() {
			return mEGLContext;
		}

		@Override
		public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
			MicroVideoLog.d(TAG, "ShareContextFactory createContext");
			int[] attrib_list = { EGL_CONTEXT_CLIENT_VERSION, mEGLContextClientVersion, EGL10.EGL_NONE };
			// The version is 2, which is non-zero, so the attribute list is always passed.
			// EGL_NO_CONTEXT means this context is created without sharing another one; the
			// player's context shares this one instead.
			mEGLContext = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, mEGLContextClientVersion != 0 ? attrib_list : null);

			if (mShareEGLContextCycleListener != null) {
				mShareEGLContextCycleListener.onShareEGLContextCreate();
			}

			return mEGLContext;
		}

		@Override
		public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
			MicroVideoLog.d(TAG, "ShareContextFactory destroyContext");

			// A failed destroy is only logged, and the listener is still notified.
			if (!egl.eglDestroyContext(display, context)) {
				MicroVideoLog.e("CustomContextFactory", "display:" + display + " context: " + context);
			}

			if (mShareEGLContextCycleListener != null) {
				mShareEGLContextCycleListener.onShareEGLContextDestroy();
			}
		}
	}
}
