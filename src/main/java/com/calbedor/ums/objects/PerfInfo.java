/*
 * Packs SDK statistics into a fresh upload object on top of the base fields: info and error
 * counts, timeout inventory, network request count, cache size and flush scenes. The record always
 * reports itself as valid.
 */
package com.calbedor.ums.objects;

import android.content.Context;

import com.calbedor.ums.common.UmsConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfInfo extends BaseInfo {
    private String mInfos;
    private String mErrors;
    private String mInventory;//库存
    private String mCahceSize;//缓存大小
    private String mFlushSceneInfo;//flush场景
    private String mNetworkRequestNum;

    /**
     * Protected, so only classes in this package or subclasses can create it.
     */
    protected PerfInfo(Context context, String infoId) {
        super(context, infoId);
    }

    @Override
    protected void containerJSONObject() {
        // Replaced on each call, so a rebuilt record keeps no old keys. A JSONException is
        // swallowed without logging and leaves the object partly filled.
        mUploadJSON = new JSONObject();
        try {
            composeBaseObject(true);
            mUploadJSON.put(UmsConstants.sdkinfos, mInfos);
            mUploadJSON.put(UmsConstants.sdkerros, mErrors);
            mUploadJSON.put(UmsConstants.sdkinventory, mInventory);
            mUploadJSON.put(UmsConstants.networkrequestnum, mNetworkRequestNum);
            mUploadJSON.put(UmsConstants.sdkcachesize, mCahceSize);
            mUploadJSON.put(UmsConstants.flushsceneinfo, mFlushSceneInfo);
        } catch (JSONException e) {
        }
    }


    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public String getInfoType() {
        return "sdkInfo";
    }
}
