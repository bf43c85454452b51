/*
 * Turns an app key into its MD5 digest as lowercase hex, returning an empty string if MD5 is
 * unavailable.
 */
package com.calbedor.ums.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @ClassName: MD5Utility
 * @Description: MD5工具类
 */
public class MD5Utility {
	public static String md5Appkey(String appkey) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(appkey.getBytes());
			byte[] raw = md.digest();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < raw.length; i++) {
				int tmp = raw[i] & 0x000000FF;
				// Each byte must give two hex digits; 0x0a alone prints "a", so a zero is
				// prefixed, giving 32 characters for 16 bytes.
				if (tmp < 0x10)
					sb.append("0");
				sb.append(Integer.toHexString(tmp));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			LogUtil.printLog("MD5Utility","getMD5 error");
			e.printStackTrace();
			return "";
		}
	}
}
