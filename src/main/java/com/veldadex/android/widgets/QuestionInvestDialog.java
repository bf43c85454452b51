/*
 * Shows a questionnaire prompt as a full-width sheet at the bottom of the screen and saves the
 * user's answer in shared preferences. Closing the prompt adds one to a stored close count and
 * sets a restart flag. Choosing to go ahead sets a separate flag. Both buttons dismiss the dialog.
 * The back key is swallowed, so the buttons are the only way out.
 */
package com.veldadex.android.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldadex.android.Consts;
import com.veldadex.android.R;
import com.veldadex.android.Utils.AppSharePreferenceMgr;
import com.veldadex.android.Utils.SpannableStringUtils;

public class QuestionInvestDialog extends Dialog {

    @BindView(R.id.tv_hint) TextView tvHint;
    @BindView(R.id.tv_goto) TextView tvGoto;
    private Context mContext;

    public QuestionInvestDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_question_invest);
        // Bound after setContentView so the layout's views exist when they are looked up.
        ButterKnife.bind(this);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // The window is as wide as its parent and as tall as its content, and with bottom gravity
        // it sits at the bottom edge.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        // Builds the hint from two string resources. Each part has its own color, and the second
        // part is bold.
        tvHint.setText(new SpannableStringUtils.Builder()
                .append(mContext.getString(R.string.question_invest_hint_1)).setForegroundColor(mContext.getResources().getColor(R.color.color_qus_hint_1))
                .append(mContext.getString(R.string.question_invest_hint_2)).setBold().setForegroundColor(mContext.getResources().getColor(R.color.color_qus_hint_2))
                .create());
    }

    @OnClick({R.id.tv_close, R.id.tv_goto})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_close:
                // The count is read as 0 when nothing is stored yet, so the first close saves 1
                // and, for example, a stored 2 becomes 3.
                int close = (int) AppSharePreferenceMgr.get(mContext, Consts.SP_QUESTION_CLOSE, 0);
                AppSharePreferenceMgr.put(mContext,Consts.SP_QUESTION_CLOSE,close+1);
                AppSharePreferenceMgr.put(mContext,Consts.SP_QUESTION_CLOSE_RESTART,true);
                dismiss();
                break;
            case R.id.tv_goto:
                AppSharePreferenceMgr.put(mContext,Consts.SP_QUESTION_GOTO,true);
                dismiss();
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // This returns true for both the key-down and key-up events, so the back key never reaches
        // the default cancel handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
