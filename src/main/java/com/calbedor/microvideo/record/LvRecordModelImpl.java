/*
 * Empty model returned by the record presenter's createModel; it holds no state.
 */
package com.calbedor.microvideo.record;

/**
 * 录制model实现类
 * */
public class LvRecordModelImpl implements LvRecordContract.LvRecordModel {
    public LvRecordModelImpl(){

    }
}
