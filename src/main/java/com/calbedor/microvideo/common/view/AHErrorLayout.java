/*
 * A centred vertical stack of a loading ring, an error picture, a no-data picture and a text line,
 * driven by one state type at a time. setErrorType is the single place that turns the type, the
 * stored error and no-data texts and the picture flag into visibility and ring animation. Each
 * setter stores its value and reruns setErrorType with the current type, so the view refreshes at
 * once. A tap anywhere on the layout goes to the LoadActionListener, and which callback runs
 * depends on the type.
 */
package com.calbedor.microvideo.common.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The state shown in place of a list: loading, a failed load (tap to retry), or no data.
 */
public class AHErrorLayout extends LinearLayout implements View.OnClickListener {

    /** The load failed; a tap asks the listener to load again. */
    public static final int TYPE_NETWORK_ERROR = 1;
    /** The content is there; nothing is shown. */
    public static final int TYPE_HIDE = 2;
    /** The load returned no data. */
    public static final int TYPE_NO_DATA = 3;
    /** Loading. */
    public static final int TYPE_LOADING = 4;
    /** The answer could not be used; shown like a failed load. */
    public static final int TYPE_DATA_ERROR = 6;

    private final AHRingAnimView mLoadingView;
    private final AHNetworkErrorView mErrorView;
    private final AHNoDataView mNoDataView;
    private final TextView mResultText;
    private String mErrorMessage;
    private String mNoDataContent;
    /**
     * Any int is accepted. A value not handled below, such as 5, hides every child just as
     * TYPE_HIDE does.
     */
    private int mErrorType = TYPE_HIDE;
    /**
     * Affects only the error and no-data pictures; the loading ring and the text line ignore it.
     */
    private boolean mShowPictures = true;
    private LoadActionListener mActionListener;

    public AHErrorLayout(Context context) {
        this(context, null);
    }

    public AHErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mLoadingView = new AHRingAnimView(context);
        mErrorView = new AHNetworkErrorView(context);
        mNoDataView = new AHNoDataView(context);
        mResultText = new TextView(context);
        mResultText.setTextColor(Color.GRAY);
        mResultText.setGravity(Gravity.CENTER);
        addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mErrorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mNoDataView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mResultText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The whole layout is the tap target, not just the pictures or the text.
        setOnClickListener(this);
        setErrorType(TYPE_HIDE);
    }

    public void setErrorType(int type) {
        mErrorType = type;
        // Both failure types share the error picture and mErrorMessage, which is why onClick
        // treats them alike.
        boolean failed = type == TYPE_NETWORK_ERROR || type == TYPE_DATA_ERROR;
        mLoadingView.setVisibility(type == TYPE_LOADING ? VISIBLE : GONE);
        mErrorView.setVisibility(failed && mShowPictures ? VISIBLE : GONE);
        mNoDataView.setVisibility(type == TYPE_NO_DATA && mShowPictures ? VISIBLE : GONE);
        // The ring runs only while it is visible and is stopped in every other state.
        if (type == TYPE_LOADING) {
            mLoadingView.start();
        } else {
            mLoadingView.stop();
        }
        // Loading, hide and any unknown type get no text. A null or empty text hides the line
        // altogether.
        String text = failed ? mErrorMessage : (type == TYPE_NO_DATA ? mNoDataContent : null);
        mResultText.setText(text);
        mResultText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public int getErrorType() {
        return mErrorType;
    }

    public void setErrorMessage(String message) {
        mErrorMessage = message;
        setErrorType(mErrorType);
    }

    public void setNoDataContent(String content) {
        mNoDataContent = content;
        setErrorType(mErrorType);
    }

    /** Sets the text under a failed load; null keeps the default. */
    public void setFailActionContent(String content) {
        // Null is ignored, but an empty string is stored and hides the text line in the failure
        // states.
        if (content != null) {
            setErrorMessage(content);
        }
    }

    /** Shows or hides the pictures; the text stays. */
    public void showErrorView(boolean show) {
        mShowPictures = show;
        setErrorType(mErrorType);
    }

    public TextView getLoadResultTextView() {
        return mResultText;
    }

    public void setActionListener(LoadActionListener listener) {
        mActionListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener every tap is ignored. Taps in the loading or hide state are ignored
        // as well.
        if (mActionListener == null) {
            return;
        }
        if (mErrorType == TYPE_NETWORK_ERROR || mErrorType == TYPE_DATA_ERROR) {
            mActionListener.onFailStatusAction(v);
        } else if (mErrorType == TYPE_NO_DATA) {
            mActionListener.onNoDataStatusAction(v);
        }
    }

    public interface LoadActionListener {
        void onFailStatusAction(View view);

        void onNoDataStatusAction(View view);
    }
}
