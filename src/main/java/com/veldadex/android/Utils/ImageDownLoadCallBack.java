/*
 * Callback pair that reports a downloaded image file or a failed download.
 */
package com.veldadex.android.Utils;

import java.io.File;

/**
 * 图片下载的接口回调
 */

public interface ImageDownLoadCallBack {

    void onDownLoadSuccess(File file);

    void onDownLoadFailed();
}
