/*
 * MVP contract that ties the EasyAR presenter to its model and to a UI, which receives each unzip
 * outcome as either the unzipped path or an error message.
 */
package com.calbedor.microvideo.record.props.easyar;

import com.calbedor.mvp.base.AbsBasePresenter;
import com.calbedor.mvp.base.IBaseModel;
import com.calbedor.mvp.base.IBaseUI;

public interface LvEasyArContract {

    abstract class LvEasyArPresenter extends AbsBasePresenter<LvEasyArUI, LvEasyArModel> {

    }
    interface LvEasyArModel extends IBaseModel {

    }

    interface LvEasyArUI extends IBaseUI {
        void onUnzipSuccess(String unZipPackagePath);
        void onUnzipError(String errorMsg);
    }
}
