/*
 * Audio editor MVP contract: empty model and UI interfaces and an abstract presenter typed on
 * both.
 */
package com.calbedor.microvideo.editor.audio;

import com.calbedor.mvp.base.AbsBasePresenter;
import com.calbedor.mvp.base.IBaseModel;
import com.calbedor.mvp.base.IBaseUI;

public interface EditorAudioContract {

    interface EditorAudioModel extends IBaseModel {

    }


    interface EditorAudioUI extends IBaseUI {
    }

    abstract class EditorAudioPresenter extends AbsBasePresenter<EditorAudioUI, EditorAudioModel> {



    }
}
