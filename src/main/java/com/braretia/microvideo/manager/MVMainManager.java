/*
 * Coordinates camera preview, GL rendering, microphone or background-music audio, and MP4
 * recording behind one facade. The constructor only sets defaults. init then creates the audio and
 * video managers, a StreamManager joining them, and an Mp4Producer whose callbacks come back to
 * this class. setPreviewView attaches a GPURenderer to a GLSurfaceView and hands it to the video
 * manager. startRecord pushes the configs into the producer and starts the stream, plus the music
 * player when one exists, and stopRecord reverses this. Capture-device and recording events are
 * re-posted through mHandler to the registered listeners, and mGLView is shared between the frame
 * callback and release under mGLViewLock.
 */
package com.braretia.microvideo.manager;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.opengl.EGLContext;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.braretia.microvideo.audio.AudioConfig;
import com.braretia.microvideo.camera.CameraConfig;
import com.braretia.microvideo.camera.CameraDisabledException;
import com.braretia.microvideo.camera.CameraHardwareException;
import com.braretia.microvideo.camera.CameraListener;
import com.braretia.microvideo.camera.CameraNotSupportException;
import com.braretia.microvideo.camera.CameraProvider;
import com.braretia.microvideo.camera.CameraUtil;
import com.braretia.microvideo.camera.NoCameraException;
import com.braretia.microvideo.entrance.OnCaptureDeviceSimpleAdapter;
import com.braretia.microvideo.entrance.onCaptureDeviceListener;
import com.braretia.microvideo.entrance.onCaptureRecordingDurationListener;
import com.braretia.microvideo.filter.GPUImageFilter;
import com.braretia.microvideo.record.IProducer;
import com.braretia.microvideo.record.IRecordListener;
import com.braretia.microvideo.record.Mp4Producer;
import com.braretia.microvideo.record.onMP4ProducerListener;
import com.braretia.microvideo.record.onStopRecordListener;
import com.braretia.microvideo.render.GPURenderer;
import com.braretia.microvideo.utils.MediaClip;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.utils.WeakHandler;
import com.braretia.microvideo.video.VideoConfig;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Registered as the Mp4Producer listener in init, so the onRecord callbacks below arrive from the
 * producer and are forwarded through mHandler.
 */
public class MVMainManager implements onMP4ProducerListener
{
	public static final String TAG = "MVMainManager";
	
	private Context mContext;
	private Mp4Producer mMp4Producer;
	private onCaptureDeviceListener mCaptureDeviceListener;
	private onCaptureRecordingDurationListener mRecordDurationListener;
	private AudioMusicManager mMusicManager;

	private PlayerManager mPlayerManager;
	private VideoManager mVideoManager;
	private AudioManager mAudioManager;
	private GPURenderer mGlRenderer;
	private StreamManager mStreamManager;
	
	// 当前音视频开关，初始值为true。
	private boolean isNeedAudio;
	/**
	 * Video counterpart of isNeedAudio, also true until setNeedVideoAudio; both flags reach the
	 * StreamManager only when startRecord calls setMp4Producer.
	 */
	private boolean isNeedVideo;
	/**
	 * Reused across initPlayer calls: cleared and refilled with one MediaClip per music path, then
	 * handed to the player.
	 */
	private LinkedList<MediaClip> mAudioClipList;
	private CameraListener mCameraListener;
	
	private VideoConfig mVideoConfig;
	private AudioConfig mAudioConfig;
	
	// 音频时长变速系数
	private float mSpeed;
	/**
	 * Set true after startCameraPreview succeeds; cleared when the surface is destroyed or the
	 * camera is reopened.
	 */
	private boolean isCameraOpen;
	
	private String mPicDir;
	private int mPicWidth;
	private int mPicHeight;
	private boolean isRealTimeGetPic;
	
	/**
	 * Index passed back in every capture-device and recording callback; it is read when each
	 * posted Runnable runs, not when it is posted. Set by startCameraPreview(int) and
	 * switchCamera(int), reset to 0 by init.
	 */
	private int mCaptureDeviceIndex;
	/**
	 * Volatile because it is written in the renderer's caps-ready callback and read in
	 * surfaceCreated.
	 */
	volatile private boolean isGPURenderCreated;
	/**
	 * Starts true so the first surfaceCreated is skipped, leaving that first notification to the
	 * renderer callback; release sets it back to true.
	 */
	volatile private boolean isFirstNotifyDeviceCapsReady = true;
	
