/*
 * Background task that loads the effect list through EffectAssetManager and hands it to onSuccess
 * wrapped in a ResponseValue. RequestValues carries no input.
 */
package com.calbedor.microvideo.editor.effect;

import android.content.Context;

import com.calbedor.microvideo.entity.EffectEntity;
import com.calbedor.mvp.base.BaseTask;

import java.util.ArrayList;

public class EffectAssetLoadTask extends BaseTask<EffectAssetLoadTask.RequestValues, EffectAssetLoadTask.ResponseValue>  {

    private Context mContext;
    public static class RequestValues implements BaseTask.RequestValues {
    }

    public static class ResponseValue implements BaseTask.ResponseValue {
        /**
         * Null when the JSON list could not be read or was empty.
         */
        ArrayList<EffectEntity> effectEntities;
    }

    public EffectAssetLoadTask(Context context) {
        mContext = context;
    }

    @Override
    protected void executeTask(RequestValues requestValues) {
        // With a null context, no result is delivered at all, neither success nor error.
        if (mContext != null) {
            ResponseValue responseValue= new ResponseValue();
            responseValue.effectEntities = EffectAssetManager.getInstance().loadEffectAsset(mContext);
            onSuccess(responseValue);
        }
    }
}
