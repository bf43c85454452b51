/*
 * Value object describing one media source for the player: the URI, whether to cache it, an
 * optional cache key, extra Bundle data, HTTP headers and a looping flag. The shorter constructors
 * each delegate down to the six-argument one and fill in defaults: no cache, no extras, no
 * headers, no looping and a null cache key. Every field can also be changed later through setters.
 */
package com.calbedor.mediaplayer.widget;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

public class AHMediaInfo {

    private HashMap<String, String> mHttpHeader;

    private Uri mUri;

    private Bundle mExtra;

    private boolean mCacheVideo;

    private boolean mIsLooping;

    /**
     * Stays null unless it is passed to the six-argument constructor or set through setCacheKey.
     */
    private String mCacheKey;
    public AHMediaInfo(Uri uri, boolean isCacheVideo, Bundle bundle,
                       HashMap<String, String> httpHeader, boolean isLooping, String cacheKey) {
        mUri = uri;
        mCacheVideo = isCacheVideo;
        mExtra = bundle;
        mHttpHeader = httpHeader;
        mIsLooping = isLooping;
        mCacheKey = cacheKey;
    }
    public AHMediaInfo(Uri uri, boolean isCacheVideo, Bundle bundle,
                       HashMap<String, String> httpHeader, boolean isLooping) {
       // Delegates with a null cache key, so every shorter constructor also ends up with a null
       // key.
       this(uri,isCacheVideo,bundle,httpHeader,isLooping,null);
    }

    public AHMediaInfo(Uri uri, boolean isCacheVideo, Bundle bundle, HashMap<String, String> httpHeader) {
        this(uri, isCacheVideo, bundle, httpHeader, false);
    }

    /**
     * Equivalent to the four-argument form with a null Bundle; no extras and no looping.
     */
    public AHMediaInfo(Uri uri, boolean isCacheVideo, HashMap<String, String> httpHeader) {
        this(uri, isCacheVideo, null, httpHeader);
    }

    public AHMediaInfo(Uri uri, boolean isCacheVideo) {
        this(uri, isCacheVideo, null, null);
    }

    public AHMediaInfo(Uri uri, HashMap<String, String> httpHeader) {
        this(uri, false, null, httpHeader);
    }

    public AHMediaInfo(Uri uri) {
        this(uri, false, null, null);
    }

    /**
     * Parses the string with Uri.parse; all other options keep their defaults (no cache, no
     * extras, no headers, no looping).
     */
    public AHMediaInfo(String uri) {
        this(Uri.parse(uri), false, null, null);
    }

    public boolean isCacheVideo() {
        return mCacheVideo;
    }

    public void setCacheVideo(boolean cacheVideo) {
        this.mCacheVideo = cacheVideo;
    }

    public String getCacheKey() {
        return mCacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.mCacheKey = cacheKey;
    }

    public Uri getUri() {
        return mUri;
    }

    public void setUri(Uri uri) {
        mUri = uri;
    }

    public Bundle getExtra() {
        return mExtra;
    }

    public void setExtra(Bundle mExtra) {
        this.mExtra = mExtra;
    }


    public void setHttpHeader(HashMap<String, String> map) {
        this.mHttpHeader = map;
    }

    public HashMap<String, String> getHttpHeader() {
        return mHttpHeader;
    }

    /**
     * Creates the header map on first use. If a map came from a constructor or setHttpHeader, the
     * entry goes into that same caller-owned map. A repeated key overwrites the earlier value.
     */
    public void addHead(String key, String value) {
        if (mHttpHeader == null) {
            mHttpHeader = new HashMap<>();
        }
        mHttpHeader.put(key, value);
    }

    public boolean getIsLooping() {
        return mIsLooping;
    }

    public void setLooping(boolean looping) {
        mIsLooping = looping;
    }

    /**
     * Case-sensitive suffix test on the full URI string. For example, "a/b.m3u8" gives true, while
     * "a/b.M3U8" and "a/b.m3u8?t=1" give false because the query comes last. A null or empty URI
     * gives false.
     */
    public boolean isM3u8Type(){
        if(mUri != null && !TextUtils.isEmpty(mUri.toString())){
            return mUri.toString().endsWith(".m3u8");
        }else{
            return false;
        }
    }
    @Override
    public String toString() {
        return "AHMediaInfo{" +
                "mUri=" + mUri +
                ", mCacheVideo=" + mCacheVideo +
                ", mExtra=" + mExtra +
                ", mHttpHeader=" + mHttpHeader +
                ", mIsLooping=" + mIsLooping +
                '}';
    }
}
