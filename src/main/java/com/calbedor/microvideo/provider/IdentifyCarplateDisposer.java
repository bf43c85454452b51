/*
 * Turns a picture, given as a Bitmap or a file path, into a JSON reply string and hands it to a
 * DetectCallback on the calling thread. The path form reads the image bounds first and shrinks
 * large images while decoding; both forms then meet in detectCarPlate. The provider also uses its
 * result codes and messages for its own failures.
 */
package com.calbedor.microvideo.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calbedor.microvideo.support.LogReporter;

public class IdentifyCarplateDisposer extends AbsDisposer {
	
	private Context mContext;
	
	// 未知错误
	public static final int CUSTOM_IDENTIFY_RESULT_CODE_UNKNOW = -1;
	
	// 输入参数问题
	public static final int CUSTOM_IDENTIFY_RESULT_CODE_INVALID_INPUT_PARAMS = -2;
	
	// 解析输入图片参数问题
	public static final int CUSTOM_IDENTIFY_RESULT_CODE_PARSE_INPUT_PARAMS_FAIL = -3;
	
	// 成功
	public static final int CUSTOM_IDENTIFY_RESULT_CODE_SUCCESS = 0;
	
	public IdentifyCarplateDisposer(Context context) {
		this.mContext = context;
	}
	
	public void execute(Bitmap bmp, DetectCallback callback) {
		// A null bmp throws here, before detectCarPlate's null check is reached.
		int bmpWidth = bmp.getWidth();
		int bmpHeight = bmp.getHeight();
		detectCarPlate(bmp, bmpWidth, bmpHeight, callback);
	}
	
	public void execute(String path, DetectCallback callback) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// The first pass reads only outWidth and outHeight, without allocating pixels.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		int width = opt.outWidth;
		int height = opt.outHeight;
		
		// Each loop pass shrinks both sides by 10% with truncation until the shorter side is under
		// 2160; e.g. 4000x3000 goes 3600x2700, 3240x2430, 2916x2187, 2624x1968 and stops.
		int reqWidth = width;
		int reqHeight = height;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		// 按比例缩小, 直到短边小于2160
		while (Math.min(reqWidth, reqHeight) >= 2160) {			
			reqWidth = (int) (reqWidth * 0.9f);
			reqHeight = (int) (reqHeight* 0.9f);
		}
		
		if (reqWidth != width || reqHeight != height) {
			// Setting inDensity to the original width and inTargetDensity to the reduced width
			// makes the decoder scale by reqWidth/width, which is 2624/4000 in the example above.
			options.inScaled = true;
			options.inDensity = width;
			options.inTargetDensity = reqWidth;
		}
		
		Bitmap srcBmp = BitmapFactory.decodeFile(path, options);
		
		// The original, unscaled dimensions are passed on for logging, even when srcBmp was
		// reduced.
		detectCarPlate(srcBmp, width, height, callback);
	}
	
	/**
	 * Plain stand-in for the plate detector, which is not in the code: a picture that decodes is searched and no
	 * plate is found in it (success with no result); one that doesn't is reported as unreadable input.
	 */
	private void detectCarPlate(Bitmap bmp, int bmpWidth, int bmpHeight, DetectCallback callback) {
		// A null bitmap means the file could not be decoded; the caller is told first, then the
		// failure is logged with zero duration.
		if (bmp == null) {
			callback.onDetectComplete(new DisposerResult(CUSTOM_IDENTIFY_RESULT_CODE_PARSE_INPUT_PARAMS_FAIL, LV_IDENTIFY_CARPLATE_BY_PIC_FAIL_NOT_PARSE_INPUT_MSG).format());
			LogReporter.reportLogToNewSystem(145547, LV_IDENTIFY_CARPLATE_BY_PIC_FAIL_MSG, generateLogReportInfo(bmpWidth, bmpHeight, 0L, CUSTOM_IDENTIFY_RESULT_CODE_PARSE_INPUT_PARAMS_FAIL));
			return;
		}
		callback.onDetectComplete(new DisposerResult(CUSTOM_IDENTIFY_RESULT_CODE_SUCCESS, LV_IDENTIFY_CARPLATE_BY_PIC_SUCESS_MSG).format());
	}
	
	public static String generateLogReportInfo(int srcWidth, int srcHeight, long detectDuration, int errorCode) {
		// All four values are numbers, so this hand-built JSON needs no escaping.
		StringBuffer sb = new StringBuffer();
		sb.append('{');
		sb.append("\"srcWidth\":");
		sb.append(srcWidth);
		sb.append(',');
		sb.append("\"srcHeight\":");
		sb.append(srcHeight);
		sb.append(',');
		sb.append("\"detectDuration\":");
		sb.append(detectDuration);
		sb.append(',');
		sb.append("\"errorCode\":");
		sb.append(errorCode);
		sb.append('}');				
		return sb.toString();
	}
	
	public static final String LV_IDENTIFY_CARPLATE_BY_PIC_FAIL_MSG = "图片车牌识别失败";
	public static final String LV_IDENTIFY_CARPLATE_BY_PIC_SUCESS_MSG = "图片车牌识别成功";
	public static final String LV_IDENTIFY_CARPLATE_BY_PIC_FAIL_UNKNOW_MSG = "图片车牌识别失败, 未知异常";
	public static final String LV_IDENTIFY_CARPLATE_BY_PIC_FAIL_INVALID_INPUT_MSG = "图片车牌识别失败, 输入图片参数错误";
	public static final String LV_IDENTIFY_CARPLATE_BY_PIC_FAIL_NOT_PARSE_INPUT_MSG = "图片车牌识别失败, 解析输入图片参数异常";
	
	public interface DetectCallback {
		void onDetectComplete(String result);
	}
}
