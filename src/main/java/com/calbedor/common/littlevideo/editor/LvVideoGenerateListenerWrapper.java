/*
 * Forwards every generate progress value and completion result unchanged to the listener stored at
 * construction, adding nothing of its own; a null listener makes both callbacks throw
 * NullPointerException.
 */
package com.calbedor.common.littlevideo.editor;

import com.calbedor.common.littlevideo.entity.LvGenerateResult;

public class LvVideoGenerateListenerWrapper implements LvEditor.LvVideoGenerateListener {
    LvEditor.LvVideoGenerateListener mRealListener;

    public LvVideoGenerateListenerWrapper(LvEditor.LvVideoGenerateListener listener) {
        mRealListener = listener;
    }

    @Override
    public void onGenerateProgress(float progress) {
                mRealListener.onGenerateProgress(progress);
    }

    @Override
    public void onGenerateComplete(LvGenerateResult result) {
                mRealListener.onGenerateComplete(result);
    }
}
