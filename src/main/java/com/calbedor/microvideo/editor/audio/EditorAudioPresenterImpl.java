/*
 * Audio editor presenter whose createModel override returns null instead of a model.
 */
package com.calbedor.microvideo.editor.audio;

public class EditorAudioPresenterImpl extends EditorAudioContract.EditorAudioPresenter {

    @Override
    public EditorAudioContract.EditorAudioModel createModel() {
        return null;
    }

}
