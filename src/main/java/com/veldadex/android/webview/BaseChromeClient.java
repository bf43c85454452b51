/*
 * Forwards page titles and file-chooser requests from a WebView to an optional ChromeCallback.
 * Chooser callbacks are kept in two fields. The three openFileChooser overloads store a single-Uri
 * callback, while onShowFileChooser stores a Uri[] callback after ending any earlier one. Each
 * chooser path only records the callback and tells ChromeCallback.onOpenFile to start picking.
 */
package com.veldadex.android.webview;

import android.content.Context;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class BaseChromeClient extends WebChromeClient {
    private Context mContext;
    /**
     * When this is null, titles and chooser requests are dropped with no notice.
     */
    private ChromeCallback mCallBack;
    private ValueCallback<Uri> mFilePathCallbackUri;
    private ValueCallback<Uri[]> mFilePathCallback;

    public BaseChromeClient(Context context) {
        mContext = context;
    }

    public void setCallBack(ChromeCallback callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (mCallBack != null) {
            mCallBack.onReceivedTitle(title);
        }
    }

    /**
     * The raw ValueCallback is stored in the single-Uri field unchecked, and acceptType is
     * ignored.
     */
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        mFilePathCallbackUri = uploadMsg;
        if (mCallBack != null) {
            mCallBack.onOpenFile();
        }
    }

    public boolean onShowFileChooser(
            WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        // Cancel a pending chooser callback before keeping the new one
        if (mFilePathCallback != null) {
            // Passing null ends the earlier request with no files, so WebView is not left waiting
            // on it.
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
        mFilePathCallback = filePathCallback;
        if (mCallBack != null) {
            mCallBack.onOpenFile();
        }
        // Returning true tells WebView the chooser is handled here and that filePathCallback will
        // be given a result later.
        return true;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mFilePathCallbackUri = uploadMsg;
        if (mCallBack != null) {
            mCallBack.onOpenFile();
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        mFilePathCallbackUri = uploadMsg;
        if (mCallBack != null) {
            mCallBack.onOpenFile();
        }
    }


    public interface ChromeCallback {
        void onReceivedTitle(String title);

        void onOpenFile();
    }
}