	/**
	 * Listener notifications are posted through this handler instead of being called inline from
	 * the thread that raised the event.
	 */
	private WeakHandler mHandler = new WeakHandler();
	
	/**
	 * Guards mGLView between onFrameAvailable and release, so a frame callback never calls
	 * requestRender on a view being cleared.
	 */
	private Lock mGLViewLock = new ReentrantLock();
	
	/**
	 * Receives renderer events: caps-ready marks the renderer as created and forwards to the app
	 * listener, and frame-available asks the view to draw.
	 */
	private OnCaptureDeviceSimpleAdapter mOnCaptureDeviceSimpleAdapter = new OnCaptureDeviceSimpleAdapter() {
		public void onCaptureDeviceCapsReady(int captureDeviceIndex) {
			super.onCaptureDeviceCapsReady(captureDeviceIndex);
			isGPURenderCreated = true;
			if (mHandler != null) {
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (mCaptureDeviceListener != null) {
							mCaptureDeviceListener.onCaptureDeviceCapsReady(mCaptureDeviceIndex);
						}
					}
				});
			}
		};
		
		// Each new camera frame triggers requestRender, which is what drives drawing in
		// RENDERMODE_WHEN_DIRTY, where the view draws only on request.
		public void onFrameAvailable() {
			super.onFrameAvailable();
			// 加锁防止mGLView在请求渲染时被置空
			mGLViewLock.lock();
			// The lock is taken and released by hand, so every early return below unlocks first; a
			// path that skipped unlock would leave release blocked.
			if (mGLView != null) {
				
				// 检查GLSurfaceView的mGLThread字段，取不到则不请求渲染
				try {
					// The field is looked up on GLSurfaceView itself. If the lookup
					// throws, this frame is dropped without a render request.
					Field field = GLSurfaceView.class.
					getDeclaredField("mGLThread");
					
					field.setAccessible(true);
					
					if (field == null) {
						mGLViewLock.unlock();
						return;
					}
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
					mGLViewLock.unlock();
					return;
				} catch (Exception e) {
					e.printStackTrace();
					mGLViewLock.unlock();
					return;
				}

				
				// Any Throwable from requestRender is logged and swallowed so the unlock after
				// this block still runs.
				try{
					mGLView.requestRender();
				}catch (Throwable e) {
					e.printStackTrace();
				}
				
			}
			mGLViewLock.unlock();
		};
	};
	
	private GLSurfaceView mGLView;
	/**
	 * Ties camera lifetime to the preview surface: destroying it releases the camera, and every
	 * re-creation after the first re-sends caps ready to the listener.
	 */
	private SurfaceHolder.Callback mSurfaceHolderCallback = new SurfaceHolder.Callback() {
		public void surfaceDestroyed(SurfaceHolder holder) 
		{
			MicroVideoLog.d(TAG, " testmultishow glview surfaceDestroyed ");
			// Preview is stopped before the camera is released.
			CameraProvider.instance().stopPreview();
			CameraProvider.instance().releaseCamera();
			
			isCameraOpen = false;
			
			if (mCaptureDeviceListener != null) {
				mHandler.post(new Runnable() {
					public void run() {
						mCaptureDeviceListener.onCaptureDeviceStopped(mCaptureDeviceIndex);
					}
				});
			}
			MicroVideoLog.d(TAG, " testmultishow glview surfaceDestroyed end");
		}

		public void surfaceCreated(SurfaceHolder holder) 
		{
			
			// 第一次surfaceCreated调用时不予处理
			MicroVideoLog.d(TAG, "testmultishow glview surfaceCreated ");
			if (isFirstNotifyDeviceCapsReady) {
				isFirstNotifyDeviceCapsReady = false;
				MicroVideoLog.d(TAG, "testmultishow glview surfaceCreated, first notify, then return");
				return;
			}
			// If the renderer has not yet reported caps ready, no notification is sent for this
			// surface.
			if (!isGPURenderCreated || mHandler == null) {
				MicroVideoLog.e(TAG, "testmultishow glview surfaceCreated, can not notify, isGPURenderCreated = %b", isGPURenderCreated);
				return;
			}
			
			mHandler.post(new Runnable() {
				public void run() {
					if (mCaptureDeviceListener != null) {
						mCaptureDeviceListener.onCaptureDeviceCapsReady(mCaptureDeviceIndex);
					}
				}
			});
			
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			MicroVideoLog.d(TAG, " testmultishow glview surfaceChanged ");
		}
	};

	/**
	 * Only sets defaults; init must run before setPreviewView or startRecord, because those
	 * dereference mVideoManager, mContext and mStreamManager.
	 */
	public MVMainManager()
	{
		mAudioClipList = new LinkedList<MediaClip>();
		isNeedAudio = true;
		isNeedVideo = true;
	
		mVideoConfig = VideoConfig.createDefault();
		mAudioConfig = AudioConfig.createDefault();
		
		mStreamManager = null;
		mSpeed = 1.0f;
		
		mPicDir = "/sdcard/MicroVideo/pic/";
	}

	/**
	 * Creates the AudioManager and VideoManager and, unless a StreamManager already exists, one
	 * that pairs them with the current configs.
	 */
	public void init(Context ctx) {
		mContext = ctx;
		mAudioManager = new AudioManager();
		mVideoManager = new VideoManager();
		
		if (mStreamManager == null) {
			mStreamManager = new StreamManager(mAudioManager, mVideoManager);
			mStreamManager.setAudioConfig(mAudioConfig);
			mStreamManager.setVideoConfig(mVideoConfig);
		}

		mMp4Producer = new Mp4Producer();
		// Producer callbacks for pts, write errors and completion come back to the onRecord
		// methods of this class.
		mMp4Producer.setMP4ProcessorListener(this);
		
		mCaptureDeviceIndex = 0;
	}
	
    /**
     * Has no effect before init, while mMp4Producer is still null.
     */
    public void setRecordDuration(long duration) {
		if (mMp4Producer != null) {
			mMp4Producer.setRecordDuration(duration);
		}
	}
    
    /**
     * Stored even without a StreamManager, so a StreamManager built later still gets it;
     * startRecord also passes it to the producer.
     */
    public void setVideoConfig(VideoConfig videoConfig)
    {
    	mVideoConfig = videoConfig;
    	if (mStreamManager != null) {
    		mStreamManager.setVideoConfig(mVideoConfig);
    	}
    }
    
    /**
     * 设置相机配置
     * @param cameraConfig
     */
    public void setCameraConfig(CameraConfig cameraConfig) {
    	CameraProvider.instance().setConfig(cameraConfig);
    }
    
    /**
     * Stored like the video config; its aec flag also decides the voice mode in chooseVoiceMode at
     * each startRecord.
     */
    public void setAudioConfig(AudioConfig audioConfig)
    {
    	mAudioConfig = audioConfig;
    	if (mStreamManager != null) {
    		mStreamManager.setAudioConfig(mAudioConfig);
    	}
    }
       
    /**
     * Directory and size are only stored here and reach the renderer when startRecord runs.
     */
    public void setPicDir(String dir) {
    	mPicDir = dir;
    }
    
    public void setPicSize(int width, int height) {
    	mPicWidth = width;
    	mPicHeight = height;
    }
    
    /**
     * A non-null list makes an AudioMusicManager, fed by a new player over those files, the
     * StreamManager's audio source. Null stops the player and switches back to the AudioManager.
     */
    public void setMusicPath(LinkedList<String> audioFiles) {
    	
    	if (audioFiles != null) { // 设置了后台音频
    		
    		if (null == mMusicManager) {
    			mMusicManager = new AudioMusicManager();
    		}
    		// initPlayer releases any previous player, so calling this again replaces the
    		// playlist.
    		initPlayer(audioFiles);
   		
    		if (mStreamManager == null) {
    			mStreamManager = new StreamManager(mMusicManager, mVideoManager);
    			mStreamManager.setAudioConfig(mAudioConfig);
    			mStreamManager.setVideoConfig(mVideoConfig);
    		} else {
    			// An existing AudioMusicManager is kept across calls; only the player is rebuilt.
    			mStreamManager.setAudioManager(mMusicManager);
    			mStreamManager.setAudioConfig(mAudioConfig);
    		}
    	}
    	else {
    		stopPlayer(); // 停掉播放器
    		
    		mMusicManager = null;

    		if (mStreamManager == null) {
    			mStreamManager = new StreamManager(mAudioManager, mVideoManager);
    			mStreamManager.setAudioConfig(mAudioConfig);
    			mStreamManager.setVideoConfig(mVideoConfig);
    		} else {
    			mStreamManager.setAudioManager(mAudioManager);
    			mStreamManager.setAudioConfig(mAudioConfig);
    		}
		}
    }
    
    public void setCaptureDeviceListener(onCaptureDeviceListener listener) {
    	mCaptureDeviceListener = listener;
    }
    
    public void setRecordDurationListener(onCaptureRecordingDurationListener listener) {
    	mRecordDurationListener = listener;
    }
    
    public int getCaptureDeviceCount() {
    	return CameraProvider.instance().getNumberOfCameras();
    }
    
    /**
     * Dropped when no StreamManager exists yet.
     */
    public void setRecordListener(IRecordListener listener)
    {
		if (mStreamManager != null) {
			mStreamManager.setRecordListener(listener);
		}
    }
    
    public void setRealTimeGetPic(boolean real) {
    	this.isRealTimeGetPic = real;
    }
    
    /**
     * The first call builds the renderer and configures the view for GLES 2 with on-demand
     * rendering, relying on onFrameAvailable to request each frame. Later calls only replace
     * mGLView and pass the existing renderer to the video manager again.
     */
    public void setPreviewView(GLSurfaceView view) {
    	
		mGLView = view;
		if (mGlRenderer == null) {
			mGlRenderer = new GPURenderer();
			mGlRenderer.setCaptureDeviceListener(mOnCaptureDeviceSimpleAdapter);
			
			mGLView.setEGLContextClientVersion(2);
			mGLView.setRenderer(mGlRenderer);
			mGLView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			mGLView.getHolder().addCallback(mSurfaceHolderCallback);
		}
		

		mVideoManager.setRenderer(mGlRenderer);
		MicroVideoLog.d(TAG, "camera.setPreviewView, getSurfaceTexture:" + mGlRenderer.getSurfaceTexture());
		mGlRenderer.getSurfaceTexture();

	}

    /**
     * Variant for EGL context sharing through the given factory; it renders continuously, and if
     * the renderer already has a SurfaceTexture it restarts the camera on it.
     */
    public void setPreviewView(GLSurfaceView view, GLSurfaceView.EGLContextFactory contextFactory)
	{
		mGLView = view;
		if (mGlRenderer == null) {
			mGlRenderer = new GPURenderer();
			mGlRenderer.setCaptureDeviceListener(mOnCaptureDeviceSimpleAdapter);
			
			mGLView.setEGLContextClientVersion(2);
			mGLView.setEGLContextFactory(contextFactory);
			mGLView.setRenderer(mGlRenderer);
			mGLView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
			mGLView.getHolder().addCallback(mSurfaceHolderCallback);
		}

		mVideoManager.setRenderer(mGlRenderer);
		// With an existing texture, the camera is released and reopened so that preview targets
		// it.
		if (mGlRenderer.getSurfaceTexture() != null) {
			CameraProvider.instance().stopPreview();
			CameraProvider.instance().releaseCamera();
			isCameraOpen = false;
			startCameraPreview(mGlRenderer.getSurfaceTexture());
		}
	}

    
    /**
     * The stream gets the factor as given while the player gets its reciprocal; for example, speed
     * 2.0 gives the player 0.5.
     */
    public void setSpeed(float speed)
	{
    	mSpeed = speed;
		if (mStreamManager != null) {
			mStreamManager.setSpeed(speed);
		}
		
		if (mPlayerManager != null) {
			mPlayerManager.setSpeed(1.0f / speed);
		}
	}

    /**
     * Stored only; applied to the StreamManager at the next startRecord.
     */
    public void setNeedVideoAudio(boolean video, boolean audio)
	{
		isNeedVideo = video;
		isNeedAudio = audio;
		
	}
    
	/**
	 * Records the index for callbacks, then opens the camera on the renderer's texture; before
	 * setPreviewView there is no renderer, so nothing opens and no listener is told.
	 */
	public void startCameraPreview(int captureDeviceIndex)
    {
		mCaptureDeviceIndex = captureDeviceIndex;
		if (mGlRenderer != null) {
			startCameraPreview(mGlRenderer.getSurfaceTexture());
		}
    }

	/**
	 * This and the stop-record listener setter are ignored before setPreviewView creates the
	 * renderer.
	 */
	public void setStopRecord()
	{
		if (mGlRenderer != null) {
			mGlRenderer.setStopRecord();
		}
	}

	public void setStopRecordListener(onStopRecordListener listener)
	{
		if (mGlRenderer != null) {
			mGlRenderer.setStopRecordListener(listener);
		}
	}
	
	/**
	 * Passes the flag to both the producer and the AudioManager, which exist only after init.
	 */
	public void setIsHepai()
	{
		if (mMp4Producer != null) {
			mMp4Producer.setIsHePai();
		}
		if (mAudioManager != null) {
			mAudioManager.setIsHepai();
		}
	}
	
	/**
	 * Order: voice mode is set, the producer gets its configs and target path, the renderer gets
	 * the picture settings, the stream starts, and finally music resumes or starts from zero.
	 */
	public void startRecord(String filepath)
	{	
		// 根据AEC配置选择音频模式
		chooseVoiceMode();
		
		if (mMp4Producer != null) {
			setMp4Producer(mMp4Producer);
			mMp4Producer.setFilePath(filepath);
		}
		
		if (mGlRenderer != null) {
			mGlRenderer.setRealTImeGetPic(isRealTimeGetPic);
		}
		if (mGlRenderer != null) {
			mGlRenderer.setPicDir(mPicDir);
			mGlRenderer.setPicSize(mPicWidth, mPicHeight);
		}

		// Requires a StreamManager; after release this field is null.
		mStreamManager.start();
		if (mPlayerManager != null && mMusicManager != null)
		{
			mPlayerManager.setAudioInterface(mMusicManager);
			// If the player reports playing it is resumed; otherwise playback starts at position
			// 0.
			if (mPlayerManager.isPlaying()) {
				mPlayerManager.resume();
			}
			else {
				mPlayerManager.start(0L); // 播放器从头开始
			}
		}
	}
	
	/**
	 * Stops the stream, pauses any music player and restores the normal audio mode that
	 * chooseVoiceMode may have changed.
	 */
	public void stopRecord()
    {
		if (mStreamManager != null) {
			mStreamManager.stop();
		}
		if (mPlayerManager != null && mMusicManager != null)
		{
			mPlayerManager.pause(); 
		}
		
		setAudioNormal();
    }
	
	/**
	 * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
	 * has one; stopRecord runs delay milliseconds later.
	 */
	public void waitStopRecord(int delay)
	{
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				stopRecord();
			}
		}, delay);
	}
	
    /**
     * Tears down the renderer, the view reference and the stream, drops the managers and producer,
     * releases the player and re-arms the first-surface skip; init must run again before reuse.
     */
    public void release()
	{
    	if (mGlRenderer != null) {
    		mGlRenderer.release();
    		mGlRenderer = null;
    	}
    	
    	// Taking the lock makes release wait for an in-flight onFrameAvailable before clearing
    	// mGLView.
    	mGLViewLock.lock();
    	if (mGLView != null) {
    		mGLView = null;
    	}
    	mGLViewLock.unlock();
    	
		if (mStreamManager != null) {
			mStreamManager.release();
			mStreamManager = null;
		}
		
		if (mAudioManager != null) {
			mAudioManager = null;
		}
		
		if (mVideoManager != null) {
			mVideoManager = null;
		}
		
		if (mMp4Producer != null) {
			mMp4Producer = null;
		}
		if (mMusicManager != null) {
			mMusicManager = null;
		}
		
		stopPlayer();
		
		isFirstNotifyDeviceCapsReady = true;
	}

    /**
     * The filter calls do nothing before setPreviewView creates the renderer; removeFilter then
     * returns false.
     */
    public void addFilter(GPUImageFilter filter) {
    	if (mGlRenderer != null) {
    		mGlRenderer.addFilter(filter);
    	}
    }
    
    public void addFilter(int filterId, GPUImageFilter filter) {
    	if (mGlRenderer != null) {
    		mGlRenderer.addFilter(filterId, filter);
    	}
    }

    public boolean removeFilter(GPUImageFilter filter) {
    	boolean ret = false;
    	if (mGlRenderer != null) {
    		ret = mGlRenderer.removeFilter(filter);
    	}
    	
    	return ret;
    }

    public void clearAllFilters() {
    	if (mGlRenderer != null) {
    		mGlRenderer.clearAllFilters();
    	}
    }
    
	public EGLContext getEGLContext() 
	{
		if (mGlRenderer != null) {
			return mGlRenderer.getEGLContext();
		}
		
		return null;
	}
	
	/**
	 * Returns 0 before init or after release.
	 */
	public long getRecordDuration()
	{
		if (mMp4Producer != null){
			return mMp4Producer.getDuration();
		}
		
		return 0;
	}
		
	public void switchCamera()
	{
		CameraProvider.instance().switchCamera();
	}
	
	/**
	 * Only the reported index changes; CameraProvider switches the same way as in the no-argument
	 * version.
	 */
	public void switchCamera(int captureDeviceIndex)
	{
		mCaptureDeviceIndex = captureDeviceIndex;
		CameraProvider.instance().switchCamera();
	}
	
	/**
	 * 开关闪光灯, 闪光灯开则关之, 闪光灯关则开之
	 */
	public void switchLight() {
		CameraProvider.instance().switchLight();
	}

	/**
	 * Ignored when no music player exists.
	 */
	public void seekTo(long time)
	{
		if (mPlayerManager != null){
			mPlayerManager.sendSeekTo(time);
		}
	}
	
	// -----------------------------------------------------------------------
	// Private functions
	// -----------------------------------------------------------------------
	private void chooseVoiceMode() {
	    // With aec on, communication mode plus speakerphone is selected; otherwise normal mode
	    // without speakerphone. Needs mContext from init.
	    android.media.AudioManager	audioManager = (android.media.AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		if (mAudioConfig.aec) {
			audioManager.setMode(android.media.AudioManager.MODE_IN_COMMUNICATION); 
		    audioManager.setSpeakerphoneOn(true);
		}
		else {
			audioManager.setMode(android.media.AudioManager.MODE_NORMAL); 
		    audioManager.setSpeakerphoneOn(false);
		}
		
	}
	
	/**
	 * Resets to normal mode without speakerphone, doing nothing when init never supplied a
	 * context.
	 */
	private void setAudioNormal()
	{
		if (null != mContext)
		{
			android.media.AudioManager	audioManager = (android.media.AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager != null)
			{
			    audioManager.setMode(android.media.AudioManager.MODE_NORMAL); 
			    audioManager.setSpeakerphoneOn(false);
			}
		}
	}

	/**
	 * 设置多媒体数据处理器
	 * @param producer
	 */
	private void setMp4Producer(IProducer producer) {
		// 在设置流功能管理器中的数据生产者之前首先设置音视频配置
		producer.onAudioConfig(mAudioConfig);
		producer.onVideoConfig(mVideoConfig);
	
		mStreamManager.setMp4Producer(producer);
		// The video and audio flags are applied again at every recording start.
		mStreamManager.setNeedVideoAudio(isNeedVideo, isNeedAudio);
	}
	
	// 打开相机并启动预览，结果通过监听回调通知
	private void startCameraPreview(SurfaceTexture texture) 
	{
		// 0: 无错误, 1: 不支持, 2: 无相机, 3: 相机被禁用, 4: 硬件错误
		int  errorType = 0;
		// 1. 检测camera服务是否存在以及当前是否可用
		try {
			// Service check failures map to code 3 (disabled) or 2 (none) and skip opening the
			// camera.
			CameraUtil.checkCameraService(mContext);
		} catch (CameraDisabledException e) {
			e.printStackTrace();
			errorType = 3;
		} catch (NoCameraException e) {
			e.printStackTrace();
			errorType = 2;
		}

		// 2. 启动camera
		if (errorType == 0) {
			
			// State is read before the texture is set; when preview is already running, open and
			// start are skipped and only the texture is passed.
			CameraProvider.State camState = CameraProvider.instance().getState(); // 当前状态		
			CameraProvider.instance().setSurfaceTexture(texture);
			if (camState != CameraProvider.State.PREVIEW) { // 当前不是预览状态，就去打开和启动预览
				try {
					CameraProvider.instance().openCamera(0);
					CameraProvider.instance().startPreview();
				} catch (CameraHardwareException e) {
					e.printStackTrace();
					errorType = 4;
				} catch (CameraNotSupportException e) {
					e.printStackTrace();
					errorType = 1;
				} 
			}
		}
		
		// 3. 通知打开结果
		if (errorType == 0) {

			if(mCameraListener != null){
				mHandler.post(new Runnable() {
					public void run() {
						mCameraListener.onOpenSuccess();
					}
				});				
			}
			
			if(mCaptureDeviceListener != null) {
				mHandler.post(new Runnable() {
					public void run() {
						mCaptureDeviceListener.onCaptureDevicePreviewStarted(mCaptureDeviceIndex);
					}
				});				
			}
		
			isCameraOpen = true;
		}
		else {
			if (mCameraListener != null) {
				// Copied into a final local so the anonymous Runnable can capture it.
				final int  errorCode = errorType;
				mHandler.post(new Runnable() {
					public void run() {
						mCameraListener.onOpenFail(errorCode);
					}
				});				
			}
			
			if(mCaptureDeviceListener != null) {
				final int  errorCode = errorType;
				mHandler.post(new Runnable() {
					public void run() {
						mCaptureDeviceListener.onCaptureDeviceError(mCaptureDeviceIndex, errorCode);
					}
				});				
			}
		}
	}
	
	
	/**
	 * 回调通知注册
	 */
	public void setCameraListener(CameraListener listener) {
		mCameraListener = listener;
	}
	
	
	/**
	 * Decoded audio buffers are pushed into the AudioMusicManager; they are dropped when no music
	 * path is set.
	 */
	public void setInputAudioDecodeData(ByteBuffer buf, MediaCodec.BufferInfo info)
	{
		if(mMusicManager != null)
		    mMusicManager.PushAudioDecodeData(buf, info);	
	}
	
	public void setInputAudioDecodeDataFinish()
	{
		if (mMusicManager != null) {
			mMusicManager.setAudioDecodeFinish();
		}
	}

	/**
	 * Video and audio pts go to the same duration callback, so the listener receives values from
	 * both streams.
	 */
	@Override
	public void onRecordVideoPts(long pts) {
		if (mRecordDurationListener != null) {
			final long ptsNow = pts;
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					mRecordDurationListener.onCaptureRecordingDuration(mCaptureDeviceIndex, ptsNow);
				}
			});
		}
	}

	@Override
	public void onRecordAudioPts(long pts) {
		if (mRecordDurationListener != null) {
			final long ptsNow = pts;
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					mRecordDurationListener.onCaptureRecordingDuration(mCaptureDeviceIndex, ptsNow);
				}
			});
		}
	}

	/**
	 * The error code is only logged; the listener receives just the device index.
	 */
	@Override
	public void onRecordWriteError(int errorCode) {
	
		MicroVideoLog.e(TAG, "onRecordWriteError  error= " + errorCode);
		if (mCaptureDeviceListener != null) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					mCaptureDeviceListener.onCaptureRecordingError(mCaptureDeviceIndex);
				}
			});
		}

	}

	@Override
	public void onRecordFinished() {
		if (mCaptureDeviceListener != null) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					mCaptureDeviceListener.onCaptureRecordingFinished(mCaptureDeviceIndex);
				}
			});
		}
	}
	
	
	/**
	 * Builds a fresh PlayerManager with one clip per path, each with zero inpoint and trims, no
	 * video paths, and play mode 2.
	 */
	private void initPlayer(LinkedList<String> audioFiles)
	{
		if (audioFiles == null) {
			return;
		}
		if (mPlayerManager != null) {
			// The previous player is released before its field is overwritten.
			mPlayerManager.release();
		}
		mPlayerManager = new PlayerManager();
		
		
		// 清空音频list
		mAudioClipList.clear();
		for(int i = 0; i < audioFiles.size(); i++){
			
			String path = audioFiles.get(i);
			MediaClip tmp = new MediaClip();
			tmp.filepath = path;
			tmp.inpoint = 0;
			tmp.trimin = 0;
			tmp.trimout = 0;
			
			mAudioClipList.add(tmp);
		}

		mPlayerManager.setAudioPaths(mAudioClipList, 0);
		mPlayerManager.setVideoPaths(null, 0);

		
		mPlayerManager.init(null);
		mPlayerManager.setPlayMode(2);
	}
	
	// 停止播放
	private void stopPlayer(){
		
		// Does nothing when no player exists; otherwise it releases the player and clears the
		// field, so startRecord and seekTo skip music.
		if (mPlayerManager != null) {
			mPlayerManager.release();
			mPlayerManager = null;
		}
	}

}
