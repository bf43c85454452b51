/*
 * Static factories build sticker, caption and label objects, and a scale helper forwards to
 * LvVideoUtil.ComputeScaleCoeff with a fill mode chosen by media type.
 */
package com.calbedor.microvideo.editor.sticker.manager;

import android.graphics.Color;

import com.calbedor.microvideo.R;
import com.calbedor.microvideo.editor.sticker.LvAnimSticker;
import com.calbedor.microvideo.editor.sticker.LvLabel;
import com.calbedor.microvideo.editor.sticker.LvTextCaption;
import com.calbedor.microvideo.editor.sticker.utils.LvVideoUtil;

public class LvDecorateManager {

    public static LvAnimSticker createAnimSticker(int resId, String label){
        return new LvAnimSticker(resId, label);
    }

    public static LvTextCaption createTextCaption(String color, String text){
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, before
        // any caption is built.
        int col = Color.parseColor(color);
        return new LvTextCaption(col, R.color.lv_text_caption_text_white, text);
    }

    public static LvLabel createLabel(int resId, String label){
        return new LvLabel(resId, label);
    }

    /**
     * Photos use Fill mode and videos use Fit mode. width0/height0 become the helper's size1 pair,
     * width1/height1 its size0 pair, size0/size1 its size3 pair and size2/size3 its size2 pair.
     */
    public static float calcDefaultScaleFactor(boolean isPhoto, float width0, float height0, float width1, float height1,
                                               float size0, float size1, float size2, float size3){
        return LvVideoUtil.ComputeScaleCoeff(width0, height0, width1, height1, size0, size1, size2, size3
                , isPhoto ? LvVideoUtil.FillMode.Fill : LvVideoUtil.FillMode.Fit);
    }
}
