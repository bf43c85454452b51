/*
 * Gzip-compresses and decompresses byte arrays, files and streams; the byte-array and file
 * variants only set up streams and delegate to the two stream methods, and the path and
 * single-argument forms pass delete=true. File compression writes "<path>.gz" beside the input,
 * decompression writes the path with ".gz" removed, and by default the input file is deleted
 * afterward. Exceptions pass straight to the caller.
 */
package com.calbedor.ums.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * @ClassName: GZipUtil
 * @Description: GZip压缩工具
 */
public class GZipUtil {
	/**
	 * Chunk size, in bytes, for each read and write in the stream loops.
	 */
	public static final int BUFFER = 1024;

	public static final String EXT = ".gz";

	public static byte[] compress(byte[] data) throws Exception {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		compress(bais, baos);
		byte[] output = baos.toByteArray();

		baos.flush();
		baos.close();
		bais.close();

		return output;
	}

	public static void compress(File file) throws Exception {
		compress(file, true);
	}

	public static void compress(File file, boolean delete) throws Exception {
		FileInputStream fis = new FileInputStream(file);
		// Example: "/x/log" becomes "/x/log.gz"; an existing file of that name is overwritten.
		FileOutputStream fos = new FileOutputStream(file.getPath() + EXT);

		compress(fis, fos);
		fis.close();
		fos.flush();
		fos.close();

		if (delete) {
			file.delete();
		}
	}

	public static void compress(InputStream is, OutputStream os) throws Exception {

		// finish() writes the gzip trailer; close() also closes os, so the caller's stream is
		// closed when this returns.
		GZIPOutputStream gos = new GZIPOutputStream(os);

		int count;
		byte data[] = new byte[BUFFER];
		while ((count = is.read(data, 0, BUFFER)) != -1) {
			gos.write(data, 0, count);
		}
		gos.finish();
		gos.flush();
		gos.close();
	}

	public static void compress(String filePath) throws Exception {
		compress(filePath, true);
	}

	public static void compress(String filePath, boolean delete)
			throws Exception {
		File file = new File(filePath);
		compress(file, delete);
	}

	public static byte[] decompress(byte[] data) throws Exception {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// 解压缩
		decompress(bais, baos);
		data = baos.toByteArray();

		baos.flush();
		baos.close();
		bais.close();

		return data;
	}

	public static void decompress(File file) throws Exception {
		decompress(file, true);
	}

	public static void decompress(File file, boolean delete) throws Exception {
		FileInputStream fis = new FileInputStream(file);
		// replace removes every ".gz" in the path, e.g. "/x/log.gz" becomes "/x/log".
		FileOutputStream fos = new FileOutputStream(file.getPath().replace(EXT, ""));

		decompress(fis, fos);
		fis.close();
		fos.flush();
		fos.close();

		if (delete) {
			file.delete();
		}
	}

	public static void decompress(InputStream is, OutputStream os)
			throws Exception {

		// Closing gis also closes is, while os is left open for the caller.
		GZIPInputStream gis = new GZIPInputStream(is);

		int count;
		byte data[] = new byte[BUFFER];
		while ((count = gis.read(data, 0, BUFFER)) != -1) {
			os.write(data, 0, count);
		}

		gis.close();
	}

	public static void decompress(String filePath) throws Exception {
		decompress(filePath, true);
	}

	public static void decompress(String filePath, boolean delete)
			throws Exception {
		File file = new File(filePath);
		decompress(file, delete);
	}
}
