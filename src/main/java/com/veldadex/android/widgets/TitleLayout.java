/*
 * Custom title bar that inflates a shared layout into itself, reads boolean styled attributes to
 * decide which of its back icon, left text, centre title, right text, right icon and main icon
 * start visible, and sizes a top spacer view to the status bar height. After construction, the
 * public setters change the text, colour, images, visibility and click listeners of the child
 * views cached during init. Unless a caller supplies its own back listener, tapping the back icon
 * or the left text hides the soft keyboard, sets result code 201 on the hosting activity and runs
 * its back handling.
 */
package com.veldadex.android.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.veldadex.android.R;
import com.veldadex.android.Utils.AppScreenMgr;

public class TitleLayout extends RelativeLayout {
    private TextView titleText;
    private TextView leftTitleTv;
    private TextView rightTitleTv;
    private ImageView backButton;
    private ImageView rightIv;
    private ImageView mainIv;

    private RelativeLayout titleLayout;
    /**
     * Construction context. hideSoftInput and the default back handlers treat it as an Activity,
     * and setRightImage resolves drawables and colours through it.
     */
    private Context context;
    private View viewBar;

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with attach-to-root set to true adds the bar's children to this layout and
        // returns this layout itself, so the findViewById calls below search those children.
        View titleLayout = LayoutInflater.from(context).inflate(R.layout.title_bar, this, true);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleLayout);
        boolean backEnabled = false;
        String title = null;
        boolean leftTitle = false;
        boolean rightIv = false;
        boolean mainIv = false;
        boolean subTitle = false;
        boolean rightTv = false;
        if (typedArray != null) {
            // Indices 0 to 6 are positions in the TitleLayout styleable array. Each flag defaults
            // to false when its attribute is absent, so every optional part starts hidden and the
            // title stays unset.
            title = typedArray.getString(6);
            backEnabled = typedArray.getBoolean(0, false);
            rightIv = typedArray.getBoolean(4, false);
            leftTitle = typedArray.getBoolean(2, false);
            mainIv = typedArray.getBoolean(3, false);
            subTitle = typedArray.getBoolean(1, false);
            rightTv = typedArray.getBoolean(5, false);
        }
        if (titleLayout != null) {
            this.titleLayout = titleLayout.findViewById(R.id.title_layout);
            backButton = titleLayout.findViewById(R.id.iv_back);
            titleText = titleLayout.findViewById(R.id.tv_title);
            leftTitleTv = titleLayout.findViewById(R.id.tv_left_title);
            rightTitleTv = titleLayout.findViewById(R.id.iv_right_text);
            this.rightIv = titleLayout.findViewById(R.id.iv_right);
            this.mainIv = titleLayout.findViewById(R.id.iv_main);
            viewBar = titleLayout.findViewById(R.id.view_bar);

            // The spacer keeps full width, but its height is replaced by the status bar height
            // from AppScreenMgr, reserving a strip of exactly that size.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.height = AppScreenMgr.getStatusHeight(context);
            viewBar.setLayoutParams(param);

            // This runs before the visibility pass, so a title attribute alone does not keep the
            // title shown: setBackButtonVisibility then hides titleText unless the flag at index 1
            // is true.
            if (title != null) {
                setTitle(title);
            }
            setBackButtonVisibility(backEnabled, leftTitle, subTitle, rightIv, mainIv, rightTv);
            // Passing null installs the default back behaviour on both the back icon and the left
            // text.
            setBackOnClickListener(null);
        }
        // The array is recycled only after every attribute value has been copied into locals.
        if (typedArray != null) {
            typedArray.recycle();
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftInput() {
        // peekDecorView returns null when the window has no decor yet, and then nothing is hidden.
        // Otherwise the keyboard is dismissed using that window's token.
        View view = ((Activity) context).getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * True shows the status bar spacer; false uses GONE, so the spacer takes no space.
     */
    public void setViewBar(Boolean visible) {
        if (viewBar != null) {
            viewBar.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * A null title is ignored and leaves visibility unchanged. Any non-null text, including empty
     * text, makes the centre title visible.
     */
    public void setTitle(CharSequence title) {
        if (title != null) {
            titleText.setText(title);
            titleText.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleColor(int color) {
        if (titleText != null) {
            titleText.setTextColor(color);
        }
    }

    public void setTitleSize(int size) {
        if (titleText != null) {
            // The value is interpreted in scaled pixels, the TextView default unit for
            // setTextSize.
            titleText.setTextSize(size);
        }
    }

    /**
     * 设置背景色
     */
    public void setLayoutBackgroundColor(int color) {
        // The status bar spacer gets the same colour, so the bar and the spacer form one
        // continuous strip.
        titleLayout.setBackgroundColor(color);
        if (viewBar != null) {
            viewBar.setBackgroundColor(color);
        }
    }

    public void setBackVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        backButton.setVisibility(visibility);
    }

    public void setRightImage(int resImg) {
        if (rightIv != null) {
            rightIv.setImageResource(resImg);
        }
    }

    public void setRightImageVisiblity(boolean enable) {
        if (rightIv != null) {
            rightIv.setVisibility(enable ? VISIBLE : GONE);
        }
    }

    /**
     * Returns the right icon view itself rather than a copy, so callers can modify it or position
     * other views against it.
     */
    public View getRightView() {
        return rightIv;
    }

    public void setLeftImage(int resImg) {
        if (backButton != null) {
            backButton.setImageResource(resImg);
        }
    }

    public void setLeftTextVisibility(boolean visible) {
        if (visible) {
            leftTitleTv.setVisibility(VISIBLE);
        } else {
            leftTitleTv.setVisibility(GONE);
        }
    }

    public void setRightTextVisibility(boolean visible) {
        if (visible) {
            rightTitleTv.setVisibility(VISIBLE);
        } else {
            rightTitleTv.setVisibility(GONE);
        }
    }

    /**
     * The text is set first, so a hidden view still holds the latest value. Null or empty text
     * hides the view, and any other text shows it.
     */
    public void setLeftText(String str) {
        leftTitleTv.setText(str);
        if (!TextUtils.isEmpty(str)) {
            leftTitleTv.setVisibility(VISIBLE);
        } else {
            leftTitleTv.setVisibility(GONE);
        }
    }

    /**
     * Follows the same rule as setLeftText, applied to the right text view.
     */
    public void setRightText(String str) {
        rightTitleTv.setText(str);
        if (!TextUtils.isEmpty(str)) {
            rightTitleTv.setVisibility(VISIBLE);
        } else {
            rightTitleTv.setVisibility(GONE);
        }
    }

    /**
     * Each flag maps one-to-one to a part: true gives VISIBLE and false gives GONE, so hidden
     * parts reserve no space. subTitleEnable controls the centre title, and init calls this with
     * the styled flags.
     */
    public void setBackButtonVisibility(boolean backEnabled, boolean leftEnable, boolean subTitleEnable, boolean rightEnable, boolean mainEnable, boolean rightTvEnable) {
        if (backEnabled) {
            backButton.setVisibility(VISIBLE);
        } else {
            backButton.setVisibility(GONE);
        }

        if (leftEnable) {
            leftTitleTv.setVisibility(VISIBLE);
        } else {
            leftTitleTv.setVisibility(GONE);
        }

        if (rightTvEnable) {
            rightTitleTv.setVisibility(VISIBLE);
        } else {
            rightTitleTv.setVisibility(GONE);
        }

        if (!subTitleEnable) {
            titleText.setVisibility(GONE);
        } else {
            titleText.setVisibility(VISIBLE);
        }

        if (rightEnable) {
            rightIv.setVisibility(VISIBLE);
        } else {
            rightIv.setVisibility(GONE);
        }

        if (mainEnable) {
            mainIv.setVisibility(VISIBLE);
        } else {
            mainIv.setVisibility(GONE);
        }
    }

    /**
     * A null listener is ignored, so an earlier listener cannot be cleared through this method.
     */
    public void setRightOnClickListener(OnClickListener listener) {
        if (listener != null) {
            rightIv.setOnClickListener(listener);
        }
    }

    public void setRightTextOnClickListener(OnClickListener listener) {
        if (listener != null) {
            rightTitleTv.setOnClickListener(listener);
        }
    }

    public void setMainIvtOnClickListener(OnClickListener listener) {
        if (listener != null) {
            mainIv.setOnClickListener(listener);
        }
    }

    /**
     * With a listener, the same instance handles both the back icon and the left text. With null,
     * each view gets its own default handler.
     */
    public void setBackOnClickListener(OnClickListener listener) {
        if (listener != null) {
            backButton.setOnClickListener(listener);
            leftTitleTv.setOnClickListener(listener);
        } else {
            backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an Activity context is acted on; any other context makes the click do
                    // nothing. The keyboard is hidden first, and result 201 is set before
                    // onBackPressed so it is already in place if the activity finishes.
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        hideSoftInput();

                        activity.setResult(201);
                        activity.onBackPressed();
                    }
                }
            });
            leftTitleTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        hideSoftInput();

                        activity.setResult(201);
                        activity.onBackPressed();
                    }
                }
            });
        }
    }

    /**
     * Looks up the id anywhere under this layout and applies the raw visibility constant, such as
     * VISIBLE, INVISIBLE or GONE.
     */
    public void showView(int viewId, int visibility) {
        View view = findViewById(viewId);
        view.setVisibility(visibility);
    }

    public void setRightImage(int resImg, int resTint) {
        // A pad of -1 means the padding is left unchanged.
        setRightImage(resImg, resTint, -1);
    }

    public void setRightImage(int resImg, int resTint, int pad) {
        if (rightIv != null) {
            try {
                // The drawable is wrapped so DrawableCompat can apply the tint. If loading or
                // tinting throws, the untinted resource is shown instead.
                Drawable img = DrawableCompat.wrap(ContextCompat.getDrawable(context, resImg));
                DrawableCompat.setTint(img, ContextCompat.getColor(context, resTint));
                rightIv.setImageDrawable(img);
            } catch (Exception e) {
                rightIv.setImageResource(resImg);
            }
        }
        // Any pad of zero or more is applied equally to all four sides; for example, pad 12 gives
        // 12 px of padding on each side.
        if (pad > -1) {
            rightIv.setPadding(pad, pad, pad, pad);
        }
    }

}
