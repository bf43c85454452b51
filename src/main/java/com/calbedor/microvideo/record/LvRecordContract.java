/*
 * Groups the empty UI, model and presenter types that bind the record screen to the base MVP
 * classes.
 */
package com.calbedor.microvideo.record;

import com.calbedor.mvp.base.AbsBasePresenter;
import com.calbedor.mvp.base.IBaseModel;
import com.calbedor.mvp.base.IBaseUI;

public interface LvRecordContract {

    interface LvRecordUI extends IBaseUI{

    }

    interface LvRecordModel extends IBaseModel{

    }

    abstract class LvRecordPresenter extends AbsBasePresenter<LvRecordUI, LvRecordModel>{

    }
}
