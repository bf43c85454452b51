/*
 * Declares the MVP contract for record preprocessing. It holds a model interface with no methods
 * and a UI interface that receives frame-grab success, failure and cancel results plus the outcome
 * of processing one recorded video. An abstract presenter is typed on that UI and model.
 */
package com.calbedor.microvideo.editor.activity.recordpreprocess;

import com.calbedor.mvp.base.AbsBasePresenter;
import com.calbedor.mvp.base.IBaseModel;
import com.calbedor.mvp.base.IBaseUI;

public interface AHRecordPreProcessContract {
    interface AHRecordPreProcessModel extends IBaseModel {
    }
    interface AHRecordPreProcessUI extends IBaseUI {
        /**
         * 抽帧成功
         * @param videoPath
         * @param frameDirPath
         */
        void onGrapFrameSuccess(String videoPath, String frameDirPath);
        /**
         * 抽帧失败
         * @param msg
         */
        void onGrapFrameFail(String msg);
        /**
         * 抽帧取消
         */
        void onGrapFrameCancel();

        /**
         * 单个录制视频处理完成
         * @param destPath 视频目标地址
         */
        void onSingleVideoProcessComplete(String destPath);
        /**
         * 单个录制视频处理失败
         */
        void onSingleVideoProcessFail();
    }
    abstract class AHRecordPreProcessPresenter extends AbsBasePresenter<AHRecordPreProcessUI, AHRecordPreProcessModel> {
    }
}
