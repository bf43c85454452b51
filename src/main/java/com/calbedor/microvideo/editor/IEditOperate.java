/*
 * Declares the cancel, confirm and back actions that an edit screen handles.
 */
package com.calbedor.microvideo.editor;

public interface IEditOperate {

    void onEditCancel(boolean showElimination);
    void onEditConfirm();
    void onBackPress();

}
