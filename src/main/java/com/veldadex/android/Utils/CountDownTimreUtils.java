package com.veldadex.android.Utils;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;

import com.veldadex.android.Consts;
import com.veldadex.android.widgets.QuestionInvestDialog;

/**
 * Times how long the user stays on a screen; once the time is up the questionnaire invitation is
 * offered, unless the user already followed it, closed it since the app started, or closed it
 * three times.
 */
public class CountDownTimreUtils {
    static final int MAX_CLOSE_COUNT = 3;
    private CountDownTimer timer;

    public void isShow(long millis, Context context) {
        cancelTimer();
        timer = new CountDownTimer(millis, millis) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                timer = null;
                if (shouldShow(context)) {
                    new QuestionInvestDialog(context).show();
                }
            }
        };
        timer.start();
    }

    static boolean shouldShow(Context context) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return false;
        }
        boolean went = (boolean) AppSharePreferenceMgr.get(context, Consts.SP_QUESTION_GOTO, false);
        boolean closedThisRun = (boolean) AppSharePreferenceMgr.get(context, Consts.SP_QUESTION_CLOSE_RESTART, false);
        int closed = (int) AppSharePreferenceMgr.get(context, Consts.SP_QUESTION_CLOSE, 0);
        return !went && !closedThisRun && closed < MAX_CLOSE_COUNT;
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
