/*
 * Cancels the work running in the wrapped editor and reports success with isComplete set to true.
 */
package com.calbedor.microvideo.editor.task;

import com.calbedor.common.littlevideo.utils.LvLog;
import com.calbedor.microvideo.editor.editorwrapper.LvEditorWrapper;
import com.calbedor.mvp.base.BaseTask;

/**
 * 取消保存视频
 */
public class CancelClipTask  extends BaseTask<CancelClipTask.RequestValues, CancelClipTask.ResponseValue> {

    private LvEditorWrapper mLvEditor;

    public CancelClipTask(LvEditorWrapper lvEditor) {
        mLvEditor = lvEditor;
    }

    @Override
    protected void executeTask(RequestValues requestValues) {
        // With no editor, the task returns without calling onSuccess or onError.
        if (null == mLvEditor) {
            return;
        }
        ResponseValue responseValue = new ResponseValue();
        doWhat(responseValue);
        LvLog.d("dev", "cancelClipVideo executeTask");
        // Cancel runs before isComplete is set, so success is reported only after the editor call
        // returns.
        mLvEditor.cancel();
        responseValue.isComplete = true;
        onSuccess(responseValue);
    }


    public static class RequestValues implements BaseTask.RequestValues {

    }

    public static class ResponseValue implements BaseTask.ResponseValue {
        public boolean isComplete;
    }
}
