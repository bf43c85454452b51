/*
 * Creates an external OES texture and wraps it in a SurfaceTexture and a Surface, so a producer
 * writing into getSurface fills the texture that GL code samples through getSurfaceTextureId. A
 * frame listener is told when a new frame is ready. The constructor makes GL calls, so it must run
 * on a thread with a current GL context. The same holds for release, which deletes the texture.
 */
package com.braretia.microvideo.player;

import android.graphics.SurfaceTexture;
import android.graphics.SurfaceTexture.OnFrameAvailableListener;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.view.Surface;

import com.braretia.microvideo.utils.EglUtils;
import com.braretia.microvideo.utils.GLprogramUtil;

import javax.microedition.khronos.opengles.GL10;

public class DecodeSurface {
	
	private SurfaceTexture mSurfaceTexture;
	private Surface mSurface;
	private int mSurfaceTextureId;

	public DecodeSurface(){
		setup();
	}

	public Surface getSurface() {
		// After releaseSurface clears mSurface, this builds a new Surface from the same
		// SurfaceTexture.
		return mSurface != null ? mSurface : (mSurface = new Surface(mSurfaceTexture));
	}

	public SurfaceTexture getSurfaceTexture() {
		return mSurfaceTexture;
	}
	
	public int getSurfaceTextureId() {
		return mSurfaceTextureId;
	}

	private void setup() {
		int[] texture = new int[1];		
        GLprogramUtil.checkGlError("glBindTexture mTextureID");
		GLES20.glGenTextures(1, texture, 0);
		mSurfaceTextureId = texture[0];
		// External textures accept only linear or nearest filtering and clamp-to-edge wrapping,
		// which is what these parameters set.
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mSurfaceTextureId);
		GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE); 
        GLprogramUtil.checkGlError("glTexParameter");
        mSurfaceTexture = new SurfaceTexture(mSurfaceTextureId);
        mSurface = new Surface(mSurfaceTexture);
	}

	public void setFrameAvailableListener(OnFrameAvailableListener l){
		mSurfaceTexture.setOnFrameAvailableListener(l);
	}
	
	public void setFrameAvailableListener(OnFrameAvailableListener l , Handler h){
		mSurfaceTexture.setOnFrameAvailableListener(l, h);
	}

	/**
	 * Frees only the Surface; the SurfaceTexture and the texture stay alive, so getSurface can
	 * wrap them again.
	 */
	public void releaseSurface() {
		if(mSurface != null){
			mSurface.release();
			mSurface = null;
		}
	}

	public void release() {
		if(mSurface != null){
			mSurface.release();
			mSurface = null;
		}
		
		if(mSurfaceTexture != null){
			mSurfaceTexture.release();
			mSurfaceTexture = null;
		}
		
		// The texture id is handed to EglUtils only after the SurfaceTexture that uses it has been
		// released.
		EglUtils.deleteGLExtTexture(mSurfaceTextureId);

	}

}
