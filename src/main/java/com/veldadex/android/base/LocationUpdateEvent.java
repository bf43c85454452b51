package com.veldadex.android.base;

/**
 * 位置更新
 */


public class LocationUpdateEvent {
}
