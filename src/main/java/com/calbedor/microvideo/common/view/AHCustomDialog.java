/*
 * Builds a confirm dialog's whole view tree in code: a white vertical panel with a bold title that
 * is hidden when empty, a message whose gravity the caller picks, and a row of at most two
 * equal-width buttons. Each button is a TextView whose click handler dismisses the dialog and then
 * calls the caller's listener, which may be null. The static helpers build a dialog and pass it to
 * show. That method skips showing and returns null when the context is a finishing Activity.
 */
package com.calbedor.microvideo.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A confirm dialog: an optional title, a message and one or two buttons.
 * A button dismisses the dialog, then runs its listener.
 */
public class AHCustomDialog extends Dialog {

    /**
     * Kept as a field so applyTitleStyleToMessage can copy its current text colour onto the
     * message.
     */
    private TextView mTitleView;
    private TextView mMessageView;

    /**
     * An empty or null okText or cancelText leaves that button out. With both empty the dialog has
     * no button, and it closes only in the ways the base Dialog allows. messageGravity goes
     * straight to the message's setGravity.
     */
    public AHCustomDialog(Context context, String title, String message, int messageGravity,
                          String okText, final View.OnClickListener okListener,
                          String cancelText, final View.OnClickListener cancelListener) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2 this is 40 px on the left, top and right. The bottom gets half of that, 20
        // px, and the message uses the same half above and below itself.
        int pad = (int) (20 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad / 2);

        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setText(title);
        // GONE rather than INVISIBLE, so an untitled dialog leaves no empty space above the
        // message.
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        root.addView(mTitleView);

        mMessageView = new TextView(context);
        mMessageView.setTextColor(Color.DKGRAY);
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mMessageView.setGravity(messageGravity);
        mMessageView.setPadding(0, pad / 2, 0, pad / 2);
        mMessageView.setText(message);
        root.addView(mMessageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Cancel is added first, so it sits on the left and OK sits on the right. Each button gets
        // width 0 and weight 1, so two buttons split the row equally and a single button fills it.
        // Each is 44 dp tall.
        if (!TextUtils.isEmpty(cancelText)) {
            buttons.addView(createButton(context, cancelText, Color.GRAY, cancelListener),
                    new LinearLayout.LayoutParams(0, (int) (44 * density), 1));
        }
        if (!TextUtils.isEmpty(okText)) {
            buttons.addView(createButton(context, okText, Color.rgb(0x33, 0x99, 0xff), okListener),
                    new LinearLayout.LayoutParams(0, (int) (44 * density), 1));
        }
        root.addView(buttons);
        setContentView(root);
    }

    private TextView createButton(Context context, String text, int color, final View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already dismissed when the listener runs.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return button;
    }

    public TextView getMessageView() {
        return mMessageView;
    }

    /**
     * Shows the message in the title's style, for dialogs that have no title.
     */
    public void applyTitleStyleToMessage() {
        // The title is black as set in the constructor. Size 17 sp and bold match the title's
        // style.
        mMessageView.setTextColor(mTitleView.getCurrentTextColor());
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mMessageView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Shows a dialog with an OK and a cancel button; null when the activity is gone.
     */
    public static AHCustomDialog showOKAndCancelDialog(Context context, String title, String message,
                                                       String okText, View.OnClickListener okListener,
                                                       String cancelText, View.OnClickListener cancelListener) {
        // The message is always centred here, whatever its length.
        return show(context, new AHCustomDialog(context, title, message, Gravity.CENTER,
                okText, okListener, cancelText, cancelListener));
    }

    /**
     * Shows a dialog with one button; the message takes the given gravity.
     */
    public static AHCustomDialog showOKDialog(Context context, String title, String message, String okText,
                                              int messageGravity, View.OnClickListener okListener) {
        return show(context, new AHCustomDialog(context, title, message, messageGravity,
                okText, okListener, null, null));
    }

    private static AHCustomDialog show(Context context, AHCustomDialog dialog) {
        // Only an Activity context is checked; any other context always shows the dialog. Callers
        // must handle the null that comes back when the activity is finishing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        dialog.show();
        return dialog;
    }
}
