/*
 * Holds one process-wide LvEditor behind a lazily created singleton, so callers share one editor
 * through getInstance and getEditor. setEditor swaps the held editor and cancel forwards to
 * whichever editor is held at that moment. release drops the singleton, so the next getInstance
 * builds a fresh wrapper with a new LvEditor.
 */
package com.calbedor.microvideo.editor.editorwrapper;

import com.calbedor.common.littlevideo.editor.LvEditor;

public class LvEditorWrapper {

    private static final String TAG = "LvEditorWrapper";

    private static volatile LvEditorWrapper INSTANCE;

    private LvEditor mLvEditor;

    public void setFilter(int index) {

    }

    public interface LvVideoPlayListenerWrapper {
        void onVideoPlayProgress(int timeMs);
        void onVideoPlayFinished();
    }

    public static LvEditorWrapper getInstance() {
        // Double-checked locking: the field is volatile, so another thread never sees a half-built
        // wrapper, and the lock is taken only while the instance is still missing.
        if (INSTANCE == null) {
            synchronized (LvEditorWrapper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LvEditorWrapper();
                }
            }
        }
        return INSTANCE;
    }

    private LvEditorWrapper() {
        mLvEditor = new LvEditor();
    }

    public void setEditor(LvEditor editor) {
        mLvEditor = editor;
    }

    public LvEditor getEditor() {
        return mLvEditor;
    }

    public static void release() {
        INSTANCE = null;
    }

    public void cancel() {
        mLvEditor.cancel();
    }

}
