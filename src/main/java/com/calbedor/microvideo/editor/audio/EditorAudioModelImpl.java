/*
 * Audio editor model with no state; the constructor does nothing.
 */
package com.calbedor.microvideo.editor.audio;

public class EditorAudioModelImpl implements EditorAudioContract.EditorAudioModel {



    public EditorAudioModelImpl() {

    }




}
