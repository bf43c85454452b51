/*
 * Runs the two background jobs for AR props through TaskExecuteScheduler under this presenter's
 * tag: unzipping a prop package and copying the bundled base scene and environment packages. Unzip
 * results go to the attached view's onUnzipSuccess or onUnzipError. Copy results go to the
 * caller's IEasyARBasePackageCallback, and copy errors are also sent to the view. clearTask
 * cancels whatever is still queued under the same tag.
 */
package com.calbedor.microvideo.record.props.easyar;

import android.content.Context;

import com.calbedor.microvideo.editor.task.CopyEasyARBasePackageTask;
import com.calbedor.microvideo.editor.task.UnZipTask;
import com.calbedor.mvp.base.Callback;
import com.calbedor.mvp.base.TaskExecuteScheduler;

public class LvEasyArPresenterImpl extends LvEasyArContract.LvEasyArPresenter {

    @Override
    public LvEasyArContract.LvEasyArModel createModel() {
        return new LvEasyArModelImpl();
    }

    public void unZipPackage(final String zipPackagePath) {
        UnZipTask unZipTask = new UnZipTask();
        UnZipTask.RequestValues requestValues = new UnZipTask.RequestValues();
        requestValues.zipPath = zipPackagePath;
        TaskExecuteScheduler.getInstance().execute(mPresenterTag, unZipTask, requestValues, new Callback<UnZipTask.ResponseValue>() {
            @Override
            public void onSuccess(UnZipTask.ResponseValue value) {

                // A null response reaches neither view method, so the view's loading flag stays
                // set.
                if (value != null) {
                    getView().onUnzipSuccess(value.unZipPath);
                }
            }

            @Override
            public void onError(UnZipTask.ResponseValue data, String errorMsg) {
                getView().onUnzipError(errorMsg);
            }

            @Override
            public void doWhat(UnZipTask.ResponseValue data) {
            }
        });

    }

    public void copyEasyARBasePackage(final Context context, final String sceneAssetsPath, final String envAssetsPath,
                                      final IEasyARBasePackageCallback callback) {
        CopyEasyARBasePackageTask copyEasyArBasePackageTask = new CopyEasyARBasePackageTask(context);
        CopyEasyARBasePackageTask.RequestValues requestValues = new CopyEasyARBasePackageTask.RequestValues();
        requestValues.sceneAssetsPath = sceneAssetsPath;
        requestValues.envAssetsPath = envAssetsPath;
        TaskExecuteScheduler.getInstance().execute(mPresenterTag, copyEasyArBasePackageTask, requestValues, new Callback<CopyEasyARBasePackageTask.ResponseValue>() {
            @Override
            public void onSuccess(CopyEasyARBasePackageTask.ResponseValue value) {
                // When the response or the callback is null, no one is notified.
                if (value != null && callback != null) {
                    callback.onLoadSucces(value.sceneLocalPath, value.envLocalPath);
                }
            }

            @Override
            public void onError(CopyEasyARBasePackageTask.ResponseValue data, String errorMsg) {
                // The view hears the copy error before the callback does. In AHEasyARProps this
                // clears the prop loading flag as well as the base loading flag.
                getView().onUnzipError(errorMsg);
                callback.onError();
            }

            @Override
            public void doWhat(CopyEasyARBasePackageTask.ResponseValue data) {

            }
        });
    }

    public void clearTask() {
        // Cancels by tag, so it covers both the unzip and the copy tasks started by this
        // presenter.
        TaskExecuteScheduler.getInstance().cancelTask(mPresenterTag);
    }

    /**
     * Callback for the base copy. On success it receives the local paths of the copied scene and
     * environment packages.
     */
    public interface IEasyARBasePackageCallback {
        void onLoadSucces(String sceneLocalPath, String envLocalPath);

        void onError();
    }
}
