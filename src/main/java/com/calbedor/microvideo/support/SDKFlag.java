/*
 * One public static flag, false until some code sets it.
 */
package com.calbedor.microvideo.support;

public class SDKFlag {
	
	public static boolean isIndependent = false;
}
