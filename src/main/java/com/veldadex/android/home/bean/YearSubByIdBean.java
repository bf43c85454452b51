/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.veldadex.android.home.bean;

public class YearSubByIdBean {
}
