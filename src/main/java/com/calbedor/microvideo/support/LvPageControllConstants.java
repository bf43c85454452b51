/*
 * Names a content provider authority and its item URI for page control, plus a method name for
 * closing all pages.
 */
package com.calbedor.microvideo.support;

public class LvPageControllConstants {

	public static final String AUTHORITY = "com.calbedor.plugin.littlevideoshot.pagecontroll";
	public static final String CONFIG_CONTENT_URL = "content://" + AUTHORITY + "/item";
	
	public static String CALL_METHOD_CLOSE_ALL_PAGE = "close_all_page"; 
	
}
