/*
 * Runs the effect asset load on TaskExecuteScheduler under this presenter's tag and passes the
 * result to the view if one is still attached. Cancelling uses the same tag, so it stops any
 * pending load this presenter started.
 */
package com.calbedor.microvideo.editor.effect;

import android.content.Context;

import com.calbedor.mvp.base.Callback;
import com.calbedor.mvp.base.TaskExecuteScheduler;

public class EffectPresenterImpl extends EffectContract.EffectContractPresenter {
    @Override
    public EffectContract.EffectContractModel createModel() {
        return new EffectModelImpl();
    }

    public void loadEffectAsset(Context context) {
        EffectAssetLoadTask task = new EffectAssetLoadTask(context);
        TaskExecuteScheduler.getInstance().execute(mPresenterTag, task, null, new Callback<EffectAssetLoadTask.ResponseValue>() {
            @Override
            public void onSuccess(EffectAssetLoadTask.ResponseValue responseValue) {
                // The view may detach while the task runs; in that case the result is dropped.
                if (getView() != null) {
                    getView().onLoadEffectAssetFinished(responseValue != null ? responseValue.effectEntities : null);
                }
            }

            @Override
            public void onError(EffectAssetLoadTask.ResponseValue responseValue, String error) {

            }

            @Override
            public void doWhat(EffectAssetLoadTask.ResponseValue responseValue) {

            }
        });

    }

    public void cancelLoadEffectAsset() {
        TaskExecuteScheduler.getInstance().cancelTask(mPresenterTag);
    }
}
