/*
 * getData returns null for every Uri without reading it.
 */
package com.calbedor.microvideo.support;

import android.net.Uri;

public class PluginDataHelper {

	public static String getData(Uri uri) {
		return null;
	}
}
