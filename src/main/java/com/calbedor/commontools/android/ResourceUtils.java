/*
 * Reads text files packaged with the app, from assets by file name or from raw resources by ID.
 * Each source can be returned as one string or as a list with one entry per line. All readers are
 * closed through closeQuietly, and a null context, an empty file name, or any failure while
 * opening or reading gives null.
 */
package com.calbedor.commontools.android;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ResourceUtils {

    private ResourceUtils() {
		/** cannot be instantiated **/
        throw new AssertionError();
	}

	
	/**
	 * 
	 * 将assets中的文件转换成字符串输出
	 * 
	 * @param context
	 * @param fileName 文件名
	 *            
	 */
	public static String geFileFromAssets(Context context, String fileName) {
		// An empty file name returns null without touching the asset manager.
		if (context == null || TextUtils.isEmpty(fileName) ) {
			return null;
		}
		StringBuilder s = new StringBuilder("");
		BufferedReader br = null;
		try {
			InputStreamReader in = new InputStreamReader(context.getResources()
					.getAssets().open(fileName));
			br = new BufferedReader(in);

			String line;
			// Lines are joined with no separator, so a file holding "a\nb" returns "ab".
			while ((line = br.readLine()) != null) {
				s.append(line);
			}
			return s.toString();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after the return value has been computed, so a close failure is only printed
			// and never changes the result.
			closeQuietly(br);
		}
		return null;
	}
	
	/**
	 * 
	 * 将Raw中的文件转换成字符串输出
	 * 
	 * @param context
	 * @param id R.raw.*
	 */
	public static String geFileFromRaw(Context context, int id) {
		if (context == null) {
			return null;
		}
		StringBuilder buffer = new StringBuilder();
		BufferedReader br = null;
		try {
			// An unknown ID throws Resources.NotFoundException, which the generic catch turns into
			// a null result.
			InputStreamReader in = new InputStreamReader(context.getResources().openRawResource(id));//R.raw.*
			br = new BufferedReader(in);

			String line;
			while ((line = br.readLine()) != null) {
				buffer.append(line);
			}
			return buffer.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(br);
		}
		return null;
	}

	/**
	 * Close errors are printed and swallowed so callers only ever see the read result.
	 */
	private static void closeQuietly(BufferedReader br) {
		if (br == null) {
			return;
		}
		try {
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将assets中的文件转换成ArrayList（String）输出
	 * 
	 * @param context
	 * @param fileName
	 *            文件名
	 *            
	 */
	public static List<String> geFileToListFromAssets(Context context,
			String fileName) {
		if (context == null || TextUtils.isEmpty(fileName)) {
			return null;
		}

		// An empty file yields an empty list rather than null.
		List<String> result = new ArrayList<String>();
		BufferedReader br = null;
		try {
			InputStreamReader in = new InputStreamReader(context.getResources()
					.getAssets().open(fileName));
			br = new BufferedReader(in);
			String line;
			while ((line = br.readLine()) != null) {
				result.add(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			closeQuietly(br);
		}
		return result;
	}
	
	/**
	 * 将Raw中的文件转换成ArrayList（String）输出
	 * 
	 * @param context
	 * @param id
	 *            R.raw.*
	 *            
	 */
	public static List<String> geFileToListFromRaw(Context context, int id) {
		if (context == null){
			return null;
		}

		// Line terminators are removed, with one element per line in file order.
		List<String> result = new ArrayList<String>();
		BufferedReader br = null;
		try {
			InputStreamReader in = new InputStreamReader(context.getResources().openRawResource(id));
			br = new BufferedReader(in);
			String line;
			while ((line = br.readLine()) != null) {
				result.add(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			closeQuietly(br);
		}
		return result;
	}
}
