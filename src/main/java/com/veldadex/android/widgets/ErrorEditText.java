package com.veldadex.android.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.ViewCompat;

import com.veldadex.android.R;
import com.veldadex.android.Utils.AppValidationMgr;

/**
 * Form field that checks its own entry: each check marks the field in the error colour with a
 * message until the text is changed.
 */
public class ErrorEditText extends AppCompatEditText {
    public static final int MIN_PASSWORD_LENGTH = 8;
    private boolean error;

    public ErrorEditText(Context context) {
        super(context);
        init();
    }

    public ErrorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ErrorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (error) {
                    clearError();
                }
            }
        });
    }

    /** True (and marked) when the field is empty or blank. */
    public boolean CheckEmpty() {
        if (TextUtils.isEmpty(getText() == null ? null : getText().toString().trim())) {
            showError(getContext().getString(R.string.error_edit_empty));
            return true;
        }
        return false;
    }

    /** True for an e-mail address; otherwise marks the field. */
    public boolean isEmail() {
        if (AppValidationMgr.isEmail(String.valueOf(getText()))) {
            return true;
        }
        showError(getContext().getString(R.string.vaild_email_address));
        return false;
    }

    /** True for a password of at least eight characters; otherwise marks the field. */
    public boolean isPassword() {
        if (getText() != null && getText().length() >= MIN_PASSWORD_LENGTH) {
            return true;
        }
        showError(getContext().getString(R.string.vaild_password));
        return false;
    }

    /** Marks the entry as not accepted. */
    public void IsError() {
        showError(getContext().getString(R.string.error_edit_invalid));
    }

    public boolean hasError() {
        return error;
    }

    private void showError(String message) {
        error = true;
        ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(getResources().getColor(R.color.color_edit_error)));
        setError(message);
        requestFocus();
    }

    private void clearError() {
        error = false;
        ViewCompat.setBackgroundTintList(this, null);
        setError(null);
    }
}
