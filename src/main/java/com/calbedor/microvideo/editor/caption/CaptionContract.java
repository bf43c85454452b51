/*
 * Declares the MVP contract for the caption editor: the UI is handed the text caption assets, the
 * label caption assets and the label position data when each load finishes, while the model and
 * presenter types add no members.
 */
package com.calbedor.microvideo.editor.caption;

import com.calbedor.common.littlevideo.utils.asset.NvAsset;
import com.calbedor.mvp.base.AbsBasePresenter;
import com.calbedor.mvp.base.IBaseModel;
import com.calbedor.mvp.base.IBaseUI;

import java.util.ArrayList;

public interface CaptionContract {

    interface ICaptionUI extends IBaseUI{

        void onTextCaptionInitFinished(ArrayList<NvAsset> textAssetData);

        void onLabelCaptionInitFinished(ArrayList<NvAsset> labelAssetData);

        void onLabelCaptionOppositeFinished(ArrayList<ParseJsonFile.FxCaptionOppositeInfo.CaptionOppositeInfo> labelInfos);
    }

    interface ICaptionModel extends IBaseModel{
    }

    abstract class AbsCaptionPresenter extends AbsBasePresenter<ICaptionUI, ICaptionModel>{
    }
}
