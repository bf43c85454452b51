/*
 * Chart marker that shows the touched entry's date and value in a text view, placed centered above
 * the touch point. refreshContent reads the date from the entry's data, which must be a
 * PricelistBean. It formats the candle's high or the point's y value with the app language's
 * number format, shows no decimals, and then lets MarkerView finish the refresh. getOffset moves
 * the marker left by half its width and up by its full height.
 */
package com.veldadex.android.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

import com.veldadex.android.R;
import com.veldadex.android.Utils.MyLog;
import com.veldadex.android.home.bean.HomeResPicBean;
import com.veldadex.android.language.LanguageUtil;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.NumberFormat;

public class MyMarkerView extends MarkerView {

    private final TextView tvContent;

    public MyMarkerView (Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        NumberFormat numberFormat = LanguageUtil.getNumberFormat(LanguageUtil.getLanguageType());
        // No decimal places are shown for the value.
        numberFormat.setMaximumFractionDigits(0);
        if (e instanceof CandleEntry) {

            CandleEntry ce = (CandleEntry) e;
            String time = ((HomeResPicBean.ResultBean.PricelistBean) e.getData()).getDate();
            MyLog.e("hzq",time);
            tvContent.setText(time + "\n"+ numberFormat.format(ce.getHigh()));


        } else {
            String time = ((HomeResPicBean.ResultBean.PricelistBean) e.getData()).getDate();
            MyLog.e("hzq",time);
            tvContent.setText(time + "\n"+numberFormat.format(e.getY()));
        }

        // Runs after the text is set, so the marker's own refresh sees the new content.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {

        // Example: a 200×80 marker gets an offset of (-100, -80), so its bottom center sits on the
        // point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        super.draw(canvas, posX, posY);
    }
}
