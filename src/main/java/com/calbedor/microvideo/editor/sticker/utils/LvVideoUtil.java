/*
 * Helpers for sticker editing: a fit-or-fill scale factor, OpenGL ES 2.0 texture creation and
 * release from bitmaps, file and folder copying, copying asset trees to external storage, and
 * bitmap rescaling. The copy helpers report failure by logging and returning false, or by printing
 * the stack trace, and do not throw. The texture methods need a current GL context on the calling
 * thread.
 */
package com.calbedor.microvideo.editor.sticker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class LvVideoUtil {

	public enum FillMode {Fill, Fit};

	/**
	 * Compares the aspect ratios of size3 and size2 to decide whether the width or the height
	 * ratio drives the scale, and Fill and Fit take opposite branches. Example in Fill mode: size3
	 * is 100x50 (ratio 2) and size2 is 200x50 (ratio 4). Since 2 < 4, the width path gives size1W
	 * 400 × 100 / 200 / size0W 100 = 2. With the same inputs, Fit takes the height path instead.
	 */
	public static float ComputeScaleCoeff(float size1W, float size1H, float size0W, float size0H, float size3W, float size3H, float size2W, float size2H, FillMode fillMode)
	{
		float ss = 0.f;
		if(fillMode == FillMode.Fill)
		{
			if(size3W / size3H < size2W / size2H)
			{
				ss = size1W * size3W / size2W / size0W;
			}
			else
			{
				ss = size1H * size3H / size2H / size0H;
			}
		}
		else
		{
			if(size3W / size3H < size2W / size2H)
			{
				ss = size1H * size3H / size2H / size0H;
			}
			else
			{
				ss = size1W * size3W / size2W / size0W;
			}
		}
		return ss;
	}


	/**
	 * Handle pairing a GL texture name with the size of the bitmap it was made from.
	 */
	public static class LvVideoTexture{
		public int id;
		public int width;
		public int height;
	}

	/**
	 * Creates a 2D texture with nearest filtering and edge clamping, uploads the bitmap as level 0
	 * and leaves the texture bound. The size is read before the bitmap is recycled, so the caller
	 * cannot use that bitmap after this returns.
	 */
	public static LvVideoTexture CreateTextureFromBitmap(Bitmap bitmap){
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures , 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
		GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_NEAREST);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_NEAREST);

		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

		LvVideoTexture video = new LvVideoTexture();
		video.id = textures[0];
		video.width = bitmap.getWidth();
		video.height = bitmap.getHeight();

		bitmap.recycle();

		return video;
	}

	/**
	 * Deletes the texture for a non-null handle; a null handle is ignored, and the id field keeps
	 * its old value.
	 */
	public static void ReleaseTexture(LvVideoTexture video){
		if(video != null) {
			GLES20.glDeleteTextures(1, new int[]{video.id}, 0);
		}
	}


	/**
	 * Copies one file in 1024-byte chunks, truncating any existing file at newPath. A missing,
	 * non-regular or unreadable source is logged and returns false. Any exception, such as a
	 * missing destination folder, is printed and returns false. The output is closed in a finally
	 * block before the input, even when a write fails.
	 */
	public boolean copyFile(String oldPath, String newPath)
	{
		try
		{
			int byteRead = 0;
			File oldFile = new File(oldPath);
			if(!oldFile.exists())
			{
				Log.e ("--Method--", "copyFile:  oldFile not exist.");
				return false;
			}
			else if( !oldFile.isFile())
			{
				Log.e ("--Method--", "copyFile:  oldFile not file.");
				return false;
			}
			else if( !oldFile.canRead())
			{
				Log.e ("--Method--", "copyFile:  oldFile cannot read.");
				return false;
			}


			FileInputStream fileInputStream = new FileInputStream(oldPath);
			try
			{
				FileOutputStream fileOutputStream = new FileOutputStream(newPath);
				try
				{
					byte[] buffer = new byte[1024];
					while( (byteRead = fileInputStream.read(buffer)) != -1)
					{
						fileOutputStream.write(buffer, 0, byteRead);
					}
					fileOutputStream.flush();
				}
				finally
				{
					fileOutputStream.close();
				}
			}
			finally
			{
				fileInputStream.close();
			}

			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Recursively copies a directory tree, creating the destination first if it is absent. It
	 * returns false at the first failing entry, and entries already copied stay in place.
	 */
	public boolean copyFolder(String oldPathStr, String newPathStr)
	{
		try
		{
			File newFile = new File(newPathStr);
			if(!newFile.exists())
			{
				boolean isLvVideoSuccess = newFile.mkdirs();
				if(!isLvVideoSuccess)
				{
					Log.e ("--Method--", "copyFolder: cannot create directory.");
					return false;
				}
			}

			File oldPath = new File(oldPathStr);
			String[] fileList = oldPath.list();
			File temp = null;
			for(String str : fileList)
			{
				// Avoids a doubled separator when the source path already ends with one.
				if(oldPathStr.endsWith(File.separator))
				{
					temp = new File(oldPathStr + str);
				}
				else
				{
					temp = new File(oldPathStr + File.separator + str);
				}

				if(temp.isDirectory())
				{
					if(!copyFolder(oldPathStr + "/" + str, newPathStr + "/" + str))
					{
						return false;
					}
				}
				else
				{
					if(!temp.exists())
					{
						Log.e ("--Method--", "copyFolder:  oldFile not exist.");
						return false;
					}
					else if( !temp.isFile())
					{
						Log.e ("--Method--", "copyFolder:  oldFile not file.");
						return false;
					}
					else if( !temp.canRead())
					{
						Log.e ("--Method--", "copyFolder:  oldFile cannot read.");
						return false;
					}


					FileInputStream input = new FileInputStream(temp);
					try
					{
						FileOutputStream output = new FileOutputStream(newPathStr + "/" + temp.getName());
						try
						{
							byte[] b = new byte[1024];
							int len;
							while((len = input.read(b)) != -1)
							{
								output.write(b, 0, len);
							}
							output.flush();
						}
						finally
						{
							output.close();
						}
					}
					finally
					{
						input.close();
					}
				}
			}

			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Copies on every call, overwriting files of the same name.
	 */
	public static void copyLut(Context context){
		String copyPath = "/sdcard/braretia/lut";
		copyFilesFromAssets(context,"ah_lut",copyPath);
	}


	public static void copyHepai(Context context){
		String copyPath = "/sdcard/braretia/test";
		copyFilesFromAssets(context,"test",copyPath);
	}

	/**
	 * Copies only when the destination directory does not exist yet, and later calls leave its
	 * contents as they are. The remaining copy methods below follow the same check.
	 */
	public static void copySensetime(Context context){
		String copyPath = "/sdcard/braretia/sensetime";
		File dst = new File(copyPath);
		if(!dst.exists()){
			copyFilesFromAssets(context,"st_stickers",copyPath);
		}
	}

	public static void copyEasyARCars(Context context){
		String copyPath = "/sdcard/braretia/easyar";
		File dst = new File(copyPath);
		if(!dst.exists()) {
			copyFilesFromAssets(context, "easy_car", copyPath);
		}
	}

	public static void copyEasyAREnv(Context context){
		String copyPath = "/sdcard/braretia/easyar_env";
		File dst = new File(copyPath);
		if(!dst.exists()) {
			copyFilesFromAssets(context, "easyar_env", copyPath);
		}
	}

	public static void copyVideoFX(Context context){
		String copyPath = "/sdcard/braretia/videofx";
		File dst = new File(copyPath);
		if(!dst.exists()) {
			copyFilesFromAssets(context, "ah_videofx", copyPath);
		}
	}

	public static void copyGesture(Context context){
		String copyPath = "/sdcard/braretia/gesture";
		File dst = new File(copyPath);
		if(!dst.exists()) {
			copyFilesFromAssets(context, "gesture", copyPath);
		}
	}

	public static void copyCarProp(Context context){
		String copyPath = "/sdcard/braretia/car_prop";
		File dst = new File(copyPath);
		if(!dst.exists()) {
			copyFilesFromAssets(context, "car_prop", copyPath);
		}
	}


	/**
	 * AssetManager.list returns child names for a directory and an empty array for a file. A
	 * non-empty list therefore creates the target directory and recurses for each child, and
	 * anything else is opened and streamed as a file. Each recursive call has its own try, so a
	 * failing child is printed and skipped while its siblings still copy, and nothing reaches the
	 * caller.
	 */
	public static void copyFilesFromAssets(Context context, String assetResPath, String targetPath) {

		try {
			String[] fileNames = context.getAssets().list(assetResPath);

			if (fileNames.length > 0) {

				File file = new File(targetPath);
				file.mkdirs();
				for (String fileName : fileNames) {
					copyFilesFromAssets(context, assetResPath + "/" + fileName, targetPath + "/" + fileName);
				}
			} else {
				InputStream is = context.getAssets().open(assetResPath);
				try {
					FileOutputStream fos = new FileOutputStream(new File(targetPath));
					try {
						byte[] buffer = new byte[1024];
						int bytesRead = 0;
						while((bytesRead = is.read(buffer)) != -1){
							fos.write(buffer,0,bytesRead);
						}
						fos.flush();
					} finally {
						fos.close();
					}
				} finally {
					is.close();
				}
			}

		} catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Stretches to exactly newWidth by newHeight, ignoring aspect ratio: a 200x100 bitmap scaled
	 * to 100x100 uses factors 0.5 and 1.0. Null input returns null.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight)
	{
		if(bitmap == null) {
			return null;
		}
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();
		float scaleWidth = (float) newWidth / width;
		float scaleHeight = (float) newHeight / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newBm = Bitmap.createBitmap(bitmap, 0, 0, width,height ,matrix, false);
		// createBitmap can return the source itself when the matrix changes nothing, so the source
		// is recycled only when a distinct bitmap came back.
		if(newBm != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return newBm;
	}

}
