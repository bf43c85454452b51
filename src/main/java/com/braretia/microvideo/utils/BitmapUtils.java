/*
 * Decodes still images from file paths or content Uris into Bitmaps sized for playback or editing,
 * and reads their EXIF rotation. Each decode first reads only the bounds and derives an
 * inSampleSize from how far the image exceeds a target size. It then decodes the pixels and
 * replaces any result above 3840 on a side with its centered square from scaleBitmap. The Uri
 * variants open an AssetFileDescriptor through FileUtil with the MicroConfig context and close it
 * through FileUtil on every path inside their try. rotaingImageView and scaleBitmap recycle the
 * input when they produce a new bitmap.
 */
package com.braretia.microvideo.utils;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.braretia.microvideo.manager.MicroConfig;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;

public class BitmapUtils {

	private final static String TAG = "BitmapUtils";

	/**
	 * 通过opt获取图片的大小  仅适用播放
	 * @param pathName
	 */
	public static Bitmap scaleBitmapSizeForPlay(String pathName) {
		// The playback targets are 1440x2560, lowered to 720x1280 on devices for which
		// BlackList.deviceIn_BigBitmap returns true.
		float maxW = 1440;
		float maxH = 2560;

		BitmapFactory.Options opt = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
		// no pixels.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, opt);
		if (BlackList.deviceIn_BigBitmap()) {
			maxW = 720;
			maxH = 1280;
		}

		// Sampling applies only when both sides exceed 1440; otherwise the image decodes at full
		// size.
		if (opt.outWidth > 1440 && opt.outHeight > 1440) {
			// Each side's ratio is the larger value over the smaller, so it is at least 1, and the
			// larger ratio rounded up becomes the sample size: 4000x3000 against 1440x2560 gives
			// 2.78 and 1.17, so inSampleSize is 3.
			int be = (int) Math.ceil(Math.max(Math.max(maxW, opt.outWidth) / (Math.min(maxW, opt.outWidth) * 1.0), Math.max(maxH, opt.outHeight) / (Math.min(maxH, opt.outHeight) * 1.0)));
			opt.inSampleSize = be;
			MicroVideoLog.d(TAG, "picture inSampleSize is: " + opt.inSampleSize);

		}

		opt.inJustDecodeBounds = false;
		FileInputStream fis = null;
		try {
			File file = new File(pathName);
			fis = new FileInputStream(file);
			Bitmap scaleBitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, opt);
			// A failed decode yields null, and getWidth then throws into the catch, which closes
			// the stream and returns null.
			if (bigImage(scaleBitmap.getWidth(), scaleBitmap.getHeight())) {
				fis.close();
				return scaleBitmap(scaleBitmap);
			} else {
				fis.close();
				return scaleBitmap;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ignored) {
				}
			}
			return null;
		}

	}

	public static Bitmap scaleBitmapSizeForPlay(Uri uri) {
		float maxW = 1440;
		float maxH = 2560;

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		AssetFileDescriptor afd = FileUtil.getAssetFileDescriptorByUri(MicroConfig.getInstance().getContext(), uri, "r");
		// This bounds pass is outside the try, so an exception here is not caught by this method.
		BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null, opt);

		if (BlackList.deviceIn_BigBitmap()) {
			maxW = 720;
			maxH = 1280;
		}

		if (opt.outWidth > 1440 && opt.outHeight > 1440) {
			int be = (int) Math.ceil(Math.max(Math.max(maxW, opt.outWidth) / (Math.min(maxW, opt.outWidth) * 1.0), Math.max(maxH, opt.outHeight) / (Math.min(maxH, opt.outHeight) * 1.0)));
			opt.inSampleSize = be;
			MicroVideoLog.d(TAG, "picture inSampleSize is: " + opt.inSampleSize);
		}
		opt.inJustDecodeBounds = false;
		FileDescriptor fis = null;
		try {
			fis = afd.getFileDescriptor();
			// The second decode reads from the same descriptor as the bounds pass.
			Bitmap scaleBitmap = BitmapFactory.decodeFileDescriptor(fis, null, opt);
			if (bigImage(scaleBitmap.getWidth(), scaleBitmap.getHeight())) {
				FileUtil.closeAssetFileDescriptor(afd);
				return scaleBitmap(scaleBitmap);
			} else {
				FileUtil.closeAssetFileDescriptor(afd);
				return scaleBitmap;
			}
		} catch (Exception e) {
			e.printStackTrace();
			FileUtil.closeAssetFileDescriptor(afd);
			return null;
		}

	}

	/**
	 * 通过opt获取图片的大小
	 *
	 * @param pathName
	 */
	public static Bitmap scaleBitmapSizeForEdit(String pathName) {
		float maxW = 720;
		float maxH = 1280;
		// Editing uses 720x1280 targets and skips the device blacklist check.
		return scaleBitmapSizeForEdit(pathName, maxW, maxH);
	}

	public static Bitmap scaleBitmapSizeForEdit(Uri uri) {
		float maxW = 720;
		float maxH = 1280;
		return scaleBitmapSizeForEdit(uri, maxW, maxH);

	}


	public static Bitmap scaleBitmapSizeForEdit(String pathName, float maxW, float maxH) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, opt);

		// The threshold stays at 1440 even though the targets are smaller, so an image with a side
		// of 1440 or less decodes at full resolution.
		if (opt.outWidth > 1440 && opt.outHeight > 1440) {
			int be = (int) Math.ceil(Math.max(Math.max(maxW, opt.outWidth) / (Math.min(maxW, opt.outWidth) * 1.0), Math.max(maxH, opt.outHeight) / (Math.min(maxH, opt.outHeight) * 1.0)));
			opt.inSampleSize = be;

		}

		opt.inJustDecodeBounds = false;
		FileInputStream fis = null;
		try {
			File file = new File(pathName);
			fis = new FileInputStream(file);
			Bitmap scaleBitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, opt);
			if (bigImage(scaleBitmap.getWidth(), scaleBitmap.getHeight())) {
				fis.close();
				return scaleBitmap(scaleBitmap);
			} else {
				fis.close();
				return scaleBitmap;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ignored) {
				}
			}
			return null;
		}

	}


	public static Bitmap scaleBitmapSizeForEdit(Uri uri, float maxW, float maxH) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		AssetFileDescriptor afd = FileUtil.getAssetFileDescriptorByUri(MicroConfig.getInstance().getContext(), uri, "r");
		BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null, opt);

		if (opt.outWidth > 1440 && opt.outHeight > 1440) {
			int be = (int) Math.ceil(Math.max(Math.max(maxW, opt.outWidth) / (Math.min(maxW, opt.outWidth) * 1.0), Math.max(maxH, opt.outHeight) / (Math.min(maxH, opt.outHeight) * 1.0)));
			opt.inSampleSize = be;

		}
		opt.inJustDecodeBounds = false;
		FileDescriptor fis = null;
		try {
			fis = afd.getFileDescriptor();
			Bitmap scaleBitmap = BitmapFactory.decodeFileDescriptor(fis, null, opt);
			if (bigImage(scaleBitmap.getWidth(), scaleBitmap.getHeight())) {
				FileUtil.closeAssetFileDescriptor(afd);
				return scaleBitmap(scaleBitmap);
			} else {
				FileUtil.closeAssetFileDescriptor(afd);
				return scaleBitmap;
			}
		} catch (Exception e) {
			e.printStackTrace();
			FileUtil.closeAssetFileDescriptor(afd);
			return null;
		}

	}

	/**
	 * 读取照片的旋转角度
	 * @param pathName
	 */
	public static int readPictureDegree(String pathName) {
		int degree = 0;

		try {
			ExifInterface ei = new ExifInterface(pathName);
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations map to degrees; normal, missing, flipped or transposed
			// orientations and any read error leave 0.
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		MicroVideoLog.d(TAG, "degree: " + degree);
		return degree;
	}


	public static int readPictureDegree(Uri uri) {
		int degree = 0;
		AssetFileDescriptor afd = FileUtil.getAssetFileDescriptorByUri(MicroConfig.getInstance().getContext(), uri, "r");
		try {
			ExifInterface ei = new ExifInterface(afd.getFileDescriptor());
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		MicroVideoLog.d(TAG, "degree: " + degree);
		// The descriptor is closed after the EXIF read whether or not that read succeeded.
		FileUtil.closeAssetFileDescriptor(afd);
		return degree;
	}

	/**旋转图片 使其 角度为0
	 * @param angle
	 * @param bitmap
	 * @return Bitmap
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {

		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap can return the source itself, for example when the matrix is the identity
		// at angle 0; the check keeps that bitmap alive and otherwise recycles the input.
		if (resizedBitmap != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return resizedBitmap;
	}


	/**
	 * 获取图片缩放后的宽高
	 */
	public static int[] getPicWH(String path) {

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);

		float maxW = 720;
		float maxH = 1280;
		// Landscape images use the larger 1440x2560 caps; portrait and square images use 720x1280.
		if (opt.outWidth > opt.outHeight) {
			maxW = 1440;
			maxH = 2560;
		}

		double beW = 1.0;
		double beH = 1.0;

		if (opt.outWidth > 720 && opt.outHeight > 720) {
			// Each side is divided by its own ratio without rounding: 1080x1920 gives 1.5 and 1.5
			// and returns 720x1280, while an image with a side of 720 or less comes back at full
			// size.
			beW = Math.max(maxW, opt.outWidth) / (Math.min(maxW, opt.outWidth) * 1.0);
			beH = Math.max(maxH, opt.outHeight) / (Math.min(maxH, opt.outHeight) * 1.0);
		}
		int[] whInfo = new int[2];
		whInfo[0] = (int) (opt.outWidth / beW);
		whInfo[1] = (int) (opt.outHeight / beH);

		return whInfo;

	}


	/**
	 * 截取最大正方形
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int min = Math.min(width, height);
		// The square has the length of the shorter side and is centered: 4000x3000 gives x 500, y
		// 0 and a 3000x3000 crop.
		int x = (width - min) / 2;
		int y = (height - min) / 2;
		try {
			Bitmap newBmp = Bitmap.createBitmap(bitmap, x, y, min, min);

			// The source is recycled only after a successful crop; on an exception it is left
			// intact and null is returned.
			bitmap.recycle();
			return newBmp;
		} catch (Exception e) {

			return null;
		}

	}

	public static boolean bigImage(int curW, int curH) {
		// Either side strictly above 3840 counts; exactly 3840 does not.
		if (curW > 3840 || curH > 3840)
			return true;
		else
			return false;
	}
}
