/*
 * A modal text-entry dialog with OK and cancel buttons. It reports which button was pressed to an
 * OnCloseListener, hides the soft keyboard, and dismisses itself after a short delay. The default
 * text, length limits and Enter filtering must be set before the dialog is first shown, because
 * onCreate reads them only once. While the user types, the OK button is enabled only when the
 * trimmed input is non-blank and at least the minimum length. The listener runs before the
 * dismissal, so it can read getUserInputText.
 */
package com.calbedor.microvideo.editor.sticker.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.R;

public class CaptureInputDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private OnCloseListener m_listener;
    private Button m_cancel, m_ok;
    private EditText m_userInput;
    private String mDefaultText;
    /**
     * Maximum character count, 24 by default. initView turns it into a LengthFilter, so a change
     * made after creation has no effect.
     */
    private int mMaxLength = 24;
    /**
     * Defaults to 0, so any non-blank text is enough. It is compared with the trimmed length.
     */
    private int mMinLength;


    /**
     * When set, getUserInputText strips every line break from the returned text.
     */
    private boolean mFilterEnterChar;

    /**
     * 外部用户设置ok是否可以被点击
     *
     * @param isEnable
     */
    public void setOkButtonEnable(boolean isEnable) {
        // m_ok is assigned in initView, so calling this before onCreate throws a
        // NullPointerException. A disabled button is also dimmed to 30% alpha.
        m_ok.setEnabled(isEnable);
        if (isEnable) {
            m_ok.setAlpha(1.0f);
        } else {
            m_ok.setAlpha(0.3f);
        }
    }

    /**
     * The result is trimmed, and line breaks are removed only when mFilterEnterChar is set. For
     * example, " a\nb " becomes "ab".
     */
    public String getUserInputText() {
        String userInput = m_userInput.getText().toString().trim();
        if (mFilterEnterChar && userInput.contains("\n")) {
            userInput = userInput.replace("\n", "");
        }
        return userInput;
    }

    public interface OnCloseListener {
        public void onClick(Dialog dialog, boolean confirm);
    }

    public void setDefaultText(String defaultText) {
        mDefaultText = defaultText;
    }

    public void setMaxLength(int maxLength) {
        mMaxLength = maxLength;
    }

    public void setMinLength(int minLength) {
        mMinLength = minLength;
    }

    public void setFilterEnterChar(boolean filterEnterChar) {
        mFilterEnterChar = filterEnterChar;
    }

    public CaptureInputDialog(@NonNull Context context, OnCloseListener listener) {
        // The dialog is themed with the DecorateInputDialog style, not the default dialog theme.
        super(context, R.style.DecorateInputDialog);
        mContext = context;
        m_listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lv_decorate_input_dialog);
        // Touches outside the dialog do not close it, so closing normally goes through the two
        // buttons.
        setCanceledOnTouchOutside(false);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        initView();
        // Runs after setContentView so that the width applies to the laid-out window.
        invalidateCustomWindowAttributes();
    }

    public void invalidateCustomWindowAttributes() {
        final Window window = getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        // The width is fixed at 250 dp, converted to pixels. The window height keeps its existing
        // value.
        int width = ScreenUtils.dpToPxInt(getContext(), 250f);
        lp.width = width;
        window.setAttributes(lp);
    }

    private void initView() {
        m_userInput = findViewById(R.id.user_input);
        m_ok = findViewById(R.id.ok);
        m_cancel = findViewById(R.id.cancel);
        m_ok.setOnClickListener(this);
        m_cancel.setOnClickListener(this);
        m_userInput.setText(mDefaultText);
        // The cursor goes to the end of the default text. A null or empty default gives position
        // 0, which avoids calling length() on null.
        int selection = !TextUtils.isEmpty(mDefaultText) ? mDefaultText.length() : 0;
        m_userInput.setSelection(selection);
        // The filter is installed after setText, so it limits later edits but does not shorten the
        // default text.
        m_userInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
        // The initial OK state checks only that the default text is non-empty. For example, a
        // default of "ab" with a minimum of 3 leaves OK enabled until the first edit.
        setOkButtonEnable(!TextUtils.isEmpty(mDefaultText));
        m_userInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: "  a " with mMinLength 2 trims to "a", length 1, so OK is disabled.
                // Spaces alone trim to empty and also disable it.
                if (s != null && !s.toString().isEmpty() && !s.toString().trim().isEmpty() && s.toString().trim().length() >= mMinLength) {
                    setOkButtonEnable(true);
                } else {
                    setOkButtonEnable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each button tells the listener its confirm flag, true for OK and false for cancel, and
        // then hides the keyboard.
        if (v.getId() == R.id.cancel) {
            if (m_listener != null) {
                m_listener.onClick(this, false);
            }
            hideSoftInput();
        } else if (v.getId() == R.id.ok) {
            if (m_listener != null) {
                m_listener.onClick(this, true);
            }
            hideSoftInput();
        }
        // Dismissal is posted 300 ms later on the input field's handler, after the keyboard hide
        // has been requested. It is scheduled for any click reaching this method.
        m_userInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                CaptureInputDialog.this.dismiss();
            }
        }, 300);
    }

    @Override
    public void show() {
        super.show();
    }

    private void hideSoftInput() {
        // Uses the input field's window token, so the request targets the keyboard attached to
        // this dialog.
        InputMethodManager imm = (InputMethodManager) m_userInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(m_userInput.getWindowToken(), 0);
        }
    }
}
