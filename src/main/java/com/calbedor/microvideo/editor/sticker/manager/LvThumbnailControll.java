/*
 * Declares an empty class with no fields or methods.
 */
package com.calbedor.microvideo.editor.sticker.manager;

public class LvThumbnailControll {


}
