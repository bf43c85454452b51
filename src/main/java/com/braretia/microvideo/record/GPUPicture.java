/*
 * Turns a 2D texture into saved still pictures. draw renders texture mFboTexId as a four-vertex
 * strip into an EGL surface built on an ImageReader surface. Each swap delivers an image to
 * MyOnImageAvailableListener on the ImageReader thread, which pushes it into the shared
 * PicDataBuffer. savePicRunnable, on the SurfaceSaveImage thread, polls that buffer and writes
 * each picture with PicUtil.saveRGBAPicture. init must run before the first draw, because draw
 * builds the EGL surface from the reader. draw saves the EGL binding current on the caller's
 * thread and restores it afterwards.
 */
package com.braretia.microvideo.record;

import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.braretia.microvideo.camera.CameraData;
import com.braretia.microvideo.camera.CameraProvider;
import com.braretia.microvideo.utils.BlackList;
import com.braretia.microvideo.utils.GLCoorUtil;
import com.braretia.microvideo.utils.GLprogramUtil;
import com.braretia.microvideo.utils.MediaUtil;
import com.braretia.microvideo.utils.MicroVideoLog;
import com.braretia.microvideo.utils.PicDataBuffer;
import com.braretia.microvideo.utils.PicUtil;
import com.braretia.microvideo.utils.PictureData;
import com.braretia.microvideo.utils.SurfaceEGL;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class GPUPicture {

	public static final String TAG = "GPUPicture";
	/**
	 * Vertex positions with three floats per vertex, read with a stride of 3 * 4 = 12 bytes.
	 */
	private final FloatBuffer mNormalVtxBuf;
	private FloatBuffer mCameraTexCoordBuffer;
	/**
	 * Built by GLCoorUtil.createIdentityMtx and not changed in this class; it is uploaded to
	 * uPosMtx on each draw.
	 */
	private float mUsedMtx[];	
	/**
	 * The 2D texture sampled on unit 0 in drawCameraPreview; it stays -1 until setTextureId is
	 * called.
	 */
	private int mFboTexId;
	/**
	 * ImageReader and viewport size, taken from MediaUtil.getVideoSize of the sizes given to init.
	 */
	private int mTexWidth;
	private int mTexHeight;
	//着色器程序
	private int mProgram; //GLSL编程对象
	//顶点坐标   	
	private int maPositionHandle;
	//纹理坐标
	private int maTexCoordHandle;
	//纹理采样器
	private int muSamplerHandle;
	/**
	 * Set to -1 when the linked program has no uPosMtx, in which case the matrix upload is
	 * skipped.
	 */
	private int muPosMtxHandle;

	/**
	 * The binding that was current on the calling thread before draw or setStopRecord switched
	 * surfaces; restoreRenderState rebinds it.
	 */
	private EGLDisplay mSavedEglDisplay ;
	private EGLSurface mSavedEglDrawSurface;
	private EGLSurface mSavedEglReadSurface;
	private EGLContext mSavedEglContext;


	private ImageReader mImageReader;
	private ImageReaderHandlerThread mImageReaderHandlerThread;
	private MyOnImageAvailableListener mImageAvailableListener;
    private HandlerThread mHandlerThread;
    private Handler mEncoderHandler;

	/**
	 * The picture size handed to saveRGBAPicture, set apart from the reader size.
	 */
	private int mPicWidth;
	private int mPicHeight;
	private String mPicDir;
	private PicDataBuffer mPicDataBuffer;
	
	private SurfaceEGL mEglSurface;
	/**
	 * Volatile because the saver thread reads it to decide when to exit.
	 */
	private volatile boolean isStopRecord;

	/**
	 * Counts images pushed and is incremented only by the ImageReader thread. mPicShareIndex
	 * counts pictures written and is incremented only by the saver, which also passes it as the
	 * picture index. The save loop ends when the two counts are equal and isStopRecord is set.
	 */
	private volatile int mPictureIndex;
	private volatile int mPicShareIndex;

	public GPUPicture(){
		mNormalVtxBuf = GLCoorUtil.createVertexBuffer();
		mUsedMtx = GLCoorUtil.createIdentityMtx();
		mEglSurface = null;

		mFboTexId = -1;
		mProgram = -1;
		//顶点坐标
		maPositionHandle = -1;
		//纹理坐标
		maTexCoordHandle = -1;
		//纹理采样器
		 muSamplerHandle = -1;
		 muPosMtxHandle = -1;
		
		 mSavedEglDisplay = null;
		 mSavedEglDrawSurface = null;
		 mSavedEglReadSurface = null;
		 mSavedEglContext = null;
		 mPictureIndex = 0;
		 mPicShareIndex = 0;
		 mPicDataBuffer = PicDataBuffer.instance();

	    // A dedicated thread that runs savePicRunnable, posted once from startSwapData.
	    mHandlerThread = new HandlerThread("SurfaceSaveImage");
	    mHandlerThread.start();
	    mEncoderHandler = new Handler(mHandlerThread.getLooper());
	    
		mImageReaderHandlerThread = new ImageReaderHandlerThread(); 
		mImageAvailableListener = new MyOnImageAvailableListener();
	}

	private Runnable savePicRunnable = new Runnable(){
		@Override
		public void run() {
			// Drains every queued picture, then checks for the exit condition. For example, with 3
			// images pushed and 3 saved after a stop, it leaves; with 3 pushed and 2 saved, it
			// keeps polling.
			while(true){
				PictureData pd;
				while((pd = mPicDataBuffer.pollData()) != null){
					PicUtil.saveRGBAPicture(pd, mPicDir, mPicShareIndex, mPicWidth, mPicHeight);
					MicroVideoLog.d(TAG, " testpic savePicRunnable middlemiddlemiddlemiddlemiddle mPicShareIndex = "+mPicShareIndex);
					pd.buffer = null;
					mPicShareIndex++;
				}
				if(mPicShareIndex == mPictureIndex && isStopRecord)
					break;

			}
		    MicroVideoLog.d(TAG, " testpic savePicRunnable end mPicIndex = "+mPicShareIndex);			
		}
	};
	
	private class MyOnImageAvailableListener implements ImageReader.OnImageAvailableListener {
		@Override
		public void onImageAvailable(ImageReader reader) {
			Image image = null;
			ByteBuffer byteBuffer;
			int width, height, pixelStride, rowStride;
			
			try {
				// Acquires images until none remain, so images that arrive together in one
				// callback are all handled.
				while((image = reader.acquireNextImage()) != null){
					width = image.getWidth();
					height = image.getHeight();
					// The RGBA and RGBX formats chosen in init have a single plane, so only plane
					// 0 is read, together with its pixel and row strides.
					Image.Plane[] planes = image.getPlanes();
					byteBuffer = planes[0].getBuffer();
					pixelStride = planes[0].getPixelStride();
					rowStride = planes[0].getRowStride();
					mPicDataBuffer.pushData(byteBuffer, width, height, pixelStride, rowStride);
					int size = mPicDataBuffer.size();
					MicroVideoLog.d(TAG, "testpic in OnImageAvailable mPictureIndex = "+mPictureIndex + " mPicDir = " +mPicDir +  " buffersize = " + size);
					mPictureIndex++;
					if(image != null) {
						image.close();
						image = null;
					}
				}
			} catch (Exception e) {
				MicroVideoLog.d(TAG, "testpic in OnImageAvailable e.toString() = "+e.toString());
				e.printStackTrace(); 
			} finally{
				// Closes an image left open when an exception was thrown between acquiring it and
				// the close above.
				if(image != null)
					image.close();
			}
		}
	}
	
	 private class ImageReaderHandlerThread extends HandlerThread {
		 private final Handler handler;
		 public ImageReaderHandlerThread() {
		  // Starts itself in the constructor so that getLooper is ready for the Handler created on
		  // the next lines.
		  super("ImageReader", Process.THREAD_PRIORITY_BACKGROUND);
		  start();
		  handler = new Handler(getLooper());
		 }
		 
		 public Handler getHandler() {
		  return handler;
		 }
	 }
	 /**
	  * 初始化ImageReader的大小
	  * @param texWidth
	  * @param texHeight
	  */
	public void init(int texWidth, int texHeight) {
		mTexWidth = MediaUtil.getVideoSize(texWidth);
		mTexHeight = MediaUtil.getVideoSize(texHeight);
		int imageFormat;
		// Blacklisted devices get RGBX_8888 in place of RGBA_8888.
		if(BlackList.deviceInImageFormatBlacklisted()) {
			imageFormat = PixelFormat.RGBX_8888;
		}else {
			imageFormat = PixelFormat.RGBA_8888;
		}
		// At most 5 images can be held at once; the listener closes each one after pushing it.
		mImageReader = ImageReader.newInstance(mTexWidth, mTexHeight, imageFormat, 5);
		mImageReader.setOnImageAvailableListener(mImageAvailableListener, mImageReaderHandlerThread.getHandler());
		// false selects coordinates built from the camera data and the reader size, not the plain
		// coordinate buffer.
		initCameraTexCoordBuffer(false);
	}
	public void setTextureId(int textureId){
		mFboTexId = textureId;
	}

	public void setPicDir(String dir){
		mPicDir = dir;
	}

	public void setPicSize(int picWidth, int picHeight){
		mPicWidth = picWidth;
		mPicHeight = picHeight;
	}
	
	/**
	 * quit() discards runnables that have not started, so savePicRunnable must already be running
	 * for the remaining frames to be saved. Stopping also releases the EGL surface, and closes the
	 * reader and ends its thread once the images already delivered are handled.
	 */
	public void setStopRecord(boolean stop){
		isStopRecord = stop;
		if(stop) {
			mHandlerThread.quit();
			if(mEglSurface != null) {
				// release() unbinds whatever is current on this thread, so the caller's context
				// is bound again after it.
				saveRenderState();
				mEglSurface.release();
				// The rebind is skipped when no context was current at the time of saving.
				if(!EGL14.EGL_NO_CONTEXT.equals(mSavedEglContext))
					restoreRenderState();
			}
			// The reader is copied into a final local so the posted Runnable keeps a reference to
			// it. The close is posted to the reader's own thread, so it runs after callbacks
			// already queued there, and quitSafely lets it run before the thread ends.
			final ImageReader imageReader = mImageReader;
			mImageReaderHandlerThread.getHandler().post(new Runnable() {
				@Override
				public void run() {
					if(imageReader != null)
						imageReader.close();
				}
			});
			mImageReaderHandlerThread.quitSafely();
		}
	}
	
	/**
	 * Sets both counters to the same start value, so the save loop's equality test still holds
	 * when numbering does not start at 0.
	 */
	public void setPicIndex(int index){
		mPicShareIndex = index;
		mPictureIndex = index;
	}
	
	public boolean firstTimeSetup() {
		// Returns true only on the call that creates the EGL surface, which is how draw knows
		// whether to start the GL setup.
		if (mEglSurface != null)
			return false;
		isStopRecord = false;
		mEglSurface =  new SurfaceEGL(mImageReader.getSurface());
			
		return true;
	}
	
	public boolean firstTimeSetup(EGLContext eglContext) {
		// A null shared context also returns false without creating anything.
		if (mEglSurface != null || eglContext == null)
			return false;
		isStopRecord = false;
		mEglSurface =  new SurfaceEGL(mImageReader.getSurface(),eglContext);
			
		return true;
	}
	
	/**
	 * Compiles the program while this surface is current, releases the context, then starts the
	 * saver thread. draw makes the surface current again afterwards because of this release.
	 */
	public void startSwapData(){
		makeCurrent();
		initGL();
		releaseEGLContext();
		mEncoderHandler.post(savePicRunnable);
	}

	public void makeCurrent() {
		if(mEglSurface != null){
			mEglSurface.makeCurrent();
		}
	}

	public void releaseEGLContext(){
		if(mEglSurface != null){
			mEglSurface.releaseEGLContext();
		}
	}
	
	public void swapBuffers() {
		if(mEglSurface == null){
			return;
		}
		mEglSurface.swapBuffers();
	}
	
	/**
	 * EGL线程的异步操作
	 * @return
	 */
	public SurfaceEGL getSurfaceEGL(){
		return mEglSurface;
	}

	/**
	 * 为录制线程单独一起EGL设计，有点接近于双缓冲的EGLContext
	 * 使用EGLContext切换
	 * 
	 * 录制线程 swapBuffer 输到 ImageReader；
	 * OnImageAvailable 对 数据保存；
	 */
	public void draw(){
	    // Records the caller's EGL binding before switching to this class's surface.
	    saveRenderState();
	    GLprogramUtil.checkGlError("GPURecordTexture-draw_S");
	    if(firstTimeSetup()){
	        startSwapData();
            makeCurrent();
	    }else{
	        makeCurrent();
	    }
	    
	    initProgram();
	    
	    drawCameraPreview();
	    
	    // Swapping sends the frame to the ImageReader surface, which triggers onImageAvailable on
	    // the reader thread.
	    swapBuffers();
	    
        GLprogramUtil.checkGlError("draw_E");
        // Throws a RuntimeException if the caller's binding cannot be restored.
        restoreRenderState();
	}
	
	private void initProgram(){
		// The viewport matches the reader size, so the picture fills the whole image.
		GLES20.glViewport(0, 0, mTexWidth, mTexHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        
        GLES20.glUseProgram(mProgram);
	}
	
	private void drawCameraPreview(){
		// If no coordinate buffer exists because init has not run, nothing is drawn.
		if(mCameraTexCoordBuffer == null)
			return;
		//顶点坐标 大小~~~
        mNormalVtxBuf.position(0);
		GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, 
				3 * 4, mNormalVtxBuf);
		GLES20.glEnableVertexAttribArray(maPositionHandle);
		
		//纹理坐标
		mCameraTexCoordBuffer.position(0);
		// Two floats per texture coordinate give a stride of 2 * 4 = 8 bytes.
		GLES20.glVertexAttribPointer(maTexCoordHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, mCameraTexCoordBuffer);
		GLES20.glEnableVertexAttribArray(maTexCoordHandle);
        // Sampler unit 0 matches the GL_TEXTURE0 activated before the bind.
        GLES20.glUniform1i(muSamplerHandle, 0);
        if(muPosMtxHandle >= 0)
        	GLES20.glUniformMatrix4fv(muPosMtxHandle, 1, false, mUsedMtx, 0);
		//预览图像的纹理
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFboTexId); 
	     // 绘制
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	   
        // The texture is unbound and the attributes disabled afterwards, so no state is left set
        // in this context.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        
        GLES20.glDisableVertexAttribArray(maPositionHandle);
        GLES20.glDisableVertexAttribArray(maTexCoordHandle);
	}
	
	private void initCameraTexCoordBuffer( boolean bFBORecIsRotate){
		CameraData cameraData = CameraProvider.instance().getCameraData();
		// The plain coordinates are used when true; otherwise GLCoorUtil derives them from the
		// camera data and the texture size.
		if(bFBORecIsRotate)
			mCameraTexCoordBuffer = GLCoorUtil.createTexCoordBuffer();
		else
			mCameraTexCoordBuffer =  GLCoorUtil.generateCameraTextureCoordinate(cameraData, mTexWidth, mTexHeight);
	}

	private void initGL(){
        GLprogramUtil.checkGlError("initGL_S");
        // Program
        String vertexShaderStr =  
            "attribute vec4 position;\n"+ 
            "attribute vec4 inputTextureCoordinate;\n" + 
            "varying   vec2 textureCoordinate;\n"+
            "uniform   mat4 uPosMtx;\n" +
            "void main() {\n" + 
            "  gl_Position = uPosMtx * position;\n"+ 
            "  textureCoordinate   = inputTextureCoordinate.xy;\n" + 
            "}\n";  

        String fragmentShaderStr = 
        	"precision mediump float;\n" + 
            "uniform sampler2D uSampler;\n" + 
            "varying vec2 textureCoordinate;\n" + 
            "void main() {\n" +
            "  gl_FragColor = texture2D(uSampler, textureCoordinate);\n" + 
            "}\n"; 

        // The vertex shader transforms each position by uPosMtx and passes the coordinates
        // through; the fragment shader copies the sampled texel.
        mProgram = GLprogramUtil.createProgram(vertexShaderStr, fragmentShaderStr);
        //顶点坐标
        maPositionHandle = GLES20.glGetAttribLocation(mProgram, "position");
        //纹理坐标
        maTexCoordHandle = GLES20.glGetAttribLocation(mProgram, "inputTextureCoordinate");
        //纹理采样器
        muSamplerHandle = GLES20.glGetUniformLocation(mProgram, "uSampler");
        muPosMtxHandle = GLES20.glGetUniformLocation(mProgram, "uPosMtx");

        // Depth testing, culling and blending are turned off so the quad is written as sampled,
        // whatever state the context held.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLprogramUtil.checkGlError("initGL_E");
    }

    /**
     * Reads the display, the draw and read surfaces, and the context current on the calling
     * thread.
     */
    private void saveRenderState() {
        mSavedEglDisplay = EGL14.eglGetCurrentDisplay();
        mSavedEglDrawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        mSavedEglReadSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        mSavedEglContext = EGL14.eglGetCurrentContext();
    }

    private void restoreRenderState() {
        if (!EGL14.eglMakeCurrent(mSavedEglDisplay, mSavedEglDrawSurface, mSavedEglReadSurface,
                mSavedEglContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }


}
