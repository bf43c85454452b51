/*
 * Shows a fixed-width dialog with a text field and OK and cancel buttons. setDefaultText,
 * setMaxLength, setMinLength and setFilterEnterChar must be called before the first show, because
 * onCreate reads them when it builds the views. OK is enabled only while the trimmed text is
 * non-empty and at least the minimum length. Either button reports its choice to OnCloseListener,
 * hides the keyboard, and then dismisses the dialog 300 ms later. show clears the host activity's
 * fullscreen flag, and dismissal sets it again.
 */
package com.calbedor.microvideo.editor.view;

import android.app.Activity;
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

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.microvideo.R;

public class CaptureInputDialog extends Dialog implements View.OnClickListener {
    private Button m_ok;
    private Button m_cancel;
    private EditText m_userInput;
    private OnCloseListener m_listener;
    private Context mContext;

    private String mDefaultText;
    /**
     * Applied as a LengthFilter in initView, so it caps the number of characters typed or pasted.
     */
    private int mMaxLength = 24;
    /**
     * The minimum trimmed length. At the default of 0, any text that is not blank enables OK.
     */
    private int mMinLength;
    private boolean mFilterEnterChar;

    public CaptureInputDialog(Context context, OnCloseListener listener) {
        super(context, R.style.inputDialog);
        this.mContext = context;
        this.m_listener = listener;
    }

    /**
     * m_ok is assigned in initView during onCreate, so this needs the dialog to have been created
     * first.
     */
    public void setOkButtonEnable(boolean enable) {
        m_ok.setEnabled(enable);
        if (enable) {
            m_ok.setAlpha(1);
        } else {
            m_ok.setAlpha(0.3f);
        }
    }

    public String getUserInputText() {
        String inputText = m_userInput.getText().toString().trim();
        // Trimming happens before newlines are removed, so "  ab\ncd " becomes "abcd" when
        // filtering is on and "ab\ncd" when it is off.
        return mFilterEnterChar && inputText.contains("\n") ? inputText.replace("\n", "") : inputText;
    }

    public void setDefaultText(String text) {
        mDefaultText = text;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_dialog);
        setCanceledOnTouchOutside(false);
        // Pairs with show, which clears the same flag on the host activity.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mContext instanceof Activity) {
                    ((Activity) mContext).getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });
        initView();

        // The 250dp width is applied after the content is set, and this can be called again later
        // to re-apply it.
        invalidateCustomWindowAttributes();
    }

    public void invalidateCustomWindowAttributes() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtils.dpToPxInt(getContext(), 250);
        window.setAttributes(params);
    }

    private void initView() {
        m_userInput = (EditText) findViewById(R.id.user_input);
        m_ok = (Button) findViewById(R.id.ok);
        m_cancel = (Button) findViewById(R.id.cancel);
        m_ok.setOnClickListener(this);
        m_cancel.setOnClickListener(this);

        m_userInput.setText(mDefaultText);
        // Puts the cursor after any default text.
        m_userInput.setSelection(!TextUtils.isEmpty(mDefaultText) ? mDefaultText.length() : 0);
        m_userInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
        // The starting OK state depends only on whether a default text exists.
        setOkButtonEnable(!TextUtils.isEmpty(mDefaultText));

        m_userInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With a minimum length of 2, " a " trims to "a", which has length 1, so OK stays
                // disabled.
                if (s == null || s.toString().isEmpty() || s.toString().trim().isEmpty()
                        || s.toString().trim().length() < mMinLength) {
                    setOkButtonEnable(false);
                } else {
                    setOkButtonEnable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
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
        // Dismissal is posted through the input field 300 ms after the listener call.
        m_userInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                CaptureInputDialog.this.dismiss();
            }
        }, 300);
    }

    /**
     * On the first show, super.show runs onCreate, so m_userInput exists after that call.
     */
    @Override
    public void show() {
        if (mContext instanceof Activity) {
            ((Activity) mContext).getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.show();
        if (m_userInput != null) {// show的时候请求输入框焦点
            m_userInput.requestFocus();
            m_userInput.setFocusableInTouchMode(true);
            m_userInput.setFocusable(true);
        }
    }

    /**
     * Uses the input field's window token to close the keyboard opened for it.
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager)
                m_userInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(m_userInput.getWindowToken(), 0);
        }
    }

    /**
     * confirm is true for OK and false for cancel. The dialog dismisses itself afterwards either
     * way.
     */
    public interface OnCloseListener {
        public abstract void onClick(Dialog dialog, boolean confirm);
    }
}
