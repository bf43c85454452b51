/*
 * Builds a 240dp wide dialog with an optional title, a message and a vertical list of text items.
 * Each item closes the dialog and reports its text and position to one listener. The constructor
 * inflates the layout and sizes the window. The setters then fill in the already inflated views,
 * so they can be called in any order before show.
 */
package com.calbedor.microvideo.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.R;

public class ListMenuDialog extends Dialog {
    Context context;
    LinearLayout mainView;
    LinearLayout mDialogMenu;
    TextView mMessage;
    TextView mTitle;
    MenuDialogOnClickListener mMenuClickListener;

    public ListMenuDialog(Context context) {
        super(context, R.style.CommonDialog);
        this.context = context;
        init();
    }

    private void init() {
        mainView = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.littleav_list_menu_dialog, null);
        mDialogMenu = mainView.findViewById(R.id.dialog_2);
        mMessage = mainView.findViewById(R.id.message);
        mTitle = mainView.findViewById(R.id.title);
        setContentView(mainView);
        Window dialogWindow = getWindow();
        // The window is 240dp wide and as tall as its content, and taps outside it do not close
        // the dialog.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.dpToPxInt(context, 240);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    public ListMenuDialog setMessage(String s) {
        mMessage.setText(s);
        // The line count is only known after layout, so the check is posted. A message that wraps
        // to two or more lines is centered; a single line keeps the layout's gravity.
        mMessage.post(new Runnable() {
            @Override
            public void run() {
                if (mMessage.getLineCount() > 1) {
                    mMessage.setGravity(Gravity.CENTER);
                }
            }
        });

        return this;
    }

    public ListMenuDialog setMessage(String s, int gravity) {
        // Unlike the one-argument version, this sets gravity at once and does no line-count check.
        setGravity(gravity);
        mMessage.setText(s);

        return this;
    }

    public ListMenuDialog setGravity(int gravity) {
        mMessage.setGravity(gravity);

        LinearLayout contentLayout = (LinearLayout) mainView.findViewById(R.id.content_layout);
        // The content layout may be absent from the inflated layout, in which case only the
        // message gravity changes.
        if (contentLayout != null) {
            contentLayout.setGravity(gravity);
        }

        return this;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
        // The title stays hidden until a title is set here.
        mTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false for a null context or for an Activity that is finishing, and true otherwise.
     */
    private static boolean isContextAvailable(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    public void setMenuItem(String[] itemList, MenuDialogOnClickListener menuDialogOnClickListener) {
        mDialogMenu.setVisibility(View.VISIBLE);
        this.mMenuClickListener = menuDialogOnClickListener;

        // A null array adds no items, but the menu area is still shown and the listener is still
        // stored. New items are appended after any views the menu already holds.
        int listCount = itemList == null ? 0 : itemList.length;
        for (int i = 0; i < listCount; i++) {
            TextView t = (TextView) LayoutInflater.from(context).inflate(
                    R.layout.littleav_list_menu_dialog_item, mDialogMenu, false);
            t.setText(itemList[i]);
            // The tag holds the item's index, which the click handler reads back.
            t.setTag(i);
            // The background is chosen by position. A single item gets its own background. With
            // three items, positions 0 and 1 get the plain background and position 2 gets the end
            // background.
            if(i==0&&listCount == 1){
                t.setBackgroundResource(R.drawable.littleav_menu_dialog_only_one_bg);
            }else if (i == 0) {
                t.setBackgroundResource(R.drawable.littleav_menu_dialog_bg);
            } else if (i == listCount - 1) {
                t.setBackgroundResource(R.drawable.littleav_menu_dialog_bg_end);
            } else {
                t.setBackgroundResource(R.drawable.littleav_menu_dialog_bg);
            }
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // dismiss is called before the listener runs.
                    dismiss();
                    if (mMenuClickListener != null) {
                        TextView itemView = (TextView) view;
                        // The index is recovered by turning the tag into a string and parsing it
                        // back to an int.
                        mMenuClickListener
                                .onMenuItemClick(itemView.getText().toString(), Integer.valueOf(String.valueOf(itemView.getTag())));
                    }
                }

            });
            mDialogMenu.addView(t);
        }
    }

    public View getContentView() {
        return mainView;
    }

    public TextView getMessageView() {
        return mMessage;
    }

    public TextView getTitleView() {
        return mTitle;
    }

    public interface MenuDialogOnClickListener {
        public void onMenuItemClick(String text, int tag);
    }
}
