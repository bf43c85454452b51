/*
 * Defines the frame-grab MVP contract: an empty model, a UI told either the video path and frame
 * directory or a bare failure, and an abstract presenter bound to both.
 */
package com.calbedor.microvideo.framegrap;

import com.calbedor.mvp.base.AbsBasePresenter;
import com.calbedor.mvp.base.IBaseModel;
import com.calbedor.mvp.base.IBaseUI;

public interface LvFrameGrapContract {
    interface LvFrameGrapModel extends IBaseModel {
    }

    interface LvFrameGrapUI extends IBaseUI {
        void onGrapFrameSuccess(String videoPath, String frameDir);
        void onGrapFrameFail();
    }

    abstract class LvFrameGrapPresenter extends AbsBasePresenter<LvFrameGrapUI, LvFrameGrapModel> {
    }
}
