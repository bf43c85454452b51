package com.veldadex.android.news.view.videoview;

import android.content.Context;
import android.util.AttributeSet;

import com.dueeeke.videoplayer.controller.BaseVideoController;

/**
 * Controller of the news and review video screens: it lays the components added to it over the player.
 */
public class MyStandardVideoController extends BaseVideoController {

    public MyStandardVideoController(Context context) {
        super(context);
    }

    public MyStandardVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
