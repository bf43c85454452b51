/*
 * Reads asset files into a String through a byte buffer; when opening or reading fails, the result
 * is an empty string.
 */
package com.braretia.microvideo.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AppUtil {

	public static String getStringFromAssets(final Context context, final String path) {
		String jsonStr = "";
		try {
			InputStream is = context.getAssets().open(path);
			try {
				jsonStr = inputStream2String(is);
			} finally {
				// The finally closes the asset stream even when reading throws.
				is.close();
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

	public static String inputStream2String(final InputStream is) throws IOException {
		// collect all bytes first so multi-byte characters are not split across reads
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final byte[] b = new byte[4096];
		for (int n; (n = is.read(b)) != -1;) {
			out.write(b, 0, n);
		}
		// The bytes are decoded with the platform default charset.
		return new String(out.toByteArray());
	}

}
