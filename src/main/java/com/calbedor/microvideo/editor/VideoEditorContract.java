/*
 * Groups the MVP pieces of the video editor: view callbacks for the AR face model download and for
 * poster saving, an empty model interface, and the presenter base typed on both.
 */
package com.calbedor.microvideo.editor;

import com.calbedor.mvp.base.AbsBasePresenter;
import com.calbedor.mvp.base.IBaseModel;
import com.calbedor.mvp.base.IBaseUI;

public interface VideoEditorContract {

    interface IVideoEditorUI extends IBaseUI {

        void onARFaceModelFileLoadComplete(String localPath);

        void onSavePosterSuccess(String localPath);

        void onSavePosterError();
    }

    interface IVideoEditorModel extends IBaseModel {
    }

    public static abstract class AbsVideoEditorPresenter extends
            AbsBasePresenter<IVideoEditorUI, IVideoEditorModel> {

    }
}
