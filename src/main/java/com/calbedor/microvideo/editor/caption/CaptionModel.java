/*
 * Implements the caption model interface with no state or behaviour.
 */
package com.calbedor.microvideo.editor.caption;

public class CaptionModel implements CaptionContract.ICaptionModel {

}
