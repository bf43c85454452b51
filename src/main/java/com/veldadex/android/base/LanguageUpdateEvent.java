package com.veldadex.android.base;

/**
 * 语言更新
 */
public class LanguageUpdateEvent {
}
