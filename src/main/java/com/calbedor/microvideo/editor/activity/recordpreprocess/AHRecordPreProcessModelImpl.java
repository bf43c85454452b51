/*
 * Memberless model returned by the record preprocessing presenter's createModel.
 */
package com.calbedor.microvideo.editor.activity.recordpreprocess;

public class AHRecordPreProcessModelImpl implements AHRecordPreProcessContract.AHRecordPreProcessModel {
}
