/*
 * Groups the MVP pieces for the effect screen: an empty model type, a UI callback that receives
 * the loaded effect list (null when loading failed), and the abstract presenter that ties the two
 * together.
 */
package com.calbedor.microvideo.editor.effect;

import com.calbedor.microvideo.entity.EffectEntity;
import com.calbedor.mvp.base.AbsBasePresenter;
import com.calbedor.mvp.base.IBaseModel;
import com.calbedor.mvp.base.IBaseUI;

import java.util.ArrayList;

public interface EffectContract {

    interface EffectContractModel extends IBaseModel {
    }

    interface EffectContractUI extends IBaseUI {
        void onLoadEffectAssetFinished(ArrayList<EffectEntity> effectAssets);
    }

    abstract class EffectContractPresenter extends AbsBasePresenter<EffectContractUI, EffectContractModel> {

    }

}
