/*
 * Empty model for the editor presenter; it adds no data or behaviour.
 */
package com.calbedor.microvideo.editor;

public class VideoEditorModel implements VideoEditorContract.IVideoEditorModel {
}
