/*
 * Loads images into ImageViews with Glide. The singleton's glideLoad overloads all call one
 * six-argument method, which picks a URL, then a resource id, then a Uri, and applies one shared
 * RequestOptions whose placeholder and error it overwrites on each call. The static load methods
 * go through GlideApp instead and skip the Activity checks.
 */
package com.veldadex.android.Utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.veldadex.android.GlideApp;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * glide工具类
 */

public class GlideLoadUtils {

    private static final String TAG = "GlideLoadUtils";
    /**
     * Shared by every call on the singleton, and each glideLoad call resets its placeholder and
     * error before loading. The disk cache keeps the transformed resource rather than the source
     * data.
     */
    private RequestOptions options = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .fitCenter();

    /**
     * 单例模式创建GlideLoadUtils实例
     */
    public static GlideLoadUtils getInstance() {
        // The JVM initializes the holder class once, on the first getInstance call, and that first
        // call creates the instance.
        return GlideLoadUtilsHolder.INSTANCE;
    }

    private static class GlideLoadUtilsHolder {
        private static final GlideLoadUtils INSTANCE = new GlideLoadUtils();
    }

    public void glideLoad(Context context, String url, ImageView imageView) {
        // In the main overload, 0 and null mean "not given"; a defaultImage of 0 clears the
        // placeholder and error.
        glideLoad(context, url, 0, null, 0, imageView);
    }

    public void glideLoad(Context context, String url, int defaultImage, ImageView imageView) {
        glideLoad(context, url, 0, null, defaultImage, imageView);
    }

    public void glideLoad(Context context, int cacheImage, ImageView imageView) {
        // The empty URL makes the resource-id branch run.
        glideLoad(context, "", cacheImage, null, 0, imageView);
    }

    public void glideLoad(Context context, Uri galleryUri, ImageView imageView) {
        // Empty URL and zero resource id make the Uri branch run.
        glideLoad(context, "", 0, galleryUri, 0, imageView);
    }

    public void glideLoad(Context context, Uri galleryUri, int defaultImage, ImageView imageView) {
        glideLoad(context, "", 0, galleryUri, defaultImage, imageView);
    }

    /**
     * 只在未销毁的Activity中加载
     * @param context      上下文
     * @param url          网络地址
     * @param cacheImage   资源图片id
     * @param galleryUri   图片Uri
     * @param defaultImage 默认图
     * @param imageView    目标控件
     */
    public void glideLoad(Context context, String url, int cacheImage, Uri galleryUri, int defaultImage, ImageView imageView) {
        if (context != null) {
            // Non-Activity contexts, such as an application context, and destroyed Activities
            // return without loading or logging; only a null context is logged.
            if (!(context instanceof Activity) || ((Activity) context).isDestroyed()) {
                return;
            }
            if (defaultImage != 0) {
                // These setters change the shared options object itself, so a later call without a
                // default relies on the else branch to clear them.
                options.placeholder(defaultImage).error(defaultImage);
            } else {
                options.placeholder(0).error(0);
            }
            // A non-empty URL wins over a resource id, which wins over a Uri. If none is set,
            // nothing loads and the ImageView keeps what it shows.
            if (!TextUtils.isEmpty(url)) {
                Glide.with(context).load(url).apply(options).into(imageView);
            } else if (cacheImage != 0) {
                Glide.with(context).load(cacheImage).apply(options).into(imageView);
            } else if (galleryUri != null) {
                Glide.with(context).load(galleryUri).apply(options).into(imageView);
            }
        } else {
            Log.i(TAG, "Picture loading failed,context is null");
        }
    }


    /**
     * No Activity check and no placeholder; animations are disabled so the image appears without a
     * fade.
     */
    public static void load(Context context, String url, ImageView imageView) {
        GlideApp.with(context)
                .load(url)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * errorId is used only as the placeholder. CenterCrop runs before RoundedCorners, so the
     * corners are cut from the cropped image. An IllegalArgumentException while building or
     * starting the request is printed and the load is dropped.
     */
    public static void load(Context context, String url, int errorId, int radius, ImageView imageView) {
        try {
            GlideApp.with(context)
                    .load(url)
                    .placeholder(errorId)
                    .dontAnimate()
                    .apply(new RequestOptions().transforms(new CenterCrop(),new RoundedCorners(radius)))
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
